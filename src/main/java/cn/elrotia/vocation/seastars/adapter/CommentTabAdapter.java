/*
 * Pager adapter that hands a ViewPager prebuilt fragments by position. It takes its page count
 * from the titles list, so the fragments list must have at least as many entries. Two helpers
 * inflate detached custom tab views that show the title for a position. The comment-tab variant
 * hides its divider on position 1.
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

public class CommentTabAdapter extends FragmentPagerAdapter {

    /** 上下文 */
    private Context context;
    /** 页卡视图集合 */
    private List<Fragment> fragments;
    /** tab标题. */
    private List<String> titles;
    private List<Integer> icons;

    public CommentTabAdapter(@NonNull FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    public CommentTabAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles, List<Integer> icons) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's fragment instance as is; a position past the end of fragments
        // throws IndexOutOfBoundsException even when titles is longer.
        return fragments.get(position);
    }

    public View createClubTabView(int position){
        // Inflated with no parent, so the returned view is detached and the root attributes of the
        // layout only take effect once it is added to a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_club_comment_num,null);
        TextView tab_text =view.findViewById(R.id.tab_text);
        tab_text.setText(titles.get(position));
        return view;
    }

    public View createCommentTabView(int position){
        View view = LayoutInflater.from(context).inflate(R.layout.tab_comment_num,null);
        View lin =view.findViewById(R.id.lin);
        // INVISIBLE keeps the divider's space in the layout, unlike GONE, so the second tab keeps
        // the same measured size as the others.
        if(position == 1){
            lin.setVisibility(View.INVISIBLE);
        }else{
            lin.setVisibility(View.VISIBLE);
        }
        TextView tab_text =view.findViewById(R.id.tab_text);
        tab_text.setText(titles.get(position));
        return view;
    }

    /**
     * 获取页卡数量
     */
    @Override
    public int getCount() {
        // Counting titles rather than fragments means an extra title asks getItem for a fragment
        // that does not exist.
        return titles.size();
    }
}
