package cn.elrotia.vocation.supercourse.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A full-screen guide: the screen is dimmed except for a rounded window over one target view, and
 * a content view (the guide text and arrows) is laid over it. A tap anywhere closes the guide when
 * it is cancelable; the dismiss listener then runs, which lets guides be chained.
 */
public class SuperCoursePracticeGuide {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private View target;
    private int offsetLeft;
    private int offsetTop;
    private int offsetRight;
    private int offsetBottom;
    private int corners;
    private boolean cancelable = true;
    private OnDismissListener dismissListener;
    private Dialog dialog;

    public SuperCoursePracticeGuide(Activity activity) {
        this.activity = activity;
    }

    /**
     * The window is the target's rectangle on screen with each edge moved by the given offset
     * (left + l, top + t, right + r, bottom + b). A null target shows no window.
     */
    public void setHighlight(View target, int left, int top, int right, int bottom) {
        this.target = target;
        this.offsetLeft = left;
        this.offsetTop = top;
        this.offsetRight = right;
        this.offsetBottom = bottom;
    }

    public void setCorners(int corners) {
        this.corners = corners;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the overlay with the content on top. Nothing is shown once the activity is finishing.
     */
    public void showWithContent(View content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        HighlightView overlay = new HighlightView(activity, highlightRect(), corners);
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        dialog.show();
    }

    private RectF highlightRect() {
        if (target == null) {
            return null;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return new RectF(location[0] + offsetLeft,
                location[1] + offsetTop,
                location[0] + target.getWidth() + offsetRight,
                location[1] + target.getHeight() + offsetBottom);
    }

    /**
     * Dims the whole view and clears a rounded rectangle where the highlight is.
     */
    private static class HighlightView extends View {
        private final RectF rect;
        private final float corners;
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighlightView(Context context, RectF rect, int corners) {
            super(context);
            this.rect = rect;
            this.corners = corners;
            dimPaint.setColor(0xB3000000);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            if (rect != null) {
                // The dialog window may not start at the screen's top, so the screen rectangle is
                // moved into this view's coordinates.
                int[] origin = new int[2];
                getLocationOnScreen(origin);
                RectF local = new RectF(rect);
                local.offset(-origin[0], -origin[1]);
                canvas.drawRoundRect(local, corners, corners, clearPaint);
            }
        }
    }
}
