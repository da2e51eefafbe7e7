/*
 * Feeds a ViewPager with fragments from a caller-supplied list and shows one tab view per title.
 * The page count comes from the titles list, while pages come from the fragments list by position.
 * Each instantiateItem call records the tag its fragment lives under, so clearAll can later remove
 * every created fragment in one transaction. Because getItemPosition always answers POSITION_NONE,
 * every page is rebuilt when the data set changes.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.vocation.R;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Selects the tab layout in getTabView: 1 inflates the classroom item, any other value
     * inflates the province item.
     */
    private int tabType;

    private List<Fragment> fragments;

    private List<String> titles;

    private Context context;

    private FragmentManager fragmentManager;

    /**
     * Tags appended by instantiateItem and consumed and emptied by clearAll.
     */
    private List<String> itemTags;

    public TabPagerAdapter(FragmentManager fm, Context context,
                           List<Fragment> fragmentList, List<String> titles, int tabType) {
        super(fm);
        this.fragmentManager = fm;
        this.tabType = tabType;
        this.context = context;
        itemTags = new ArrayList<>();
        this.fragments = fragmentList;
        this.titles = titles;
    }

    /**
     * Uses the same tag format FragmentPagerAdapter gives its fragments, so findFragmentByTag in
     * clearAll finds them; for example, container id 7 and item id 2 give "android:switcher:7:2".
     */
    private String makeFragmentTag(int viewId, long itemId) {
        return "android:switcher:" + viewId + ":" + itemId;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Inflates with a null parent, then writes the title at the same position into the tab_text
     * view; the position must be valid in titles.
     */
    public View getTabView(int position) {
        View tabItem;
        if (tabType == 1) {
            tabItem = LayoutInflater.from(context).inflate(R.layout.tab_classroom_item, null);
        } else {
            tabItem = LayoutInflater.from(context).inflate(R.layout.tab_province_item, null);
        }
        TextView tv_menu_text = (TextView) tabItem.findViewById(R.id.tab_text);
        tv_menu_text.setText(titles.get(position));
        return tabItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Only swaps the list reference and does not notify the pager; clearAll is what triggers the
     * refresh.
     */
    public void setFragments(List<Fragment> fragmentList) {
        this.fragments = fragmentList;
    }

    /**
     * Removal is forced to run at once by executePendingTransactions before notifyDataSetChanged,
     * so when the pager re-instantiates pages the old fragments are no longer found by tag and
     * getItem supplies the new ones.
     */
    public void clearAll() {
        if (itemTags != null) {
            // 按记录的 tag 清理所有已实例化的 fragment
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < itemTags.size(); i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(itemTags.get(i));
                beginTransaction.remove(fragment);
            }
            beginTransaction.commit();
            fragmentManager.executePendingTransactions();
            itemTags.clear();
        }
        notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * The titles size drives the page count, so fragments must hold at least as many entries or
     * getItem throws on the extra positions.
     */
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag is recorded before the superclass looks up or adds the fragment under that same
        // tag.
        itemTags.add(makeFragmentTag(container.getId(), getItemId(position)));
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Commits a separate transaction to show the fragment.
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    /**
     * Makes notifyDataSetChanged treat every page as gone, so all pages are destroyed and created
     * again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
