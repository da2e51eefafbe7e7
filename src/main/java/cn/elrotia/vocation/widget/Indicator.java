/*
 * A horizontally scrolling tab bar with an indicator line under the tabs. setTabItemTitles builds
 * a row of equal-width tabs, each one screen width divided by visibleTabCount, plus an optional
 * trailing spacer, and binds tab clicks. With setupWithViewPager, page scrolling moves the
 * indicator and scrolls the row through updateScrollPosition, and page selection recolors the
 * tabs. Without a ViewPager, clicks call setCheckedPosition when a TabClickListener is set. Tab
 * size, text and screen offset settings are read when tabs are built, so they must be set before
 * setTabItemTitles, and methods that read child 0 need setTabItemTitles to have run first.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

import java.util.List;

public class Indicator extends HorizontalScrollView {



    /**
     * Filled, anti-aliased paint for the indicator; its color is fixed in the constructor.
     */
    private Paint indicatorPaint;

    private Path indicatorPath;
    //根据屏幕宽度进行的定位大小
    private final int maxIndicatorWidth = (int) (getScreenWidth() / 3 * 0.6666667f);

    /**
     * The normal and alt colors both resolve to gray_800; resetTabColors uses the alt one only on
     * pads.
     */
    private static final int TEXT_COLOR_NORMAL = R.color.gray_800;
    private static final int TEXT_COLOR_ALT = R.color.gray_800;
    private static final int TEXT_COLOR_SELECTED = R.color.red_300;

    /**
     * Divisor for tab width, indicator offset and scroll step, so it must be above zero.
     */
    private int visibleTabCount = 4;
    private List<String> tabTitles;
    public ViewPager viewPager;

    //指示器的宽度
    private int indicatorWidth;
    //屏幕右侧偏移
    private int screenOffset;

    /**
     * The indicator's distance in pixels from the first tab; updateScrollPosition sets it and
     * dispatchDraw reads it.
     */
    private float scrollOffset;

    /**
     * Left inset that centers the indicator in the first tab, set in onSizeChanged.
     */
    private int stripLeft;

    /**
     * Tab text height in dp; 0 keeps wrap_content.
     */
    private int textViewHeight = 0;

    /**
     * Line count passed to each tab's setLines.
     */
    private int textViewLines = 1;

    /**
     * Tab text width in dp; 0 keeps wrap_content.
     */
    private int textViewWidth = 0;

    /**
     * Width in dp of a spacer after the last tab; 0 adds none.
     */
    private int endPadding=0;

    /**
     * Gates the row scrolling in updateScrollPosition.
     */
    private boolean autoScroll = true;

    //指示器占单个 tab 宽度的比例
    private static final float WIDTH_RATIO = 0.6666667f;

    /**
     * Indicator width ratio used on pads in place of WIDTH_RATIO.
     */
    private static final float PAD_WIDTH_RATIO = 0.25f;

    private int stripWidth;
    private boolean isPad = false;
    /**
     * 默认展示4个可见tab
     */
    private static final int DEFAULT_VISIBLE_TABS = 4;
    private String paintColor;

    public Indicator(Context context) {
        this(context, null);
    }

    /**
     * is_pad switches the tabs to pad styling in resetTabColors and highlightTab, and switches the
     * indicator ratio in onSizeChanged.
     */
    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        if (TextUtils.isEmpty(paintColor)) {
            indicatorPaint.setColor(getResources().getColor(R.color.red_300));
        } else {
            indicatorPaint.setColor(Color.parseColor(paintColor));
        }
        indicatorPaint.setStyle(Paint.Style.FILL);
        isPad = getResources().getBoolean(R.bool.is_pad);
    }


    private void init(){

    }

    /**
     * The wrapper gets screen width / visibleTabCount, e.g. 1080 / 4 = 270 px, and centers the
     * TextView inside it.
     */
    private LinearLayout createTabView(String title) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = getScreenWidth() / visibleTabCount;
        ll.setLayoutParams(layoutParams);
        TextView tab = new TextView(getContext());
        FrameLayout.LayoutParams tvl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (this.textViewHeight > 0) {
            tvl.height = DensityUtils.dp2px(this.textViewHeight);
        }
        if (this.textViewWidth > 0) {
            tvl.width = DensityUtils.dp2px(this.textViewWidth);
        }
        // Padding is in raw pixels, not dp.
        tab.setPadding(15, 5, 15, 5);
        tab.setGravity(Gravity.CENTER);
        int n = TEXT_COLOR_NORMAL;


        tab.setTextColor(getResources().getColor(n));
        tab.setText(title);
        // textSize is taken in sp.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        tab.setLines(this.textViewLines);
        tab.setLayoutParams(tvl);
        ll.addView(tab);
        return ll;
    }

    private int textSize = 14;


    /**
     * Titles are added in order, so a child's index is its tab position. The spacer, when present,
     * is the last child, so the child count can be one more than the title count.
     */
    private LinearLayout createTabStrip(List<String> tabTitles) {

        LinearLayout tabStrip = new LinearLayout(getContext());
        tabStrip.setBackgroundColor(getResources().getColor(R.color.transparent));
        tabStrip.setGravity(Gravity.CENTER_VERTICAL);
        tabStrip.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        for (String title : tabTitles) {
            tabStrip.addView(createTabView(title));
        }
        if (endPadding>0){
            tabStrip.addView(createSpacer(endPadding));
        }
        return tabStrip;
    }

    private View createSpacer(int width){
        View spacer = new View(getContext());
        spacer.setBackgroundColor(getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = DensityUtils.dp2px(width);
        spacer.setLayoutParams(layoutParams);
        return spacer;
    }


    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    /**
     * Resets every tab to its unselected look; the spacer is a plain View, so the instanceof check
     * skips it.
     */
    private void resetTabColors() {
        LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabStrip.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(i);
                TextView tab = (TextView) tabView.getChildAt(0);
                if (isPad) {
                    tab.setTextColor(getResources().getColor(TEXT_COLOR_ALT));
                    tab.setBackgroundColor(getResources().getColor(R.color.gray_a50));
                } else {
                    tab.setTextColor(getResources().getColor(R.color.gray_800));
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children, shifted by stripLeft + scrollOffset and placed 1px above the
        // bottom edge. The line is a fixed 50px with a 2px stroke. restore() keeps the shift away
        // from the children.
        canvas.save();
        canvas.translate(stripLeft + scrollOffset, getHeight() - 1);
        indicatorPaint.setStrokeWidth(2);
        canvas.drawLine(0, 0, 50, 0, indicatorPaint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }


    /**
     * scrollOffset = (getWidth() / visibleTabCount) × (position + positionOffset), with the
     * integer division done first. Example: width 1080, 4 tabs, position 1, offset 0.5 → 270 × 1.5
     * = 405. invalidate redraws the indicator at its new place.
     */
    public void updateScrollPosition(int position, float positionOffset) {
        scrollOffset = (getWidth() / visibleTabCount) * (position + positionOffset) ;
        int textOffset = getScreenWidth() / visibleTabCount;
        LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        int count = tabStrip.getChildCount();
        // The row scrolls only mid-swipe, from the second page on, and only when there are more
        // children than visible slots; the child count includes the spacer.
        if (positionOffset > 0 && position >= 1 && count > visibleTabCount && autoScroll) {
            if (visibleTabCount == 1) {
                scrollTo(position * textOffset + (int) (textOffset * positionOffset), 0);
            } else {
                // The row lags one tab behind the page so the previous tab stays in view. Example:
                // position 2, offset 0.5, 270 px per tab → scrollTo(270 + 135). With one visible
                // tab, the row follows the page exactly.
                scrollTo((position - 1) * textOffset + (int) (textOffset * positionOffset), 0);
            }
        }
        invalidate();
    }


    /**
     * @param hasOffset       是否存在屏幕偏移
     * @param screenOffsetVal 屏幕偏移（右）
     */
    public void setScreenOffset(boolean hasOffset, int screenOffsetVal) {
        // getScreenWidth reads these values, so they change the widths only of tabs built after
        // this call.
        hasScreenOffset = hasOffset;
        screenOffset = screenOffsetVal;
    }


    /**
     * Each child, including the spacer, gets a listener bound to its index. With a ViewPager, a
     * click switches pages with smooth scrolling and the page listener recolors the tabs. Without
     * one, recoloring happens only when a TabClickListener is set.
     */
    public void bindTabClicks() {
        final LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            // A final copy, so each listener keeps its own index.
            final int position = i;
            tabStrip.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position, true);
                    }
                    if (positionListener != null) {
                        positionListener.onTabClick(position);
                        //未绑定 ViewPager 时直接更新选中状态
                        if (viewPager == null) {
                            setCheckedPosition(position);
                        }
                    }
                }
            });
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Adds a page listener without removing earlier ones; each callback does its own handling
     * before forwarding to pageChangeListener. Only the start tab's color is set here; the
     * indicator is not moved and follows onPageScrolled.
     */
    public void setupWithViewPager(final ViewPager viewPager, final int startIndex) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateScrollPosition(position, positionOffset);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The reset must come before the highlight, or it would clear the newly selected
                // tab.
                resetTabColors();
                highlightTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        highlightTab(startIndex);
    }

    /**
     * Returns the display width in pixels, reduced by screenOffset when setScreenOffset enabled
     * it, e.g. 1080 - 120 = 960.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        if (hasScreenOffset) {
            return outMetrics.widthPixels - screenOffset;
        } else {
            return outMetrics.widthPixels;
        }

    }

    /**
     * An index outside the row gives a null child, which fails the instanceof check, so nothing
     * changes.
     */
    protected void highlightTab(int position) {
        LinearLayout tabStrip = (LinearLayout) getChildAt(0);
        View child = tabStrip.getChildAt(position);
        if (child instanceof LinearLayout) {
            LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(position);
            TextView tab = (TextView) tabView.getChildAt(0);
            tab.setTextColor(getResources().getColor(R.color.red_300));
            if (isPad) {
                tab.setBackgroundResource(R.drawable.navigation_bg);
            }
        }
    }

    private PageChangeListener pageChangeListener;

    private TabClickListener positionListener;

    /**
     * Only setCheckedPosition updates this; page selection through the ViewPager leaves it
     * unchanged.
     */
    private int checkedPosition;

    private boolean hasScreenOffset = false;

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnPositionChangeListener(TabClickListener listener) {
        this.positionListener = listener;
    }

    /**
     * Without a ViewPager, this also moves the indicator straight to the tab with zero offset.
     */
    public void setCheckedPosition(int position) {
        this.checkedPosition = position;

        resetTabColors();
        highlightTab(position);

        if (viewPager == null) {
            updateScrollPosition(position, 0);
        }
    }

    public void setPaintColor(String paintColorSet) {
        this.paintColor = paintColorSet;
    }

    /**
     * A null or empty list is ignored and the old row stays. Otherwise the row is rebuilt from
     * scratch and the clicks are bound again.
     */
    public void setTabItemTitles(List<String> items) {
        if (items != null && items.size() > 0) {
            this.removeAllViews();
            this.tabTitles = items;
            this.addView(createTabStrip(tabTitles));
            bindTabClicks();
        }
    }

    /**
     * Tab widths use the count in effect when setTabItemTitles builds them, but the scroll math
     * and onSizeChanged read it live.
     */
    public void setVisibleTabCount(int count) {
        visibleTabCount = count;
    }

    public void setTextViewWidth(int width) {
        textViewWidth = width;
    }

    public void setTextViewHeight(int height) {
        textViewHeight = height;
    }

    public void setTextViewLines(int lines) {
        textViewLines = lines;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public interface PageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);
    }

    public interface TabClickListener {
        public void onTabClick(int position);
    }

    /**
     * The width is based on a quarter of the view width, not on visibleTabCount. Phone example, w
     * 1080: 270 × 0.6667 = 180, capped by maxIndicatorWidth (1080 / 3 × 0.6667 = 240), so 180;
     * stripLeft = 135 - 90 = 45. Only stripLeft uses indicatorWidth, since dispatchDraw draws a
     * fixed-length line. maxIndicatorWidth is computed during field setup, before setScreenOffset
     * can run, so it uses the full display width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isPad) {
            indicatorWidth = (int) ((w / 4) * PAD_WIDTH_RATIO);
        } else {
            indicatorWidth = (int) ((w / 4) * WIDTH_RATIO);
            indicatorWidth = Math.min(maxIndicatorWidth, indicatorWidth);
        }
        stripLeft = (getWidth() / visibleTabCount) / 2 - indicatorWidth / 2;
    }
}
