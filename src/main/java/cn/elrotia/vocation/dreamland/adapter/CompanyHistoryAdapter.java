/*
 * Feeds a list of tag strings to a list or flow-tag view, with one inflated TextView row per tag.
 * addTags appends and setTags replaces, and both end in notifyDataSetChanged so the host view
 * redraws. Rows reuse a ViewHolder kept in the row's tag, and every position reports itself as
 * selectable.
 */
package cn.elrotia.vocation.dreamland.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.flowtag.FlowTagCallback;

import java.util.ArrayList;
import java.util.List;

public class CompanyHistoryAdapter extends BaseAdapter implements FlowTagCallback {

    private final List<String> tags;

    private final Context context;

    public CompanyHistoryAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<>();
    }

    /**
     * A null list adds nothing but still triggers a redraw.
     */
    public void addTags(List<String> tags) {
        if (tags != null) {
            this.tags.addAll(tags);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Because the list is cleared before addTags runs, a null argument leaves the adapter empty.
     */
    public void setTags(List<String> tags) {
        this.tags.clear();
        this.addTags(tags);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when tags are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use a row inflates the layout and caches its TextView in a holder. Recycled
        // rows get that holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_company_history_layout, null);
            holder.tagView = convertView.findViewById(R.id.historyTag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String tagText = tags.get(position);
        // The tag is trimmed and its inner spaces are removed, so " New  York " shows as
        // "NewYork". A null entry shows empty text, so a recycled row doesn't keep its old text.
        if(tagText != null) {
            holder.tagView.setText(tagText.trim().replaceAll(" ", ""));
        }else {
            holder.tagView.setText("");
        }
        return convertView;
    }

    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    static class ViewHolder {
        TextView tagView;
    }
}
