// Stand-in for the simple rating dialog library (not served here): a plain AlertDialog with a 5-star RatingBar and a Submit button.
package com.ratingdialog.simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog {

    public interface RatingDialogInterFace {
        void onSubmit(float rating);

        void onRatingChanged(float rating);

        void onDismiss();
    }

    private final Activity activity;
    private boolean enabled = true;
    private RatingDialogInterFace listener;
    private AlertDialog dialog;
    private RatingBar ratingBar;
    private boolean resetting;

    public RatingDialog(Activity activity) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setRatingDialogListener(RatingDialogInterFace l) {
        this.listener = l;
    }

    /** Shows the dialog (stars back at 0) when enabled; does nothing if it is already showing. */
    public void showDialog() {
        if (!enabled || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog == null) {
            build();
        }
        if (dialog.isShowing()) {
            return;
        }
        resetting = true;
        ratingBar.setRating(0f);
        resetting = false;
        dialog.show();
        // Own click handler: the dialog is not auto-dismissed behind the caller's back.
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null) {
            submit.setOnClickListener(v -> submit());
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void submit() {
        float rating = ratingBar.getRating();
        // Close first, so a listener that calls showDialog() gets a fresh dialog at 0 stars.
        closeDialog();
        if (listener != null) {
            listener.onSubmit(rating);
        }
    }

    private void build() {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad / 2);

        TextView question = new TextView(activity);
        question.setText("How would you rate this app?");
        question.setTextSize(18);
        question.setTextColor(Color.parseColor("#212121"));
        question.setGravity(Gravity.CENTER);
        content.addView(question, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ratingBar = new RatingBar(activity);
        ratingBar.setContentDescription("rating");
        ratingBar.setNumStars(5);
        ratingBar.setMax(5);
        ratingBar.setStepSize(1f);
        ratingBar.setIsIndicator(false);
        ratingBar.setRating(0f);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (!resetting && listener != null) {
                listener.onRatingChanged(rating);
            }
        });
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = pad / 2;
        content.addView(ratingBar, barParams);

        dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton("Submit", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }
}
