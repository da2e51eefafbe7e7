/*
 * Shows a full-screen popup listing the server environments the app can switch to, with the entry
 * for the active Constant.BUILD_TYPE hidden. Tapping an entry calls switchBuild with that entry's
 * number: debug 0, dev 1, beta 2, release 3, localhost 4. If a user is logged in, the token is
 * deleted first on an io thread, and the restart runs on the main thread once the deletion emits.
 * restartWithBuild clears app state, stores the new type in TestBuildPrefs, clears the updater's
 * user prefs, dismisses the popup, waits one second and exits the process, so the next launch
 * reads the stored type.
 */
package cn.elrotia.vocation.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.Constant;
import cn.elrotia.vocation.common.MyApplication;

import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BuildSwitchPopup extends PopupWindow {

    /**
     * Holds the Activity passed to the constructor for as long as the popup lives, for the
     * preference writes in restartWithBuild.
     */
    private Context context;

    public BuildSwitchPopup(final Activity context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.pop_build_switch, null);
        TextView buildBeta = (TextView) view.findViewById(R.id.build_beta);
        TextView buildDebug = (TextView) view.findViewById(R.id.build_debug);
        TextView buildDev = (TextView) view.findViewById(R.id.build_dev);
        TextView buildRelease = (TextView) view.findViewById(R.id.build_release);
        TextView buildLocalhost = (TextView) view.findViewById(R.id.build_localhost);

        ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.build_popup_layout);
        // Hide the entry of the build type currently in use
        if (Constant.BUILD_TYPE == 3) {
            buildBeta.setVisibility(View.VISIBLE);
            buildDebug.setVisibility(View.VISIBLE);
            buildDev.setVisibility(View.VISIBLE);
            buildLocalhost.setVisibility(View.VISIBLE);
            buildRelease.setVisibility(View.GONE);
        } else if (Constant.BUILD_TYPE == 2) {
            buildBeta.setVisibility(View.GONE);
            buildDebug.setVisibility(View.VISIBLE);
            buildDev.setVisibility(View.VISIBLE);
            buildLocalhost.setVisibility(View.VISIBLE);
            buildRelease.setVisibility(View.VISIBLE);
        } else if (Constant.BUILD_TYPE == 1) {
            buildBeta.setVisibility(View.VISIBLE);
            buildDebug.setVisibility(View.VISIBLE);
            buildDev.setVisibility(View.GONE);
            buildLocalhost.setVisibility(View.VISIBLE);
            buildRelease.setVisibility(View.VISIBLE);
        } else if (Constant.BUILD_TYPE == 4) {
            buildBeta.setVisibility(View.VISIBLE);
            buildDebug.setVisibility(View.VISIBLE);
            buildDev.setVisibility(View.VISIBLE);
            buildLocalhost.setVisibility(View.GONE);
            buildRelease.setVisibility(View.VISIBLE);
        } else if (Constant.BUILD_TYPE == 0) {
            buildBeta.setVisibility(View.VISIBLE);
            buildDebug.setVisibility(View.GONE);
            buildDev.setVisibility(View.VISIBLE);
            buildLocalhost.setVisibility(View.VISIBLE);
            buildRelease.setVisibility(View.VISIBLE);
        }

        // A BUILD_TYPE outside 0 to 4 matches no branch above, so every entry keeps the visibility
        // set in pop_build_switch.
        setContentView(view);
        // Full-screen size with a transparent background makes the popup cover the screen;
        // focusable plus outside-touchable lets an outside touch or the back key dismiss it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);


        // Each listener passes the same number that the visibility block checks: the entry hidden
        // when BUILD_TYPE is n is the one that calls switchBuild(n).
        buildDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBuild(0);

            }
        });

        buildDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBuild(1);

            }
        });

        buildBeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBuild(2);

            }
        });

        buildRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchBuild(3);
            }
        });

        buildLocalhost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchBuild(4);
            }
        });

        // The root layout fills the popup, so a tap anywhere not taken by an entry closes it
        // without switching.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * For a logged-in user, the restart runs only from onNext. If deleteToken errors or completes
     * without emitting, no restart happens, and the outcome is left to CommonSubscriber.
     */
    private void switchBuild(final int buildType) {


        if (MyApplication.getApp().isLogined()) {
           AccountManager.getInstance().deleteToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Object>() {
                        @Override
                        public void onNext(@NonNull  Object t) {
                            restartWithBuild(buildType);
                        }
                    });
        } else {
            restartWithBuild(buildType);
        }
    }

    /**
     * The new type is written before the exit. apply() writes to disk in the background, and the
     * one-second sleep gives that write time before System.exit(0) ends the process. The sleep
     * runs on the main thread in both paths of switchBuild.
     */
    private void restartWithBuild(int buildType) {

        try {
            MyApplication.getApp().clear();
            TestBuildPrefs.setBuildType(context, buildType);
            UpdatePrefs.clearUserPrefs(context);

            dismiss();

            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    /**
     * Only delegates to PopupWindow.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
}
