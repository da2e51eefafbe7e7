/*
 * Pages through a caller-supplied list of fragments and builds a custom tab view for each position
 * that shows the matching title.
 */
package cn.elrotia.vocation.messageCenter.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.elrotia.vocation.R;

import java.util.ArrayList;

public class MessageTabAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private Context context;
    private ArrayList<String> titles;

    /**
     * This form leaves fragments, titles and context null, so getItem, getCount and
     * getMessageTabView fail unless the five-argument constructor is used.
     */
    public MessageTabAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public MessageTabAdapter(@NonNull FragmentManager fm, int behavior, Context context, ArrayList<Fragment> datas, ArrayList<String> titles) {
        super(fm, behavior);
        this.fragments = datas;
        this.titles = titles;
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public View getMessageTabView(int position){
        // Because the inflate call passes a null parent, the layout_ attributes on the root of
        // tab_message_item are not applied. titles must also have an entry for every fragment
        // position.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_message_item,null);
        TextView text_tab = view.findViewById(R.id.tab_title);
        text_tab.setText(titles.get(position));
        return view;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
