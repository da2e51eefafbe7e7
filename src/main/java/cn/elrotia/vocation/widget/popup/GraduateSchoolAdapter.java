/*
 * Feeds the picker a two-level cascade of regions and their majors. loadFirstLevel builds one
 * entry per region from SchoolRepository, optionally led by a synthetic "all" region whose code is
 * null and whose major list is empty. A real region's majors stay null until the region is first
 * clicked; they are then fetched from MajorRepository and cached in its entry. Both columns use
 * the pop_item row layout, highlighting the row whose index matches the selected one.
 */
package cn.elrotia.vocation.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.news.bean.Major;
import cn.elrotia.vocation.news.bean.MajorRepository;
import cn.elrotia.vocation.news.bean.Region;
import cn.elrotia.vocation.news.bean.SchoolRepository;
import cn.elrotia.vocation.util.NavigationBarUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class GraduateSchoolAdapter extends CascadeDataSource {
    private Context context;
    /**
     * A row's position in this list is its first-level index. A null value means majors not yet
     * loaded; getSecondCount needs it loaded, which onFirstItemSelected does before showing the
     * second column.
     */
    private List<AbstractMap.SimpleEntry<Region, List<Major>>> entries = new ArrayList<>();
    /**
     * Read by loadFirstLevel and onFirstItemSelected, so it must be set before the first level
     * loads.
     */
    private boolean showAll = false;

    /**
     * 院校专业筛选框
     */
    public GraduateSchoolAdapter(Context context) {
        this.context = context;
    }

    /**
     * 是否包含 '全部'
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public Region getFirstItem(int firstIndex) {
        return entries.get(firstIndex).getKey();
    }

    @Override
    public Major getSecondItem(int firstIndex, int secondIndex) {
        return entries.get(firstIndex).getValue().get(secondIndex);
    }

    @Override
    public int getFirstCount() {
        return entries.size();
    }

    @Override
    public int getSecondCount(int firstIndex) {
        return entries.get(firstIndex).getValue().size();
    }

    /**
     * A null list is fetched and cached, then the second column shown. A loaded list shows the
     * second column again, except the "all" entry at index 0: its empty list is non-null, so it
     * reaches the hideSubLists branch. With showAll on, clicking row 0 hides the deeper columns.
     */
    @Override
    public void onFirstItemSelected(int firstIndex, SelectorView selectorView) {
        AbstractMap.SimpleEntry<Region, List<Major>> entry = entries.get(firstIndex);
        if (entry.getValue() == null) {
            List<Major> list = MajorRepository.getInstance().getMajors(getFirstItem(firstIndex));
            entry.setValue(list);
        } else if (showAll && firstIndex == 0) {
            selectorView.hideSubLists();
            return;
        }
        selectorView.showSecondList();
    }

    /**
     * Appends to entries, then calls showFirstList so the popup attaches its first adapter.
     */
    @Override
    public void loadFirstLevel(SelectorView view) {
        List<Region> regions = SchoolRepository.getInstance().getRegions();
        if (showAll) {
            Region region = new Region();
            region.setCode(null);
            region.setName(context.getString(R.string.all));
            List<Major> empty = new ArrayList<>();
            AbstractMap.SimpleEntry<Region, List<Major>> entry = new AbstractMap.SimpleEntry<>(region, empty);
            entries.add(entry);
        }

        for (Region region : regions) {
            AbstractMap.SimpleEntry<Region, List<Major>> entry =
                    new AbstractMap.SimpleEntry<Region, List<Major>>(region, null);
            entries.add(entry);
        }
        view.showFirstList();
    }

    /**
     * Reuses recycled rows through the ViewHolder tag. An unselected row gets a white background
     * on a tablet and a transparent one on a phone.
     */
    @Override
    public View getSecondView(int firstIndex, int selectedSecondIndex, int secondIndex, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selectedSecondIndex == secondIndex) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.label.setBackgroundResource(R.drawable.pop_item_selected);
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.black_text_secondary));
            if (NavigationBarUtil.isPad(context)) {
                holder.label.setBackgroundResource(R.color.white);
            } else {
                holder.label.setBackgroundResource(R.color.transparent);
            }
        }

        holder.label.setText(getSecondItem(firstIndex, secondIndex).getDisplayName());

        return convertView;
    }

    /**
     * Shows the region name, highlighted when its index equals the selected one.
     */
    @Override
    public View getFirstView(int selectedFirstIndex, int firstIndex, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selectedFirstIndex == firstIndex) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.label.setBackgroundResource(R.drawable.pop_item_selected);
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.black_text_secondary));
            holder.label.setBackgroundResource(R.color.transparent);
        }

        holder.label.setText(getFirstItem(firstIndex).getName());

        return convertView;
    }

    /**
     * Caches the label so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView label;
    }
}
