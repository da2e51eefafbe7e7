/*
 * A FrameLayout that plays video through an IjkVideoView and overlays it with a playback
 * controller and with loading, paused, completed, error and gesture-hint layers. The constructor
 * inflates these from layout resources and wires one inner PlayerEventListener to the player, the
 * controller and the touch helper. That listener turns player state codes into overlay changes and
 * turns swipes into brightness, volume and seek changes. Full screen follows the host activity's
 * orientation: the view requests a rotation, onConfigurationChanged then moves contentLayout into
 * or out of the activity's content view and updates the window flags. startPlayback loads the URL
 * with a chosen key pair on its first call after setVideoPath and only resumes on later calls,
 * while picture-in-picture buttons send broadcasts back to start or pause.
 */
package cn.elrotia.player;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bokecc.sdk.mobile.drm.DRMServer;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * player view
 */

public final class PlayerView extends FrameLayout {

    /**
     * Key and secret strings that startPlayback passes to the player: the primary pair once a DRM
     * server has been set, the secondary pair otherwise.
     */
    private static final String KEY_IV_PRIMARY = "YOUR_KEY_IV_PRIMARY";
    private static final String KEY_PRIMARY = "YOUR_KEY_PRIMARY";

    private static final String KEY_IV_SECONDARY = "YOUR_KEY_IV_SECONDARY";
    private static final String KEY_SECONDARY = "YOUR_KEY_SECONDARY";

    // 画中画控制按钮事件
    private static final String ACTION_PIP_MEDIA_CONTROL = "action.pip_media_control";
    /**
     * Extra that carries CONTROL_TYPE_PLAY or CONTROL_TYPE_PAUSE. setPipAction also uses these two
     * values as PendingIntent request codes, so the play and pause buttons get separate
     * PendingIntents.
     */
    private static final String EXTRA_CONTROL_TYPE = "extra.control_type";
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int FLAG_PRIMARY = 1;
    private static final int FLAG_SECONDARY = 2;
    /**
     * Fetched once in the constructor. Volume gestures, audio focus and the mute-and-restore step
     * all share it.
     */
    private final AudioManager audioManager;
    // 手势
    private final PlayerEventListener gestureListener;
    /**
     * Puts the navigation bar back into immersive hiding, but only in landscape (portrait false)
     * and only when the activity window exists. It runs when the controller hides and 4 s after
     * the system bars reappear.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!portrait && activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    };
    // 页面可视状态切换监听
    private View.OnSystemUiVisibilityChangeListener systemUiListener =
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Any pending re-hide is cancelled first, so at most one timer is queued. When
                    // the bars become fully visible, a new re-hide is scheduled 4000 ms later. For
                    // example, a swipe that reveals the navigation bar in landscape has it hidden
                    // again four seconds later.
                    removeCallbacks(hideControlsRunnable);
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        postDelayed(hideControlsRunnable, 4000);
                    }
                }
            };
    // 屏幕旋转事件监听
    private OrientationEventListener orientationListener;
    /**
     * Non-null from setPipReceiverEnabled(true) until setPipReceiverEnabled(false) or release.
     * Both of those null it, so a later call does not unregister the same receiver again.
     */
    private BroadcastReceiver pipReceiver;
    /**
     * Highest music-stream index, read in the constructor. onVolumeScroll multiplies the swipe
     * percent by it and clamps to it.
     */
    private int maxVolume;
    private IjkVideoView player;
    private GestureHelper touchHelper;
    /**
     * Starts from the XML attribute. The constructor then forces it to false when no controller
     * could be inflated, so true means controlView existed at construction.
     */
    private boolean useController = true;
    private boolean hideOnTouch = true;
    private int controllerLayoutId = R.layout.vv_controller_layout;
    private boolean hideActionBarOnFullScreen = true;
    private boolean onlyFullScreen;
    /**
     * Last known orientation. setActivity, setLandscapeActivity, setOnlyFullScreen and
     * onConfigurationChanged update it. It gates the immersive re-hide and the sensor listener's
     * branches.
     */
    private boolean portrait = true;
    /**
     * When empty, startPlayback loads encrypted video through the user-key call; otherwise it uses
     * the token call.
     */
    private String playToken = "";
    /**
     * False until startPlayback has handed the URL to the player. setVideoPath resets it, so the
     * next start loads the new URL instead of calling start().
     */
    private boolean prepared = false;
    private boolean drmEnabled = false;
    /**
     * Defaults to true. setVideoPath turns it off for paths ending in m3u8 or met, and then
     * startPlayback passes the URL to the plain setVideoPath.
     */
    private boolean encryptedPlayback = true;
    /**
     * When true, togglePlayPause acts, and a tap on a paused player only shows or hides the
     * controller.
     */
    private boolean tapToPlay = false;
    private boolean pictureInPictureEnabled = false;
    private boolean orientationSensorEnabled = true;
    /**
     * Only the 336 state branch sets it to true; every state callback first clears it.
     */
    private boolean completed = false;
    /**
     * Each entry receives every info event before the view's own handling in infoListener.
     */
    private List<IMediaPlayer.OnInfoListener> infoListeners = new ArrayList<>();

    /**
     * Reads the styleable attributes, falling back to the fields' initial values. It then inflates
     * the player layout into this view and takes the first child as contentLayout, so that
     * layout's first child must be a FrameLayout or the cast fails.
     */
    private void init(Context context, AttributeSet attrs) {
        int playerLayoutId = R.layout.vv_player_view;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerView, 0, 0);
            try {
                playerLayoutId = a.getResourceId(R.styleable.PlayerView_player_layout_id, playerLayoutId);
                controllerLayoutId = a.getResourceId(R.styleable.PlayerView_controller_layout_id, controllerLayoutId);
                useController = a.getBoolean(R.styleable.PlayerView_use_controller, useController);
                onlyFullScreen = a.getBoolean(R.styleable.PlayerView_only_fullscreen, onlyFullScreen);
                hideOnTouch = a.getBoolean(R.styleable.PlayerView_hide_on_touch, hideOnTouch);
            } finally {
                // Recycled in finally, so the TypedArray is returned even if reading an attribute
                // throws.
                a.recycle();
            }
        }
        LayoutInflater.from(context).inflate(playerLayoutId, this);
        contentLayout = (FrameLayout) getChildAt(0);
    }

    /**
     * Moves only contentLayout, not the PlayerView itself. In full screen it goes into the
     * activity's android.R.id.content and covers the screen, while the PlayerView keeps its slot
     * in the page layout.
     */
    private void setFullScreenLayout(boolean isFull) {
        if (controlView != null) {
            controlView.setFullScreen(isFull);
        }
        // The child must leave its current parent first, because adding a view that still has a
        // parent throws IllegalStateException.
        final ViewGroup vg = (ViewGroup) contentLayout.getParent();
        if (vg != null) {
            vg.removeView(contentLayout);
        }
        // Without an activity the layout returns into this view even when isFull is true.
        if (isFull && activity != null) {
            final ViewGroup decorView = activity.findViewById(android.R.id.content);
            decorView.addView(contentLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            addView(contentLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Runs after every move, whichever direction.
        muteThenRestoreVolume();
    }

    /**
     * Inflates the gesture hint overlay on first use. After inflation the stub is removed from the
     * tree, so later lookups find only the container, and the holder is cached.
     */
    private GestureDetectorViewHolder getGestureDetectorViewHolder() {
        if (gestureViewHolder == null) {
            ViewStub stub = contentLayout.findViewById(R.id.vv_gesture_detector_stub);
            if (stub != null) {
                stub.inflate();
            }
            gestureViewHolder = new GestureDetectorViewHolder(contentLayout.findViewById(R.id.vv_gesture_detector_container));
        }
        return gestureViewHolder;
    }

    /**
     * Same lazy pattern as the gesture holder: inflates the overflow stub once and caches the
     * holder.
     */
    private OverflowViewHolder getOverflowViewHolder() {
        if (overflowViewHolder == null) {
            ViewStub stub = contentLayout.findViewById(R.id.vv_overflow_stub);
            if (stub != null) {
                stub.inflate();
            }
            overflowViewHolder = new OverflowViewHolder(contentLayout.findViewById(R.id.vv_overflow_container));
        }
        return overflowViewHolder;
    }

    /**
     * Acts only when the player is not playing. With a non-zero music volume it saves the volume,
     * mutes the stream and starts playback. 200 ms later it pauses, and 200 ms after that it
     * restores the saved volume, so the short start is silent. Any exception is printed and
     * ignored.
     */
    private void muteThenRestoreVolume() {
        try {
            if (!isPlaying() && audioManager != null) {
                final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A player whose position equals its duration is left untouched, with no start and
                // no volume change.
                if (getPlayer() != null && getCurrentPosition() == getPlayer().getDuration()) {
                    return;
                }
                // A volume of 0 skips the whole sequence, so playback is not started at all.
                if (streamVolume != 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    startPlayback();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, normally the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pausePlayback();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                                }
                            }, 200);
                        }
                    }, 200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AppCompat action bar is hidden only when both hideActionBarOnFullScreen and isFull are
     * true; in every other case it is shown. A plain Activity has no support action bar and only
     * gets the window changes.
     */
    private void setSystemUiFullScreen(boolean isFull) {
        if (activity == null) return;
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (hideActionBarOnFullScreen && isFull) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
        if (activity != null && activity.getWindow() != null) {
            final Window window = activity.getWindow();
            if (isFull) {
                // Full screen sets FLAG_FULLSCREEN and immersive hidden navigation together. The
                // systemUiListener then keeps the navigation hidden by re-hiding it 4 s after it
                // reappears.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                // Leaving full screen first resets all system UI flags to visible.
                // setSystemUiVisibility replaces the whole flag set rather than adding to it, so
                // with the sensor off the next call leaves only the light-status-bar flag.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                if (!orientationSensorEnabled) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /**
     * Window flags are changed first, then the layout move, which ends with muteThenRestoreVolume.
     */
    private void setFullScreen(boolean isFull) {
        setSystemUiFullScreen(isFull);
        setFullScreenLayout(isFull);
    }

    /**
     * Replaces the picture-in-picture window's actions with one button that broadcasts
     * ACTION_PIP_MEDIA_CONTROL with ctrl as its extra. Intents that differ only in extras match
     * the same PendingIntent, so reqCode keeps the play and pause buttons apart. Nothing happens
     * below API 26, when PiP is disabled or without an activity.
     */
    private void setPipAction(@DrawableRes int iconId, String title, int ctrl, int reqCode) {
        if (!pictureInPictureEnabled ||  Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (activity == null) return;

        List<RemoteAction> actions = new ArrayList<>();
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        activity,
                        reqCode,
                        new Intent(ACTION_PIP_MEDIA_CONTROL)
                                .putExtra(EXTRA_CONTROL_TYPE, ctrl),
                        0
                );
        final Icon icon = Icon.createWithResource(activity, iconId);
        actions.add(new RemoteAction(icon, title, title, pendingIntent));

        PictureInPictureParams.Builder
                pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        pictureInPictureParamsBuilder.setActions(actions);
        activity.setPictureInPictureParams(pictureInPictureParamsBuilder.build());
    }

    // 切换屏幕方向
    public void updateOrientation(final boolean isPortrait) {
        // Ignored until a player exists and in only-full-screen mode. The layout change is posted
        // so it runs after the current configuration pass: isPortrait true leaves full screen,
        // false enters it. The sensor listener is re-enabled because it disables itself after each
        // rotation it requests.
        if (player == null || onlyFullScreen) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                setFullScreen(!isPortrait);
            }
        });

        if (orientationSensorEnabled && orientationListener != null) {
            orientationListener.enable();
        }
    }

    // 进入画中画模式
    public void enterPictureInPicture() {
        // The controller is hidden before entering the small window. The params here carry no
        // actions; setPipAction adds them on later state changes.
        if (!pictureInPictureEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        hideController();
        if (activity != null) {
            activity.enterPictureInPictureMode(
                    new PictureInPictureParams.Builder().build());
        }
    }

    public void hideController() {
        if (controlView != null) {
            controlView.hideAnimated();
        }
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public boolean isHaveNext() {
        return haveNext;
    }

    /**
     * True from the completion state until the next state callback of any kind.
     */
    public boolean isCompleted() {
        return completed;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Also false without an activity or when only full screen is allowed. True means portrait was
     * requested.
     */
    public boolean requestPortrait() {
        // Only plain landscape is switched to portrait. Reverse landscape returns false.
        if (onlyFullScreen || getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity == null) {
            return false;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
    }

    /**
     * Teardown order: detach the controller, unregister the PiP receiver, cancel the immersive
     * timer, drop the system UI listener, disable the sensor listener, then stop and disconnect
     * the player.
     */
    public void release() {
        if (controlView != null) {
            controlView.detach();
        }
        if (pipReceiver != null && activity != null) {
            activity.unregisterReceiver(pipReceiver);
            pipReceiver = null;
        }
        removeCallbacks(hideControlsRunnable);
        systemUiListener = null;
        if (orientationSensorEnabled && orientationListener != null) {
            orientationListener.disable();
        }
        stopPlayback();
    }

    /**
     * Stops the player, then requests transient audio focus on the music stream. It needs a
     * non-null player.
     */
    public void onResume() {
        player.stopPlayback();
        setAudioFocus(getContext(), true);
    }

    /**
     * Passing true creates and registers a receiver on the activity that maps the broadcast extra
     * to startPlayback or pausePlayback. Passing false unregisters it. Like the other PiP methods,
     * it does nothing below API 26 or while PiP is disabled.
     */
    public void setPipReceiverEnabled(boolean isRegister) {
        if (!pictureInPictureEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (isRegister){
            hideController();
            pipReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || !ACTION_PIP_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }
                    // A missing extra reads as 0, matches neither case and is ignored.
                    final int controlType =
                            intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    switch (controlType) {
                        case CONTROL_TYPE_PLAY:
                            startPlayback();
                            break;
                        case CONTROL_TYPE_PAUSE:
                            pausePlayback();
                            break;
                        default:
                            break;
                    }
                }
            };

            if (activity != null) {
                activity.registerReceiver(pipReceiver,
                        new IntentFilter(ACTION_PIP_MEDIA_CONTROL));
            }
        } else {
            if (activity != null && pipReceiver != null) {
                activity.unregisterReceiver(pipReceiver);
            }
            pipReceiver = null;
        }
    }

    /**
     * Asks the player to reapply its render type and reload the video, then abandons audio focus.
     * It needs a non-null player.
     */
    public void onPause() {
        player.reapplyRenderType();
        player.reloadVideo();
        setAudioFocus(getContext(), false);
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Forwards the position straight to the player. The gesture and replay paths pass
     * milliseconds.
     */
    public void seekTo(int seek) {
        player.seekTo(seek);
    }

    public PlayerView setActions(List<View> views) {
        if (controlView != null) {
            controlView.setActions(views);
        }
        return this;
    }

    /**
     * In only-full-screen mode, a portrait screen is asked to rotate to landscape. A screen that
     * is already not portrait gets the full-screen window flags immediately, while the layout move
     * happens later through onConfigurationChanged.
     */
    public PlayerView setActivity(Activity activity) {
        this.activity = activity;
        if (onlyFullScreen) {
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (this.activity != null) this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setSystemUiFullScreen(true);
            }
        }
        portrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The orientation listener is created only here. setOrientationSensorEnabled must be called before this
        // to take effect; its argument enables the listener when true.
        if(this.activity != null && orientationSensorEnabled){
            orientationListener = new OrientationEventListener(this.activity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (PlayerView.this.activity == null) return;
                    // Angles from 0 to 30, from 330 up, or from 150 to 210 count as upright; 90 to
                    // 120 and 240 to 300 count as sideways. Upright while portrait, or sideways
                    // while landscape, hands rotation back to the sensor and disables the
                    // listener. For example, 100 degrees while portrait returns early. An unknown
                    // angle of -1 matches neither range.
                    if (orientation >= 0 && orientation <= 30 || orientation >= 330 || orientation >= 150 && orientation <= 210) {
                        if (portrait && PlayerView.this.activity != null) {
                            PlayerView.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            orientationListener.disable();
                        }
                    } else if (orientation >= 90 && orientation <= 120 || orientation >= 240 && orientation <= 300) {
                        if (portrait) return;
                        if(PlayerView.this.activity != null) {
                            PlayerView.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            orientationListener.disable();
                        }
                    }
                }
            };
        }
        return this;
    }

    /**
     * A non-null server switches startPlayback to the primary key pair; null switches back to the
     * secondary pair. It needs a non-null player.
     */
    public PlayerView setDrmServer(DRMServer drmServer) {
        player.setDRMServer(drmServer);
        drmEnabled = drmServer != null;
        return this;
    }

    public PlayerView setTapToPlay(boolean tapToPlay) {
        this.tapToPlay = tapToPlay;
        return this;
    }

    /**
     * Also forwarded to the controller when one exists.
     */
    public PlayerView setPictureInPictureEnabled(boolean pictureInPictureEnabled) {
        this.pictureInPictureEnabled = pictureInPictureEnabled;
        if (controlView != null) {
            controlView.setEnablePictureInPictureMode(pictureInPictureEnabled);
        }
        return this;
    }

    public PlayerView setFullActions(List<View> views) {
        if (controlView != null) {
            controlView.setFullActions(views);
        }
        return this;
    }

    /**
     * Unlike setActivity, it always requests landscape and reports full screen to the host
     * listener at once, and it creates no sensor listener. The activity must be non-null.
     */
    public PlayerView setLandscapeActivity(Activity activity) {
        this.activity = activity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        portrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (playerViewListener != null)playerViewListener.onFullScreenChanged(true);
        return this;
    }

    public PlayerView setHideActionBar(boolean hide) {
        hideActionBarOnFullScreen = hide;
        return this;
    }

    /**
     * Only true has an effect: it inflates the overflow cover. Passing false does not hide a cover
     * that is already inflated.
     */
    public PlayerView setOverflowEnabled(boolean overflowEnabled) {
        if (overflowEnabled) {
            getOverflowViewHolder();
        }
        return this;
    }

    /**
     * The flag is always stored, but the row and divider visibility is applied only when the
     * next-video body exists. The 336 branch reads the flag to choose between action code 2 and
     * the completion overlay.
     */
    public PlayerView setHaveNext(boolean isHaveNext){
        haveNext = isHaveNext;
        if(playNextBody != null) {
            if(haveNext) {
                playNextBody.setVisibility(VISIBLE);
                completeLine.setVisibility(VISIBLE);
            } else {
                playNextBody.setVisibility(GONE);
                completeLine.setVisibility(GONE);
            }
            if(controlView != null) controlView.setHaveNext(haveNext);
        }
        return this;
    }

    public PlayerView setHttps(boolean enabled) {
        player.setHttps(enabled);
        return this;
    }

    /**
     * Cannot be switched off again. Afterwards the 333 and 334 state branches call release instead
     * of continuing, but only while a playOtherListener is set.
     */
    public void enableReleaseOnPause() {
        releaseOnPause = true;
    }

    public PlayerView setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
        return this;
    }

    public PlayerView setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.addOnPreparedListener(listener);
        return this;
    }

    /**
     * Turning it on forces landscape or full-screen flags the same way setActivity does and marks
     * portrait false. Without an activity it returns right after updating the controller. Turning
     * it off only updates the flag and the controller.
     */
    public PlayerView setOnlyFullScreen(final boolean isFull) {
        this.onlyFullScreen = isFull;
        if (controlView != null) {
            controlView.setOnlyFullScreen(isFull);
        }
        if (onlyFullScreen) {
            if (activity == null) return this;
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setSystemUiFullScreen(true);
            }
            portrait = false;
        }
        return this;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    public boolean getControllerHideOnTouch() {
        return hideOnTouch;
    }

    public PlaybackControlView getControllerView(){
        return controlView;
    }

    /**
     * Needs a non-null player.
     */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getScreenOrientation(){
        // Without an activity this reports portrait. Callers then treat the screen as
        // portrait.
        if(activity == null) return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Rotation plus the current pixel size decide the device's natural orientation: a tall
        // screen at 0 or 180 degrees, or a wide one at 90 or 270, means natural portrait. For
        // example, a phone at ROTATION_90 measuring 2400x1080 reports LANDSCAPE. A tablet at
        // ROTATION_0 measuring 1920x1200 takes the else branch and also reports LANDSCAPE. A
        // square screen fails both tests.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if(activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // if the device's natural orientation is landscape or if the device
            // is square:
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    public IjkVideoView getPlayer() {
        return player;
    }

    public boolean getUseController() {
        return useController;
    }

    /**
     * Returns the vv_player view stored by the constructor. Unlike getPlayer, it does not change
     * when setPlayer installs another player.
     */
    public IjkVideoView getmMVideoView() {
        return videoView;
    }

    public PlayerView setPlayUrlProvider(Linkify.TransformFilter urlProvider) {
        player.setPlayUrlProvider(urlProvider);
        return this;
    }

    /**
     * Switches from the completion overlay to the paused overlay.
     */
    public void showPlayPauseLayout() {
        if(playCompletedLayout != null) playCompletedLayout.setVisibility(GONE);
        if(playPauseLayout != null) playPauseLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows the completion overlay with the next-video row and divider hidden, whatever haveNext
     * is set to.
     */
    public void showPlayCompleted() {
        if(playCompletedLayout != null) playCompletedLayout.setVisibility(VISIBLE);
        if(playNextBody != null) playNextBody.setVisibility(GONE);
        if(completeLine != null) completeLine.setVisibility(GONE);
        if(playPauseLayout != null) playPauseLayout.setVisibility(GONE);
    }

    public PlayerView setEncryptedPlayback(boolean encryptedPlayback) {
        this.encryptedPlayback = encryptedPlayback;
        return this;
    }

    public PlayerView setUsingAndroidPlayer(boolean b){
        player.setUsingAndroidPlayer(b);
        return this;
    }

    public PlayerView setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    /**
     * Stores the URL and clears prepared, so the next startPlayback loads it. A null or empty path
     * stops after clearing prepared. Other paths leave encryptedPlayback as it was, so after an
     * m3u8 URL a following mp4 URL also plays unencrypted.
     */
    public PlayerView setVideoPath(String path) {
        this.videoUrl = path;
        prepared = false;
        if (TextUtils.isEmpty(path)){
            return this;
        }
        if(path.endsWith("m3u8") || path.endsWith("met")){
            setEncryptedPlayback(false);
        }
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only ORIENTATION_PORTRAIT counts as portrait, so undefined or square configurations
        // enter full screen through updateOrientation.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        updateOrientation(portrait);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // infoListener also reads windowVisible: if the first frame renders while the window is
        // hidden, playback is paused again. Any exception from pausing here is printed and
        // ignored.
        windowVisible = visibility == View.VISIBLE;
        if (visibility != View.VISIBLE) {
            try {
                pausePlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showController() {
        if (controlView != null) {
            controlView.showAnimated();
        }
    }

    /**
     * Inflates the error overlay from its stub on the first call. vv_error_stub must then be
     * present in contentLayout.
     */
    public void showError() {
        if (errorView == null) {
            ViewStub stub = contentLayout.findViewById(R.id.vv_error_stub);
            if (stub != null) errorView = stub.inflate();
        }
        errorView.setVisibility(VISIBLE);
    }

    /**
     * The first call after setVideoPath loads the URL through one of three paths: plain
     * setVideoPath when encryption is off, setCcVideoPathWithUser when there is no play token, and
     * setCcVideoPathWithKey otherwise. The encrypted paths use the key pair chosen from
     * drmEnabled. Later calls only call start().
     */
    public void startPlayback() {
        if (drmEnabled) {
            playKey = KEY_IV_PRIMARY;
            playSecret = KEY_PRIMARY;
        } else {
            playKey = KEY_IV_SECONDARY;
            playSecret = KEY_SECONDARY;
        }
        if (!prepared) {
            // An empty URL leaves prepared false and returns before the info listener is attached.
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            if (!encryptedPlayback) {
                player.setVideoPath(videoUrl);
            } else if (TextUtils.isEmpty(playToken)) {
                player.setCcVideoPathWithUser(
                        videoUrl, playKey, playSecret);
            } else {
                player.setCcVideoPathWithKey(
                        videoUrl,
                        playKey,
                        playSecret,
                        playToken);
            }
            // Set right after the path call, so the next call goes straight to start().
            prepared = true;
        } else {
            player.start();
        }
        // The info listener is attached again on every call, as long as the player exposes a media
        // player.
        IMediaPlayer mediaPlayer = player.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(infoListener);
        }
    }

    public void stopPlayback() {
        // Does not reset prepared, so a following startPlayback calls start() rather than
        // reloading the URL.
        if (player != null){
            player.stopAndDisconnect();
        }
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.hideOnTouch = controllerHideOnTouch;
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener visibilityListener) {
        this.controllerVisibilityListener = visibilityListener;
    }

    public void setFastForwardIncrementMs(int fastForwardIncrementMs) {
        if (controlView != null) {
            controlView.setFastForwardIncrementMs(fastForwardIncrementMs);
        }
    }

    public void setOrientationSensorEnabled(boolean enableSensor){
        orientationSensorEnabled = enableSensor;
    }

    @Override
    public void setOnClickListener(final @Nullable OnClickListener l) {
        // Overrides View's click handling without calling super. The listener is only stored, and
        // onTap invokes it with this view as the argument.
        this.clickListener = l;
    }

    public void setPlayOtherListener(PlayOtherListener listener) {
        this.playOtherListener = listener;
    }

    /**
     * Moves the shared state listener from the old player to the new one, so exactly one player
     * reports to it. Passing the same instance returns early so the listener is not added twice. A
     * null player hides the controller.
     */
    public void setPlayer(IjkVideoView player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeStateListener(gestureListener);
        }
        this.player = player;
        if (useController) {
            // When useController is true, controlView exists, because the constructor derives the
            // flag from it.
            controlView.setPlayer(player);
        }
        if (player != null) {
            player.addStateListener(gestureListener);
            showController();
        } else {
            hideController();
        }
    }

    public void setPlayerViewListener(PlayerViewListener listener) {
        this.playerViewListener = listener;
    }

    /**
     * Stores the activity without the orientation, full-screen and sensor setup that setActivity
     * performs.
     */
    public void setPrepareActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRewindIncrementMs(int rewindIncrementMs) {
        if (controlView != null) {
            controlView.setRewindIncrementMs(rewindIncrementMs);
        }
    }

    /**
     * Enabling attaches the current player to the controller and needs the controller built at
     * construction. Disabling hides the controller and detaches the player from it.
     */
    public void setUseController(boolean enabled) {
        if (this.useController == enabled) {
            return;
        }
        useController = enabled;
        if (enabled) {
            controlView.setPlayer(player);
        } else {
            if(controlView != null) {
                controlView.hideAnimated();
                controlView.setPlayer(null);
            }
        }
    }

    public PlayerView toggleOrientation(){
        if (activity == null) return this;
        // Landscape, reverse landscape and sensor landscape switch to portrait; anything else
        // switches to landscape. The host is told the new full-screen state.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (playerViewListener != null) playerViewListener.onFullScreenChanged(false);
        } else {
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (playerViewListener != null) playerViewListener.onFullScreenChanged(true);
        }
        return this;
    }

    /**
     * Same as the landscape half of toggleOrientation. A portrait screen is left alone and the
     * host is not notified.
     */
    public void restorePortraitIfLandscape() {
        if (activity == null) return;
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (playerViewListener != null) playerViewListener.onFullScreenChanged(false);
        }
    }

    /**
     * Requests transient focus on the music stream, or abandons it, with no focus-change listener.
     * Returns whether the system answered AUDIOFOCUS_REQUEST_GRANTED.
     */
    private boolean setAudioFocus(Context context, boolean isStartMusic) {
        return isStartMusic ? audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED : audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * One instance receives gesture, controller and player-state callbacks. Swipe state therefore
     * lives here between a gesture's scroll events and onGestureEnd, with -1 in each field meaning
     * no gesture is in progress.
     */
    private final class PlayerEventListener implements IjkVideoView.PlayerStateListener,
            PlaybackControlView.VisibilityListener, PlaybackControlView.FullscreenListener,
            PlaybackControlView.PictureInPictureListener,
            GestureHelper.TouchListener, PlaybackControlView.NextVideoListener,
            PlaybackControlView.ScrollListener {
        /**
         * Shared by every time string this listener formats through PlayerUtils.stringForTime.
         */
        private final StringBuilder timeBuilder;
        private final Formatter formatter;
        private long seekPosition = -1;
        private int startVolume = -1;
        private float startBrightness = -1;

        PlayerEventListener() {
            timeBuilder = new StringBuilder();
            formatter = new Formatter(timeBuilder, Locale.getDefault());
        }

        @Override
        public void onBrightnessScroll(float currentX, float percent){
            // The window brightness is captured as the base on the first scroll event of a
            // gesture. A base at or below 0 (the window's follow-system value is negative) becomes
            // 0.5. Each event then sets base + percent, clamped to 0.01..1.0. For example, base
            // 0.5 with percent 0.3 gives 0.8, shown as level 80 and text 80%.
            if (activity != null && activity.getWindow() != null) {
                final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                if (startBrightness < 0) {
                    startBrightness = attributes.screenBrightness;
                    if (startBrightness <= 0.00f) {
                        startBrightness = 0.5f;
                    } else if (startBrightness < 0.01f) {
                        startBrightness = 0.01f;
                    }
                }
                attributes.screenBrightness = startBrightness + percent;
                if (attributes.screenBrightness > 1.0f) {
                    attributes.screenBrightness = 1.0f;
                } else if (attributes.screenBrightness < 0.01f) {
                    attributes.screenBrightness = 0.01f;
                }
                if (activity != null && activity.getWindow() != null) {
                    activity.getWindow().setAttributes(attributes);
                }
                final int brightnessPercent = (int) (attributes.screenBrightness * 100);
                getGestureDetectorViewHolder().showIconHint(
                        R.drawable.vv_ic_brightness_level,
                        brightnessPercent,
                        brightnessPercent + "%");
            }
        }

        @Override
        public void onFullscreenChanged(boolean isFullScreen) {
            // The isFullScreen argument is not read; toggleOrientation flips based on the current
            // screen. The controller's next-video state is then refreshed.
            toggleOrientation();
            if (controlView != null) {
                controlView.setHaveNext(haveNext);
            }
        }

        @Override
        public void onGestureEnd() {
            // Clears the gesture bases so the next gesture captures fresh ones. A pending seek
            // target is applied once, and playback restarts if the player is not playing.
            startVolume = -1;
            startBrightness = -1;
            if (seekPosition >= 0) {
                if (player != null) player.seekTo((int) seekPosition);
                seekPosition = -1;
                if (player != null && !player.isPlaying()) player.start();
            }
            getGestureDetectorViewHolder().hide();
        }

        @Override
        public void onNextVideo() {
            // Reports action code 1 to the host. The constructor also routes the next button here.
            if (playerViewListener != null) playerViewListener.onControlAction(1);
        }

        @Override
        public void onPictureInPictureRequest() {
            enterPictureInPicture();
        }

        @Override
        public void onScroll(long currentTimeMs) {
            // A value of -1 ends a timer-bar drag and hides the hint. Any other value shows
            // position/duration text and hides the paused overlay's button.
            if (currentTimeMs == -1) {
                getGestureDetectorViewHolder().hide();
            } else {
                final long durationMs = player.getDuration();
                final String positionText =
                        PlayerUtils.stringForTime(timeBuilder, formatter, currentTimeMs);
                final String durationText =
                        PlayerUtils.stringForTime(timeBuilder, formatter, durationMs);
                getGestureDetectorViewHolder().showTextHint(
                        getContext().getString(R.string.video_player_time, positionText, durationText));
                if(pauseButton != null) pauseButton.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onSeekScroll(float startX, float percent) {
            // percent scales a window of at most 100 s, which also cannot exceed the time left.
            // For example, at 30 s of a 600 s video the window is 100000 ms and percent 0.25
            // targets 55 s. At 590 s the window is only 10000 ms. Targets below 0 clamp to 0, with
            // the change set to the distance back to the start.
            final int startPositionMs = player.getCurrentPosition();
            final long durationMs = player.getDuration();
            final long maxSeekChange = Math.min(100_000L, durationMs - startPositionMs);
            long seekChange = (long) (percent * maxSeekChange);
            seekPosition = startPositionMs + seekChange;
            if (seekPosition >= durationMs) {
                seekPosition = durationMs;
            } else if (seekPosition <= 0) {
                seekPosition = 0;
                seekChange = -startPositionMs;
            }
            // A change under one second either way shows no hint and does not pause, but the
            // target stays stored and onGestureEnd seeks to it. Larger changes pause playback and
            // preview the target on the controller's timer and bar.
            final int seekTimeSecs = (int) seekChange / 1000;
            if (seekTimeSecs != 0) {
                final String positionText =
                        PlayerUtils.stringForTime(timeBuilder, formatter, seekPosition);
                final String durationText =
                        PlayerUtils.stringForTime(timeBuilder, formatter, durationMs);
                getGestureDetectorViewHolder().showTextHint(
                        getContext().getString(R.string.video_player_time, positionText, durationText));
                if(controlView != null) {
                    pausePlayback();
                    controlView.setTimerTv(seekPosition);
                    controlView.getTimeBar().setPosition(seekPosition);
                }
                if(pauseButton != null) pauseButton.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onStateChanged(IMediaPlayer iMediaPlayer, int status) {
            // Every state callback clears completed first. Each case below sets overlay visibility
            // for one player state code.
            completed = false;
            switch (status) {
                // For 333 and 334, if a playOtherListener exists and releaseOnPause is set, the
                // view releases itself and returns without touching the overlays. Otherwise the
                // loading, paused and completed overlays are hidden and the PiP button becomes
                // pause. Only 333 shows the controller body via setVisibilityJyf, and only 334
                // notifies playerViewListener.
                case 333:
                    if (playOtherListener != null) {
                        if(releaseOnPause) {
                            release();
                            return;
                        }
                        playOtherListener.onPlayStateChanged(true);
                    }
                    controlView.setVisibilityJyf(VISIBLE);
                    playPauseLayout.setVisibility(GONE);
                    loadLayout.setVisibility(GONE);
                    playCompletedLayout.setVisibility(GONE);
                    // Returning here without an activity also skips the showController call after
                    // the switch; the same holds in the 334 and 335 branches.
                    if (activity == null) return;
                    setPipAction(R.drawable.vv_ic_pause_24dp, activity.getString(R.string.vv_pause), CONTROL_TYPE_PAUSE, CONTROL_TYPE_PAUSE);
                    break;
                case 334:
                    if (playOtherListener != null) {
                        if(releaseOnPause) {
                            release();
                            return;
                        }
                        playOtherListener.onPlayStateChanged(true);
                    }
                    if(playerViewListener != null) playerViewListener.onPlayStateChanged(true);
                    playPauseLayout.setVisibility(GONE);
                    loadLayout.setVisibility(GONE);
                    playCompletedLayout.setVisibility(GONE);
                    if (activity == null) return;
                    setPipAction(R.drawable.vv_ic_pause_24dp, activity.getString(R.string.vv_pause), CONTROL_TYPE_PAUSE, CONTROL_TYPE_PAUSE);
                    break;
                // 332 shows the loading overlay, hides the controller body and keeps the screen
                // on. Only the 336 branch clears that keep-screen-on flag.
                case 332:
                    if (playOtherListener != null) {
                        playOtherListener.onPlayStateChanged(false);
                    }
                    if(activity != null && activity.getWindow() != null) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    loadLayout.setVisibility(VISIBLE);
                    playPauseLayout.setVisibility(GONE);
                    playCompletedLayout.setVisibility(GONE);
                    controlView.setVisibilityJyf(GONE);
                    break;
                // 335 shows the paused overlay with its play button and switches the PiP button to
                // play.
                case 335:
                    if (playOtherListener != null) {
                        playOtherListener.onPlayStateChanged(false);
                    }
                    if(playerViewListener != null) playerViewListener.onPlayStateChanged(false);
                    playPauseLayout.setVisibility(VISIBLE);
                    pauseButton.setVisibility(VISIBLE);
                    playCompletedLayout.setVisibility(GONE);
                    if (activity == null) return;
                    setPipAction(R.drawable.vv_ic_play_arrow_24dp, activity.getString(R.string.vv_start), CONTROL_TYPE_PLAY, CONTROL_TYPE_PLAY);
                    break;
                // 336 marks completion and lets the screen turn off. With a host listener and
                // haveNext set, the completion overlay stays hidden and action code 2 is sent.
                // Without haveNext, the overlay is shown and onPlayFinished is called. Without a
                // host listener, the overlay is left as it was.
                case 336:
                    if (playOtherListener != null) {
                        playOtherListener.onPlayStateChanged(false);
                    }
                    playPauseLayout.setVisibility(GONE);
                    if(activity != null && activity.getWindow() != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if(playOtherListener != null) playOtherListener.onPlayFinished();
                    completed = true;
                    if(playerViewListener != null) {
                        if(haveNext) {
                            playCompletedLayout.setVisibility(GONE);
                            playerViewListener.onControlAction(2);
                        } else {
                            playCompletedLayout.setVisibility(VISIBLE);
                            playerViewListener.onPlayFinished();
                        }
                    }
                    break;
                default:
                    break;
            }
            // The controller is shown after a state change below API 26. On API 26 and up it is
            // shown only when an activity exists and is not in picture-in-picture.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || activity != null && !activity.isInPictureInPictureMode()) showController();
        }

        @Override
        public void onVisibilityChanged(int visibility) {
            // When the controller hides, the immersive re-hide is posted for the next frame. When
            // it shows, a pending re-hide is cancelled so the system bars can stay up with the
            // controls.
            if (visibility == View.VISIBLE) {
                removeCallbacks(hideControlsRunnable);
            } else {
                post(hideControlsRunnable);
            }
            if (controllerVisibilityListener != null) {
                controllerVisibilityListener.onVisibilityChanged(visibility);
            }
        }

        @Override
        public void onVolumeScroll(float currentY, float percent)  {
            // The starting stream index is captured once per gesture, then percent scales the
            // whole range. For example, maxVolume 15, start 5 and percent 0.4 give 6 + 5 = 11,
            // shown as 73%. Results are clamped to 0..maxVolume, and 0 is shown as "off".
            if (startVolume == -1) {
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (startVolume < 0) {
                    startVolume = 0;
                }
            }
            int volume = (int) (percent * maxVolume) + startVolume;
            if (volume > maxVolume) {
                volume = maxVolume;
            } else if (volume < 0) {
                volume = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            double v = volume;
            v *= 1.0;
            v /= maxVolume;
            v *= 100;
            final int volumePercent = (int) (v);
            String volumeText = volumePercent + "%";
            if (volumePercent == 0) {
                volumeText = "off";
            }
            getGestureDetectorViewHolder().showIconHint(R.drawable.vv_ic_volume_level, volumePercent, volumeText);
        }

        @Override
        public void onTap() {
            // With tapToPlay on and the player paused, a tap only toggles the controller and skips
            // the click listener. Otherwise the click listener runs first, then the controller is
            // shown if hidden, or hidden if hideOnTouch allows.
            if (tapToPlay && player != null && !isPlaying()) {
                if(controlView != null) {
                    if(!controlView.isVisible()) controlView.showAnimated();
                    else if(hideOnTouch) controlView.hideAnimated();
                }
                return;
            }
            if (clickListener != null) {
                clickListener.onClick(PlayerView.this);
            }

            if (!useController || player == null || controlView == null) {
                return;
            }

            if (!controlView.isVisible()) {
                controlView.showAnimated();
            } else if (hideOnTouch) {
                controlView.hideAnimated();
            }
        }

        @Override
        public void togglePlayPause() {
            // Acts only when tapToPlay is on and a player exists.
            if (tapToPlay && player != null) {
                if (isPlaying()){
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        }
    }

    /**
     * Receives play-state and finish notices alongside the host listener. While it is set,
     * releaseOnPause can take effect in the state callbacks.
     */
    public interface PlayOtherListener {
        void onPlayStateChanged(boolean isPlaying);
        void onPlayFinished();
    }

    /**
     * Host callbacks. onControlAction receives 1 from the next-video request and 2 when playback
     * completes with haveNext set.
     */
    public interface PlayerViewListener {
        void onPlayStateChanged(boolean isPlaying);
        void onPlayFinished();
        void onFullScreenChanged(boolean isFullScreen);
        void onControlAction(int action);
    }

    /**
     * Wraps the gesture hint overlay. The icon and text views are null-checked, but the container
     * itself is required.
     */
    class GestureDetectorViewHolder {
        View container;
        ImageView iconView;
        TextView hintView;

        GestureDetectorViewHolder(View container) {
            this.container = container;
            iconView = this.container.findViewById(R.id.vv_gesture_detector_img);
            hintView = this.container.findViewById(R.id.vv_gesture_detector_hint);
        }

        void hide() {
            container.setVisibility(View.GONE);
        }

        /**
         * level goes to setImageLevel, so a level-based drawable can track the 0..100 percentage
         * passed by the brightness and volume gestures.
         */
        void showIconHint(@DrawableRes int icon, int level, String text) {
            if (iconView != null) {
                iconView.setImageResource(icon);
                iconView.setImageLevel(level);
                iconView.setVisibility(View.VISIBLE);
            }
            if (hintView != null) {
                hintView.setText(text);
                hintView.setVisibility(View.VISIBLE);
            }
            container.setVisibility(View.VISIBLE);
        }

        /**
         * Text-only variant used for seek times: the icon is hidden.
         */
        void showTextHint(String string) {
            if (iconView != null){
                iconView.setVisibility(View.GONE);
            }
            if (hintView != null){
                hintView.setText(string);
                hintView.setVisibility(View.VISIBLE);
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    // 溢出布局
    class OverflowViewHolder {
        View overflowContainer;

        /**
         * A tap on the overflow cover starts playback and hides the cover.
         */
        OverflowViewHolder(View overflowContainer) {
            this.overflowContainer = overflowContainer;
            this.overflowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPlayback();
                    OverflowViewHolder.this.overflowContainer.setVisibility(View.GONE);
                }
            });
        }
    }


    private PlayerViewListener playerViewListener;
    private PlayOtherListener playOtherListener;
    private boolean releaseOnPause;

    private FrameLayout contentLayout; // player container
    /**
     * Null until setActivity, setLandscapeActivity or setPrepareActivity is called. Most window,
     * PiP and orientation work is skipped while it is null.
     */
    private Activity activity;
    private OnClickListener clickListener;
    private PlaybackControlView controlView;
    private PlaybackControlView.VisibilityListener controllerVisibilityListener;

    private View errorView; // error layout
    private GestureDetectorViewHolder gestureViewHolder;
    private OverflowViewHolder overflowViewHolder;
    private String videoUrl;
    /**
     * Reassigned on every startPlayback from drmEnabled.
     */
    private String playKey;
    private String playSecret;

    //自定义
    private LinearLayout playPauseLayout;
    private RelativeLayout playCompletedLayout;
    private View loadLayout;
    private View backgroundLayout;
    /**
     * Defaults to true, so the next-video row shows until setHaveNext(false).
     */
    private boolean haveNext = true;

    private LinearLayout playNextBody;
    private View completeLine;
    private ImageView replayButton;
    private ImageView nextButton;
    /**
     * Written by onWindowVisibilityChanged and read by infoListener.
     */
    public boolean windowVisible = false;
    private ImageView pauseButton;

    private VideoLoadAnim loadProgress;
    private TextView netSpeedText;
    public IjkVideoView videoView;
    /**
     * Passes each event to infoListeners, then pauses if the first video frame renders while the
     * window is not visible. It always returns true.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            for (IMediaPlayer.OnInfoListener listener : infoListeners) {
                listener.onInfo(iMediaPlayer, what, extra);
            }
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (!windowVisible) {
                    pausePlayback();
                }
            }
            return true;
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: init supplies contentLayout for GestureHelper, and gestureListener must exist
     * before it is handed to the helper and the controller. The controller stub is inflated only
     * when use_controller is set, and useController is then reset to whether a controller was
     * actually built.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        gestureListener = new PlayerEventListener();
        this.setOnSystemUiVisibilityChangeListener(systemUiListener);
        // Descendants are offered focus before this view, so controller buttons can take it.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        touchHelper = new GestureHelper(contentLayout);
        touchHelper.setTouchListener(gestureListener); // 增加手势监听
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (useController) {
            ViewStub controllerPlaceholder = findViewById(R.id.vv_controller_stub);
            if (controllerPlaceholder != null) {
                // A non-positive layout id keeps the stub's own layout.
                if (controllerLayoutId > 0) {
                    controllerPlaceholder.setLayoutResource(controllerLayoutId);
                }
                controlView = ((PlaybackControlView) controllerPlaceholder.inflate());
            }
        }
        useController = controlView != null;

        // 设置监听
        if (controlView != null) {
            controlView.setOnlyFullScreen(onlyFullScreen);
            controlView.setOnRequestFullscreenListener(gestureListener);
            controlView.setOnNextVideo(gestureListener);
            controlView.setOnScrollTimerBar(gestureListener);
            controlView.setOnRequestPictureInPictureModeListener(gestureListener);
            controlView.setVisibilityListener(gestureListener);
            controlView.setEnablePictureInPictureMode(pictureInPictureEnabled);
        }

        // videoView and the initial player are both the vv_player view. setPlayer registers the
        // state listener and shows the controller, which is hidden again below.
        videoView = (IjkVideoView)findViewById(R.id.vv_player);
        // 设置播放器
        setPlayer((IjkVideoView)findViewById(R.id.vv_player));
        // 背景, 加载布局, 播放暂停布局, 播放完成布局
        backgroundLayout = findViewById(R.id.vv_background_layout);
        loadLayout = findViewById(R.id.vv_load_layout);
        playPauseLayout = (LinearLayout) findViewById(R.id.vv_play_pause_layout);
        playCompletedLayout = (RelativeLayout) findViewById(R.id.vv_play_completed_layout);
        loadProgress = (VideoLoadAnim) findViewById(R.id.vv_load_progress);
        netSpeedText = (TextView)findViewById(R.id.vv_load_net_speed);
        playNextBody = (LinearLayout)findViewById(R.id.vv_play_next_body);
        completeLine = findViewById(R.id.view_complete_line);
        nextButton = (ImageView)findViewById(R.id.vv_controller_next);
        replayButton = (ImageView)findViewById(R.id.vv_controller_replay);
        pauseButton = (ImageView)findViewById(R.id.vv_controller_pause);
        // 隐藏
        hideController();
        // The next, replay and pause buttons and the completion overlay must all exist in the
        // layout, because their listeners are set without null checks.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gestureListener.onNextVideo();
            }
        });
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay is refused with a toast when the network is unavailable. Otherwise it
                // rewinds to 0 and starts, which resumes rather than reloads when the video is
                // already prepared.
                if(!NetworkUtils.isConnectedAndAvailable(context)) {
                    ToastUtils.showShort(context, context.getString(R.string.exo_play_error_hint_2));
                } else {
                    seekTo(0);
                    startPlayback();
                }
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();
            }
        });
        playCompletedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the completion overlay toggles the controller the same way onTap does,
                // honouring hideOnTouch.
                if (!controlView.isVisible()) {
                    controlView.showAnimated();
                } else if (hideOnTouch) {
                    controlView.hideAnimated();
                }
            }
        });

    }

}
