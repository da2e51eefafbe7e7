/*
 * Overlays playback controls on an IjkVideoView. It shows one of two sets of top and bottom bars,
 * normal or fullscreen, and each set is inflated from ViewStubs the first time it is used.
 * `controls` points at the active set, and many methods read it without a null check, so
 * setFullScreen must run first; setPlayer calls it. One ComponentListener takes button clicks,
 * time-bar scrubs and player info and state callbacks, and turns them into player calls or outer
 * listener calls. While the player is playing, progress refreshes itself through
 * updateProgressAction, and auto-hide runs through hideAction and the hideAtMs deadline.
 */
package cn.elrotia.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlaybackControlView extends FrameLayout {

    private static final String TAG = "PlaybackControlView";
    private static final boolean DEBUG = false;

    /**
     * Time in ms that the controls stay up after show() or a user action before hideAction fires;
     * resetHideTimer treats zero or less as no auto-hide.
     */
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
    /**
     * Rewind step in ms; zero or less disables both rewind() and the rewind button.
     */
    public static final int DEFAULT_REWIND_MS = 5000;
    /**
     * Fast-forward step in ms; zero or less disables both fastForward() and its button.
     */
    public static final int DEFAULT_FAST_FORWARD_MS = 15000;

    @SuppressLint("InlinedApi")
    private static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }

    /**
     * A single instance is registered on the player, the time bar and every control button, so
     * setPlayer can unregister it by identity.
     */
    private final ComponentListener componentListener;

    private VisibilityListener visibilityListener;

    /**
     * Gets true before the show animation and false before the hide animation.
     */
    private ViewAnimator.AnimationStateListener animationListener;


    /**
     * Gets position, buffered position and duration on every updateProgress tick, even while the
     * controls are hidden.
     */
    private ViewAnimator.ProgressListener progressListener;

    /**
     * Gets the scrub position when a drag starts and -1 when it stops.
     */
    private ScrollListener scrollListener;

    private FullscreenListener fullscreenListener;

    private NextVideoListener nextVideoListener;

    private PictureInPictureListener pipListener;


    /**
     * Maps each playback speed to its label. speedForText does the reverse lookup, and
     * updateButtons needs player.getSpeed() to equal a key exactly.
     */
    private Map<Float, String> speedMap = new HashMap<>();

    /**
     * Maps a definition label to the player's definition code. It is null until player state 333
     * loads it from the player.
     */
    private Map<String, Integer> definitionMap;


    /**
     * Extra views placed in the top bar of the normal controls; fullActions does the same for the
     * fullscreen set.
     */
    private List<View> actions;
    private List<View> fullActions;

    /**
     * Stores the list and, if the normal bar already exists, replaces its top actions now.
     * Otherwise setFullScreen(false) adds them when it inflates the bar.
     */
    public void setActions(List<View> actions) {
        this.actions = actions;
        if (actions != null && normalControls != null) {
            normalControls.topActions.removeAllViews();
            for (View v : actions) {
                normalControls.topActions.addView(v);
            }
        }
    }

    /**
     * Same as setActions but for the fullscreen bar, which setFullScreen(true) fills in if it is
     * not inflated yet.
     */
    public void setFullActions(List<View> fullActions) {
        this.fullActions = fullActions;
        if (fullActions != null && fullControls != null) {
            fullControls.topActions.removeAllViews();
            for (View v : fullActions) {
                fullControls.topActions.addView(v);
            }
        }
    }

    private IjkVideoView player;
    /**
     * Kept so updateButtons can apply it again to whichever title view is active after a mode
     * switch.
     */
    private String title;


    /**
     * Alias of normalControls or fullControls; it stays null until setFullScreen first runs.
     */
    private ControllerViews controls;
    private ControllerViews normalControls;
    private ControllerViews fullControls;

    /**
     * True from the first scrub move until scrub stop, so updateProgress does not overwrite the
     * position text the user is dragging.
     */
    private boolean scrubbing;
    private int rewindIncrementMs;
    private int fastForwardIncrementMs;
    /**
     * Cleared by player info 801; nothing in this class sets it back to true.
     */
    private boolean seekable = true;

    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    /**
     * Wall-clock ms at which the controls should hide, or -1 for none. It starts at 0 rather than
     * -1, so the first attach computes a negative delay and calls hide().
     */
    private long hideAtMs;
    private boolean onlyFullScreen = false;
    /**
     * Gates UI updates and the posting of hideAction; detach() clears it as well as the window
     * callback.
     */
    private boolean attachedToWindow;
    private boolean fullScreen;

    /**
     * Turning this on switches to fullscreen at once; turning it off does not switch back, it only
     * shows the fullscreen toggle again.
     */
    public void setOnlyFullScreen(boolean onlyFullScreen) {
        this.onlyFullScreen = onlyFullScreen;
        if (onlyFullScreen) {
            setFullScreen(true);
        }
    }

    @SuppressLint("ResourceType")
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            if (normalControls != null) {
                normalControls.setBarsVisibility(GONE);
            }
            // The stubs are found only before their first inflate, because ViewStub.inflate()
            // replaces the stub in the hierarchy; later calls skip this block and reuse the
            // existing fullControls.
            ViewStub topStub = findViewById(R.id.vv_controller_full_top_stub);
            ViewStub bottomStub = findViewById(R.id.vv_controller_full_bottom_stub);
            if (topStub != null && bottomStub != null) {
                // A layout value of zero keeps the layout declared on the stub itself.
                if (fullTopLayoutRes > 0) {
                    topStub.setLayoutResource(fullTopLayoutRes);
                }
                if (fullBottomLayoutRes > 0) {
                    bottomStub.setLayoutResource(fullBottomLayoutRes);
                }
                // The root passed is this view, so ControllerViews can find the picture-in-picture
                // button anywhere in the control tree.
                fullControls = new ControllerViews(this, topStub.inflate(), bottomStub.inflate(), componentListener);
            }
            fullControls.setBarsVisibility(VISIBLE);
            controls = fullControls;
            if (fullActions != null) {
                controls.topActions.removeAllViews();
                for (View v : fullActions) {
                    controls.topActions.addView(v);
                }
            }

        } else {
            if (fullControls != null) {
                fullControls.setBarsVisibility(GONE);
            }
            // As with the fullscreen stubs, these exist only until their first inflate, so
            // normalControls is built once and reused after that.
            ViewStub topStub = findViewById(R.id.vv_controller_top_stub);
            ViewStub bottomStub = findViewById(R.id.vv_controller_bottom_stub);
            if (topStub != null && bottomStub != null) {
                if (topLayoutRes > 0) {
                    topStub.setLayoutResource(topLayoutRes);
                }
                if (bottomLayoutRes > 0) {
                    bottomStub.setLayoutResource(bottomLayoutRes);
                }
                normalControls = new ControllerViews(this, topStub.inflate(), bottomStub.inflate(), componentListener);
            }
            normalControls.setBarsVisibility(VISIBLE);
            controls = normalControls;
            if (actions != null) {
                controls.topActions.removeAllViews();
                for (View v : actions) {
                    controls.topActions.addView(v);
                }
            }

        }
        updateAll();
    }

    /**
     * Kept as one instance so removeCallbacks can cancel any pending tick before a new one is
     * posted.
     */
    private final Runnable updateProgressAction;
    /**
     * Single runnable for auto-hide; hide() and resetHideTimer cancel it by identity.
     */
    private final Runnable hideAction;

    /**
     * Optional layout overrides for the four stubs. Each is zero after construction, and zero
     * means the stub's own layout is used.
     */
    @LayoutRes
    private int topLayoutRes;
    @LayoutRes
    private int fullTopLayoutRes;
    @LayoutRes
    private int bottomLayoutRes;
    @LayoutRes
    private int fullBottomLayoutRes;

    /**
     * Together with API level 26 or higher, decides whether updateButtons shows the
     * picture-in-picture button.
     */
    private boolean pipEnabled;

    /**
     * Starts true; when false, the next button is hidden.
     */
    private boolean haveNext;

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fills the speed labels, sets the default timings and inflates the base layout that holds the
     * stubs. No control set exists until setFullScreen runs.
     */
    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        speedMap.put(0.5f, "0.5X");
        speedMap.put(1f, "1.0X");
        speedMap.put(1.25f, "1.25X");
        speedMap.put(1.5f, "1.5X");
        speedMap.put(2.0f, "2.0X");
        rewindIncrementMs = DEFAULT_REWIND_MS;
        fastForwardIncrementMs = DEFAULT_FAST_FORWARD_MS;
        showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
        updateProgressAction = new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        };
        hideAction = new Runnable() {
            @Override
            public void run() {
                hideAnimated();
            }
        };
        topLayoutRes = 0;
        fullTopLayoutRes = 0;
        bottomLayoutRes = 0;
        fullBottomLayoutRes = 0;
        pipEnabled = false;
        haveNext = true;
        // The builder and Formatter are reused for every time string passed to
        // PlayerUtils.stringForTime, and they format in the default locale.
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        componentListener = new ComponentListener();
        LayoutInflater.from(context).inflate(R.layout.vv_playback_controller_view, this);
        // Children get focus first; updateButtons moves focus to the play/pause button.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Asks nextVideoListener to move on and does not touch the player.
     */
    public void next() {
        nextVideoListener.onNextVideo();
    }

    public void previous() {
    }

    /**
     * Stops pending progress ticks, the auto-hide and bar animations. With attachedToWindow false,
     * later updates and hide scheduling stay idle until the next attach.
     */
    public void detach() {
        attachedToWindow = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
        cancelAnimations();
    }

    /**
     * Cancels any running property animation on both bars of the active set.
     */
    public void cancelAnimations() {
        if (controls.topView != null && controls.topView.animate() != null)
            controls.topView.animate().cancel();
        if (controls.bottomView != null && controls.bottomView.animate() != null)
            controls.bottomView.animate().cancel();
    }

    /**
     * Waits 100 ms, then animates both bars. show() runs from the top bar's onAnimationStart, so
     * visibility, updateAll and the hide timer start with the animation. Without both bars it
     * falls back to a plain show().
     */
    public void showAnimated() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controls.topView == null || controls.bottomView == null) {
                    show();
                    return;
                }
                if (animationListener != null) {
                    animationListener.onAnimationStateChanged(true);
                }
                ViewAnimator.animate(controls.topView).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationCancel(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        if (view != null)
                            show();
                    }
                }).start();
                ViewAnimator.animate(controls.bottomView).start();
            }
        }, 100);
    }

    /**
     * hideAction also ends up here, so the timeout fades the bars out. hide() runs only when the
     * top bar's fade ends; the end of the bottom fade is not observed.
     */
    public void hideAnimated() {
        if (controls.topView == null || controls.bottomView == null) {
            hide();
            return;
        }
        if (animationListener != null) {
            animationListener.onAnimationStateChanged(false);
        }
        ViewAnimator.fade(controls.topView, false).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationCancel(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                if (view != null)
                    hide();
            }

            @Override
            public void onAnimationStart(View view) {
            }
        }).start();
        ViewAnimator.fade(controls.bottomView, true).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Media keys go to the player first and are consumed; all other keys follow the normal
        // FrameLayout dispatch.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * This getter and the ones below return views of the active set, so their result changes when
     * the mode switches.
     */
    public TextView getDefinitionText() {
        return controls.definitionText;
    }

    public View getFullscreenButton() {
        return controls.fullscreenButton;
    }

    public View getPlayButton() {
        return controls.playPauseButton;
    }

    public IjkVideoView getPlayer() {
        return player;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public TimeBar getTimeBar() {
        return controls.timeBar;
    }

    public TextView getTitleText() {
        return controls.titleText;
    }

    /**
     * Restores a pending auto-hide from hideAtMs. For example, hideAtMs = now + 2000 posts
     * hideAction in 2000 ms, a passed deadline hides at once, and -1 posts nothing.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (hideAtMs != -1L) {
            long delayMs = hideAtMs - System.currentTimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }
        // Runs after attachedToWindow is set, because the update methods return early while it is
        // false.
        updateAll();
    }

    public void setAnimatorListener(ViewAnimator.AnimationStateListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setEnablePictureInPictureMode(boolean enable) {
        this.pipEnabled = enable;
    }

    /**
     * Re-evaluates the fast-forward button, which is disabled when the value is zero or less.
     */
    public void setFastForwardIncrementMs(int fastForwardIncrementMs) {
        this.fastForwardIncrementMs = fastForwardIncrementMs;
        updateNavigation();
    }

    public void setOnRequestFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public void setHaveNext(boolean have) {
        this.haveNext = have;
        // Shows or hides the next button of the active set at once.
        updateNextButton();
    }

    public void setOnNextVideo(NextVideoListener listener) {
        this.nextVideoListener = listener;
    }

    public void setOnRequestPictureInPictureModeListener(PictureInPictureListener listener) {
        this.pipListener = listener;
    }

    public void setOnScrollTimerBar(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Moves the component listener from the old player to the new one; passing the same player
     * does nothing. It then always switches to normal mode, which inflates the normal bars on the
     * first call.
     */
    public void setPlayer(IjkVideoView player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeOnInfoListener(componentListener);
            this.player.removeStateListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addOnInfoListener(componentListener);
            player.addStateListener(componentListener);
        }
        setFullScreen(false);
    }

    public void setRewindIncrementMs(int rewindIncrementMs) {
        this.rewindIncrementMs = rewindIncrementMs;
        updateNavigation();
    }

    /**
     * Only affects the next resetHideTimer call; a hide that is already scheduled keeps its old
     * deadline.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    /**
     * Writes an arbitrary position into the position text, bypassing updateProgress and the
     * scrubbing flag.
     */
    public void setTimerTv(long pos) {
        if (controls.positionText != null)
            controls.positionText.setText(PlayerUtils.stringForTime(timeBuilder, timeFormatter, pos));
    }

    public void setTitle(@NonNull String title) {
        // Stored even when the active set has no title view, so updateButtons can apply it later.
        this.title = title;
        if (controls.titleText != null)
            controls.titleText.setText(title);
    }

    public void setUpdateProgressListener(ViewAnimator.ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Changes only the bottom bar; the top bar and this view's own visibility are left as they
     * are.
     */
    public void setVisibilityJyf(int visibility) {
        if (controls != null && controls.bottomView != null)
            controls.bottomView.setVisibility(visibility);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Once a player is set, returns true for every media key, including key-up and repeats, so
     * those are swallowed too. Fast-forward and rewind act on every key-down, so holding them
     * keeps seeking; the others act only on the first key-down.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (player == null || !isMediaKey(keyCode)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                fastForward();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                rewind();
            } else if (event.getRepeatCount() == 0) {
                if (player == null)
                    return true;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.start();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        player.start();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        player.pause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        next();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        previous();
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Clamps to the duration unless it is -1. For example, position 100000, step 15000 and
     * duration 110000 seek to 110000.
     */
    private void fastForward() {
        if (fastForwardIncrementMs <= 0)
            return;
        int durationMs = player.getDuration();
        int seekToMs = player.getCurrentPosition() + fastForwardIncrementMs;
        if (durationMs != -1) {
            seekToMs = Math.min(seekToMs, durationMs);
        }
        seekTo(seekToMs);
    }

    /**
     * Linear search by label; a label that is not in the map gives 1.0f. For example, "1.25X"
     * gives 1.25f.
     */
    private float speedForText(String text) {
        for (Float key : speedMap.keySet()) {
            if (speedMap.get(key).equals(text)) {
                return key;
            }
        }
        return 1.0f;
    }

    /**
     * Does nothing when already hidden. Otherwise it cancels both pending runnables and clears
     * hideAtMs, so nothing restarts until show().
     */
    private void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(getVisibility());
            }
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
            hideAtMs = -1L;
        }
    }

    /**
     * Records the deadline even while detached, so onAttachedToWindow can post it later. For
     * example, showTimeoutMs 5000 hides the bars 5 s after the last interaction.
     */
    private void resetHideTimer() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = System.currentTimeMillis() + showTimeoutMs;
            if (attachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = -1L;
        }
    }

    /**
     * Clamps at zero: position 3000 with step 5000 seeks to 0.
     */
    private void rewind() {
        if (rewindIncrementMs <= 0) {
            return;
        }
        seekTo(Math.max(player.getCurrentPosition() - rewindIncrementMs, 0));
    }

    /**
     * Refreshes progress right away instead of waiting for the next scheduled tick.
     */
    private void seekTo(int timeMs) {
        player.seekTo(timeMs);
        updateProgress();
    }

    /**
     * A disabled view is dimmed to 30% alpha but still forced VISIBLE, which overrides any earlier
     * GONE on that view.
     */
    private void setViewEnabled(boolean isEnabled, View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(isEnabled);
        view.setAlpha(isEnabled ? 1f : 0.3f);
        view.setVisibility(VISIBLE);
    }

    /**
     * If already visible, this only restarts the hide timer. Otherwise it refreshes all controls
     * and resets the bars' translationY to 0 before the timer starts.
     */
    private void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(getVisibility());
            }
            updateAll();
            if (controls.topView != null) {
                controls.topView.setTranslationY(0);
            }
            if (controls.bottomView != null) {
                controls.bottomView.setTranslationY(0);
            }
        }
        resetHideTimer();
    }

    /**
     * Cancels auto-hide while the menu is open and reports VISIBLE to the listener. Only picking
     * an item switches the definition and restarts the hide timer.
     */
    private void showDefinitionMenu() {
        removeCallbacks(hideAction);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(VISIBLE);
        }
        final QuickAction menu = new QuickAction(getContext());
        menu.setOnItemClickListener(new QuickAction.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView textView = (TextView) view;
                // Unboxes the code for the clicked label, so the label must be a key of
                // definitionMap.
                int definitionId = definitionMap.get(textView.getText().toString());
                if (player != null) {
                    player.setDefinition(definitionId);
                    controls.definitionText.setText(textView.getText());
                }
                menu.dismiss();
                resetHideTimer();
            }
        });
        // Menu entries sort by ascending definition code, e.g. codes {A:2, B:1} list B before A.
        List<String> menuItems = new ArrayList<>(definitionMap.keySet());
        Collections.sort(menuItems, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return definitionMap.get(o1) - definitionMap.get(o2);
            }
        });
        menu.setItems(menuItems);
        menu.showAsDropDown(controls.definitionText, PlayerUtils.dpToPx(-15f), PlayerUtils.dpToPx(-120f));
    }

    /**
     * Works like the definition menu, but maps the picked label back to a speed through
     * speedForText.
     */
    private void showSpeedMenu() {
        removeCallbacks(hideAction);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(VISIBLE);
        }
        final QuickAction menu = new QuickAction(getContext());
        menu.setOnItemClickListener(new QuickAction.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView textView = (TextView) view;
                float speed = speedForText(textView.getText().toString());
                if (player != null) {
                    player.setSpeed(speed);
                    controls.speedText.setText(textView.getText());
                }
                menu.dismiss();
                resetHideTimer();
            }
        });
        List<String> menuItems = new ArrayList<>(speedMap.values());
        Collections.sort(menuItems, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The speed gap is multiplied by 10 and truncated. For example, 1.0 against 1.25
                // gives -2.5, then -2, so gaps of 0.1 or more still order correctly; smaller gaps
                // compare equal.
                return (int) ((speedForText(o1) - speedForText(o2)) * 10);
            }
        });
        menu.setItems(menuItems);
        // The dropdown offsets are given in dp and converted to pixels.
        menu.showAsDropDown(controls.speedText, PlayerUtils.dpToPx(-15f), PlayerUtils.dpToPx(-225f));
    }

    /**
     * Refreshes buttons, then navigation, then progress; each step returns early while the view is
     * detached.
     */
    private void updateAll() {
        updateButtons();
        updateNavigation();
        updateProgress();

    }

    /**
     * Syncs the active set with the player, but only while visible and attached; show() and
     * onAttachedToWindow call it again later.
     */
    private void updateButtons() {
        if (!isVisible() || !attachedToWindow) {
            return;
        }
        setTitle(title);
        updateNextButton();
        boolean playing = player != null && player.isPlaying();
        if (controls.playPauseButton != null) {
            controls.playPauseButton.setSelected(playing);
            controls.playPauseButton.requestFocus();
        }
        if (controls.pipButton != null) {
            // Picture-in-picture needs API level 26 (O) and pipEnabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pipEnabled) {
                controls.pipButton.setVisibility(VISIBLE);
            } else {
                controls.pipButton.setVisibility(GONE);
            }
        }
        if (controls.fullscreenButton != null) {
            if (onlyFullScreen) {
                controls.fullscreenButton.setVisibility(GONE);
            } else {
                controls.fullscreenButton.setVisibility(VISIBLE);
                controls.fullscreenButton.setSelected(fullScreen);
            }
        }
        if (controls.speedText != null) {
            // The speed label is hidden when the Android player is in use. A speed that is not a
            // key gives a null label, which TextView shows as empty.
            if (player != null && !player.isUsingAndroidPlayer()) {
                controls.speedText.setText(speedMap.get(player.getSpeed()));
            } else {
                controls.speedText.setVisibility(GONE);
            }
        }
        if (controls.definitionText != null) {
            // Shows the label whose code matches the player's current one; if none matches, text
            // and visibility are left as they are.
            if (definitionMap == null || definitionMap.isEmpty()) {
                controls.definitionText.setVisibility(GONE);
            } else {
                for (Map.Entry<String, Integer> entry : definitionMap.entrySet()) {
                    if (entry.getValue().equals(player.getDefinitionCode())) {
                        controls.definitionText.setText(entry.getKey());
                        controls.definitionText.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Enables or disables the seek controls from the player's seek flags, seekable and the step
     * sizes; with haveNext false the next button is hidden instead.
     */
    private void updateNavigation() {
        if (player == null)
            return;
        if (!isVisible() || !attachedToWindow) {
            return;
        }
        boolean canSeekForward = player.canSeekForward();
        boolean canSeekBackward = player.canSeekBackward();
        setViewEnabled(canSeekForward, controls.prevButton);
        if (haveNext) {
            setViewEnabled(canSeekBackward, controls.nextButton);
        } else {
            if (controls != null && controls.nextButton != null) {
                controls.nextButton.setVisibility(GONE);
            }
        }
        // The skip buttons also need seekable, since both seek the player.
        setViewEnabled(seekable && fastForwardIncrementMs > 0, controls.fastForwardButton);
        setViewEnabled(seekable && rewindIncrementMs > 0, controls.rewindButton);
        if (controls.timeBar != null) {
            controls.timeBar.setEnabled(seekable);
        }
    }

    private void updateNextButton() {
        if (controls == null || controls.nextButton == null)
            return;
        if (haveNext)
            controls.nextButton.setVisibility(VISIBLE);
        else
            controls.nextButton.setVisibility(GONE);
    }

    /**
     * Sends progress to progressListener while attached, updates the texts and time bar only while
     * visible, and reschedules itself only while playing.
     */
    private void updateProgress() {
        if (player == null || !attachedToWindow)
            return;
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // The percentage is offset by one before scaling. For example, 49% of duration 200000
        // gives (49 + 1) * 200000 / 100 = 100000.
        long bufferPosition = (player.getBufferPercentage() + 1) * duration / 100;
        if (progressListener != null) {
            progressListener.onProgress(position, bufferPosition, duration);
        }
        if (!isVisible())
            return;
        if (controls.durationText != null) {
            controls.durationText.setText(PlayerUtils.stringForTime(timeBuilder, timeFormatter, duration));
        }
        if (controls.positionText != null && !scrubbing) {
            controls.positionText.setText(PlayerUtils.stringForTime(timeBuilder, timeFormatter, position));
        }
        if (controls.timeBar != null) {
            controls.timeBar.setPosition(position);
            controls.timeBar.setBufferedPosition(bufferPosition);
            controls.timeBar.setDuration(duration);
        }
        // Removed before any repost so at most one tick is pending.
        removeCallbacks(updateProgressAction);
        if (!player.isPlaying()) {
            return;
        }
        float playSpeed = player.getSpeed();
        long delayMs;
        if (playSpeed <= 0.1f) {
            delayMs = 1000;
        } else if (playSpeed <= 5.0f) {
            // Aims the next tick at the next whole-period boundary of media time. At speed 1, the
            // period is 1000 and position 12300 gives 700 ms; 12900 gives 100, below 200, so it
            // becomes 1100.
            long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1 / playSpeed));
            long mediaTimeDelayMs = mediaTimeUpdatePeriodMs - (position % mediaTimeUpdatePeriodMs);
            if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
                mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
            }
            // Converts media time to wall time. At speed 0.5, round(2) gives period 500, and
            // position 12300 gives 200, then 200 / 0.5 = 400 ms.
            delayMs = playSpeed == 1 ? mediaTimeDelayMs : (long) (mediaTimeDelayMs / playSpeed);
        } else {
            delayMs = 200;
        }
        postDelayed(updateProgressAction, delayMs);
    }

    /**
     * Shared by every time-text update; the Formatter writes into this builder.
     */
    private final StringBuilder timeBuilder;
    private final Formatter timeFormatter;

    /**
     * Gets the scrub position during a drag and -1 when it ends.
     */
    interface ScrollListener {
        void onScroll(long pos);
    }


    /**
     * Gets the requested mode, the opposite of the fullscreen button's selected state; the switch
     * itself is left to the receiver, e.g. through setFullScreen.
     */
    interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    interface NextVideoListener {
        void onNextVideo();
    }

    interface PictureInPictureListener {
        void onPictureInPictureRequest();
    }

    /**
     * Gets GONE or VISIBLE from hide and show, and also VISIBLE when a speed or definition menu
     * opens.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * One object handles all callbacks, so each handler reads the current `controls` and `player`
     * fields at the moment it runs.
     */
    private final class ComponentListener implements
            TimeBar.OnScrubListener, View.OnClickListener, IMediaPlayer.OnInfoListener, IjkVideoView.PlayerStateListener {

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            // Shows the start position in the position text right away.
            scrollListener.onScroll(position);
            if (controls.positionText != null)
                controls.positionText.setText(PlayerUtils.stringForTime(timeBuilder, timeFormatter, position));
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            // Cancels auto-hide during the drag; onScrubStop restarts the timer.
            removeCallbacks(hideAction);
            scrubbing = true;
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            // Clears scrubbing and reports -1 before any seek, so progress updates may rewrite the
            // position text again.
            scrubbing = false;
            scrollListener.onScroll(-1L);
            // Seeks only when the scrub was not canceled and the bar still reports scrubbing.
            // Playback resumes if paused, unless the position equals the duration.
            if (!canceled && player != null && timeBar.isScrubbing()) {
                seekTo((int) position);
                if (!player.isPlaying() && player.getDuration() != player.getCurrentPosition()) {
                    player.start();
                }
            }
            resetHideTimer();
        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing without a player. Views are matched by identity against the active
            // set only.
            if (player == null) {
                return;
            }
            if (controls.nextButton == view) {
                next();
                resetHideTimer();
            } else if (controls.prevButton == view) {
                previous();
                resetHideTimer();
            } else if (controls.fastForwardButton == view) {
                fastForward();
                resetHideTimer();
            } else if (controls.rewindButton == view) {
                rewind();
                resetHideTimer();
            } else if (controls.playPauseButton == view) {
                // Toggles from the button's selected state, which updateButtons syncs from
                // player.isPlaying().
                if (controls.playPauseButton.isSelected()) {
                    player.pause();
                    controls.playPauseButton.setSelected(false);
                } else {
                    player.start();
                    controls.playPauseButton.setSelected(true);
                }
                resetHideTimer();
            } else if (controls.fullscreenButton == view || controls.topBackButton == view) {
                // The back button and the fullscreen toggle send the same request, both based on
                // the toggle's selected state.
                if (fullscreenListener != null)
                    fullscreenListener.onFullscreenChanged(!controls.fullscreenButton.isSelected());
                resetHideTimer();
            } else if (controls.definitionText == view) {
                showDefinitionMenu();
            } else if (controls.speedText == view) {
                showSpeedMenu();
            } else if (controls.pipButton == view) {
                if (pipListener != null)
                    pipListener.onPictureInPictureRequest();
            }
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // 801: the media can't be seeked, so seeking controls get disabled
            if (what == 801) {
                seekable = false;
            } else {
                // Any info other than 801 refreshes navigation and progress; returning false
                // reports the info as not handled.
                updateNavigation();
                updateProgress();
            }
            return false;
        }

        @Override
        public void onStateChanged(final IMediaPlayer player, int newState) {
            switch (newState) {
                // state 333: start playback and load the available definitions
                case 333:
                    // Here `player` is the callback's IMediaPlayer, while the definitions come
                    // from the outer IjkVideoView field.
                    player.start();
                    definitionMap = PlaybackControlView.this.player.getDefinitions();
                    break;
            }
            // Every state change, not just 333, refreshes buttons and progress 300 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateButtons();
                    updateProgress();
                }
            }, 300);

        }
    }

    /**
     * One set of bar views. Lookups go through the top or bottom bar, and any id not found leaves
     * its field null, which callers check before use.
     */
    private static class ControllerViews {

        View topView;
        View bottomView;
        TextView durationText;
        TextView positionText;
        TimeBar timeBar;
        TextView definitionText;
        TextView speedText;
        View playPauseButton;
        View fastForwardButton;
        View rewindButton;
        View prevButton;
        View nextButton;
        View fullscreenButton;
        View pipButton;
        LinearLayout topActions;
        View topBackButton;
        TextView titleText;

        /**
         * Wires each control that is found to the shared listener. pipButton is looked up from the
         * root, so both sets may end up with the same view.
         */
        ControllerViews(View root, View topView, View bottomView, ComponentListener listener) {
            this.topView = topView;
            this.bottomView = bottomView;
            timeBar = bottomView.findViewById(R.id.vv_controller_time_bar);
            if (timeBar != null) {
                timeBar.addListener(listener);
            }
            pipButton = root.findViewById(R.id.vv_pip_mode);
            if (pipButton != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pipButton.setVisibility(VISIBLE);
                    pipButton.setOnClickListener(listener);
                } else {
                    pipButton.setVisibility(GONE);
                }
            }
            topBackButton = topView.findViewById(R.id.vv_controller_top_back);
            if (topBackButton != null)
                topBackButton.setOnClickListener(listener);
            playPauseButton = bottomView.findViewById(R.id.vv_controller_play_or_pause);
            if (playPauseButton != null)
                playPauseButton.setOnClickListener(listener);
            prevButton = bottomView.findViewById(R.id.vv_controller_prev);
            if (prevButton != null)
                prevButton.setOnClickListener(listener);
            nextButton = bottomView.findViewById(R.id.vv_controller_next);
            if (nextButton != null)
                nextButton.setOnClickListener(listener);
            rewindButton = bottomView.findViewById(R.id.vv_controller_rew);
            if (rewindButton != null)
                rewindButton.setOnClickListener(listener);
            fastForwardButton = bottomView.findViewById(R.id.vv_controller_ffwd);
            if (fastForwardButton != null)
                fastForwardButton.setOnClickListener(listener);
            fullscreenButton = bottomView.findViewById(R.id.vv_controller_fullscreen);
            if (fullscreenButton != null)
                fullscreenButton.setOnClickListener(listener);
            durationText = bottomView.findViewById(R.id.vv_controller_duration);
            positionText = bottomView.findViewById(R.id.vv_controller_position);
            speedText = bottomView.findViewById(R.id.vv_controller_speed);
            if (speedText != null)
                speedText.setOnClickListener(listener);
            definitionText = bottomView.findViewById(R.id.vv_controller_definition);
            if (definitionText != null)
                definitionText.setOnClickListener(listener);
            titleText = topView.findViewById(R.id.vv_controller_title);
            topActions = topView.findViewById(R.id.vv_controller_top_actions);
        }

        /**
         * Changes both bars together; setFullScreen uses it to hide the set that is leaving and
         * show the one that is arriving.
         */
        void setBarsVisibility(int visibility) {
            topView.setVisibility(visibility);
            bottomView.setVisibility(visibility);
        }

    }
}
