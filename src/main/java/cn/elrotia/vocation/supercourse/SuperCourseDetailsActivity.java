/*
 * Shows one course unit's details: a header naming the chapter, class and section, and a list of
 * procedure items held by SuperCourseDetailsAdapter. Launch extras give classType,
 * classOrSectionId and projectId; initData hands them to SuperCourseDetailsVM and starts
 * loadDetails, whose results arrive through the LiveData observers in initViewObservable and are
 * written into the header views and the adapter. PracticeStepBean events from EventBus can swap
 * the ids and reload, or open a PracticeDialog. Adapter clicks open a pay dialog or
 * CourseChapterNewActivity, and the mLlWechat row opens a QR dialog when the loaded detail has a
 * qrCode.
 */
package cn.elrotia.vocation.supercourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.pay.PayNewActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.practice.widght.PracticeDialog;
import cn.elrotia.vocation.supercourse.adapter.SuperCourseDetailsAdapter;
import cn.elrotia.vocation.supercourse.b.CourseDetail;
import cn.elrotia.vocation.supercourse.b.ItemDescriptor;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;
import cn.elrotia.vocation.supercourse.viewmodel.SuperCourseDetailsVM;
import cn.elrotia.vocation.widget.CustomDialog;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SuperCourseDetailsActivity extends BaseViewModelActivity<SuperCourseDetailsVM> {

    /**
     * Extra keys written by the four-argument startActivity and read back only in initData.
     */
    private static final String EXTRA_CLASS_OR_SECTION_ID = "extra_class_or_section_id";
    private static final String EXTRA_PROJECT_ID = "extra_project_id";
    private static final String EXTRA_CLASS_TYPE = "extra_class_type";

    @BindView(R.id.constraint_layout)
    LinearLayout                     mConstraintLayout;
    @BindView(R.id.association_bar)
    AppBarLayout                     mAppbar;
    @BindView(R.id.toolbar_view)
    Toolbar                          mToolBar;
    @BindView(R.id.ll_wechat)
    LinearLayout                     mLlWechat;
    @BindView(R.id.rv_node)
    RecyclerView                     mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout               mSwipeRefreshLayout;
    @BindView(R.id.tv_chapter)
    TextView                         mTvChapter;
    @BindView(R.id.tv_node)
    TextView                         mTvNode;
    @BindView(R.id.tv_sub_node)
    TextView                         mTvSubNode;
    private SuperCourseDetailsAdapter adapter;

    /**
     * classType, classOrSectionId and projectId are the current load keys; subscribeRefreshEvents
     * may overwrite the first two, while projectId keeps its launch value.
     */
    private String classOrSectionId;
    private String projectId;
    private int    classType;
    /**
     * Handle for the EventBus subscription, captured in onSubscribe and disposed both on
     * resubscribe and in onDestroy.
     */
    private Disposable          subscription;
    /**
     * Latest CourseDetail from scoreData; it is null until the first load finishes, which is why
     * onWechatClick checks it.
     */
    private CourseDetail projectInfo;

    /**
     * Starts without extras, so initData falls back to classType 1 and null ids.
     */
    public static void startActivity(Context context) {
        Intent starter = new Intent(context, SuperCourseDetailsActivity.class);
        context.startActivity(starter);
    }

    public static void startActivity(Context context, String classOrSectionId, String projectId, int classType) {
        Intent starter = new Intent(context, SuperCourseDetailsActivity.class);
        starter.putExtra(EXTRA_CLASS_OR_SECTION_ID, classOrSectionId);
        starter.putExtra(EXTRA_PROJECT_ID, projectId);
        starter.putExtra(EXTRA_CLASS_TYPE, classType);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_super_course_details;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public SuperCourseDetailsVM createViewModel() {
        return new ViewModelProvider(this).get(SuperCourseDetailsVM.class);
    }

    @OnClick(R.id.ll_wechat)
    public void onWechatClick() {
        // Does nothing until a detail with a non-empty qrCode has loaded; in that state the
        // scoreData observer also keeps the row hidden.
        if (projectInfo != null && !TextUtils.isEmpty(projectInfo.qrCode)) {
            showWXDialog(projectInfo.qrCode, -1);
        }
    }

    private void initView() {
        mSwipeRefreshLayout.setEnabled(false);
        // initView must run before initData: the adapter created here is what every data observer
        // writes into once loadDetails returns.
        adapter = new SuperCourseDetailsAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnProcedureClickListener(new SuperCourseDetailsAdapter.OnProcedureClickListener() {
            @Override
            public void onInviteLockClick(View view, ProcedureGroup.ProcedureItem procedure) {
                // Only items with a bindCourseId can be bought; for other items a lock click is
                // ignored.
                if (!TextUtils.isEmpty(procedure.bindCourseId)) {
                    showPayDialog(procedure);
                }
            }

            @Override
            public void onTaskActionClick(View view, ProcedureGroup.ProcedureItem procedure) {
                // All four ids are required because each is forwarded to CourseChapterNewActivity;
                // if any is empty, the click does nothing.
                if (!TextUtils.isEmpty(procedure.courseId) && !TextUtils.isEmpty(procedure.chapterId)
                        && !TextUtils.isEmpty(procedure.videoId) && !TextUtils.isEmpty(procedure.id)) {
                    CourseChapterNewActivity.startActivity(SuperCourseDetailsActivity.this,
                            procedure.courseId, procedure.chapterId, procedure.videoId, procedure.id, 2);
                }
            }
        });
    }

    private void showPayDialog(ProcedureGroup.ProcedureItem procedure) {
        // setCancelable(false) blocks dismissal by back press or outside touch; confirming opens
        // PayNewActivity for the item's bindCourseId.
        CustomDialog dialog = new CustomDialog(10);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "mdf");
        dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // buyNumber and productType are fixed here; the procedure contributes only
                // bindCourseId to the payment call.
                PayService.PayItem payItem = new PayService.PayItem();
                payItem.buyNumber = 0;
                payItem.productType = 1;
                PayNewActivity.start(SuperCourseDetailsActivity.this, procedure.bindCourseId, "", "0", payItem);
            }
        });
    }

    private void initData() {
        // classType defaults to 1 when the extra is absent; the ids may be null and are passed to
        // the view model unchanged before the load starts.
        classType = getIntent().getIntExtra(EXTRA_CLASS_TYPE, 1);
        classOrSectionId = getIntent().getStringExtra(EXTRA_CLASS_OR_SECTION_ID);
        projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        getViewModel().setIds(classType, classOrSectionId, projectId);
        getViewModel().loadDetails();
    }

    /**
     * initView disables this layout, so the user cannot pull to refresh. It still shows progress,
     * driven by liveData.loadingState.
     */
    private void setupSwipeRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeColors(
                    Color.BLUE,
                    Color.GREEN,
                    Color.YELLOW,
                    Color.RED
            );
            // The distance is in pixels and matters only if the layout is enabled again.
            mSwipeRefreshLayout.setDistanceToTriggerSync(300);
            mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads with whatever ids the view model currently holds.
                    getViewModel().loadDetails();
                }
            });
        }
    }

    private void setupAppBarScroll() {
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (appBarLayout != null) {
                    // 获取AppBarLayout的总滚动范围
                    float totalScrollRange = Math.abs(appBarLayout.getTotalScrollRange());
                    // 当前垂直偏移的绝对值
                    float delta = Math.abs(offset);
                    // 计算滑动进度：0.0表示完全展开，1.0表示完全折叠
                    if (totalScrollRange > 0) {
                        // The enclosing range check prevents division by zero when the app bar
                        // cannot scroll. Example: with range 200 and offset -50, progress is 0.25
                        // and alpha is 0.75, so the header fades to 75% and the toolbar becomes
                        // white at alpha (int)(0.25*255) = 63. At full collapse the header is
                        // invisible and the toolbar is opaque white.
                        float progress = delta / totalScrollRange;
                        float alpha = Math.abs(totalScrollRange - delta) / totalScrollRange;
                        mConstraintLayout.setAlpha(alpha);
                        mToolBar.setBackgroundColor(Color.argb((int) (progress * 255), 255, 255, 255));
                    }
                }
            }
        });
    }

    private void subscribeRefreshEvents() {
        // Disposing first means repeated calls leave one live subscription instead of two.
        if (subscription != null) {
            subscription.dispose();
        }
        // Events are delivered on the main thread because the handler touches views and the view
        // model.
        EventBus.getInstance().toObservable(PracticeStepBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PracticeStepBean>() {
                               @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                               @Override
                               public void onNext(PracticeStepBean practiceStepBean) {
                                   if (practiceStepBean == null) {
                                       return;
                                   }
                                   // Index 1 reloads only for points 1 to 4, and index 2 for any
                                   // points except -1; both take progress as the new classType and
                                   // title as the new classOrSectionId, keeping projectId.
                                   // Example: index 2, points 0, progress 3 and title "x" reload
                                   // with classType 3 and id "x".
                                   if (practiceStepBean.getIndex() == 1) {
                                       if (practiceStepBean.getPoints() == 1 ||
                                               practiceStepBean.getPoints() == 2 ||
                                               practiceStepBean.getPoints() == 3 ||
                                               practiceStepBean.getPoints() == 4
                                       ) {
                                           classType = practiceStepBean.getProgress();
                                           classOrSectionId = practiceStepBean.getTitle();
                                           getViewModel().setIds(classType, classOrSectionId, projectId);
                                           getViewModel().loadDetails();
                                       }
                                   } else if (practiceStepBean.getIndex() == 2) {
                                       if (practiceStepBean.getPoints() != -1) {
                                           classType = practiceStepBean.getProgress();
                                           classOrSectionId = practiceStepBean.getTitle();
                                           getViewModel().setIds(classType, classOrSectionId, projectId);
                                           getViewModel().loadDetails();
                                       }
                                   } else if (practiceStepBean.getIndex() == 5) {
                                       // Index 5 opens a non-cancelable PracticeDialog for the
                                       // attached task; if the task is missing, handling stops
                                       // here.
                                       TaskDetailBean task = practiceStepBean.getTask();
                                       if (task == null) {
                                           return;
                                       }
                                       // Show practice dialog
                                       PracticeDialog dialog = new PracticeDialog(SuperCourseDetailsActivity.this, 100);
                                       dialog.bindData(task);
                                       dialog.setCancelable(false);
                                       dialog.show();
                                   } else if (practiceStepBean.getIndex() == 7) {
                                       // Index 7 reloads with unchanged ids; any other index is
                                       // ignored.
                                       getViewModel().loadDetails();
                                   }
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   super.onSubscribe(d);
                                   // Storing the disposable here lets onDestroy and the next
                                   // subscribeRefreshEvents call cancel this subscription.
                                   subscription = d;
                               }
                           }
                );
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        getViewModel().liveData.scoreData.observe(this, new Observer<CourseDetail>() {
            @Override
            public void onChanged(CourseDetail result) {
                projectInfo = result;
                // The adapter receives the loaded project, chapter and unit ids and the type on
                // every update.
                adapter.setCourseParams(result.projectId, result.projectName, result.chapterId, result.id, result.type);
                mTvChapter.setText(result.chapterName);
                mTvSubNode.setVisibility(View.VISIBLE);
                // An empty sectionName puts className in mTvSubNode and hides mTvNode; otherwise
                // mTvNode shows className and mTvSubNode shows sectionName.
                if (TextUtils.isEmpty(result.sectionName)) {
                    // 没有节，只有课
                    mTvNode.setVisibility(View.GONE);
                    mTvSubNode.setText(result.className);
                } else {
                    mTvNode.setVisibility(View.VISIBLE);
                    mTvNode.setText(result.className);
                    mTvSubNode.setText(result.sectionName);
                }
                // The row's visibility follows qrCode, the same test onWechatClick applies, so the
                // row is visible only when a click can open the dialog.
                if (result != null && !TextUtils.isEmpty(result.qrCode)) {
                    mLlWechat.setVisibility(View.VISIBLE);
                } else {
                    mLlWechat.setVisibility(View.GONE);
                }
            }
        });

        getViewModel().liveData.menuData.observe(this, new Observer<List<ItemDescriptor>>() {
            @Override
            public void onChanged(List<ItemDescriptor> items) {
                adapter.setHeaderItems(items);
            }
        });

        getViewModel().liveData.loadingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean yes) {
                // unbind nulls the bound views, hence the check.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(yes);
                }
            }
        });

        getViewModel().liveData.detailData.observe(this, new Observer<ProcedureGroup>() {
            @Override
            public void onChanged(ProcedureGroup result) {
                List<ProcedureGroup.ProcedureItem> models = result.models;
                // Prefers models and falls back to assembleGroupProcedures when models is null or
                // empty.
                if (models == null || models.isEmpty()) {
                    adapter.setData(result.assembleGroupProcedures);
                } else {
                    adapter.setData(result.models);
                }
            }
        });

        getViewModel().liveData.taskData.observe(this, new Observer<ProcedureGroup.ProcedureItem>() {
            @Override
            public void onChanged(ProcedureGroup.ProcedureItem procedureItem) {
                // 末尾为 taskType == 2 的条目时先移除再追加
                if (adapter.getData() != null && adapter.getData().size() > 0 &&
                        adapter.getData().get(adapter.getData().size() - 1).taskType == 2) {
                    // Example: the list [A, B], where B has taskType 2, plus a new item C gives
                    // [A, C]; if B had another taskType, the result is [A, B, C]. A trailing
                    // taskType 2 item is therefore replaced, not stacked.
                    adapter.removeItem(adapter.getData().size() - 1);
                }
                adapter.addItem(procedureItem);
            }
        });
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On LOLLIPOP and above, the status bar height is added as top padding, so the toolbar
        // clears the status bar and the header also clears a 54dp band below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            mConstraintLayout.setPadding(0, statusBarHeight + DensityUtils.dp2px(54f), 0, 0);
            mToolBar.setPadding(0, statusBarHeight, 0, 0);
        }
        // Order matters: initView builds the adapter before initData starts the load whose
        // observers write into it, and the event subscription is set up last.
        initView();
        initData();
        setupSwipeRefresh();
        setupAppBarScroll();
        subscribeRefreshEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this destroyed activity.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the ids already in the fields, because the new intent's extras are not read
        // here; classType 0 or an empty id skips the reload.
        if (!TextUtils.isEmpty(classOrSectionId) && !TextUtils.isEmpty(projectId) && classType != 0) {
            getViewModel().loadDetails();
        }
    }

    /**
     * 显示二维码对话框
     *
     * @param content 二维码内容
     * @param viewType 页面类型
     */
    public void showWXDialog(String content, int viewType) {
        // Cancel always dismisses the dialog; confirm dismisses it only when content is non-empty,
        // otherwise the dialog stays open.
        CustomDialog dialog = new CustomDialog(4);
        dialog.setWxInfo(content, viewType);
        dialog.setCancelListener(new CustomDialog.CancelListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "mdf");
    }
}
