/*
 * Base activity that tracks whether the screen is in the foreground, shows one reusable progress
 * dialog fragment, handles the toolbar Up button, and reacts to session-ending events from the app
 * event bus. Each onResume subscribes to String events on the bus, and onPause drops that
 * subscription, so only a resumed screen shows the login-expired dialog and logs the user out. The
 * isResumed flag is cleared in onPause and set again in onCreate, onStart, onRestart and onResume.
 * showProgressDialog checks it so the fragment is only added while the screen is resumed.
 * ProgressDialogFragment keeps its own showing flag, so repeated show calls only refresh the text
 * and repeated dismiss calls do nothing.
 */
package cn.elrotia.vocation.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.SingleDeviceLoginDialog;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseActivity extends AppCompatActivity {
    // 设置是否为debug模式
    protected final static boolean DEBUG = false;

    /**
     * Created lazily by showProgressDialog, or found again in the fragment manager by tag, and
     * then reused by later calls; when set here it holds a ProgressDialogFragment.
     */
    protected DialogFragment progressDialog;

    /**
     * Built on the first session event and then kept, so its message is fixed by whichever event
     * came first; a later event of the other kind reuses that text.
     */
    public SingleDeviceLoginDialog singleDeviceLoginDialog;

    /**
     * The same tag is used to look up an already-added progress fragment and to add a new one,
     * which keeps at most one tagged instance per fragment manager.
     */
    private static final String PROGRESS_TAG = "progress";

    /**
     * 用于表示当前的Activity是否处于resumed
     */
    protected boolean isResumed = true;

    /**
     * Handle of the live bus subscription. It is set from onSubscribe and is disposed and nulled
     * in onPause or before resubscribing, so each activity holds at most one.
     */
    private Disposable busDisposable;

    /**
     * Disposing the old handle first stops repeated onResume calls from stacking observers, each
     * of which would react to the same event.
     */
    private void subscribeLoginEvents() {
        if(null != busDisposable) {
            busDisposable.dispose();
            busDisposable = null;
        }
        // Events are delivered on the main thread because the handler shows a dialog.
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        // Only these two strings react. Any other String posted on the bus, such
                        // as the "logout_success" notice from MyApplication.logout, is ignored
                        // here.
                        if("single_device_login".equals(s) || "refresh_token_expire".equals(s)) {
                            showLoginExpiredDialog(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. An error ends this subscription, and the next
                        // onResume subscribes again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is captured here because subscribe(Observer) returns void.
                        busDisposable = d;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Example: a "refresh_token_expire" event on a resumed screen builds the dialog with the
     * token-expire text, shows it and clears the local session through logout. A second event
     * while the dialog is still showing does nothing, so logout runs once per display.
     */
    private void showLoginExpiredDialog(String state) {
        if (null == singleDeviceLoginDialog) {
            if ("single_device_login".equals(state)) {
                singleDeviceLoginDialog = new SingleDeviceLoginDialog(this, getResources().getString(R.string.dialog_single_device_login_content));
            } else {
                singleDeviceLoginDialog = new SingleDeviceLoginDialog(this, getResources().getString(R.string.dialog_token_expire_content));
            }
        }
        // The isFinishing check avoids showing a dialog on a window that is closing.
        if (!isFinishing() && !singleDeviceLoginDialog.isShowing()) {
            singleDeviceLoginDialog.show();
            //清除用户信息
            MyApplication.getApp().logout();
        }
    }

    /**
     * 设置是否显示返回按钮
     */
    protected void setDisplayHomeAsUp(boolean isShow) {
        // This is null when the theme provides no action bar and none was installed, so the call
        // is skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isShow);
        }
    }

    /**
     * Uses the state-loss variant so it can run after the state is saved without throwing. The
     * fragment's showing flag turns the call into a no-op when nothing is shown.
     */
    public void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isResumed = true;
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This is null when no parent activity is declared, and then the screen simply
            // finishes.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent == null) {
                finish();
            } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared first, so showProgressDialog calls that arrive while paused update
        // the arguments but do not add the fragment.
        isResumed = false;
        if (null != progressDialog) {
            // Plain dismiss is used here because onPause runs before the state is saved, so the
            // transaction is still allowed.
            progressDialog.dismiss();
        }
        // Dropping the subscription makes paused screens ignore session events; onResume
        // subscribes again.
        if(null != busDisposable) {
            busDisposable.dispose();
            busDisposable = null;
        }
        if(null != this.singleDeviceLoginDialog) {
            // The dialog is hidden but the instance is kept, so a later event on a resumed screen
            // can show it again.
            this.singleDeviceLoginDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isResumed = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Resubscribes on every resume, paired with the disposal in onPause.
        subscribeLoginEvents();
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存页面状态
    }

    /**
     * These shorter overloads default to a non-cancelable dialog.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    public void showProgressDialog(int msgResId) {
        showProgressDialog(msgResId, false);
    }

    public void showProgressDialog(int msgResId, boolean cancelable) {
        showProgressDialog(getString(msgResId), cancelable);
    }

    /**
     * All overloads end here. The method is synchronized on the activity, so two calls cannot both
     * create a fragment.
     */
    public synchronized void showProgressDialog(String msg, boolean cancelable) {
        FragmentManager manager = getSupportFragmentManager();

        // A transaction is begun on every call, but it is committed only when show is reached
        // below; otherwise it is dropped.
        FragmentTransaction ft = manager.beginTransaction();

        if (progressDialog == null) {
            // A fragment already registered under the tag is reused before a new one is created.
            progressDialog = (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_TAG);
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
            }
        }

        // reset參數
        Bundle arguments = new Bundle();
        arguments.putBoolean(ProgressDialogFragment.KEY_CANCELABLE, cancelable);
        arguments.putString(ProgressDialogFragment.KEY_MSG, msg);

        // The existing Bundle is refilled in place rather than replaced, because setArguments
        // throws once the fragment is added and its state saved. updateMessage reads this same
        // Bundle, so a dialog that is already showing can pick up the new text.
        Bundle previousArg = progressDialog.getArguments();
        if (null != previousArg) {
            previousArg.clear();
            previousArg.putAll(arguments);
        } else {
            progressDialog.setArguments(arguments);
        }

        // Example: a call while paused stores the message but shows nothing; a later call after
        // resume shows the dialog with the latest message.
        if (isResumed && !isFinishing()) {
            // Fragment是否添加
            if (!progressDialog.isAdded()) {
                progressDialog.show(ft, PROGRESS_TAG);
            }
        }
    }

    /**
     * 用Fragment实现的进度对话框
     */
    public static class ProgressDialogFragment extends DialogFragment {
        public static final String KEY_MSG = "msg";

        public static final String KEY_CANCELABLE = "cancelable";
        private TextView messageView;
        private LottieAnimationView animationView;

        /**
         * Pairs show calls with dismiss calls independently of the fragment's own state. It is set
         * before super.show and cleared by dismiss, dismissAllowingStateLoss and onCancel.
         */
        private boolean showing = false;

        /**
         * A public no-argument constructor is required so the framework can recreate the fragment.
         */
        public ProgressDialogFragment() {

        }

        /**
         * messageView stays null until onCreateDialog has inflated the layout, so earlier calls
         * change nothing on screen.
         */
        private void updateMessage() {
            if (messageView != null) {
                messageView.setText(getArguments().getString(KEY_MSG));
            }
        }

        public boolean isShowing() {
            return showing;
        }

        @Override
        public synchronized void onCancel(@NonNull DialogInterface dialog) {
            // A cancel by the back key or an outside touch clears the flag, so the next show call
            // really shows the dialog.
            showing = false;
            super.onCancel(dialog);
        }

        @Override
        public synchronized void dismiss() {
            // The flag is cleared even when the fragment has no manager, and super.dismiss is
            // skipped in that case because it would fail without one.
            if (showing) {
                showing = false;
                if (getFragmentManager() != null) {
                    super.dismiss();
                }
            }
        }

        @Override
        public synchronized void dismissAllowingStateLoss() {
            if (showing) {
                showing = false;
                if (getFragmentManager() != null) {
                    super.dismissAllowingStateLoss();
                }
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The layout is inflated without a parent because the Dialog becomes its container
            // through setContentView.
            View view = getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
            messageView = view.findViewById(R.id.msg);
            animationView = view.findViewById(R.id.animation_view);

            messageView.setText(getArguments().getString(KEY_MSG));
            // The default of true applies when the key is missing. The fragment-level
            // setCancelable controls whether the back key cancels the dialog.
            setCancelable(getArguments().getBoolean(KEY_CANCELABLE, true));

            Dialog progressDialog = new Dialog(getActivity(), R.style.dialog_transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(true);

            Window window = progressDialog.getWindow();
            // A transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is centred and sized to its content rather than stretched to the screen
            // width.
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            return progressDialog;
        }

        /**
         * 未显示时显示，已显示时只更新文字
         */
        @Override
        public synchronized int show(FragmentTransaction transaction, String tag) {
            // When the dialog is already showing, this returns 0 instead of a commit id and only
            // refreshes the text.
            if (!showing) {
                showing = true;
                return super.show(transaction, tag);
            } else {
                updateMessage();
                return 0;
            }
        }

        @Override
        public synchronized void show(FragmentManager manager, String tag) {
            // Same guard as the transaction variant: a second call updates the message instead of
            // adding the fragment again.
            if (!showing) {
                showing = true;
                super.show(manager, tag);
            } else {
                updateMessage();
            }
        }
    }
}
