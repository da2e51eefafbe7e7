/*
 * Shows a project's course tree (activities, their tasks and each task's sections) in a
 * RecyclerView, with a floating locate button that scrolls to a chosen row. Data goes from the
 * repository into buildItems. buildItems flattens the tree into listItems, picks locatePosition
 * and hands one tree item per activity to treeAdapter. Expand and collapse events from the
 * EventBus then shift locatePosition so it keeps pointing at the same row. The project summary
 * comes from the launching intent; on refresh or restart it is fetched again before the course
 * list reloads.
 */
package cn.elrotia.vocation.supercourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.supercourse.adapter.CourseNodeAdapter;
import cn.elrotia.vocation.supercourse.adapter.TaskNodeAdapter;
import cn.elrotia.vocation.supercourse.api.SuperCourseRepository;
import cn.elrotia.vocation.supercourse.b.ClickEvent;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.NodePosition;
import cn.elrotia.vocation.supercourse.b.NodeState;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;
import cn.elrotia.vocation.supercourse.widget.CenterLayoutManager;
import cn.elrotia.vocation.webview.CustomWebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级大学列表展示（课程简介页）
 */
public class SuperCourseListActivity extends NavBaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;


    @BindView(R.id.user_title_tv)
    TextView mTitleTv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;

    @BindView(R.id.course_locate)
    LinearLayout course_locate;

    /**
     * Each subscription is kept so its loader or listener can cancel the previous run before
     * starting again, and so onDestroy can dispose all four.
     */
    private Disposable courseListDisposable;
    private Disposable expandDisposable;
    private Disposable clickDisposable;
    private Disposable headerDisposable;
    /**
     * Project summary from the intent or the latest study-speed call; it is also set as the first
     * activity's taskInfo on each load. While it is null, no load starts.
     */
    private TaskProgressInfo projectHeader;
    /**
     * Adapter position the locate button scrolls to, or -1 when no row matched in buildItems; the
     * expand and collapse handler shifts it.
     */
    private int locatePosition = -1;
    /**
     * Set while a status 1 node at or above the target is collapsed: the number of rows from that
     * node down to the target, so re-expanding can restore locatePosition. It is 0 otherwise.
     */
    private int expandOffset = 0;
    /**
     * Absolute Y of the second laid-out row after each build; divisor for the title fade.
     */
    private float totalHeight = 0;
    /**
     * Running sum of vertical scroll deltas, i.e. distance scrolled from the top; reset on reload
     * and when a collapse makes the list fit the screen.
     */
    private float heightOffset = 0;
    /**
     * Flat pre-order copy of the tree (activity, its tasks, each task's sections), holding each
     * row's status, type, id and indices; used to pick the target and map rows back to tree nodes.
     */
    private List<NodePosition> listItems = new ArrayList<>();
    /**
     * Top-level tree items, one per activity, in the same order as the activities list so a
     * courseIndex addresses them directly.
     */
    private List<com.baozi.treerecyclerview.item.TreeItem> treeNodes = new ArrayList<>();
    /**
     * A single adapter instance serves the whole activity; each load only replaces its items.
     */
    private com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter treeAdapter = new com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter(com.baozi.treerecyclerview.adpater.TreeRecyclerType.SHOW_EXPAND);
    /**
     * Only the first build auto-scrolls to the target; later builds just re-evaluate the button.
     */
    private boolean firstLoad = true;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_super_course_list;
    }

    /**
     * 加载课程层级数据
     */
    private void loadCourseList(boolean showRefresh, String projectId) {

        // Cancelling the pending request keeps an older response from rebuilding the list after a
        // newer request starts.
        if (courseListDisposable != null) {
            courseListDisposable.dispose();
        }
        SuperCourseRepository.getInstance().getChapterClassInfo(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CourseTreeData>() {
                    @Override
                    public void onNext(CourseTreeData courseTreeData) {
                        // Only pull-to-refresh loads started the spinner, so only they stop it.
                        if (showRefresh) {
                            swipe_refresh.setRefreshing(false);
                        }
                        List<CourseTreeData.ActivityNode> treeList = courseTreeData.activities;
                        // A null or empty activity list leaves the current rows, target and
                        // offsets as they were.
                        if (treeList != null && treeList.size() > 0) {
                            courseTreeData.activities.get(0).taskInfo = projectHeader;

                            // The old offsets describe the previous rows, so they are cleared
                            // before buildItems picks a new target.
                            locatePosition = -1;
                            expandOffset = 0;
                            heightOffset = 0;

                            buildItems(courseTreeData.activities);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showRefresh) {
                            swipe_refresh.setRefreshing(false);
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so the next load or onDestroy can cancel this request.
                        courseListDisposable = d;
                    }
                });

    }

    /**
     * 开营想学习速度,展示信息
     */
    private void loadProjectHeader(boolean showRefresh) {

        if (headerDisposable != null) {
            headerDisposable.dispose();
        }
        // Unlike loadCourseList, no schedulers are set here, so these callbacks run on whatever
        // thread the repository's observable emits on.
        SuperCourseRepository.getInstance().getStudySpeed(null)
                .subscribe(new CommonSubscriber<TaskProgressInfo>() {
                    @Override
                    public void onNext(TaskProgressInfo taskProgressInfo) {
                        // A null result keeps the previous header. Both callers run this only
                        // while projectHeader is set, so projectId is available below.
                        if (taskProgressInfo != null) {
                            projectHeader = taskProgressInfo;
                        }
                        // The list reloads only after the header call settles, so the first
                        // activity gets the newest summary.
                        loadCourseList(showRefresh, projectHeader.projectId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the list still reloads, using the header already held.
                        loadCourseList(showRefresh, projectHeader.projectId);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        headerDisposable = d;
                    }
                });

    }

    /**
     * 构建课程list
     */
    private void buildItems(List<CourseTreeData.ActivityNode> activities) {
        // The last activity is flagged selected before the tree items are created.
        if (activities.size() > 0) {
            activities.get(activities.size() - 1).selected = true;
        }
        treeNodes = com.baozi.treerecyclerview.factory.ItemHelperFactory.createItems(activities);
        listItems.clear();
        for (int i = 0; i < activities.size(); i++) {
            // Activity row: its task and section indices are -1, and hasChild is true only when it
            // has at least one task.
            listItems.add(new NodePosition(activities.get(i).getStatus(), activities.get(i).getType(), activities.get(i).getId(), activities.get(i).tasks != null && activities.get(i).tasks.size() > 0, i, -1, -1));
            if (activities.get(i).tasks != null) {
                for (int taskIndex = 0; taskIndex < activities.get(i).tasks.size(); taskIndex++) {
                    // 0: only task, 1: first, 2: middle, 3: last
                    if (activities.get(i).tasks.size() == 1) {
                        activities.get(i).tasks.get(taskIndex).index = 0;
                    } else {
                        if (taskIndex == 0) {
                            activities.get(i).tasks.get(taskIndex).index = 1;
                        } else if (taskIndex > 0 && taskIndex < activities.get(i).tasks.size() - 1) {
                            activities.get(i).tasks.get(taskIndex).index = 2;
                        } else if (taskIndex == activities.get(i).tasks.size() - 1) {
                            activities.get(i).tasks.get(taskIndex).index = 3;
                        }
                    }
                    // Task row: hasChild is true only when the task has at least one section.
                    listItems.add(new NodePosition(activities.get(i).tasks.get(taskIndex).getStatus(), activities.get(i).tasks.get(taskIndex).getType(), activities.get(i).tasks.get(taskIndex).getId(), activities.get(i).tasks.get(taskIndex).sections != null && activities.get(i).tasks.get(taskIndex).sections.size() > 0, i, taskIndex, -1));
                    if (activities.get(i).tasks.get(taskIndex).sections != null) {
                        for (int sectionIndex = 0; sectionIndex < activities.get(i).tasks.get(taskIndex).sections.size(); sectionIndex++) {
                            // A section gets index 1 only when it is the last section of the
                            // activity's last task; every other section gets 0. Example: tasks
                            // with 2 and 3 sections give 0,0 for the first task and 0,0,1 for the
                            // second.
                            if (activities.get(i).tasks.get(taskIndex).sections.size() == 1 && taskIndex == activities.get(i).tasks.size() - 1) {
                                activities.get(i).tasks.get(taskIndex).sections.get(sectionIndex).index = 1;
                            } else if (sectionIndex == activities.get(i).tasks.get(taskIndex).sections.size() - 1 && taskIndex == activities.get(i).tasks.size() - 1) {
                                activities.get(i).tasks.get(taskIndex).sections.get(sectionIndex).index = 1;
                            } else {
                                activities.get(i).tasks.get(taskIndex).sections.get(sectionIndex).index = 0;
                            }
                            // Section rows never have children.
                            listItems.add(new NodePosition(activities.get(i).tasks.get(taskIndex).sections.get(sectionIndex).getStatus(), activities.get(i).tasks.get(taskIndex).sections.get(sectionIndex).getType(), activities.get(i).tasks.get(taskIndex).sections.get(sectionIndex).getId(), false, i, taskIndex, sectionIndex));
                        }
                    }
                }
            }
        }
        // The target is the first status 1 row that is either type 2 without sections or type 3. A
        // type 2 row with sections is skipped so that a section under it can be chosen; with no
        // match, locatePosition stays -1. Example: activity, status 1 type 2 task with sections,
        // status 0 section, status 1 type 3 section gives 3.
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).status == 1 && listItems.get(i).type == 2) {
                if (!listItems.get(i).hasChild) {
                    locatePosition = i;
                    break;
                }
            } else if (listItems.get(i).status == 1 && listItems.get(i).type == 3) {
                locatePosition = i;
                break;
            }
        }

        // The adapter is filled only after listItems is rebuilt, so both describe the same rows.
        treeAdapter.getItemManager().replaceAllItem(treeNodes);


        // Posted so it runs after the new rows are laid out; child positions and visible ranges
        // are not valid before then.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // When fewer than two rows are laid out, totalHeight keeps its previous value.
                if (recyclerView.getChildAt(1) != null) {
                    totalHeight = Math.abs(recyclerView.getChildAt(1).getY());
                }
                Log.e("onNext", "" + recyclerView.computeVerticalScrollRange());
                // The first build jumps to the target; refresh and restart builds keep the scroll
                // and only update the button.
                if (firstLoad) {
                    onLocateClick();
                    firstLoad = false;
                } else {
                    updateLocateButton();
                }
            }
        });


    }

    /**
     * 监听按钮点击
     */
    private void subscribeClicks() {
        // Re-subscribing replaces the old listener, so each click is handled once.
        if (clickDisposable != null) {
            clickDisposable.dispose();
        }
        EventBus.getInstance().toObservable(ClickEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ClickEvent>() {
                    @Override
                    public void onNext(ClickEvent clickEvent) {
                        // Every case needs projectHeader; without it the click does nothing. Case
                        // 2 opens a web page at the server's course-shape URL with projectId as a
                        // query parameter.
                        switch (clickEvent.getClickType()) {
                            case 1:
                                //学习路径
                                if (projectHeader != null) {
                                    SuperCourseLearningPathActivity.startActivity(SuperCourseListActivity.this, projectHeader.studyImage);
                                }
                                break;
                            case 2:
                                //结营成果
                                if (projectHeader != null) {
                                    CustomWebActivity.start(SuperCourseListActivity.this, ServerConfig.getAppCourseShape() + "?projectId=" + projectHeader.projectId);
                                }
                                break;
                            case 3:
                                if (projectHeader != null) {
                                    SuperCourseMemberListActivity.startActivity(SuperCourseListActivity.this, projectHeader.projectId);
                                }
                                break;
                            case 4:
                                if (projectHeader != null) {
                                    SuperCourseAchievementListActivity.startActivity(SuperCourseListActivity.this, projectHeader.projectId);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        clickDisposable = d;
                    }
                });

    }

    /**
     * 监听折叠父节点事件
     */
    private void subscribeExpandEvents() {
        if (expandDisposable != null) {
            expandDisposable.dispose();
        }
        EventBus.getInstance().toObservable(NodeState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<NodeState>() {
                    @Override
                    public void onNext(NodeState nodeState) {
                        Log.e("onNext", "" + DensityUtils.getScreenHeight());
                        Log.e("onNext", "" + recyclerView.computeVerticalScrollRange());

                        // Expand clicks come from rows toggling their children; any other
                        // NodeState is a row tap that opens details.
                        if (nodeState.isExpandClick()) {
                            //更新定位按钮位置
                            if (!nodeState.isExpanded() && recyclerView.computeVerticalScrollRange() <= DensityUtils.getScreenHeight()) {
                                // After a collapse leaves the content no taller than the screen,
                                // the list can no longer scroll. The title is therefore hidden,
                                // the scroll sum reset and the list returned to the top here.
                                mTitleTv.setVisibility(View.INVISIBLE);
                                heightOffset = 0;
                                recyclerView.scrollToPosition(0);
                            }

                            // Only toggles at or above the target move it; toggles below leave its
                            // position unchanged.
                            int position = nodeState.getItemPosition();
                            if (position != -1 && position <= locatePosition) {
                                // A status 1 node is treated as the one holding the target.
                                // Collapsing it stores the distance and points at the node;
                                // expanding restores the target. Example: target 10, node 6
                                // collapses, giving expandOffset 4 and locatePosition 6; expanding
                                // gives 10 again.
                                if (nodeState.getStatus() == 1) {
                                    if (nodeState.isExpanded()) {
                                        locatePosition = position + expandOffset;
                                        expandOffset = 0;
                                    } else {
                                        expandOffset = locatePosition - position;
                                        locatePosition = position;
                                    }
                                } else {
                                    if (nodeState.isExpanded()) {
                                        // Any other toggled node above the target shifts it by its
                                        // child count. Example: target 10, node 4 with 3 children
                                        // collapses, giving 7.
                                        locatePosition = locatePosition + nodeState.getChildCount();
                                    } else {
                                        locatePosition = locatePosition - nodeState.getChildCount();
                                    }
                                }
                            }
                            updateLocateButton();
                        } else {
                            //准备跳转课程详情
                            if (projectHeader != null && !TextUtils.isEmpty(projectHeader.projectId)) {
                                // Details open only with a non-empty projectId; the node's id and
                                // type are passed along.
                                SuperCourseDetailsActivity.startActivity(SuperCourseListActivity.this, nodeState.getId(), projectHeader.projectId, nodeState.getType());
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        expandDisposable = d;
                    }
                });
    }

    /**
     * 更新按钮位置
     */
    private void updateLocateButton() {
        // The null checks cover calls that arrive after unbind has cleared the views or before a
        // layout manager is set.
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() != null) {
                // The cast requires the layout manager set in initView to be a
                // LinearLayoutManager.
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                Log.e("onScrollStateChanged", "lastPos:" + lastPosition);
                Log.e("onScrollStateChanged", "firstPos:" + firstPosition + " curPosition:" + locatePosition + " lastPos:" + lastPosition);
                // The button is hidden when there is no target or the target is already on screen.
                // Example: rows 3–9 visible and target 12 shows the button.
                if (locatePosition == -1) {
                    course_locate.setVisibility(View.GONE);
                } else if (locatePosition >= firstPosition && locatePosition <= lastPosition) {
                    course_locate.setVisibility(View.GONE);
                } else {
                    course_locate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initView() {

        // The adapter is attached once here; later loads only replace its items.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this);
        recyclerView.setLayoutManager(centerLayoutManager);

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(treeAdapter);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes through the header call, so the summary and the list update
                // together. With no header there is nothing to load, so the spinner stops at once.
                if (projectHeader != null) {
                    loadProjectHeader(true);
                } else {
                    swipe_refresh.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Summing dy tracks how far the list is from the top.
                heightOffset += dy;
                Log.e("onScrolled", "heightOffSet:" + heightOffset);
                Log.e("onScrolled", "totalHeight:" + totalHeight);
                if (heightOffset > 0) {
                    // Alpha reaches 1 at 60% of totalHeight: with totalHeight 300 and heightOffset
                    // 90, 0.3 × 5/3 = 0.5. If totalHeight is 0, the float division yields infinity
                    // and the cap makes the title fully opaque.
                    float alphaNer = (heightOffset / totalHeight);
                    Log.e("onScrolled", "alphaNer:" + alphaNer);
                    alphaNer = alphaNer * 5.0f / 3.0f;
                    alphaNer = alphaNer > 1.0f ? 1.0f : alphaNer;
                    mTitleTv.setAlpha(alphaNer);
                    mTitleTv.setVisibility(View.VISIBLE);
                } else {
                    mTitleTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button is re-evaluated only once scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //更新定位按钮位置
                    updateLocateButton();
                }
            }
        });
    }


    /**
     * @param headerBean 页头信息
     */
    public static void startActivity(Context context, TaskProgressInfo headerBean) {
        // onCreate reads the same key back with getSerializableExtra.
        Intent intent = new Intent(context, SuperCourseListActivity.class);
        intent.putExtra("INTENT_PROJECT_HEADER_BEAN", headerBean);
        context.startActivity(intent);
    }

    //返回
    @OnClick(R.id.club_back_img)
    public void onBackClick() {
        finish();
    }

    //课程定位
    @OnClick(R.id.course_locate)
    public void onLocateClick() {

        // A non-zero offset means the target sits inside a collapsed in-progress task. That task
        // is expanded and the saved offset is added back before scrolling.
        if (expandOffset != 0) {

            // The first row with status 1, type 2 and children is taken as the collapsed task. Its
            // tree node is reached as treeNodes[courseIndex].getChild()[taskIndex].
            int offsetPosition = -1;
            for (int i = 0; i < listItems.size(); i++) {
                if (listItems.get(i).status == 1 && listItems.get(i).type == 2 && listItems.get(i).hasChild) {
                    //任务节点
                    offsetPosition = i;
                    break;
                }
            }

            // If no such row exists, the offset is kept and the scroll uses the current
            // locatePosition.
            if (offsetPosition != -1) {
                ((TaskNodeAdapter) ((CourseNodeAdapter) treeNodes.get(listItems.get(offsetPosition).courseIndex)).getChild().get(listItems.get(offsetPosition).taskIndex)).setExpand(true);
                locatePosition += expandOffset;
                expandOffset = 0;
            }

        }

        recyclerView.smoothScrollToPosition(locatePosition);
        // The button hides right away; the next scroll-idle check decides whether it shows again.
        course_locate.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only when the intent carries the header bean.
        if (getIntent() != null && getIntent().hasExtra("INTENT_PROJECT_HEADER_BEAN")) {
            projectHeader = (TaskProgressInfo) getIntent().getSerializableExtra("INTENT_PROJECT_HEADER_BEAN");
            mTitleTv.setText(projectHeader.projectName);
        }
        subscribeExpandEvents();
        subscribeClicks();
        initView();
        // The first load skips the study-speed call and uses the header passed in.
        if (projectHeader != null) {
            loadCourseList(false, projectHeader.projectId);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen reloads the header and then the list, without the refresh
        // spinner.
        if (projectHeader != null) {
            loadProjectHeader(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending requests and EventBus listeners from calling back into this
        // activity after it is destroyed.
        if (courseListDisposable != null) {
            courseListDisposable.dispose();
        }
        if (expandDisposable != null) {
            expandDisposable.dispose();
        }
        if (clickDisposable != null) {
            clickDisposable.dispose();
        }
        if (headerDisposable != null) {
            headerDisposable.dispose();
        }

    }
}
