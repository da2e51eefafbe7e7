/*
 * Shows the user's course list inside a host that reports visibility through setUserVisibleHint.
 * All setup waits until the view exists and the page is visible. onViewCreated and
 * setUserVisibleHint each record one condition and call tryLoadData. tryLoadData builds the
 * adapter, subscribes to login and pay events and may offer a dialog to resume the last recorded
 * chapter, guarded by courseListLoaded so it runs once per view. onDestroyView resets those flags,
 * disposes both subscriptions and unbinds the views, so a recreated view goes through setup again.
 * Adapter taps fetch banner data that toggles the activity row and sets its button's URL.
 */
package cn.elrotia.vocation.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.adapter.MyCourseAdapter;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.TapListener;
import cn.elrotia.vocation.course.util.CourseRecordPrefs;
import cn.elrotia.vocation.course.model.ChapterRecord;
import cn.elrotia.vocation.course.model.CourseDetail;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.model.FileInfo;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.webview.BaseWebActivity;

import com.zhuge.analysis.stat.ZhugeSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class MyCourseListFragment extends BaseFragment {
    @BindView(R.id.course_my_recycle)
    RecyclerView mCourseMyRecycle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.activity_body)
    LinearLayout activityBody;
    private Unbinder        unbinder;
    private MyCourseAdapter courseAdapter;
    /**
     * Gates for tryLoadData. userVisible comes from setUserVisibleHint and viewCreated from
     * onViewCreated. courseListLoaded turns true once setup runs. The last two are reset in
     * onDestroyView.
     */
    private boolean         userVisible;
    private boolean         courseListLoaded;
    private boolean         viewCreated;
    /**
     * Assigned nowhere else in this class, so every setup that finds a usable record offers the
     * resume dialog.
     */
    private boolean         shouldShowRecordDialog = true;
    private String          activityUrl;
    private Disposable      loginDisposable;
    private Disposable      payDisposable;


    public static MyCourseListFragment newInstance() {
        return new MyCourseListFragment();
    }

    public static MyCourseListFragment newInstance(Bundle savedInstanceState) {
        MyCourseListFragment fragment = new MyCourseListFragment();
        // A non-null bundle becomes the fragment's arguments; a null one leaves the arguments
        // unset.
        if (savedInstanceState != null) {
            fragment.setArguments(savedInstanceState);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_my_list, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields and the activity_go
        // listener.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is marked ready before tryLoadData, which does nothing until both this flag and
        // userVisible are true.
        viewCreated = true;
        getArguments();
        tryLoadData();
    }

    @OnClick(R.id.activity_go)
    void onClickActivityGo() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        // activityUrl is whatever the last banner fetch left: null before any result, empty after
        // a hidden banner or an error.
        BaseWebActivity.start(getActivity(), activityUrl, 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists. For example, a true hint arrives first with
        // viewCreated false, so tryLoadData returns; onViewCreated later sets viewCreated and runs
        // the setup.
        userVisible = isVisibleToUser;
        tryLoadData();
    }

    // 视图已创建且对用户可见时才加载，加载完成后不再重复
    private void tryLoadData() {
        if (!viewCreated || !userVisible || courseListLoaded) {
            return;
        }
        // Set before any setup work, so a second trigger (hint or view creation) returns early
        // instead of building another adapter and subscriptions.
        courseListLoaded = true;
        String accountId = UserCache.getAccountId();
        setupCourseList(accountId);
        subscribeLoginSuccess();
        subscribePaySuccess();

        if (!shouldShowRecordDialog) {
            return;
        }

        ChapterRecord chapterRecord = CourseRecordPrefs.getInstance().getCourseRecord();
        if (chapterRecord == null || chapterRecord.courseId == null) {
            return;
        }
        // The text always uses the two-argument format with course and chapter name. With no
        // course name, setContent is not called.
        CustomDialog dialog = new CustomDialog(2);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.course_study_progress_title));
        if (!TextUtils.isEmpty(chapterRecord.courseName)) {
            dialog.setContent(getString(R.string.course_study_progress_content, chapterRecord.courseName, chapterRecord.name));
        }
        dialog.setContent2(getString(R.string.course_study_progress_content_1));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setSubmitText(getString(R.string.study_circle_dialog_empty));
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(getChildFragmentManager(), "mdf");
        dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startStudy();
            }
        });
    }

    private void setupCourseList(String accountId) {
        courseAdapter = new MyCourseAdapter(getActivity(), mCourseMyRecycle, accountId);
        courseAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                CourseDetail courseDetail = courseAdapter.getItem(position);
                if (courseDetail.openCourseInfo) {
                    CourseInfoActivity.start(getActivity(), courseDetail.id, 1);
                } else {
                    MyCoursePartChapterActivity.start(getActivity(), courseDetail.id, courseDetail.courseName);
                }
                trackCourseCardClick(courseDetail.typeName);
            }
        });
        courseAdapter.setLoadListener(new MyCourseAdapter.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(boolean isEmpty) {
                // tryLoadData has already set courseListLoaded, so this only sets it again, and
                // only while the view exists.
                if (viewCreated) {
                    courseListLoaded = true;
                }
            }
        });
        courseAdapter.setSwipeRefreshLayout(mSwipeRefresh);
        courseAdapter.bindRecyclerView(mCourseMyRecycle, false);
        // refresh is called only after the swipe layout and RecyclerView are bound to the adapter.
        courseAdapter.refresh();
        courseAdapter.setCallback(new TapListener() {
            @Override
            public void onTap() {
                // Each onTap from the adapter starts a new banner fetch through loadActivityInfo.
                loadActivityInfo();
            }
        });
    }

    // 处理支付成功事件
    private void subscribePaySuccess() {
        // Disposes any earlier pay subscription, so repeated setups leave one listener.
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent s) {
                        // Only an event whose course id equals the fixed marker
                        // "refresh_course_ui_pay_success" refreshes the list; null events and any
                        // other id are ignored.
                        if (s != null && TextUtils.equals("refresh_course_ui_pay_success", s.getCourseId())) {
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        payDisposable = d;
                    }
                });
    }

    /**
     * Status 1 shows activityBody and keeps the returned URL. Another status or an error hides it
     * and clears the URL, and a null result changes nothing. After unbind sets activityBody to
     * null, late results leave both the view and activityUrl untouched.
     */
    private void loadActivityInfo() {
        CourseRepository.getInstance()
                        .getUserCourses()
                        .subscribe(new CommonSubscriber<FileInfo>() {

                            @Override
                            public void onNext(FileInfo courseInfo) {
                                if (courseInfo != null) {
                                    if (courseInfo.status == 1) {
                                        if (activityBody != null) {
                                            activityUrl = courseInfo.url;
                                            activityBody.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (activityBody != null) {
                                            activityUrl = "";
                                            activityBody.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (activityBody != null) {
                                    activityUrl = "";
                                    activityBody.setVisibility(View.GONE);
                                }
                            }
                        });
    }


    @Override
    protected void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    /**
     * Refreshes the list on the "login_success" String event, observed on the main thread. Any
     * earlier subscription is disposed first.
     */
    private void subscribeLoginSuccess() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = 17)
                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals(s, "login_success")) {
                            // Skips the refresh when the host activity is already destroyed;
                            // isDestroyed needs API 17, hence the annotation.
                            if (getActivity().isDestroyed()) {
                                return;
                            }
                            if (courseAdapter != null) {
                                courseAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
    }

    /**
     * Checks login and online state again at confirm time and records the study click. Record type
     * 1 opens the chapter page at containerId, and types 2 and 3 open it at chapterId. Any other
     * type, a null courseId or no stored record opens nothing.
     */
    private void startStudy() {
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        ZhugeSDK.getInstance()
                .track(getActivity(), "\u70b9\u51fb\u201c\u5b66\u4e60\u201d");
        ChapterRecord chapterRecord = CourseRecordPrefs.getInstance().getCourseRecord();
        if (chapterRecord == null) return;

        if ((chapterRecord.type == 2 || chapterRecord.type == 1 || chapterRecord.type == 3)) {
            if (chapterRecord.courseId != null) {
                if (chapterRecord.type == 1) {//第一种
                    CourseChapterNewActivity.startActivity(getActivity(), chapterRecord.courseId, chapterRecord.containerId);
                } else {//第二种和第三种
                    CourseChapterNewActivity.startActivity(getActivity(), chapterRecord.courseId, chapterRecord.chapterId);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these flags makes the next onViewCreated plus a visible hint run the full
        // setup again, creating a new adapter for the new RecyclerView.
        viewCreated = false;
        courseListLoaded = false;
        // The subscriptions are disposed so handlers no longer refresh the adapter built for the
        // destroyed view. tryLoadData subscribes again.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Sends the course-card click with the course category as its single property. Exceptions are
     * printed and swallowed so the item-click handler always finishes.
     */
    private void trackCourseCardClick(String category) {
        try {
            JSONObject props = new JSONObject();
            props.put("\u8bfe\u7a0b\u5206\u7c7b", category);
            ZhugeSDK.getInstance()
                    .track(getActivity(), "\u70b9\u51fb\u6211\u7684\u8bfe\u7a0b\u9875\u201c\u8bfe\u7a0b\u5361\u7247\u201d", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
