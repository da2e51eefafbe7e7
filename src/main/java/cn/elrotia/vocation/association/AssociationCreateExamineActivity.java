/*
 * Shows a page whose title and exit destination both depend on an integer type from the launching
 * intent, plus an optional association id. Every way out (the system back key, the back icon and
 * the bottom button) goes through goBack, which opens the chosen screen and then finishes this
 * one.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

public class AssociationCreateExamineActivity extends NavBaseActivity {
    @BindView(R.id.right_img) ImageView rightImg;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.top_layout) View viewTop;

    /**
     * Read once in onCreate from the "association_examine" extra. It is 0 when the extra is
     * absent.
     */
    private int examineType;
    /**
     * Only used when examineType is 2. For any other type it may be null without effect.
     */
    private String associationId;

    @Override
    public void onBackPressed() {
        goBack();
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        goBack();
    }

    private void goBack() {
        // type 2 returns to the association's detail page, every other type to the association home
        if (examineType != 2) {
            AssociationHomeActivity.startActivity(this);
        } else {
            AssociationDetailActivity.startActivity(this, associationId);
        }
        // Finishing after starting the next screen keeps this page from staying under it in the
        // back stack.
        finish();
    }


    /**
     * These two extra keys must match the ones onCreate reads. If they don't, the page falls back
     * to type 0 and a null id.
     */
    public static void startActivity(Context context, int examineType, String associationId) {
        Intent intent = new Intent(context, AssociationCreateExamineActivity.class);
        intent.putExtra("association_examine", examineType);
        intent.putExtra("association_id", associationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int mTopHeight = StatusBarUtils.getStatusBarHeight(this);
            // The cast requires top_layout's parent to be a ConstraintLayout. The top margin of
            // status-bar height keeps the header clear of the status bar.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewTop.getLayoutParams();
            params.topMargin = mTopHeight;
            viewTop.setLayoutParams(params);
        }
        rightImg.setVisibility(View.GONE);
        examineType = getIntent().getIntExtra("association_examine", 0);
        associationId = getIntent().getStringExtra("association_id");
        // Example: type 0 or 2 shows the examine title, while type 1 or any other value shows the
        // apply title.
        titleTv.setText(examineType == 0
                || examineType == 2 ?
                getString(R.string.association_examine)
                : getString(R.string.apply_association));
    }

    /**
     * Nothing is submitted here. The bottom button only leaves the page, the same way back does.
     */
    @OnClick(R.id.bottom_tv)
    void saveClick() {
        goBack();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_create_examine;
    }
}
