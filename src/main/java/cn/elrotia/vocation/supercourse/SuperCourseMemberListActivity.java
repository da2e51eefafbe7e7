/*
 * Screen that hosts SuperCourseMemberFragment for one project. startActivity puts the project id
 * into the intent extras. onCreate copies the id under the same key into the fragment's arguments,
 * but only when the container holds no fragment yet.
 */
package cn.elrotia.vocation.supercourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.supercourse.fragment.SuperCourseMemberFragment;

public class SuperCourseMemberListActivity extends NavBaseActivity {

    /**
     * Set only when this instance creates the fragment; it stays null when a restored fragment is
     * reused.
     */
    private SuperCourseMemberFragment memberFragment;

    /**
     * Key shared by the intent extras and the fragment arguments.
     */
    public static final String COURSE_MEMBER_PROJECT_ID = "course_member_project_id";

    /**
     * @param projectId 超级大学projectId
     */
    public static void startActivity(Context context, String projectId) {
        Intent intent = new Intent(context, SuperCourseMemberListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_MEMBER_PROJECT_ID, projectId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_super_course_member_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fra = mFragmentManager.beginTransaction();

        // After recreation, the FragmentManager restores the fragment already in this container,
        // so adding only when it is empty avoids a second copy.
        if (mFragmentManager.findFragmentById(R.id.super_course_member_frame) == null) {
            Bundle bundle = new Bundle();
            bundle.putString(COURSE_MEMBER_PROJECT_ID, getIntent().getStringExtra(COURSE_MEMBER_PROJECT_ID));
            memberFragment = SuperCourseMemberFragment.newInstance(bundle);
            fra.add(R.id.super_course_member_frame, memberFragment);
            fra.commit();
        }
    }
}
