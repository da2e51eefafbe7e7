/*
 * Serves a fixed list of page fragments to a ViewPager and builds custom tab views for the page
 * titles in several layouts. The page count comes from titles while getItem indexes fragments, so
 * fragments must have at least as many entries as titles. All three constructors take the same
 * core lists. One adds the image URLs used by createCourseTabView and one adds the badge counts
 * used by createSeaStartsTabView; whichever list is left out stays null. The lists are stored as
 * given, not copied.
 */
package cn.elrotia.vocation.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.util.List;

public class CollectPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to inflate tab views and to read a dimension.
     */
    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;
    private List<String> imageUrls;
    private List<Integer> badgeCounts;

    /**
     * With no image URLs or badge counts, createCourseTabView skips images and
     * createSeaStartsTabView hides badges.
     */
    public CollectPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> titles) {
        // The single-argument FragmentPagerAdapter constructor keeps the behaviour that calls
        // setUserVisibleHint on pages as the current page changes.
        super(fm);
        this.context = context;
        this.fragments = fragmentList;
        this.titles = titles;
    }

    /**
     * Adds the per-tab image URLs that createCourseTabView draws.
     */
    public CollectPagerAdapter(List<String> imageUrls, FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragmentList;
        this.titles = titles;
        this.imageUrls = imageUrls;
    }
    /**
     * Adds the per-tab counts read by createSeaStartsTabView.
     */
    public CollectPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> titles, List<Integer> badgeCounts) {
        super(fm);
        this.context = context;
        this.fragments = fragmentList;
        this.titles = titles;
        this.badgeCounts = badgeCounts;
    }

    // Returns the page fragment at the given position
    @Override
    public Fragment getItem(int position) {
        // position must be below the size of the fragment list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is the number of titles, so titles must not be null here.
        return titles.size();
    }

    // The tab label of the page, for a TabLayout set up with this pager
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null instead of throwing when the list is null or the index is past its end.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }

    public View createClubTabView(int i) {
        // Each tab view is inflated without a parent, so the root's layout attributes from XML are
        // not applied. i must be a valid title index, as in the other tab builders that index
        // titles directly.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_club_view, null);
        TextView tv_title = view.findViewById(R.id.tab_text);
        tv_title.setText(titles.get(i));

        return view;
    }

    public View createCampusTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_campus_item, null);
        TextView tv_title = view.findViewById(R.id.tab_campus_title);
        tv_title.setText(titles.get(i));
        return view;
    }
    public View createCampusNewTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_campus_item_new, null);
        TextView tv_title = view.findViewById(R.id.tab_campus_title);
        tv_title.setText(titles.get(i));
        return view;
    }

    public View createCampusRecruitingTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_campus_recruiting_item, null);
        TextView tv_title = view.findViewById(R.id.recent_campus_recruiting_title);
        tv_title.setText(titles.get(i));
        return view;
    }

    public View createDreamlandTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_dreamland_item, null);
        TextView tv_title = view.findViewById(R.id.tab_dreamland_title);
        tv_title.setText(titles.get(i));
        return view;
    }
    public View createDreamlandFamousTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_dreamland_famous_item, null);
        TextView tv_title = view.findViewById(R.id.tab_dreamland_title);
        tv_title.setText(titles.get(i));
        return view;
    }
    public View createCourseTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_course_item, null);
        // Set here because inflating without a parent leaves no layout params; the tab wraps its
        // width and fills the height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_title = view.findViewById(R.id.tab_text);
        ImageView iv_icon = view.findViewById(R.id.tab_image);
        // Image and title are each set only when their list has an entry for i, so short lists
        // leave the layout's defaults. The ring radius is dp_4 converted to pixels and cut to an
        // int.
        if (imageUrls != null && imageUrls.size() > i) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(context, iv_icon, imageUrls.get(i), R.drawable.rectangle_round_f7f7f8,
                    (int) context.getResources().getDimension(R.dimen.dp_4));
        }
        if (titles != null && titles.size() > i)
            tv_title.setText(titles.get(i));

        return view;
    }

    public View createSeaStartsTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_sea_starts_msg_item, null);
        TextView tv_title = view.findViewById(R.id.tab_text);
        TextView msgNumTv = view.findViewById(R.id.sea_starts_msg_dot);
        tv_title.setText(titles.get(i));
        // The badge is shown only when counts exist for more than one tab; counts above 99 show as "99+"
        if (badgeCounts != null && badgeCounts.size() > 1) {
            // Example: 120 shows "99+", 7 shows "7" and 0 hides the badge. The entry for i must
            // exist and be non-null, since it is unboxed.
            if (badgeCounts.get(i) > 0) {
                msgNumTv.setVisibility(View.VISIBLE);
                String msg = badgeCounts.get(i) > 99 ? "99+" : String.valueOf(badgeCounts.get(i));
                msgNumTv.setText(msg);
            } else {
                msgNumTv.setVisibility(View.GONE);
            }
        } else {
            msgNumTv.setVisibility(View.GONE);
        }
        return view;
    }

    public View createWorldTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_world_item, null);
        TextView tv_title = view.findViewById(R.id.tab_text);
        tv_title.setText(titles.get(i));

        return view;
    }

    public View createMyOrderTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_my_order_item, null);
        TextView tv_title = view.findViewById(R.id.tab_text);
        tv_title.setText(titles.get(i));

        return view;
    }
    /**
     * Returns the list the adapter holds, so changes to it affect getItem directly.
     */
    public List<Fragment> getFragments(){
        return fragments;
    }
}
