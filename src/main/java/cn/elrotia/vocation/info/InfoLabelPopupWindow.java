/*
 * Shows a full-screen label picker under an anchor view and reports the label the user picks. The
 * activity supplies the full label list through updateLabels and the user's own labels through
 * setMyLabels. Tapping a named label in either browse list marks it, caches it in UserCache, posts
 * it on the EventBus and dismisses the popup. The two nullable positions hold that single mark
 * across both lists, so picking in one list clears the mark in the other. The empty-name entry in
 * the user's list switches to edit mode, where the extra list allows several checks and the
 * complete button saves them.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserCache;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;
import com.zhuge.analysis.stat.ZhugeSDK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InfoLabelPopupWindow extends PopupWindow {

    /**
     * Kept for the colour lookups, flexbox layout managers and analytics calls made inside the
     * adapters and listeners.
     */
    private Context context;

    /**
     * Outside touches are turned off below, so tapping this full-screen background is how the user
     * closes the popup without picking a label.
     */
    private ConstraintLayout backgroundLayout;

    /**
     * The my and all lists are visible in browse mode, the extra list only in edit mode;
     * setEditMode switches between the two groups.
     */
    private RecyclerView myLabelRecycler;
    private RecyclerView allLabelRecycler;
    private RecyclerView extraLabelRecycler;

    /**
     * Hidden together with the user's label list while editing.
     */
    private TextView myTitleView;

    /**
     * Visible only in edit mode; it saves whichever extra labels are checked.
     */
    private TextView completeButton;

    private BaseListAdapter2<InfoLabel> myLabelAdapter;

    private BaseListAdapter2<InfoLabel> allLabelAdapter;

    private BaseListAdapter2<InfoLabel> extraLabelAdapter;

    /**
     * Position of the marked item in myLabelAdapter, or null. After any tap in a browse list at
     * most one of this and allCheckedPosition is non-null, because each click handler clears the
     * other.
     */
    private Integer myCheckedPosition;

    /**
     * Position of the marked item in allLabelAdapter, or null; that list marks items with checked,
     * not mineChecked.
     */
    private Integer allCheckedPosition;


    /**
     * All views and adapters are built here, so updateLabels and setMyLabels can be called as soon
     * as the popup exists.
     */
    public InfoLabelPopupWindow(Context context) {
        super(context, null);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        initView(context, R.layout.info_label_pop_layout);
    }

    private void initView(Context context, @LayoutRes int layoutRes) {
        // Inflated with no parent, so the root's XML layout params are not applied; the window
        // size comes from the MATCH_PARENT calls in the constructor.
        View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        backgroundLayout = contentView.findViewById(R.id.bg);
        myTitleView = contentView.findViewById(R.id.title_my);
        completeButton = contentView.findViewById(R.id.complete);

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(contentView);
        // With no background drawable, the layout's own background fills the window.
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        //设置PopupWindow可以被获取焦点
        setFocusable(true);
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the popup window extend beyond the screen bounds on 7.0 and later.
            setClippingEnabled(false);
        }

        myLabelRecycler = contentView.findViewById(R.id.my_label_recycler);
        allLabelRecycler = contentView.findViewById(R.id.all_label_recycler);
        extraLabelRecycler = contentView.findViewById(R.id.all_label_recycler2);

        // Each list wraps its labels into rows; each RecyclerView needs its own layout manager
        // instance because one manager cannot be attached to two views.
        FlexboxLayoutManager myLayoutManager = new FlexboxLayoutManager(this.context, FlexDirection.ROW, FlexWrap.WRAP);
        myLabelRecycler.setLayoutManager(myLayoutManager);

        FlexboxLayoutManager allLayoutManager = new FlexboxLayoutManager(this.context, FlexDirection.ROW, FlexWrap.WRAP);
        allLabelRecycler.setLayoutManager(allLayoutManager);

        FlexboxLayoutManager extraLayoutManager = new FlexboxLayoutManager(this.context, FlexDirection.ROW, FlexWrap.WRAP);
        extraLabelRecycler.setLayoutManager(extraLayoutManager);

        // An item with an empty name is drawn as the edit entry: no text and the edit background.
        // Named items are styled by mineChecked, not checked. Colours and backgrounds are set in
        // every named branch because holders are reused.
        myLabelAdapter = new BaseListAdapter2<InfoLabel>(R.layout.info_label_item) {
            @Override
            public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                TextView contentTextView = (TextView) holder.getView(R.id.label_content);
                InfoLabel label = getItem(position);
                if (TextUtils.isEmpty(label.name)) {
                    holder.setText(R.id.label_content, "");
                    contentTextView.setBackgroundResource(R.drawable.info_label_edit_bg);
                } else {
                    holder.setText(R.id.label_content, label.name);
                    contentTextView.setBackgroundResource(R.drawable.info_item_label_bg_2);
                    if (label.mineChecked) {
                        contentTextView.setTextColor(InfoLabelPopupWindow.this.context.getResources().getColor(R.color.yellow_400));
                        contentTextView.setBackgroundResource(R.drawable.info_label_checked);
                    } else {
                        contentTextView.setTextColor(InfoLabelPopupWindow.this.context.getResources().getColor(R.color.gray_a200));
                        contentTextView.setBackgroundResource(R.drawable.info_item_label_bg_2);
                    }
                }
            }
        };
        myLabelRecycler.setAdapter(myLabelAdapter);

        // Marks items by the checked flag; colour and background are set in both branches so a
        // reused holder never keeps an old mark.
        allLabelAdapter = new BaseListAdapter2<InfoLabel>(R.layout.info_label_item) {
            @Override
            public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                InfoLabel label = getItem(position);
                TextView textView = (TextView) holder.getView(R.id.label_content);
                textView.setText(label.name);
                if (label.checked) {
                    textView.setTextColor(InfoLabelPopupWindow.this.context.getResources().getColor(R.color.yellow_400));
                    textView.setBackgroundResource(R.drawable.info_label_checked);
                } else {
                    textView.setTextColor(InfoLabelPopupWindow.this.context.getResources().getColor(R.color.gray_a200));
                    textView.setBackgroundResource(R.drawable.info_item_label_bg_2);
                }
            }
        };
        allLabelRecycler.setAdapter(allLabelAdapter);

        // Edit-mode list: the same binding with the second item layout, where checked means the
        // label is chosen for saving.
        extraLabelAdapter = new BaseListAdapter2<InfoLabel>(R.layout.info_label_item2) {
            @Override
            public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                InfoLabel label = getItem(position);
                TextView textView = (TextView) holder.getView(R.id.label_content);
                textView.setText(label.name);
                if (label.checked) {
                    textView.setTextColor(InfoLabelPopupWindow.this.context.getResources().getColor(R.color.yellow_400));
                    textView.setBackgroundResource(R.drawable.info_label_checked);
                } else {
                    textView.setTextColor(InfoLabelPopupWindow.this.context.getResources().getColor(R.color.gray_a200));
                    textView.setBackgroundResource(R.drawable.info_item_label_bg_2);
                }
            }
        };
        extraLabelRecycler.setAdapter(extraLabelAdapter);

        // An empty-name item needs login, then opens edit mode with the user's labels prechecked.
        // A named item moves the single mark here, stores the label in UserSession, posts it on
        // the event bus for the activity and closes.
        myLabelAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The analytics event is sent for every tap, before the branch below.
                ZhugeSDK.getInstance().track(InfoLabelPopupWindow.this.context, "点击“标签”");
                InfoLabel label = myLabelAdapter.getItem(position);
                if (TextUtils.isEmpty(label.name)) {
                    if (!MyApplication.getApp().isLogined()) {
                        // The popup stays open and the login screen starts from the application
                        // context.
                        LoginSelectActivity.start(BaseApplication.getContext());
                    } else {
                        setEditMode(true);
                        // Prechecks every extra label whose id appears in the user's current list.
                        selectLabelsByName(myLabelAdapter.getData());
                    }
                } else {
                    // Clears the mark in the all-labels list so only one list shows a mark.
                    if (allCheckedPosition != null) {
                        allLabelAdapter.getItem(allCheckedPosition).checked = false;
                        allLabelAdapter.notifyItemChanged(allCheckedPosition);
                        allCheckedPosition = null;
                    }
                    // position is an int, so the Integer is unboxed and compared by value.
                    // Example: mark at 2, tap 4: item 2 is cleared and the mark moves to 4; tap 2
                    // while it is marked: nothing is cleared, the label is posted again and the
                    // popup closes.
                    if (myCheckedPosition != null && myCheckedPosition != position) {
                        myLabelAdapter.getItem(myCheckedPosition).mineChecked = false;
                        myLabelAdapter.notifyItemChanged(myCheckedPosition);
                    }
                    myCheckedPosition = position;
                    label.mineChecked = true;
                    // The label is cached before posting; InfoMoreActivity reads
                    // UserCache.getInfoLabel in onCreate, and its EventBus subscriber retitles the
                    // screen and reloads the list.
                    UserCache.setInfoLabel(label);
                    myLabelAdapter.notifyItemChanged(position);
                    EventBus.getInstance().post(label);
                    dismiss();
                }
            }
        });

        // Mirrors the user-list handler with the roles swapped: clears the user-list mark, moves
        // the checked mark here, caches, posts and closes.
        allLabelAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ZhugeSDK.getInstance().track(InfoLabelPopupWindow.this.context, "点击“标签”");
                if (myCheckedPosition != null) {
                    myLabelAdapter.getItem(myCheckedPosition).mineChecked = false;
                    myLabelAdapter.notifyItemChanged(myCheckedPosition);
                    myCheckedPosition = null;
                }
                if (allCheckedPosition != null && allCheckedPosition != position) {
                    allLabelAdapter.getItem(allCheckedPosition).checked = false;
                    allLabelAdapter.notifyItemChanged(allCheckedPosition);
                }
                allCheckedPosition = position;
                InfoLabel label = allLabelAdapter.getItem(position);
                label.checked = true;
                allLabelAdapter.notifyItemChanged(position);
                UserCache.setInfoLabel(label);
                EventBus.getInstance().post(label);
                dismiss();
            }
        });

        // Edit mode is multi-select: taps toggle checked without using the mark positions or
        // dismissing, and nothing is saved until the complete button.
        extraLabelAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                InfoLabel label = extraLabelAdapter.getItem(position);
                label.checked = !label.checked;
                extraLabelAdapter.notifyItemChanged(position);
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeSDK.getInstance().track(InfoLabelPopupWindow.this.context, "点击完成");
                // Collects checked extra labels in list order; if none are checked an empty list
                // is still sent.
                List<InfoLabel> labels = extraLabelAdapter.getData();
                List<InfoLabel> checkedLabels = new ArrayList<>();
                for (InfoLabel label : labels) {
                    if (label.checked) {
                        checkedLabels.add(label);
                    }
                }
                // The save request runs on the IO scheduler and its result is delivered on the
                // main thread, because the handler touches views.
                InfoRepository.getInstance().saveMyLabels(UserCache.getAccountId(), checkedLabels)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<List<InfoLabel>>() {
                            @Override
                            public void onNext(List<InfoLabel> labels) {
                                // Only onNext is overridden here, so the popup leaves edit mode
                                // only when a result arrives. The returned list replaces the
                                // user's labels with checkCurrent false, so no item is marked, and
                                // myCheckedPosition is cleared to match.
                                setEditMode(false);
                                myCheckedPosition = null;
                                setMyLabels(labels, false);
                            }
                        });
            }
        });
    }

    /**
     * Each call sets all five views, so the browse group (title, my list, all list) and the edit
     * group (extra list, complete button) are never visible together.
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            extraLabelRecycler.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.VISIBLE);
            myTitleView.setVisibility(View.GONE);
            myLabelRecycler.setVisibility(View.GONE);
            allLabelRecycler.setVisibility(View.GONE);
        } else {
            extraLabelRecycler.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            myTitleView.setVisibility(View.VISIBLE);
            myLabelRecycler.setVisibility(View.VISIBLE);
            allLabelRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches by id, not by name: collects the non-null ids of the given labels and sets checked
     * on each extra label with one of those ids. It never unchecks, so earlier checks stay.
     * Example: user labels with ids 7 and 9, extra ids 7, 8, 9: items 7 and 9 become checked.
     */
    private void selectLabelsByName(List<InfoLabel> labels) {
        List<String> labelNames = new ArrayList<>();
        for (InfoLabel label : labels) {
            String labelName = label.id;
            if (labelName != null) {
                labelNames.add(labelName);
            }
        }
        List<InfoLabel> allLabels = extraLabelAdapter.getData();
        for (InfoLabel label : allLabels) {
            if (labelNames.contains(label.id)) {
                label.checked = true;
            }
        }
        extraLabelAdapter.notifyDataSetChanged();
    }

    /**
     * The same list reference is passed to both the browse and the edit adapter.
     */
    public void updateLabels(List<InfoLabel> labels) {
        extraLabelAdapter.setData(labels);
        allLabelAdapter.setData(labels);
    }

    /**
     * With checkCurrent, the first item whose name equals the cached label's name gets mineChecked
     * and its index becomes myCheckedPosition; if nothing matches, myCheckedPosition keeps its
     * previous value. Example: cached name "B", names ["", "A", "B"]: index 2 is marked.
     */
    public void setMyLabels(List<InfoLabel> labels, boolean checkCurrent) {
        if (checkCurrent) {
            InfoLabel currentLabel = UserCache.getInfoLabel();
            if (currentLabel != null) {
                for (int i = 0; i < labels.size(); i++) {
                    InfoLabel myLabel = labels.get(i);
                    if (currentLabel.name.equals(myLabel.name)) {
                        myLabel.mineChecked = true;
                        myCheckedPosition = i;
                        break;
                    }
                }
            }
        }
        // Data is set after marking, so the bind reads the updated mineChecked flags.
        myLabelAdapter.setData(labels);
    }


    /**
     * On 7.0 and later the popup is placed at the left edge with its top at the anchor's bottom on
     * screen; 7.1 also shrinks the height to the space below. Example: anchor top 72 px, height
     * 168: y = 240; on a 1920 px screen the height becomes 1680. Older releases use the normal
     * drop-down.
     */
    @Override
    public void showAsDropDown(View anchor) {
        //7.0以上的系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取Y坐标
            int[] locations = new int[2];
            anchor.getLocationOnScreen(locations);
            int height = locations[1] + anchor.getHeight();

            //7.1系统特殊处理
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                setHeight(DensityUtils.getScreenHeight() - height);
            }
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, height);
        } else {
            super.showAsDropDown(anchor);
        }
    }
}
