// Offline stand-in for the KProgressHUD library (com.kaopiz.kprogresshud): a small progress dialog.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a progress indicator above a label, built in code.
 */
public class KProgressHUD {

    /**
     * Only this style exists here, while the real library also has spinning, pie and bar styles.
     */
    public enum Style {
        // A ring that fills clockwise as the progress grows towards the maximum.
        ANNULAR_DETERMINATE
    }

    private final Dialog dialog;
    private final LinearLayout box;
    private final TextView labelView;
    private final float density;
    private RingView ringView;

    private KProgressHUD(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setPadding(0, (int) (10 * density), 0, 0);
        labelView.setVisibility(View.GONE);
        box.addView(labelView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The style argument is ignored, and the first call adds the one ring at the top of the box.
     * With no call, no indicator shows, unlike the real library, whose default is a spinner.
     */
    public KProgressHUD setStyle(Style style) {
        if (ringView == null) {
            ringView = new RingView(box.getContext(), density);
            int size = (int) (48 * density);
            box.addView(ringView, 0, new LinearLayout.LayoutParams(size, size));
        }
        return this;
    }

    // Label under the indicator.
    public KProgressHUD setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Values sent before setStyle are dropped, since no ring exists yet to hold them.
     */
    public KProgressHUD setMaxProgress(int maxProgress) {
        if (ringView != null) {
            ringView.max = maxProgress;
            ringView.invalidate();
        }
        return this;
    }

    public void setProgress(int progress) {
        if (ringView != null) {
            ringView.progress = progress;
            ringView.invalidate();
        }
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static class RingView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        int max = 100;
        int progress;

        RingView(Context context, float density) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = paint.getStrokeWidth() / 2;
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setColor(Color.GRAY);
            canvas.drawOval(bounds, paint);
            if (max > 0) {
                paint.setColor(Color.WHITE);
                canvas.drawArc(bounds, -90, 360f * Math.min(progress, max) / max, false, paint);
            }
        }
    }
}
