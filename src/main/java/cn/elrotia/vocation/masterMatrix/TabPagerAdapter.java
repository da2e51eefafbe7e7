/*
 * Supplies a fragment pager with one page per title, returning the fragment at the same index as
 * the page and building a tab view that shows that page's title. The page count comes from titles
 * while the pages come from fragments, so the two lists must line up index for index, with at
 * least as many fragments as titles.
 */
package cn.elrotia.vocation.masterMatrix;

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

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference as passed in; getItem reads it by page position.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private List<Integer> icons;
    private Context context;

    public TabPagerAdapter(@NonNull FragmentManager fm, Context context , List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    public View createTabView(int i) {
        // Inflated without a parent, so the caller is responsible for attaching the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_master_matrix_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        textView.setText(titles.get(i));
        return view;
    }

    @Override
    public int getCount() {
        return titles.size();
    }


    /**
     * Same as the four-argument constructor but also keeps the icon list.
     */
    public TabPagerAdapter(FragmentManager fm, Context context , List<Fragment> fragments, List<String> titles, List<Integer> icons) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.icons = icons;
    }
}
