/*
 * Supplies a ViewPager with a fixed list of fragments and builds custom tab views from the
 * matching titles. The page count follows the titles list, so fragments and titles must have the
 * same length and order. All three tab-view builders inflate the same layout, and only
 * createTabViewWithNum appends a comment count.
 */
package cn.elrotia.vocation.course.adapter;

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

    private List<Fragment> fragments;
    private List<String> titles;
    private Context context;
    /**
     * Boxed so the short constructor can leave both counts unset; createTabViewWithNum unboxes
     * them and so needs the six-argument constructor.
     */
    private Integer commentNum;
    private Integer showCommentNum;
    public TabPagerAdapter(@NonNull FragmentManager fm, Context context,List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context=context;
        this.fragments=fragments;
        this.titles=titles;
    }

    public TabPagerAdapter(@NonNull FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles,int commentNum,int showCommentNum) {
        super(fm);
        this.context=context;
        this.fragments=fragments;
        this.titles=titles;
        this.commentNum=commentNum;
        this.showCommentNum=showCommentNum;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public View createTabViewWithNum(int position){
        View view = LayoutInflater.from(context).inflate(R.layout.tab_club_comment_num, null);
        TextView tabBar= (TextView) view.findViewById(R.id.tab_text);
        // The count is added only to the second tab and only when showCommentNum is positive.
        // Example: title "Comments", commentNum 7 and showCommentNum 1 give "Comments 7", while
        // showCommentNum 0 gives plain "Comments".
        if (showCommentNum>0&&position==1){
            tabBar.setText(titles.get(position)+" "+commentNum);
        }else {
            tabBar.setText(titles.get(position));
        }
        return view;
    }

    // 创建显示标题的自定义Tab View
    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_club_comment_num, null);
        TextView tabBar= (TextView) view.findViewById(R.id.tab_text);
        tabBar.setText(titles.get(position));
        return view;
    }

    public View createPlainTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_club_comment_num, null);
        TextView tabBar= (TextView) view.findViewById(R.id.tab_text);
        tabBar.setText(titles.get(position));
        return view;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

}
