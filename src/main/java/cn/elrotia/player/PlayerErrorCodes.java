/*
 * Holds only int constants for the player code: an HTTP status, negative error codes, playback
 * events 330-336, state values 1-3, info codes 700-902, and two video events at 0x2711 (10001) and
 * 0x2712 (10002).
 */
package cn.elrotia.player;

/**
 * <p>Description: 错误码描述定义</p>
 */
public class PlayerErrorCodes {

    /**
     * 错误状态值
     */
    public static final int HTTP_OK = 200;// http连接正常
    public static final int ERROR_IO = -1004;
    public static final int ERROR_MALFORMED = -1007;
    public static final int ERROR_UNSUPPORTED = -1010;
    public static final int ERROR_TIMED_OUT = -110;
    public static final int ERROR_SYSTEM = -10000;


    public static final int INFO_AUDIO_START = 330; // 音频开始
    public static final int INFO_AUDIO_STOP = 331;// 音频结束
    public static final int INFO_VIDEO_START = 332; //视频开始
    public static final int INFO_VIDEO_STOP = 333;// 视频结束
    public static final int INFO_PAUSE = 334;
    public static final int INFO_RESUME = 335;
    public static final int INFO_SEEK = 336;

    public static final int STATE_IDLE = 0x0001;

    public static final int STATE_PREPARED = 0x0002;

    public static final int STATE_COMPLETED = 0x0003;

    public static final int INFO_LAGGING = 700;
    public static final int INFO_BUFFERING_START = 701;
    public static final int INFO_BUFFERING_END = 702;

    public static final int CODE_503 = 503;

    public static final int INFO_BAD_INTERLEAVING = 703;
    public static final int INFO_NOT_SEEKABLE = 800;
    public static final int INFO_METADATA_UPDATE = 801;
    public static final int INFO_UNSUPPORTED_SUBTITLE = 802;
    public static final int INFO_SUBTITLE_TIMEOUT = 900;
    public static final int INFO_TRACK_CHANGED = 901;


    public static final int INFO_RESOURCE_CHANGED = 902;
    /**
     * ERROR_UNKNOWN holds the same -10000 as ERROR_SYSTEM, so both cannot be case labels in one
     * switch, and a receiver cannot tell them apart by value.
     */
    public static final int ERROR_UNKNOWN = -10000;

    public static final int VIDEO_SIZE_CHANGED = 0x2711;

    public static final int VIDEO_RENDER_START = 0x2712;


    public static final int MODE_DEFAULT = 1;
    public static final int DEFAULT_TIMEOUT = 100;
}
