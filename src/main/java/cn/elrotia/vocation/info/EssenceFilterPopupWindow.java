/*
 * Full-screen popup that lists filter options and highlights the current one. The selection lives
 * in a TextHolder passed in by the caller: rows compare their id with its text, and a tap writes
 * the tapped id back into it, posts "refresh_essence_list" on the EventBus and closes the popup.
 * setFilterData must be called before the list binds, since binding reads the holder. On Android N
 * and later the drop-down height is limited to the space below the anchor.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.EssenceFilterBean;
import cn.elrotia.vocation.info.api.TextHolder;

import java.util.List;

public class EssenceFilterPopupWindow extends PopupWindow {
    private Context context;
    private BaseListAdapter2<EssenceFilterBean> adapter;
    private RecyclerView labelRecycler;
    private ConstraintLayout bgLayout;
    /**
     * Shared with the caller, which sees the new id in the holder's text once the refresh event is
     * posted.
     */
    private TextHolder selectedFilter;

    public EssenceFilterPopupWindow(Context c) {
        super(c, null);
        context = c;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        initView(c, R.layout.essence_filter_pop_layout);
    }


    private void initView(Context mContext, @LayoutRes int layoutId) {
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        bgLayout = (ConstraintLayout) v.findViewById(R.id.bg);
        // With outside touches turned off, tapping the backdrop is the way to close the popup.
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(v);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Turning clipping off on N and later lets the window reach past the screen edges.
            setClippingEnabled(false);
        }

        labelRecycler = (RecyclerView) v.findViewById(R.id.my_label_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        labelRecycler.setLayoutManager(mLayoutManager);
        adapter = new BaseListAdapter2<EssenceFilterBean>(R.layout.essence_filter_item) {
            @Override
            public void onBindItem(final ListViewHolder<EssenceFilterBean> holder, int position) {
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                ImageView ivSelected = (ImageView) holder.getView(R.id.iv_selected);
                EssenceFilterBean item = getItem(position);
                holder.setText(R.id.tv_content, item.name);
                // A row is marked selected when its id equals the holder's text.
                if (item.id.equals(selectedFilter.text)) {
                    ivSelected.setVisibility(View.VISIBLE);
                    tvContent.setTextColor(context.getResources().getColor(R.color.color_ca4b61));
                } else {
                    ivSelected.setVisibility(View.GONE);
                    tvContent.setTextColor(context.getResources().getColor(R.color.gray_a200));
                }
            }
        };
        labelRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EssenceFilterBean e = adapter.getItem(position);
                // The new id is written before the event is posted, so listeners that read the
                // holder see the new value.
                selectedFilter.text = e.id;
                EventBus.getInstance().post("refresh_essence_list");
                dismiss();
            }
        });


    }

    public void setFilterData(List<EssenceFilterBean> components, TextHolder selected) {
        // An empty list returns early, keeping the previous data and selection.
        if (components.isEmpty()) {
            return;
        }
        this.selectedFilter = selected;
        adapter.setData(components);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Each shorter overload passes zero offsets or START|TOP gravity down to the four-argument
        // version.
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff, Gravity.START | Gravity.TOP);
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Before N, or when the height is WRAP_CONTENT, the platform places the popup as usual.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 兼容处理
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } else {
            // 将高度限制在锚点下方的可用空间内
            if (getContentView().getContext() instanceof AppCompatActivity) {
                int screenHeight = DensityUtils.getScreenHeight();
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // Example: screen height 2000, anchor top at 300 and anchor height 100 leave 1600;
                // the MATCH_PARENT height (-1) is not above 0, so the height becomes 1600.
                int availableHeight = screenHeight - location[1] - anchor.getHeight();
                if (getHeight() > 0 && getHeight() < availableHeight) {
                    super.showAsDropDown(anchor, xoff, yoff, gravity);
                } else {
                    setHeight(availableHeight);
                    super.showAsDropDown(anchor, xoff, yoff, gravity);
                }
            }
        }
    }
}
