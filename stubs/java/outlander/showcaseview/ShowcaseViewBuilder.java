// Stand-in for the outlander ShowcaseView library (not served here): a full-screen tutorial overlay with a ring around a target view and a custom layout.
package outlander.showcaseview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ShowcaseViewBuilder {

    private final Activity activity;
    private final Overlay overlay;

    private ShowcaseViewBuilder(Activity activity) {
        this.activity = activity;
        this.overlay = new Overlay(activity);
    }

    public static ShowcaseViewBuilder init(Activity activity) {
        return new ShowcaseViewBuilder(activity);
    }

    public ShowcaseViewBuilder setTargetView(View target) {
        overlay.target = target;
        return this;
    }

    public ShowcaseViewBuilder setBackgroundOverlayColor(int color) {
        overlay.overlayColor = color;
        return this;
    }

    public ShowcaseViewBuilder setRingColor(int color) {
        overlay.ringPaint.setColor(color);
        return this;
    }

    public ShowcaseViewBuilder setRingWidth(int px) {
        overlay.ringPaint.setStrokeWidth(px);
        return this;
    }

    public ShowcaseViewBuilder setCustomViewMargin(int px) {
        overlay.margin = px;
        return this;
    }

    /** Inflates the layout into the overlay; it is placed below (or above) the target. */
    public ShowcaseViewBuilder addCustomView(int layoutRes) {
        if (overlay.custom != null) {
            overlay.removeView(overlay.custom);
        }
        overlay.custom = LayoutInflater.from(activity).inflate(layoutRes, overlay, false);
        overlay.addView(overlay.custom);
        return this;
    }

    /** Puts the overlay on top of the activity's content. */
    public void show() {
        if (overlay.getParent() != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            content = (ViewGroup) activity.getWindow().getDecorView();
        }
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.bringToFront();
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
    }

    public void setClickListenerOnView(int id, View.OnClickListener listener) {
        if (overlay.custom == null) {
            return;
        }
        View v = overlay.custom.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /** Draws the dimmed background with a hole and a ring around the target; eats stray touches. */
    private static class Overlay extends FrameLayout {
        View target;
        View custom;
        int overlayColor = 0xB3000000;
        int margin;
        final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] loc = new int[2];
        private final int[] own = new int[2];
        // target bounds relative to this overlay: left, top, right, bottom
        private final float[] box = new float[4];

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(Color.WHITE);
            ringPaint.setStrokeWidth(10);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private boolean targetBox() {
            if (target == null || target.getWidth() == 0 || !target.isAttachedToWindow()) {
                return false;
            }
            target.getLocationInWindow(loc);
            getLocationInWindow(own);
            box[0] = loc[0] - own[0];
            box[1] = loc[1] - own[1];
            box[2] = box[0] + target.getWidth();
            box[3] = box[1] + target.getHeight();
            return true;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (custom == null || custom.getVisibility() == GONE || !targetBox()) {
                return;
            }
            int h = custom.getMeasuredHeight();
            float radius = radius();
            float cy = (box[1] + box[3]) / 2f;
            int y = (int) (cy + radius + margin);
            if (y + h > getHeight()) {
                y = Math.max(0, (int) (cy - radius - margin) - h);
            }
            custom.layout(custom.getLeft(), y, custom.getRight(), y + h);
        }

        private float radius() {
            float w = box[2] - box[0];
            float h = box[3] - box[1];
            return (float) Math.sqrt(w * w + h * h) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            boolean hasTarget = targetBox();
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(overlayColor);
            float cx = (box[0] + box[2]) / 2f;
            float cy = (box[1] + box[3]) / 2f;
            if (hasTarget) {
                canvas.drawCircle(cx, cy, radius(), clearPaint);
            }
            canvas.restoreToCount(save);
            if (hasTarget) {
                canvas.drawCircle(cx, cy, radius() + ringPaint.getStrokeWidth() / 2f, ringPaint);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
