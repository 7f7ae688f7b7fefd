package com.dradanor.sticker.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading indicator: one run of startAnimation() shows each added frame (a coloured disc with its
 * image) in turn, then tells the listeners it ended, so a caller can loop it.
 */
public class LoadingView extends View {
    private static final long FRAME_MS = 300;

    private final List<Integer> colores = new ArrayList<>();
    private final List<Drawable> imagenes = new ArrayList<>();
    private final List<LoadingListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int actual = 0;

    public interface LoadingListener {
        void onAnimationStart(int currentItemPosition);

        void onAnimationRepeat(int nextItemPosition);

        void onAnimationEnd(int nextItemPosition);
    }

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets frame position (0, 1, ...) to the colour and drawable.
     */
    public void addAnimation(int color, int drawableRes, int position) {
        int pos = Math.min(position, colores.size());
        colores.add(pos, color);
        imagenes.add(pos, ContextCompat.getDrawable(getContext(), drawableRes));
        invalidate();
    }

    public void addListener(LoadingListener listener) {
        listeners.add(listener);
    }

    public void startAnimation() {
        if (colores.isEmpty() || (animator != null && animator.isRunning())) {
            return;
        }
        animator = ValueAnimator.ofInt(0, colores.size() - 1);
        animator.setDuration(FRAME_MS * colores.size());
        animator.addUpdateListener(a -> {
            int frame = (int) a.getAnimatedValue();
            if (frame != actual) {
                actual = frame;
                for (LoadingListener l : new ArrayList<>(listeners)) {
                    l.onAnimationRepeat(actual);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                actual = 0;
                invalidate();
                for (LoadingListener l : new ArrayList<>(listeners)) {
                    l.onAnimationEnd(0);
                }
            }
        });
        for (LoadingListener l : new ArrayList<>(listeners)) {
            l.onAnimationStart(actual);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colores.isEmpty()) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        paint.setColor(colores.get(actual));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
        Drawable imagen = imagenes.get(actual);
        if (imagen != null) {
            int inset = size / 4;
            int left = (getWidth() - size) / 2 + inset;
            int top = (getHeight() - size) / 2 + inset;
            imagen.setBounds(left, top, left + size - 2 * inset, top + size - 2 * inset);
            imagen.draw(canvas);
        }
    }
}
