/*
 * Hosts one DreamlandFragment in R.id.dreamland_frame and passes it the caller's from_type
 * together with a fixed from_extra of 2. start() is the entry point that puts from_type into the
 * intent. Each time the activity resumes, it asks the fragment it created to refresh its message
 * count.
 */
package cn.elrotia.vocation.dreamland;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

public class DreamLandActivity extends NavBaseActivity {

    private DreamlandFragment dreamlandFragment;

    public static void start(Context context, int fromType) {
        Intent intent = new Intent(context, DreamLandActivity.class);
        intent.putExtra("from_type", fromType);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_dreamland;
    }

    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the activity was launched without the extra, for example without
        // going through start().
        int fromType = getIntent().getIntExtra("from_type", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the FragmentManager has already restored the fragment, and this check
        // stops a second copy being added on top. In that case dreamlandFragment stays null, so
        // onResume skips the refresh.
        if (fragmentManager.findFragmentById(R.id.dreamland_frame) == null) {
            Bundle args = new Bundle();
            args.putInt("from_extra", 2);
            args.putInt("from_type", fromType);
            dreamlandFragment = DreamlandFragment.newInstanceWithArgs(args);
            transaction.add(R.id.dreamland_frame, dreamlandFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dreamlandFragment != null) {
            dreamlandFragment.refreshMessageCount();
        }
    }
}
