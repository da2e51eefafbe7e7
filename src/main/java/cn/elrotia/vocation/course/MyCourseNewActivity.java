/*
 * Hosts a MyCourseFragment in the dreamland_frame container of the activity_dreamland layout, with
 * no toolbar; start is the way in, and onBackClick closes the screen.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

public class MyCourseNewActivity extends NavBaseActivity {
    /**
     * Set only when onCreate adds a new fragment; it stays null when the fragment was restored by
     * the system.
     */
    private MyCourseFragment myCourseFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCourseNewActivity.class);
        context.startActivity(intent);
    }

    public void onBackClick(){
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentVocation = fragmentManager.beginTransaction();
        // When the activity is recreated, the frame already holds the restored fragment, so this
        // check stops a second copy from being added.
        if (fragmentManager.findFragmentById(R.id.dreamland_frame) == null) {
            myCourseFragment = MyCourseFragment.newInstanceWithArgs(new Bundle());
            fragmentVocation.add(R.id.dreamland_frame, myCourseFragment);
            fragmentVocation.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_dreamland;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
