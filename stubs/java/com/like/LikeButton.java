// Stand-in for the LikeButton library (not served here): a heart that toggles liked/unliked on click.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {

    private static final int LIKED_COLOR = Color.parseColor("#E53935");
    private static final int UNLIKED_COLOR = Color.parseColor("#9E9E9E");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        super(context);
        setUp();
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        setClickable(true);
        setFocusable(true);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Sets the state and redraws; the listener is not called. */
    public void setLiked(boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener l) {
        this.listener = l;
    }

    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float w = getWidth() - getPaddingRight() - inset - left;
        float h = getHeight() - getPaddingBottom() - inset - top;
        float s = Math.min(w, h);
        if (s <= 0) {
            return;
        }
        // centre a square of side s
        left += (w - s) / 2f;
        top += (h - s) / 2f;
        float cx = left + s / 2f;

        heart.reset();
        heart.moveTo(cx, top + s * 0.28f);
        heart.cubicTo(cx, top + s * 0.05f, left, top + s * 0.02f, left, top + s * 0.32f);
        heart.cubicTo(left, top + s * 0.58f, cx - s * 0.2f, top + s * 0.75f, cx, top + s * 0.95f);
        heart.cubicTo(cx + s * 0.2f, top + s * 0.75f, left + s, top + s * 0.58f, left + s, top + s * 0.32f);
        heart.cubicTo(left + s, top + s * 0.02f, cx, top + s * 0.05f, cx, top + s * 0.28f);
        heart.close();

        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawPath(heart, paint);
    }
}
