/*
 * Pager adapter for the main tabs. getItem returns the caller's fragments by position, and
 * getCount uses the size of the titles list. createTabView inflates a detached tab view labelled
 * with the title at a position, ready to be used as a custom tab.
 */
package cn.elrotia.vocation.seastars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.elrotia.vocation.R;

import java.util.List;

public class SeaStarsTabAdapter extends FragmentPagerAdapter {

    /** 上下文 */
    private Context context;
    /** 页卡视图集合 */
    private List<Fragment> fragments;
    /** tab标题. */
    private List<String> titles;
    private List<Integer> icons;

    public SeaStarsTabAdapter(@NonNull FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    public SeaStarsTabAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles, List<Integer> icons) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragments list must be at least as long as titles, since getCount is based on
        // titles.
        return fragments.get(position);
    }

    public View createTabView(int position){
        // No parent is passed, so the view's root layout params apply only after it is attached
        // elsewhere.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_sea_stars_item,null);
        TextView tab_text =view.findViewById(R.id.tab_text);
        tab_text.setText(titles.get(position));
        return view;
    }

    /**
     * 获取页卡数量
     */
    @Override
    public int getCount() {
        // Page count follows the titles list, so titles and fragments must be kept the same
        // length.
        return titles.size();
    }
}
