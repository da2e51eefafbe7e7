package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

/**
 * Hosts CourseInfoFragment for one course. The title depends on the "flag" extra.
 */
public class CourseInfoActivity extends NavBaseActivity {

    public static void start(Context mContext, String courseID, int flag) {
        Intent intent = new Intent(mContext, CourseInfoActivity.class);
        intent.putExtra("intent_course_id", courseID);
        intent.putExtra("flag", flag);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String mCourseID = intent.getStringExtra("intent_course_id");
        // A missing flag reads as -1 and therefore gets the pay title.
        int mFlag = intent.getIntExtra("flag", -1);
        // Only 2 selects the my-classroom title; every other value gets the pay title.
        if (mFlag == 2) {
            setTitle(R.string.common_tab_my_classroom);
        } else {
            setTitle(R.string.classroom_pay_title);
        }
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager already holds the restored
        // fragment. A new one is added only when none exists, to avoid two copies in
        // course_info_layout.
        Fragment mFragment = mFragmentManager.findFragmentById(R.id.course_info_layout);
        if (mFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_course_id", mCourseID);
            // This screen always marks the fragment as opened from source 1.
            bundle.putInt("intent_course_info_from", 1);
            mFragment = CourseInfoFragment.newInstance(bundle);
            mFragmentTransaction.add(R.id.course_info_layout, mFragment);
            mFragmentTransaction.commit();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
