/*
 * Shows the chapters of one course, whose id and name arrive as intent extras set by start.
 * onCreate reads the extras, pushes the title bar down below the status bar, sets the title,
 * builds a MyChapterAdapter that starts loading, and subscribes to the "login_success" event so
 * the list reloads after login. Tapping a chapter opens CourseChapterNewActivity with the course
 * id and chapter id. onDestroy disposes the event subscription.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.adapter.MyChapterAdapter;
import cn.elrotia.vocation.course.api.CourseApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyCoursePartChapterActivity extends NavBaseActivity {
    @BindView(R.id.my_classroom_title_layout)
    ConstraintLayout mTitleLayout;
    @BindView(R.id.course_my_recycle)
    RecyclerView mCourseMyRecycle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.title_tv)
    TextView titleTv;

    private String courseId;
    private String courseName;
    private MyChapterAdapter adapter;
    private Disposable loginSubscription;

    /**
     * The extra keys must match the ones onCreate reads; either value may be null.
     */
    public static void start(Context context, String courseId, String courseName) {
        Intent intent = new Intent(context, MyCoursePartChapterActivity.class);
        intent.putExtra("intent_course_id", courseId);
        intent.putExtra("intent_course_name", courseName);
        context.startActivity(intent);
    }

    @OnClick({R.id.back_img})
    void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields null, which is then passed on to the adapter and to the title.
        courseId = getIntent().getStringExtra("intent_course_id");
        courseName = getIntent().getStringExtra("intent_course_name");

        // 标题栏顶部边距设为状态栏高度
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        // The cast requires the title layout's parent to be a ConstraintLayout; with any other
        // parent it throws ClassCastException.
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
        clp.topMargin = statusHeight;
        mTitleLayout.setLayoutParams(clp);

        titleTv.setText(courseName);

        // The adapter is created before the subscription, so a login event never finds it null in
        // normal flow; the handler checks for null anyway.
        initAdapter();
        subscribeLoginSuccess();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_my_chapter_list;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    private void initAdapter() {
        adapter = new MyChapterAdapter(MyCoursePartChapterActivity.this, mCourseMyRecycle, courseId);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseApi.CourseInfo myChapter = adapter.getItem(position);
                // The chapter is looked up by the raw click position, and its id is passed
                // together with this screen's course id.
                CourseChapterNewActivity.startActivity(MyCoursePartChapterActivity.this, courseId, myChapter.id);
            }
        });
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.bindRecyclerView(mCourseMyRecycle, false);
        adapter.refresh();
    }

    /**
     * 订阅登录成功消息
     */
    private void subscribeLoginSuccess() {
        // Drops any earlier subscription so that only one login handler refreshes the list.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onNext(String s) {
                // Skips the refresh once the activity is destroyed; isDestroyed needs API 17,
                // hence the RequiresApi annotation.
                if (TextUtils.equals(s, "login_success") && !MyCoursePartChapterActivity.this.isDestroyed() && adapter != null) {
                    adapter.refresh();
                }

            }

            @Override
            public void onSubscribe(Disposable subscription) {
                super.onSubscribe(subscription);
                loginSubscription = subscription;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops any queued login event from refreshing the list
        // after teardown.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        super.onDestroy();
    }
}
