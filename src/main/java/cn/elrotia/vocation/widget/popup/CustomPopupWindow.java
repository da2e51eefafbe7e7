/*
 * Runs a cascading picker with up to three side-by-side lists in a full-screen popup. A
 * CascadeDataSource supplies every count, item and row view, while the three inner adapters only
 * hold the selected indexes and forward to it. The caller picks the depth with showFirstLevel,
 * showSecondLevel or showThirdLevel, which create the adapters needed and ask the data source to
 * load the first level. The data source then calls back through the SelectorView methods to attach
 * adapters and reveal or hide columns. Each item click writes its position into the shared
 * selections map, clears the deeper keys and passes the choice to the data source so it can load
 * the next column. The map reaches the OnSelectedListener on the confirm button, or straight from
 * a click when autoSubmit is on.
 */
package cn.elrotia.vocation.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.NavigationBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用的级联弹窗 popupWindow
 */
public class CustomPopupWindow extends PopupWindow implements SelectorView, View.OnClickListener {
    /**
     * Keys of the map handed to OnSelectedListener; each value is a clicked position as a decimal
     * string, or an empty string once a shallower level has been re-picked.
     */
    public static final String KEY_FIRST_SEL = "firstSel";
    public static final String KEY_SECOND_SEL = "secondSel";
    public static final String KEY_THIRD_SEL = "thirdSel";
    /**
     * Depth values stored in level; the first and second click listeners compare against them to
     * decide whether autoSubmit fires at that column.
     */
    private static final int LEVEL_FIRST = 1;
    private static final int LEVEL_SECOND = 2;
    private static final int LEVEL_THIRD = 3;
    private Context context;
    /**
     * The window that is really shown; show, the dismiss calls and setOnDismissListener all act on
     * this inner instance rather than on this object's own PopupWindow state.
     */
    private PopupWindow popupWindow;
    private View customView;
    private View contentView;
    private RelativeLayout parentLayout;
    private ListView firstList;
    private ListView secondList;
    private ListView thirdList;
    private RelativeLayout titleLayout;
    private TextView titleText;

    private FirstAdapter firstAdapter;
    private SecondAdapter secondAdapter;
    private ThirdAdapter thirdAdapter;
    private OnSelectedListener listener;
    /**
     * One map instance, written by all three click listeners and passed as-is to the listener, so
     * the listener sees the live map, not a snapshot.
     */
    private Map<String, String> selections = new HashMap<>();
    private CascadeDataSource dataSource;
    /**
     * When true, a click at the deepest column delivers the selections and dismisses without
     * pressing confirm.
     */
    private boolean autoSubmit = false;
    /**
     * When false, each adapter's isEnabled reports the currently selected row as disabled, so
     * clicking it again does nothing.
     */
    private boolean disabledSelectable = true;
    /**
     * Defaults to three columns until one of the showXLevel methods overwrites it.
     */
    private int level = LEVEL_THIRD;

    /**
     * With a null context nothing is inflated and every view field stays null.
     */
    public CustomPopupWindow(Context context, View customView) {
        if (context != null) {
            this.context = context;
            this.customView = customView;
            initViews();
        }
    }

    public CustomPopupWindow(Context context) {
        if (context != null) {
            this.context = context;
            initViews();
        }
    }

    /**
     * Replaces the view's layout params with LinearLayout ones filling both directions, so the
     * weight governs how the visible lists share space.
     */
    private void applyWeight(View view, float weight) {
        view.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, weight));
    }

    /**
     * dataSource must already be set; the data source fills its first level and is expected to
     * call showFirstList back on this object.
     */
    private void loadItems() {
        dataSource.loadFirstLevel(this);
    }

    /**
     * Builds the inner popup and wires its views; the adapters are not created here but in the
     * showXLevel methods.
     */
    private void initViews() {
        popupWindow = new PopupWindow(context);
        contentView = View.inflate(context, R.layout.popupwindow_search_content, null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        if (customView != null) {
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Focusable so the popup takes key input, including back for dismissal.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parent);
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        firstList = (ListView) contentView.findViewById(R.id.lv1);
        secondList = (ListView) contentView.findViewById(R.id.lv2);
        thirdList = (ListView) contentView.findViewById(R.id.lv3);
        TextView confirm = (TextView) contentView.findViewById(R.id.tvSubmit);
        TextView cancel = (TextView) contentView.findViewById(R.id.tvCancel);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The title bar gets a listener whose id falls through to the default branch; being
        // clickable it consumes taps so they do not reach the root's dismiss handler below.
        titleLayout.setOnClickListener(this);

        firstList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        secondList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        thirdList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        firstList.setOnItemClickListener(new FirstItemClickListener());
        secondList.setOnItemClickListener(new SecondItemClickListener());
        thirdList.setOnItemClickListener(new ThirdItemClickListener());

        // Taps that reach the root layout, outside the lists and title bar, close the popup.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Needs an Activity context because of the cast. It does nothing if the popup is already
     * showing or the activity is finishing. Posting through runOnUiThread lets callers on other
     * threads use it; on the UI thread the runnable runs at once.
     */
    public void show() {
        final Activity activity = (Activity) context;
        if (contentView != null && popupWindow != null
                && !popupWindow.isShowing()
                && !activity.isFinishing()
                && activity.getWindow() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAtLocation(parentLayout,
                            Gravity.RIGHT,
                            0, 0);
                }
            });
        }
    }

    /**
     * Called by the data sources when the synthetic "all" first item is picked, leaving only the
     * first column visible.
     */
    @Override
    public void hideSubLists() {
        secondList.setVisibility(View.GONE);
        thirdList.setVisibility(View.GONE);
    }

    /**
     * Attaches the first adapter built by showXLevel; the data source calls this once its first
     * level is loaded.
     */
    @Override
    public void showFirstList() {
        firstList.setAdapter(firstAdapter);
    }

    /**
     * Re-setting the adapter makes the list re-read counts for the adapter's current indexes. On a
     * tablet the second column gets a fixed width of 480 pixels and the third takes the rest; on a
     * phone all three get equal weight.
     */
    @Override
    public void showThirdList() {
        // notify of third
        thirdList.setAdapter(thirdAdapter);
        thirdList.setVisibility(View.VISIBLE);
        if (NavigationBarUtil.isPad(context)) {
            secondList.setLayoutParams(new LinearLayout.LayoutParams(480, ViewGroup.LayoutParams.MATCH_PARENT));
            applyWeight(thirdList, 1.0f);
        } else {
            applyWeight(firstList, 1.0f);
            applyWeight(secondList, 1.0f);
            applyWeight(thirdList, 1.0f);
        }
    }

    /**
     * The third column is hidden because a new second-level list invalidates whatever it showed.
     * On a phone the first and second lists get weights 2 and 1.
     */
    @Override
    public void showSecondList() {
        // notify of second
        secondList.setAdapter(secondAdapter);
        secondList.setVisibility(View.VISIBLE);
        thirdList.setVisibility(View.GONE);
        if (NavigationBarUtil.isPad(context)) {
            applyWeight(secondList, 1.0f);
        } else {
            applyWeight(firstList, 2.0f);
            applyWeight(secondList, 1.0f);
        }

    }

    /**
     * Cancel closes without notifying; confirm passes the map as it stands, which may hold empty
     * strings or lack deeper keys if the user stopped early.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvCancel:
                popupWindow.dismiss();
                break;
            case R.id.tvSubmit:
                if (listener != null) {
                    listener.onSelected(selections);
                }
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    public void showTitleText() {
        titleLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Forwarded to the inner popup because that is the window actually dismissed.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * Depth one needs only the first adapter; adapters built by an earlier call are reused.
     */
    public void showFirstLevel(CascadeDataSource dataSource) {
        level = 1;
        this.dataSource = dataSource;
        if (firstAdapter == null) {
            firstAdapter = new FirstAdapter();
        }
        loadItems();
    }

    /**
     * Depth two; builds the first and second adapters if missing, then loads the first level.
     */
    public void showSecondLevel(CascadeDataSource dataSource) {
        level = 2;
        this.dataSource = dataSource;
        if (firstAdapter == null) {
            firstAdapter = new FirstAdapter();
        }
        if (secondAdapter == null) {
            secondAdapter = new SecondAdapter();
        }
        loadItems();
    }

    /**
     * Colors only the middle list.
     */
    public void setListBackgroundColor(int color) {
        secondList.setBackgroundColor(color);
    }

    /**
     * Depth three; all three adapters must exist before the data source starts calling back.
     */
    public void showThirdLevel(CascadeDataSource dataSource) {
        level = 3;
        this.dataSource = dataSource;
        if (firstAdapter == null) {
            firstAdapter = new FirstAdapter();
        }
        if (secondAdapter == null) {
            secondAdapter = new SecondAdapter();
        }
        if (thirdAdapter == null) {
            thirdAdapter = new ThirdAdapter();
        }

        loadItems();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setDisabledSelectable(boolean disabledSelectable) {
        this.disabledSelectable = disabledSelectable;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    /**
     * Receives the shared selections map keyed by KEY_FIRST_SEL, KEY_SECOND_SEL and KEY_THIRD_SEL.
     */
    public interface OnSelectedListener {
        void onSelected(Map<String, String> params);
    }

    /**
     * Takes the parent pair from the second adapter so the third adapter keeps listing the
     * children of the current second item while marking the clicked row. autoSubmit here does not
     * check level.
     */
    private class ThirdItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            thirdAdapter.setIndexes(secondAdapter.getFirstIndex(), secondAdapter.getSecondIndex(), position);
            selections.put(KEY_THIRD_SEL, position + "");

            // Repaints so the highlight moves to the clicked row.
            thirdAdapter.notifyDataSetChanged();

            if (autoSubmit && listener != null) {
                listener.onSelected(selections);
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Records the second position and blanks the third. For example, first row 2 then second row 5
     * leaves {firstSel:"2", secondSel:"5", thirdSel:""}. The third adapter is re-pointed at the
     * new pair with -1, so no third row is highlighted.
     */
    private class SecondItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            secondAdapter.setIndexes(firstAdapter.getSelectedIndex(), position);
            // notify view
            secondAdapter.notifyDataSetChanged();
            // put selected item position
            selections.put(KEY_SECOND_SEL, position + "");
            selections.put(KEY_THIRD_SEL, "");
            // clear third selection
            if (thirdAdapter != null) {
                thirdAdapter.setIndexes(firstAdapter.getSelectedIndex(), position, -1);
            }

            // autoSubmit fires before the data source is told, so at depth two the data source
            // still runs after dismiss.
            if (level == LEVEL_SECOND && autoSubmit && listener != null) {
                listener.onSelected(selections);
                popupWindow.dismiss();
            }

            // Lets the data source load the third column and call showThirdList, or ignore the
            // click.
            dataSource.onSecondItemSelected(firstAdapter.getSelectedIndex(), position, CustomPopupWindow.this);
        }
    }

    /**
     * Records the first position and blanks both deeper keys; e.g. clicking row 3 leaves
     * {firstSel:"3", secondSel:"", thirdSel:""}.
     */
    private class FirstItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            firstAdapter.setSelectedIndex(position);
            // notify view
            firstAdapter.notifyDataSetChanged();
            // clear second selected
            if (secondAdapter != null) {
                // Points the second list at the new parent with no highlighted row; skipped at
                // depth one, where no second adapter exists.
                secondAdapter.setIndexes(position, -1);
            }
            // put selected item position
            selections.put(KEY_FIRST_SEL, position + "");
            selections.put(KEY_SECOND_SEL, "");
            selections.put(KEY_THIRD_SEL, "");
            if (autoSubmit && level == LEVEL_FIRST && listener != null) {
                listener.onSelected(selections);
                popupWindow.dismiss();
            }

            // get new data
            dataSource.onFirstItemSelected(position, CustomPopupWindow.this);
        }
    }

    /**
     * selectedIndex of -1 means no row is highlighted yet; all data comes from dataSource.
     */
    private class FirstAdapter extends BaseAdapter {
        private int selectedIndex = -1;

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return dataSource.getFirstCount();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.getFirstItem(position);
        }

        @Override
        public long getItemId(int position) {
            return dataSource.getFirstItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return dataSource.getFirstItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return dataSource.getFirstView(selectedIndex, position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return dataSource.getFirstViewTypeCount();
        }

        /**
         * The selected-row check runs first, so the data source is asked only for rows it can
         * still enable.
         */
        @Override
        public boolean isEnabled(int position) {
            if (selectedIndex == position && !disabledSelectable) {
                return false;
            }
            return dataSource.isFirstEnabled(selectedIndex, position);
        }
    }

    /**
     * firstIndex chooses whose children are listed and secondIndex which of them is highlighted.
     * The adapter is attached only in showSecondList, which the data source calls after a
     * first-level click has set firstIndex.
     */
    private class SecondAdapter extends BaseAdapter {
        private int firstIndex = -1;
        private int secondIndex = -1;

        public int getFirstIndex() {
            return firstIndex;
        }

        public int getSecondIndex() {
            return secondIndex;
        }

        public void setIndexes(int firstIndex, int secondIndex) {
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
        }

        @Override
        public int getCount() {
            return dataSource.getSecondCount(firstIndex);
        }

        @Override
        public Object getItem(int position) {
            return dataSource.getSecondItemId(firstIndex, position);
        }

        @Override
        public long getItemId(int position) {
            return dataSource.getSecondItemId(firstIndex, position);
        }

        @Override
        public int getItemViewType(int position) {
            return dataSource.getSecondItemViewType(firstIndex, position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return dataSource.getSecondView(firstIndex, secondIndex, position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return dataSource.getSecondViewTypeCount(firstIndex);
        }

        @Override
        public boolean isEnabled(int position) {
            if (secondIndex == position && !disabledSelectable) {
                return false;
            }
            return dataSource.isSecondEnabled(firstIndex, secondIndex, position);
        }
    }

    /**
     * firstIndex and secondIndex pick the parent whose children are listed; thirdIndex is the
     * highlighted row, or -1 for none.
     */
    private class ThirdAdapter extends BaseAdapter {
        private int firstIndex = -1;
        private int secondIndex = -1;
        private int thirdIndex = -1;

        public int getFirstIndex() {
            return firstIndex;
        }

        public int getSecondIndex() {
            return secondIndex;
        }

        public int getThirdIndex() {
            return thirdIndex;
        }

        public void setIndexes(int firstIndex, int secondIndex, int thirdIndex) {
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
            this.thirdIndex = thirdIndex;
        }

        @Override
        public int getCount() {
            return dataSource.getThirdCount(firstIndex, secondIndex);
        }

        @Override
        public Object getItem(int position) {
            return dataSource.getThirdItem(firstIndex, secondIndex, position);
        }

        @Override
        public long getItemId(int position) {
            return dataSource.getThirdItemId(firstIndex, secondIndex, position);
        }

        @Override
        public int getItemViewType(int position) {
            return dataSource.getThirdItemViewType(firstIndex, secondIndex, position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return dataSource.getThirdView(firstIndex, secondIndex, thirdIndex, position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            return dataSource.getThirdViewTypeCount(firstIndex, secondIndex);
        }

        @Override
        public boolean isEnabled(int position) {
            if (thirdIndex == position && !disabledSelectable) {
                return false;
            }
            return dataSource.isThirdEnabled(firstIndex, secondIndex, thirdIndex, position);
        }
    }

}
