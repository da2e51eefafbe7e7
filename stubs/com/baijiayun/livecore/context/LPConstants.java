// Stand-in for BaijiaYun live and playback SDK (not served by any registry): constants of a live room.
package com.baijiayun.livecore.context;

public final class LPConstants {

    private LPConstants() {
    }

    /** The role of the user entering a room. */
    public enum LPUserType {
        Student,
        Teacher,
        Assistant,
        Visitor
    }
}
