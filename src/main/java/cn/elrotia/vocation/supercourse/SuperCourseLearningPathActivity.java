/*
 * Opens a screen without a toolbar that hosts a SuperCourseLearningPathFragment in
 * R.id.super_course_path_frame and passes along the URL string from the launch intent.
 * startActivity and onCreate both use COURSE_LEARNING_PROJECT_URL, so the key must match on both
 * sides for the fragment to receive the URL.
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
import cn.elrotia.vocation.supercourse.fragment.SuperCourseLearningPathFragment;

public class SuperCourseLearningPathActivity extends NavBaseActivity {

    public static final String         COURSE_LEARNING_PROJECT_URL = "course_Learning_project_url";

    /**
     * Assigned only when onCreate adds a new fragment; it stays null when the fragment is restored
     * after recreation.
     */
    private             SuperCourseLearningPathFragment learningPathFragment;

    public static void startActivity(Context context, String courseUrl) {
        Intent intent = new Intent(context, SuperCourseLearningPathActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_LEARNING_PROJECT_URL, courseUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_super_course_learning_path;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(R.id.super_course_path_frame);
        // Adding only into an empty frame avoids a duplicate fragment after recreation, when the
        // manager restores the earlier one together with its arguments.
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString(COURSE_LEARNING_PROJECT_URL, getIntent().getStringExtra(COURSE_LEARNING_PROJECT_URL));
            learningPathFragment = SuperCourseLearningPathFragment.newInstanceWithArgs(bundle);
            fragmentTransaction.add(R.id.super_course_path_frame, learningPathFragment);
            fragmentTransaction.commit();
        }
    }
}
