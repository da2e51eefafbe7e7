/*
 * Constants for the card stack. CardLayoutManager reads visibleCount as the most cards laid out
 * and scaleFactor as the shrink applied per position.
 */
package cn.elrotia.vocation.famous.widget;

public class CardLayoutConfig {

    // 可见数目
    public final static int visibleCount = 3;

    // 开始偏移量
    public final static float startOffset = 0.0f;
    // 位移间隔
    public final static float translationStep = 80.0f;
    // 大小递减值
    public final static float scaleDecrement = 0.1f;

    public final static float highlightScale = 0.15f;

    public final static int itemSpacing = 40;

    // item缩放因子
    public final static float scaleFactor = 0.1f;
}
