/*
 * Logout confirmation screen. Its button opens a non-cancelable dialog, and confirming sends the
 * account logout request. Only when that request emits does the app-wide logout run, the main
 * screen open and this screen close. The request's Disposable is kept, so a second confirm drops
 * the pending request and onDestroy disposes of it.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.widget.CustomDialog;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class LogoutActivity extends NavBaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, LogoutActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.acticity_logout_layout;
    }

    /**
     * Handle to the in-flight logout request, replaced on each confirm and disposed in onDestroy.
     */
    private Disposable logoutDisposable;

    @OnClick(R.id.logout_ok)
    void onClickLogout() {

        CustomDialog dialog = new CustomDialog(9);
        dialog.setContent(getString(R.string.logout_hint));
        // setCancelable(false) means the user leaves the dialog only through its buttons.
        dialog.setCancelable(false);
        dialog.setRoundButton(true);
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setSubmitText(getString(R.string.logout_ok_1));
        dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                logout();
            }
        });
        dialog.show(getSupportFragmentManager(), "mdf");
    }

    private void logout() {
        // Disposes any earlier request before starting a new one, so at most one logout call is
        // observed.
        Disposable disposable = logoutDisposable;
        if(disposable != null){
            disposable.dispose();
        }
        AccountManager.getInstance().logoutApp()
                .subscribe(new CommonSubscriber<Object>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        logoutDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        // The emitted value itself is ignored, because its arrival alone triggers
                        // the local logout.
                        performLogout();
                    }
                });

    }

    private void performLogout() {
        // App-wide logout runs first, then MainActivity is started with 3 and this screen
        // finishes.
        MyApplication.getApp().logout();
        MainActivity.start(this, 3);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.setting_logout_1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending request is disposed after super.onDestroy, so a late reply no longer reaches
        // performLogout.
        Disposable disposable = logoutDisposable;
        if(disposable != null){
            disposable.dispose();
        }
    }

}
