/*
 * Binds a list of News to the platform's two-line list item, reusing a recycled row when the
 * ListView offers one.
 */
package cn.elrotia.vocation.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * News rows for a ListView: the title with the time below it. The list is the caller's own, so
 * notifyDataSetChanged shows what the caller added.
 */
public class NewsListAdapter extends BaseAdapter {

    private final Context context;
    private final List<News> items;

    public NewsListAdapter(Context context, List<News> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public News getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is offered; a reused row simply gets the
        // current item's title and time written over it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        News news = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(news.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(news.time);
        return view;
    }
}
