/*
 * Shows the user's clubs in two swipeable tabs. onCreate builds one AssociationListFragment per
 * title and passes the title's index as TYPE_ASSOCIATION_KEY. It then hands the fragments and
 * titles to a CollectPagerAdapter, links the TabLayout to the ViewPager, and only after that
 * replaces each tab's view with the adapter's custom one.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.fragment.AssociationListFragment;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.pager.CollectPagerAdapter;

/**
 * 我的社团：两个页签，0 我加入的社团，1 我管理的社团。每页是一个 AssociationListFragment，
 * 以 TYPE_ASSOCIATION_KEY 传入页签类型。
 */
public class AssociationMineActivity extends NavBaseActivity {

    @BindView(R.id.association_mine_tab)
    TabLayout mTabLayout;
    @BindView(R.id.association_mine_pager)
    ViewPager mViewPager;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AssociationMineActivity.class));
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.association_mine));

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.association_mine_joined));
        titles.add(getString(R.string.association_mine_managed));

        List<Fragment> fragments = new ArrayList<>();
        // The loop index doubles as the list type, so the order of the titles fixes the types: 0
        // for joined, 1 for managed.
        for (int type = 0; type < titles.size(); type++) {
            Bundle bundle = new Bundle();
            bundle.putInt(AssociationListFragment.TYPE_ASSOCIATION_KEY, type);
            fragments.add(AssociationListFragment.newInstanceWithArgs(bundle));
        }

        CollectPagerAdapter pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        // A limit of titles.size(), here 2, keeps both pages alive, so switching tabs does not
        // recreate a list.
        mViewPager.setOffscreenPageLimit(titles.size());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom views are set after setupWithViewPager, which rebuilds the tabs from the adapter
        // and would drop views set earlier.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(pagerAdapter.createClubTabView(i));
            }
        }
    }
}
