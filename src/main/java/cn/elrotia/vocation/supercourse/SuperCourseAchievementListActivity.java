/*
 * Opens a screen that hosts a SuperCourseShowFragment in R.id.super_course_achievement_frame and
 * passes one string id from the launch intent into the fragment's arguments. Callers should use
 * startActivity, so that the id travels under COURSE_MEMBER_PROJECT_ID, the same key onCreate
 * reads back and hands on.
 */
package cn.elrotia.vocation.supercourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.supercourse.fragment.SuperCourseShowFragment;

public class SuperCourseAchievementListActivity extends NavBaseActivity {

    /**
     * This key is used both for the launch intent extras and for the fragment arguments, so both
     * sides must refer to this constant.
     */
    public static final String         COURSE_MEMBER_PROJECT_ID = "course_member_project_id";

    /**
     * Assigned only when onCreate creates a new fragment; after the activity is recreated, the
     * restored fragment is not stored here and the field stays null.
     */
    private             SuperCourseShowFragment  achievementFragment;

    public static void startActivity(Context context, String courseMemberProjectId) {
        Intent intent = new Intent(context, SuperCourseAchievementListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_MEMBER_PROJECT_ID, courseMemberProjectId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_super_course_achievement_list;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.practice_detail_interactive));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(R.id.super_course_achievement_frame);
        // The fragment manager restores an existing fragment on recreation, so adding only into an
        // empty frame avoids stacking a second copy.
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString(COURSE_MEMBER_PROJECT_ID, getIntent().getStringExtra(COURSE_MEMBER_PROJECT_ID));
            achievementFragment = SuperCourseShowFragment.newInstance(bundle);
            fragmentTransaction.add(R.id.super_course_achievement_frame, achievementFragment);
            fragmentTransaction.commit();
        }
    }
}
