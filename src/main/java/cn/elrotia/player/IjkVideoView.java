package cn.elrotia.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.PlayUrlProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video surface over an {@link IMediaPlayer}. It opens a path, keeps the player's state and
 * tells its state listeners: 332 preparing or buffering, 333 prepared, 334 playing, 335 paused,
 * 336 completed, 331 idle or stopped, 330 error.
 */
public class IjkVideoView extends FrameLayout {

    public static final int STATE_ERROR = 330;
    public static final int STATE_IDLE = 331;
    public static final int STATE_PREPARING = 332;
    public static final int STATE_PREPARED = 333;
    public static final int STATE_PLAYING = 334;
    public static final int STATE_PAUSED = 335;
    public static final int STATE_COMPLETED = 336;

    public interface PlayerStateListener {
        void onStateChanged(IMediaPlayer iMediaPlayer, int status);
    }

    private final List<PlayerStateListener> stateListeners = new ArrayList<>();
    private final List<IMediaPlayer.OnInfoListener> infoListeners = new ArrayList<>();
    private final List<IMediaPlayer.OnPreparedListener> preparedListeners = new ArrayList<>();
    private IMediaPlayer.OnErrorListener errorListener;

    private IMediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private String path;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private long seekWhenPrepared;
    private int bufferPercentage;
    private float speed = 1.0f;
    private boolean usingAndroidPlayer;
    private boolean https;
    private DRMServer drmServer;
    private Map<String, Integer> definitions = new LinkedHashMap<>();
    private int definitionCode;
    // Set through PlayerUtils.injectUrlTransform (setPlayUrlProvider); rewrites the URL before it
    // is opened.
    private PlayUrlProvider playUrlProvider;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reapplyRenderType();
    }

    /** Builds a fresh surface for the picture and hands it to the player once it exists. */
    public void reapplyRenderType() {
        if (surfaceView != null) {
            removeView(surfaceView);
        }
        surfaceHolder = null;
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
        startWhenPrepared = true;
        openVideo();
    }

    /**
     * A CC video id is resolved by the CC play service from the user's id and key. That service
     * is not part of this build, so only a path or URL given in place of the id can be opened;
     * anything else is reported to the error listener.
     */
    public void setCcVideoPathWithUser(String videoId, String userId, String apiKey) {
        openCcVideo(videoId);
    }

    /** As {@link #setCcVideoPathWithUser}, for a video played with a token. */
    public void setCcVideoPathWithKey(String videoId, String userId, String apiKey, String token) {
        openCcVideo(videoId);
    }

    private void openCcVideo(String videoId) {
        if (isPlayablePath(videoId)) {
            setVideoPath(videoId);
            return;
        }
        release(true);
        path = null;
        setState(STATE_ERROR);
        if (errorListener != null) {
            errorListener.onError(mediaPlayer, PlayerErrorCodes.ERROR_UNKNOWN, 0);
        }
    }

    private static boolean isPlayablePath(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        String scheme = Uri.parse(videoId).getScheme();
        return scheme != null || videoId.startsWith(File.separator);
    }

    private void openVideo() {
        release(false);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String url = path;
        if (playUrlProvider != null) {
            url = playUrlProvider.provideNewUrl(url);
        }
        IMediaPlayer player = new AndroidMediaPlayer();
        mediaPlayer = player;
        bufferPercentage = 0;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                setState(STATE_PREPARED);
                for (IMediaPlayer.OnPreparedListener listener : new ArrayList<>(preparedListeners)) {
                    listener.onPrepared(mp);
                }
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared && mediaPlayer == mp) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                startWhenPrepared = false;
                setState(STATE_COMPLETED);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                dispatchInfo(mp, what, extra);
                return true;
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                startWhenPrepared = false;
                setState(STATE_ERROR);
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        try {
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                String filePath = uri.getScheme() == null ? url : uri.getPath();
                player.setDataSource(filePath);
            } else {
                player.setDataSource(getContext(), uri);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
            if (errorListener != null) {
                errorListener.onError(player, IMediaPlayer.MEDIA_ERROR_IO, 0);
            }
        }
    }

    /**
     * A re-sent info is also checked for buffering, which shows the loading state until the
     * player goes on.
     */
    private void dispatchInfo(IMediaPlayer mp, int what, int extra) {
        for (IMediaPlayer.OnInfoListener listener : new ArrayList<>(infoListeners)) {
            listener.onInfo(mp, what, extra);
        }
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifyState(STATE_PREPARING);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState(newState);
    }

    private void notifyState(int newState) {
        for (PlayerStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(mediaPlayer, newState);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    private void release(boolean clearTarget) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = STATE_IDLE;
        }
        if (clearTarget) {
            startWhenPrepared = false;
        }
    }

    /**
     * Opens the current path again at the same place; it plays on only if it was meant to play
     * (started and not paused or stopped since).
     */
    public void reloadVideo() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        long position = isInPlaybackState() ? getCurrentPosition() : seekWhenPrepared;
        boolean play = startWhenPrepared;
        openVideo();
        seekWhenPrepared = position;
        startWhenPrepared = play;
    }

    public void start() {
        startWhenPrepared = true;
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
        }
        release(true);
        setState(STATE_IDLE);
    }

    /** Stops, releases the player and forgets the path, so nothing reopens it. */
    public void stopAndDisconnect() {
        stopPlayback();
        path = null;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    public boolean canSeekBackward() {
        return isInPlaybackState();
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void addStateListener(PlayerStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(PlayerStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (listener != null && !infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    public void removeOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListeners.remove(listener);
    }

    public void addOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (listener != null && !preparedListeners.contains(listener)) {
            preparedListeners.add(listener);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setPlayUrlProvider(Linkify.TransformFilter urlProvider) {
        PlayerUtils.injectUrlTransform(this, urlProvider);
    }

    public void setDRMServer(DRMServer drmServer) {
        this.drmServer = drmServer;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setUsingAndroidPlayer(boolean usingAndroidPlayer) {
        this.usingAndroidPlayer = usingAndroidPlayer;
    }

    public boolean isUsingAndroidPlayer() {
        return usingAndroidPlayer;
    }

    /**
     * The speed is kept and reported back; the stand-in media player has no rate control, so
     * playback itself stays at normal speed.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    /** Definitions come with CC videos; a plain path has none. */
    public Map<String, Integer> getDefinitions() {
        return definitions;
    }

    public void setDefinition(int definitionCode) {
        this.definitionCode = definitionCode;
    }

    public Integer getDefinitionCode() {
        return definitionCode;
    }
}
