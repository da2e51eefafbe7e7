/*
 * Works as a pager adapter like MessageTabAdapter and adds two tab-view builders that differ only
 * in their layout. Both builders hide the lin view on the last tab. Every method reads the
 * fragment and title lists set in the constructor, so both lists must be supplied and indexed
 * alike.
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

public class UserTabAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private Context context;
    private ArrayList<String> titles;

    /**
     * This form leaves the lists and context null, yet getItem, getCount and both tab builders
     * depend on them.
     */
    public UserTabAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public UserTabAdapter(@NonNull FragmentManager fm, int behavior, Context context, ArrayList<Fragment> datas, ArrayList<String> titles) {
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

    public View getUserTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_user_size_12_item, null);
        View tabText = view.findViewById(R.id.lin);
        // With 3 fragments, positions 0 and 1 leave lin VISIBLE and position 2 sets it INVISIBLE,
        // which still reserves its space, unlike GONE.
        if (position == fragments.size() - 1) {
            tabText.setVisibility(View.INVISIBLE);
        } else {
            tabText.setVisibility(View.VISIBLE);
        }
        TextView text_tab = view.findViewById(R.id.tab_text);
        text_tab.setText(titles.get(position));
        return view;
    }

    public View getMessageTabView(int position){
        View view = LayoutInflater.from(context).inflate(R.layout.tab_message_size_12_item,null);
        View tabText = view.findViewById(R.id.lin);
        // Applies the same last-position rule as getUserTabView, here to tab_message_size_12_item.
        if (position == fragments.size() - 1) {
            tabText.setVisibility(View.INVISIBLE);
        } else {
            tabText.setVisibility(View.VISIBLE);
        }
        TextView text_tab = view.findViewById(R.id.tab_text);
        text_tab.setText(titles.get(position));
        return view;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
