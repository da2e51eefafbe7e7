/*
 * Shows toasts on the main thread from any thread through one lazily created singleton that keeps
 * the application context. Each show method writes the text, a string resource id and a duration
 * into that singleton, then posts MESSAGE_SHOW to a main-looper Handler. showToast reads the
 * fields only when the message is handled, so calls made before it runs overwrite each other and
 * the latest values are shown. One Toast and one view are reused, and every path sets the static
 * centered flag, so toasts always appear centered.
 */
package cn.elrotia.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * <p>Title: ToastUtils</p>
 * <p>Description: Toast提示工具类</p>
 */
public class ToastUtils {
    private static final int MESSAGE_SHOW = 0;

    /**
     * The instance keeps only the application context taken in the constructor, not an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static ToastUtils instance;
    private final Context context;

    private Toast toast;
    private View toastView;
    @StringRes
    private int textResId;
    private CharSequence text;
    private int duration;
    private static boolean centered;

    /**
     * The handler is bound to the main looper, so calls from worker threads still show on the UI
     * thread; message codes other than MESSAGE_SHOW are left unhandled.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGE_SHOW: {
                            if (instance != null) {
                                instance.showToast();
                            }
                            return true;
                        }
                        default:
                            return false;
                    }
                }
            });

    private ToastUtils(Context context) {
        // Taking the application context means the first caller's activity is not retained.
        this.context = context.getApplicationContext();
    }

    @SuppressLint("ShowToast")
    private void ensureToastView() {
        if (toast == null) {
            toast = new Toast(context);
        }
        if (toastView == null) {
            // The view of a throwaway makeText toast supplies the default layout, and setText in
            // showToast writes into it.
            toastView = Toast.makeText(context, "", Toast.LENGTH_SHORT).getView();
        }
        if (toast != null) toast.setView(toastView);
    }

    private void setDuration(int duration) {
        this.duration = duration;
    }

    private void setTextResId(@StringRes int textResId) {
        this.textResId = textResId;
    }

    private void setText(CharSequence text) {
        this.text = text;
    }

    public static void showLong(Context context, CharSequence text) {
        // The instance is created once; only the first call's Context is used for it, while later
        // contexts matter only where the formatted variants resolve strings.
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        centered = true;
        instance.setText(text);
        // Clearing the id matters because showToast prefers any positive resource id over the
        // text.
        instance.setTextResId(0);
        instance.setDuration(Toast.LENGTH_LONG);
        handler.sendEmptyMessage(MESSAGE_SHOW);
    }

    public static void showLong(Context context, @StringRes int resId) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        centered = true;
        instance.setText(null);
        instance.setTextResId(resId);
        instance.setDuration(Toast.LENGTH_LONG);
        handler.sendEmptyMessage(MESSAGE_SHOW);
    }

    public static void showLongFormatted(Context context, @StringRes int resId, Object... args) {
        showLongCentered(context, context.getString(resId, args));
    }

    public static void showLongCentered(Context context, CharSequence text) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        centered = true;
        instance.setText(text);
        instance.setTextResId(0);
        instance.setDuration(Toast.LENGTH_LONG);
        handler.sendEmptyMessage(MESSAGE_SHOW);
    }

    public static void showLongFormatted(Context context, String format, Object... args) {
        showLongCentered(context, String.format(format, args));
    }

    public static void showShort(Context context, @StringRes int resId) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        centered = true;
        instance.setText(null);
        instance.setTextResId(resId);
        instance.setDuration(Toast.LENGTH_SHORT);
        handler.sendEmptyMessage(MESSAGE_SHOW);
    }

    public static void showShortFormatted(Context context, @StringRes int resId, Object... args) {
        // The formatted string goes to the CharSequence overload of showShort, not to the
        // resource-id overload.
        showShort(context, context.getString(resId, args));
    }

    public static void showShort(Context context, CharSequence str) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        centered = true;
        instance.setText(str);
        instance.setTextResId(0);
        instance.setDuration(Toast.LENGTH_SHORT);
        handler.sendEmptyMessage(MESSAGE_SHOW);
    }

    public static void showShortFormatted(Context context, String format, Object... args) {
        showShort(context, String.format(format, args));
    }

    @SuppressLint("ResourceType")
    private void showToast() {
        ensureToastView();
        try {
            // Priority: a positive resource id, then non-empty text, then a single space.
            if (textResId > 0) {
                toast.setText(textResId);
            } else if (!TextUtils.isEmpty(text)) {
                toast.setText(text);
            } else {
                /* Without text, a single space replaces what was set before. */
                toast.setText(" ");
            }
            if (centered) {
                toast.setGravity(android.view.Gravity.CENTER, 0, 0);
            }
            if (toast != null) {
                toast.setDuration(duration);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
