// Stand-in for SmartRefreshLayout 1.x (not served by any registry): how a header or footer moves with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves with the content. */
    Translate,
    /** Moves with the content (this stand-in does not stretch it). */
    Scale,
    /** Stays behind the content. */
    FixedBehind,
    /** Stays above the content. */
    FixedFront,
    /** Fills the layout. */
    MatchLayout
}
