/*
 * Shows one course's offline downloads and lets the user play, resume, pause, restart or delete
 * them. refreshList filters the download manager's entities by goodsId, picks a nesting depth with
 * detectListMode and turns them into a DownloadNode tree with buildGroups. Depth 4 is shown as one
 * DownloadedCourseListFragment per top-level group in tabs; depths 3 and 2 are shown as nested
 * RecyclerView adapters built here. editMode, the selected flags on nodes and the delete button
 * colour are shared by the adapters, the menu and the bottom bar. Live progress arrives through
 * observeAll and is routed to a single row via adaptersByChapter and positionsById, which the item
 * binders fill.
 */
package cn.elrotia.vocation.downloads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.DownloadException;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zhuge.analysis.stat.ZhugeSDK;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class CourseDownloadedListActivity extends NavBaseActivity {
    @BindView(R.id.course_recycler)
    RecyclerView mCourseRecycler;
    @BindView(R.id.bottom_bar)
    LinearLayout mBottomBar;
    @BindView(R.id.btn_select_all)
    AppCompatTextView mSelectAll;
    @BindView(R.id.btn_delete)
    AppCompatTextView mDelete;
    @BindView(R.id.course_tab)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    private String courseName;
    private String goodsId;
    /**
     * Nesting depth chosen by detectListMode: 4 (tabs), 3 or 2 (nested lists), or 0 when the first
     * task has no extras, in which case buildGroups returns an empty list and refreshList sets up
     * no list view at all.
     */
    private int listMode;
    /**
     * When true, rows show their selection ring and the bottom bar offers select-all and delete;
     * every binder reads it, so change it only together with a rebind or
     * notifyFragmentsModeChanged.
     */
    private boolean editMode;
    /**
     * Top-level adapter for modes 3 and 2; it stays null in mode 4, which is why several readers
     * null-check it.
     */
    private BaseListAdapter2<DownloadNode> groupAdapter;
    /**
     * Tree built by buildGroups: each group node wraps the first entity of its group, and only the
     * deepest level holds one node per download.
     */
    private List<DownloadNode> groups;
    /**
     * Task id to entity snapshot, rebuilt by refreshDownloadMap on create and after each
     * successful addToDownloads.
     */
    private Map<String, DownloadEntity> downloadsById = new HashMap<>();
    /**
     * Task id to the row position inside that task's chapter item adapter, written every time an
     * item row binds; refreshItem and addToDownloads use it to redraw a single row.
     */
    private Map<String, Integer> positionsById = new HashMap<>();
    private List<Fragment> fragments; // 用于保存 Fragment 的列表
    /**
     * Per tab index: true means the next select-all tap selects everything, false means it clears;
     * setupTabs fills every index with true.
     */
    private Map<Integer, Boolean> selectAllStates; // 选中状态 map
    /**
     * Changed only by the tab listener; its default 0 matches the first ViewPager page.
     */
    private int selectedTab; // 当前选中的 Tab
    public static final String EXTRA_GOODS_ID = "goods_id";
    public static final String EXTRA_COURSE_NAME = "course_name";
    private DownloadManager downloadManager;

    /**
     * Chapter id (COURSE_CHAPTER_ID, or the empty string when a task has no extras) to the item
     * adapter last created for that chapter; each rebind of a chapter row replaces the entry.
     */
    private Map<String, BaseListAdapter2> adaptersByChapter = new HashMap<>();
    /**
     * Subscription to observeAll; disposed before resubscribing and in onDestroy.
     */
    private Disposable downloadSubscription;
    private CourseRepository classroomManager;
    /**
     * Package-visible handles for in-flight fetches; restartDownload disposes them before starting
     * a new fetch of the same kind, and onDestroy disposes them.
     */
    Disposable liveFetchSubscription;
    Disposable backFetchSubscription;
    /**
     * Select-all toggle for modes 3 and 2: the value is written to every node and then flipped, so
     * the first tap selects all and the second clears.
     */
    private boolean selectAllPending = true;
    /**
     * Index of the top-level group whose emptiness onCreateOptionsMenu checks in mode 4; -1 until
     * setMenuState is called, which skips that check.
     */
    private int menuPosition = -1;
    @Override
    protected int getContentLayoutRes() {
        return R.layout.downloads_activity_course_downloaded;
    }

    /**
     * Launches the screen; goodsId must be set because refreshList calls equals on it, and it is
     * later parsed as a long when starting players or re-adding downloads. courseName becomes the
     * title.
     */
    public static void start(Context context, String goodsId, String courseName) {
        Intent intent = new Intent(context, CourseDownloadedListActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        context.startActivity(intent);
    }

    /**
     * Order matters: the extras must be read before refreshList, which filters by goodsId, and the
     * list must be built before subscribing so incoming updates find the maps the binders fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = DownloadManager.getInstance();
        classroomManager = CourseRepository.getInstance();
        refreshDownloadMap();
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        courseName = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        setTitle(courseName);
        refreshList();
        subscribeDownloadUpdates();
    }


    /**
     * Both menu titles get the same 1.1x size span and gray colour span over their full text.
     * Visibility follows the data: no groups, an empty first group, an empty adapter, or in mode 4
     * an empty group at menuPosition hide both items and the bottom bar; otherwise editMode picks
     * which item shows.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downloaded, menu);
        MenuItem menuItem = menu.findItem(R.id.action_editor);
        MenuItem action_cancel = menu.findItem(R.id.action_cancel);
        SpannableString manageTitle = new SpannableString(getString(R.string.offline_course_manager));
        manageTitle.setSpan(new RelativeSizeSpan(1.1f), 0, manageTitle.length(), 0);
        manageTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_a200)), 0, manageTitle.length(), 0);
        menuItem.setTitle(manageTitle);
        SpannableString cancelTitle = new SpannableString(getString(R.string.offline_course_cancel));
        cancelTitle.setSpan(new RelativeSizeSpan(1.1f), 0, cancelTitle.length(), 0);
        cancelTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_a200)), 0, cancelTitle.length(), 0);
        action_cancel.setTitle(cancelTitle);
        if (groups != null && groups.size() > 0) {
            // Runs only in tab mode once setMenuState has given an index still inside groups, e.g.
            // menuPosition 2 needs at least three groups.
            if (listMode == 4 && menuPosition >= 0 && groups.size()>menuPosition) {
                if (groups.get(menuPosition).children == null || groups.get(menuPosition).children.size() <= 0) {
                    menuItem.setVisible(false);
                    action_cancel.setVisible(false);
                    if (mBottomBar != null) {
                        mBottomBar.setVisibility(View.GONE);
                    }
                    return super.onCreateOptionsMenu(menu);
                }
            }

            // groupAdapter is null in mode 4, so there only the first group's children matter; in
            // modes 3 and 2 an adapter whose data became empty after deletes also hides both
            // items.
            if (groups.get(0).children != null && (groupAdapter == null || groupAdapter.getData().size() > 0)) {
                // Edit mode shows the cancel item and hides the manage item; outside edit mode it
                // is the reverse.
                if (editMode) {
                    menuItem.setVisible(false);
                    action_cancel.setVisible(true);
                } else {
                    menuItem.setVisible(true);
                    action_cancel.setVisible(false);
                }
            } else {
                menuItem.setVisible(false);
                action_cancel.setVisible(false);
                if (mBottomBar != null) {
                    mBottomBar.setVisibility(View.GONE);
                }
            }
        } else {
            menuItem.setVisible(false);
            action_cancel.setVisible(false);
            if (mBottomBar != null) {
                mBottomBar.setVisibility(View.GONE);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Disposes each held subscription so no callback reaches views after destruction, then empties
     * the id maps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadSubscription != null) {
            downloadSubscription.dispose();
        }

        if(liveFetchSubscription != null) {
            liveFetchSubscription.dispose();
        }

        if (backFetchSubscription != null) {
            backFetchSubscription.dispose();
        }
        //清空缓存的数据，避免内存泄露
        downloadsById.clear();
        adaptersByChapter.clear();
        positionsById.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The manage item enters edit mode and shows the bottom bar; cancel leaves it and hides
        // the bar.
        if (item.getItemId() == R.id.action_editor) {
            editMode = true;
            mBottomBar.setVisibility(View.VISIBLE);
        } else if (item.getItemId() == R.id.action_cancel) {
            //退出编辑模式
            editMode = false;
            mBottomBar.setVisibility(View.GONE);
        }
        // fragments is only built in tab mode and groupAdapter only outside it, so each branch
        // touches the one that exists; the other would throw a NullPointerException.
        if (listMode != 4) {
            groupAdapter.notifyDataSetChanged();
        } else {
            notifyFragmentsModeChanged();
        }
        // Re-runs onCreateOptionsMenu so the manage/cancel pair swaps.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public hook that sets the mode and hides the bottom bar in both directions, then rebuilds
     * the menu and forwards the mode; notifyFragmentsModeChanged needs the fragments list, which
     * only setupTabs creates.
     */
    public void changeMode(boolean edit) {
        //切换编辑模式
        this.editMode = edit;
        this.invalidateOptionsMenu();
        mBottomBar.setVisibility(View.GONE);
        notifyFragmentsModeChanged();
    }

    /**
     * First checks that something is selected, scanning two levels of groupAdapter's data and
     * three levels of groups; with nothing selected it shows a hint toast and stops. Mode 4 then
     * hands deletion to the current tab's fragment, the other modes remove selected leaves through
     * getSelectedItems and prune the tree on the main thread.
     */
    @OnClick(R.id.btn_delete)
    void delete() {
        boolean enable = false;
        if (groupAdapter != null) {
            for (DownloadNode node : groupAdapter.getData()) {
                if (node.selected) {
                    enable = true;
                }
                List<DownloadNode> childItems = node.children;
                if (childItems != null) {
                    for (DownloadNode childNode : childItems) {
                        if (childNode.selected) {
                            enable = true;
                        }
                    }
                }
            }
        }
        // groups is scanned as well so tab mode, where groupAdapter is null, still finds
        // selections; refreshList has set groups to a non-null list by now.
        for (DownloadNode node : groups) {
            if (node.selected) {
                enable = true;
            }
            List<DownloadNode> childItems = node.children;
            if (childItems != null) {
                for (DownloadNode childNode : childItems) {
                    if (childNode.selected) {
                        enable = true;
                    }
                    List<DownloadNode> childNodes1 = childNode.children;
                    if (childNodes1 != null) {
                        for (DownloadNode childNode1 : childNodes1) {
                            if (childNode1.selected) {
                                enable = true;
                            }
                        }
                    }
                }
            }

        }
        if (!enable) {
            ToastUtils.showLong(CourseDownloadedListActivity.this, getString(R.string.course_delete_hint));
            return;
        }
        // fragments.get(selectedTab) is the page on screen, since selectedTab follows the tab
        // listener.
        if (listMode == 4) {
            DownloadedCourseListFragment downloadedCourseListFragment = (DownloadedCourseListFragment) fragments.get(selectedTab);
            downloadedCourseListFragment.deleteSelected();
        } else {
            // subscribeOn(io) makes the whole chain, including each removeTask inside
            // getSelectedItems, run off the main thread; results and the dialog calls come back on
            // the main thread.
            getSelectedItems()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<DownloadNode>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Shown at subscription and dismissed in onError or onComplete.
                            showProgressDialog("正在删除请稍候...");
                        }

                        @Override
                        public void onNext(List<DownloadNode> downloadNodes) {
                            mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                            // This local list shadows the field and is the adapter's current data.
                            List<DownloadNode> groups = groupAdapter.getData();
                            // Mode 2 prunes two levels; the else branch prunes three levels and
                            // runs for mode 3, because mode 4 never reaches this observer.
                            if (listMode != 4 && listMode != 3) {
                                if (listMode == 2) {
                                    for (DownloadNode downloadNode : downloadNodes) {
                                        for (DownloadNode courseDownloadGroup : groups) {
                                            List<DownloadNode> courseDownloads = courseDownloadGroup.children;
                                            //遍历章节

                                            if (courseDownloads.contains(downloadNode)) {
                                                courseDownloads.remove(downloadNode);
                                                if (courseDownloads.size() == 0) {
                                                    groups.remove(courseDownloadGroup);
                                                    // Only an emptied list is passed back through
                                                    // setData; partial removals are shown by the
                                                    // notifyDataSetChanged in onComplete.
                                                    if (groups.size() == 0) {
                                                        groupAdapter.setData(groups);
                                                    }
                                                    // Emptying a group leaves edit mode at once and
                                                    // rebuilds the menu, which hides manage and cancel
                                                    // once the adapter data is empty.
                                                    editMode = false;
                                                    invalidateOptionsMenu();
                                                }
                                                break;
                                            }

                                        }
                                    }
                                }
                            } else {
                                for (DownloadNode downloadNode : downloadNodes) {
                                    for (DownloadNode courseDownloadGroup : groups) {
                                        List<DownloadNode> courseDownloads = courseDownloadGroup.children;
                                        //遍历章节
                                        for (DownloadNode childGroup : courseDownloads) {
                                            List<DownloadNode> childDownloads = childGroup.children;
                                            if (childDownloads.contains(downloadNode)) {
                                                childDownloads.remove(downloadNode);
                                                if (childDownloads.size() == 0) {
                                                    courseDownloads.remove(childGroup);
                                                }
                                                break;
                                            }
                                        }

                                        // Checked for every course visited, not only the one that
                                        // held the leaf; an emptied course is removed and the loop
                                        // left at once for the same iterator reason.
                                        if (courseDownloads.size() == 0) {
                                            groups.remove(courseDownloadGroup);
                                            if (groups.size() == 0) {
                                                groupAdapter.setData(groups);
                                            }
                                            editMode = false;
                                            invalidateOptionsMenu();
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Removals done before the error stay done; edit mode stays on so the
                        // remaining selection can be deleted again.
                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            editMode = true;
                            invalidateOptionsMenu();
                            ToastUtils.showLong(CourseDownloadedListActivity.this, "删除失败");
                        }

                        // Leaves edit mode and redraws the whole list after all removed leaves
                        // were pruned.
                        @Override
                        public void onComplete() {
                            dismissProgressDialog();
                            mBottomBar.setVisibility(View.GONE);
                            editMode = false;
                            groupAdapter.notifyDataSetChanged();
                            invalidateOptionsMenu();
                        }
                    });

        }
    }

    /**
     * Builds a cold stream over the adapter data: flatten to the deepest level, keep selected
     * nodes, remove each one's task from the download manager as a side effect, and collect them
     * into one list. Selection flags on parent nodes are ignored; only leaves count. The data list
     * is read when this is called but iterated when delete subscribes on the io thread.
     */
    private Observable<List<DownloadNode>> getSelectedItems() {
        List<DownloadNode> courseDownloads = groupAdapter.getData();
        // Three-level trees need two flatMaps to reach the leaves; the else branch handles the
        // two-level mode 2 tree with one.
        if (listMode == 4 || listMode == 3) {
            return Observable.fromIterable(courseDownloads)
                    .flatMap(new Function<DownloadNode, Observable<DownloadNode>>() {
                        @Override
                        public Observable<DownloadNode> apply(final DownloadNode courseDownloadGroup) {
                            return Observable.fromIterable(courseDownloadGroup.children);
                        }
                    }).flatMap(new Function<DownloadNode, Observable<DownloadNode>>() {
                        @Override
                        public Observable<DownloadNode> apply(DownloadNode downloadNode) {
                            //将group转为observable成为单个元素
                            return Observable.fromIterable(downloadNode.children);
                        }
                    })

                    .filter(new Predicate<DownloadNode>() {
                        @Override
                        public boolean test(final DownloadNode node) {
                            return node.selected;
                        }
                    })
                    .map(new Function<DownloadNode, DownloadNode>() {
                        @Override
                        public DownloadNode apply(DownloadNode node) {
                            // removeTask runs inside map, so tasks are removed one by one before
                            // toList emits; an error midway leaves the earlier tasks removed.
                            downloadManager.removeTask(node.task);
                            return node;
                        }
                    })
                    .toList().toObservable();
        } else {
            //没有课程级别
            return Observable.fromIterable(courseDownloads)
                    .flatMap(new Function<DownloadNode, Observable<DownloadNode>>() {
                        @Override
                        public Observable<DownloadNode> apply(DownloadNode downloadNode) {
                            return Observable.fromIterable(downloadNode.children);
                        }
                    }).filter(new Predicate<DownloadNode>() {
                        @Override
                        public boolean test(final DownloadNode node) {
                            return node.selected;
                        }
                    }).map(new Function<DownloadNode, DownloadNode>() {
                        @Override
                        public DownloadNode apply(DownloadNode node) {
                            //删除文件
                            downloadManager.removeTask(node.task);
                            return node;
                        }
                    })
                    .toList().toObservable();
        }


    }

    /**
     * Mode 4 keeps one toggle per tab in selectAllStates and lets that tab's fragment change its
     * own nodes; the other modes write selectAllPending to every node on all three levels and then
     * flip it.
     */
    @OnClick(R.id.btn_select_all)
    void selectAll() {
        if (listMode == 4) {
            // Unboxing needs an entry for selectedTab; setupTabs puts true for every tab index.
            Boolean isSelectedAll = selectAllStates.get(selectedTab);
            //设置选中状态
            if (isSelectedAll) {
                mSelectAll.setText("取消全选");
                mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
            } else {
                mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                mSelectAll.setText("全选");

            }
            // Flipped before the fragment is told, e.g. true on tab 0 becomes false, so the next
            // tap on that tab clears.
            selectAllStates.put(selectedTab, !isSelectedAll);
            //通知 Fragment 更新 UI 状态
            DownloadedCourseListFragment downloadedCourseListFragment = (DownloadedCourseListFragment) fragments.get(selectedTab);
            downloadedCourseListFragment.toggleSelectAll();

        } else {
            if (selectAllPending) {
                mSelectAll.setText("取消全选");
                mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
            } else {
                mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                mSelectAll.setText("全选");
            }
            // Walks three levels without null checks; every node made by buildGroups has a
            // children list, so in mode 2 the leaves' lists are simply empty.
            for (DownloadNode courseDownloadGroup : groupAdapter.getData()) {
                courseDownloadGroup.selected = selectAllPending;
                List<DownloadNode> childItems = courseDownloadGroup.children;
                for (DownloadNode child : childItems) {
                    child.selected = selectAllPending;
                    List<DownloadNode> childItems1 = child.children;
                    for (DownloadNode child1 : childItems1) {
                        child1.selected = selectAllPending;
                    }
                }
            }

            // One full refresh redraws every ring after the flags are written.
            groupAdapter.notifyDataSetChanged();
            selectAllPending = !selectAllPending;
        }
    }

    /**
     * Public accessor for the child list of the top-level group at position; an index outside
     * groups throws.
     */
    public List<DownloadNode> getDownloadItems(int position) {
        return groups.get(position).children;
    }

    /**
     * Replaces that group's children and recolours delete by counting selected nodes on the given
     * level and one level below; e.g. two items, one of whose children is selected, gives select 1
     * and the red colour, while 0 gives gray.
     */
    public void setDownloadItems(int position, List<DownloadNode> items) {
        groups.get(position).children = items;
        int select = 0;
        for (DownloadNode item : items) {
            if (item.selected) {
                select++;
            }
            List<DownloadNode> childItems = item.children;
            if (childItems != null) {
                for (DownloadNode child : childItems) {
                    if (child.selected) {
                        select++;
                    }
                }
            }
        }
        if (select == 0) {
            mDelete.setTextColor(getResources().getColor(R.color.gray_600));
        } else {
            mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
        }
    }

    /**
     * Keeps only entities whose group id, as text, equals goodsId, then detects the mode and
     * builds the tree. detectListMode must run before buildGroups, which branches on the listMode
     * field.
     */
    private void refreshList() {
        List<DownloadEntity> allDownloads = downloadManager.listAll();
        List<DownloadEntity> downloadTasks = new ArrayList<>();
        //过滤1个课程下的课程列表
        for (DownloadEntity downloadTask : allDownloads) {
            // Group ids are compared as strings, e.g. group id 42 matches goodsId "42"; a null
            // goodsId would throw here.
            if (goodsId.equals(String.valueOf(downloadTask.getGroupId()))) {
                downloadTasks.add(downloadTask);
            }
        }
        listMode = detectListMode(downloadTasks);
        groups = buildGroups(downloadTasks);
        // Tabs replace the recycler in mode 4; modes 3 and 2 hide the tabs and attach a freshly
        // built top-level adapter; mode 0 matches no branch.
        if (listMode == 4) {
            mTabLayout.setVisibility(View.VISIBLE);
            mCourseRecycler.setVisibility(View.GONE);
            setupTabs();
        } else if (listMode == 3) {
            mTabLayout.setVisibility(View.GONE);
            mCourseRecycler.setVisibility(View.VISIBLE);
            setupGroupAdapter();
            groupAdapter.setData(groups);
            mCourseRecycler.setAdapter(groupAdapter);

        } else if (listMode == 2) {
            mTabLayout.setVisibility(View.GONE);
            mCourseRecycler.setVisibility(View.VISIBLE);
            setupChapterAdapter();
            groupAdapter.setData(groups);
            mCourseRecycler.setAdapter(groupAdapter);
        }

    }

    /**
     * Three nested adapters for mode 3: course rows, each holding a chapter list, each chapter
     * holding an item list. Inner adapters are created anew on every bind of their parent row and
     * capture that row's node, so expand and selection state live on the nodes, not in the
     * adapters.
     */
    private void setupGroupAdapter() {
        groupAdapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_group_item) {
            @Override
            public int getEmptyLayoutId(boolean isItem) {
                return R.layout.no_task_page;
            }

            @Override
            public void onBindItem(final ListViewHolder<DownloadNode> vh, final int position) {
                final DownloadNode node = getItem(position);
                RecyclerView rvChild = vh.getView(R.id.classroom_index_child);
                String groupName = node.task.getGroupName();//格式：..._@_平台_#_章节_$_课程名称
                // The course title is the text between the _@_ and _#_ markers; for x_@_A_#_B_$_C
                // that is A.
                String name = groupName.substring(groupName.indexOf("_@_") + 3, groupName.indexOf("_#_"));
                vh.setText(R.id.pay_index_group_name, name);
                ImageView dropdown = vh.getView(R.id.pay_index_group_arrow);
                View line = vh.getView(R.id.line);
                // expanded is flipped by the row click listener set at the end of
                // setupGroupAdapter; collapsed rows hide the nested list and show the divider
                // line.
                if (node.expanded) {
                    dropdown.setImageResource(R.drawable.icon_course_arrow_up);
                    rvChild.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    dropdown.setImageResource(R.drawable.icon_course_arrow_down);
                    rvChild.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
                ImageView select = vh.getView(R.id.select);
                if (editMode) {
                    select.setVisibility(View.VISIBLE);
                } else {
                    select.setVisibility(View.GONE);
                }

                if (node.selected) {
                    select.setImageResource(R.drawable.ic_select_ring);
                } else {
                    select.setImageResource(R.drawable.gray_700_ring);
                }
                // Toggles this course, copies the new flag to its chapters and their items, and
                // colours delete red if any item under this course is now selected.
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前选中状态取反
                        boolean currentState = node.selected;
                        node.selected = !currentState;
                        //更新所有子项状态
                        List<DownloadNode> childItems = node.children;
                        if (childItems != null) {
                            for (int i = 0; i < node.children.size(); i++) {
                                DownloadNode child = node.children.get(i);
                                child.selected = node.selected;
                            }
                        }
                        // Despite the name, true means at least one item is selected; only this
                        // course's items are examined.
                        boolean isNoSelect = false;
                        for (DownloadNode child : node.children) {
                            child.selected = node.selected;
                            for (DownloadNode child1 : child.children) {
                                child1.selected = node.selected;
                                if (child1.selected) {
                                    isNoSelect = true;
                                }
                            }
                        }
                        if (!isNoSelect) {
                            mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                        } else {
                            mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                        }
                        // Rebinding the course row rebuilds its chapter adapter, so every nested
                        // ring is redrawn from the node flags.
                        notifyItemChanged(position);
                    }
                });
                // Chapter adapter for this course's children, built again on each bind of the
                // course row.
                BaseListAdapter2<DownloadNode> groupListAdapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_chapter_item, node.children) {

                    @Override
                    public void onBindItem(final ListViewHolder<DownloadNode> vh, final int position) {
                        final DownloadNode node = getItem(position);
                        RecyclerView rvChild = vh.getView(R.id.chapter_recycler);
                        String groupName = node.task.getGroupName();//格式：..._@_平台_#_章节_$_课程名称
                        // The chapter title sits between _#_ and _$_; for x_@_A_#_B_$_C that is B.
                        String name = groupName.substring(groupName.indexOf("_#_") + 3, groupName.indexOf("_$_"));
                        vh.setText(R.id.chapter_name, name);
                        ImageView dropdown = vh.getView(R.id.chapter_group_arrow);

                        if (node.expanded) {
                            dropdown.setImageResource(R.drawable.icon_course_arrow_up);
                            rvChild.setVisibility(View.VISIBLE);
                        } else {
                            dropdown.setImageResource(R.drawable.icon_course_arrow_down);
                            rvChild.setVisibility(View.GONE);
                        }
                        ImageView select = vh.getView(R.id.chapter_select);
                        if (editMode) {
                            select.setVisibility(View.VISIBLE);
                        } else {
                            select.setVisibility(View.GONE);
                        }

                        if (node.selected) {
                            select.setImageResource(R.drawable.ic_select_ring);
                        } else {
                            select.setImageResource(R.drawable.gray_700_ring);
                        }
                        // Toggles the chapter and its items, then colours delete from the course
                        // and chapter flags of the whole adapter; item flags are not read, but
                        // those under this chapter now equal its flag.
                        select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //当前选中状态取反
                                boolean currentState = node.selected;
                                node.selected = !currentState;
                                //更新所有子项状态
                                List<DownloadNode> childItems = node.children;
                                if (childItems != null) {
                                    for (int i = 0; i < node.children.size(); i++) {
                                        DownloadNode child = node.children.get(i);
                                        child.selected = node.selected;
                                    }
                                }


                                boolean isNoSelect = false;
                                if (groupAdapter != null) {
                                    for (DownloadNode parentNode : groupAdapter.getData()) {
                                        if (parentNode.selected) {
                                            isNoSelect = true;
                                        }
                                        List<DownloadNode> parentChildItems = parentNode.children;
                                        if (parentChildItems != null) {
                                            for (DownloadNode child : parentChildItems) {
                                                if (child.selected) {
                                                    isNoSelect = true;
                                                }
                                            }
                                        }

                                    }
                                }

                                if (!isNoSelect) {
                                    mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                                } else {
                                    mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                                }
                                // Rebinding the chapter row recreates its item adapter, which
                                // redraws each item ring.
                                notifyItemChanged(position);

                            }
                        });
                        // Item adapter for one chapter; every bind also recomputes delete's colour
                        // from the course and chapter levels, so the last bound row decides it.
                        BaseListAdapter2<DownloadNode> childListAdapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_item, node.children) {
                            @Override
                            public void onBindItem(final ListViewHolder<DownloadNode> vh, final int position) {
                                if (groupAdapter != null) {
                                    boolean isNoSelect = false;
                                    for (DownloadNode parentNode : groupAdapter.getData()) {
                                        if (parentNode.selected) {
                                            isNoSelect = true;
                                        }
                                        List<DownloadNode> parentChildItems = parentNode.children;
                                        if (parentChildItems != null) {
                                            for (DownloadNode child : parentChildItems) {
                                                if (child.selected) {
                                                    isNoSelect = true;
                                                }
                                            }
                                        }

                                    }
                                    if (!isNoSelect) {
                                        mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                                    } else {
                                        mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                                    }
                                }

                                final DownloadNode node = getItem(position);
                                final DownloadEntity task = node.task;
                                final TextView title = vh.getView(R.id.name);
                                final TextView size = vh.getView(R.id.download_completed);
                                final TextView statusText = vh.getView(R.id.time);
                                final TextView mark = vh.getView(R.id.download_status);

                                // The item title is everything after _$_; for x_@_A_#_B_$_C that
                                // is C. Without the marker indexOf gives -1 and the text from
                                // index 2 on is used.
                                String name = task.getGroupName();
                                int startIndex = name.indexOf("_$_");
                                name = name.substring(startIndex + 3);
                                // Types 2, 4 and 6 use the course_back_title format and 5 and 7
                                // the course_live_title format; any other type leaves the title
                                // view as it was.
                                switch (task.getTaskType()) {
                                    case 4:
                                    case 2:
                                    case 6:
                                        //回放
                                        title.setText(getResources().getString(R.string.course_back_title, name));
                                        break;
                                    case 5:
                                    case 7:
                                        //直播
                                        title.setText(getResources().getString(R.string.course_live_title, name));
                                        break;
                                }

                                final ImageView select = vh.getView(R.id.select);
                                final ImageView markImage = vh.getView(R.id.mark);
                                // Only the ring depends on editMode; the mark image is visible
                                // either way.
                                if (editMode) {
                                    select.setVisibility(View.VISIBLE);
                                    markImage.setVisibility(View.VISIBLE);
                                } else {
                                    select.setVisibility(View.GONE);
                                    markImage.setVisibility(View.VISIBLE);
                                }

                                if (node.selected) {
                                    select.setImageResource(R.drawable.ic_select_ring);
                                } else {
                                    select.setImageResource(R.drawable.gray_700_ring);
                                }
                                // Recorded at bind so refreshItem can later notify this exact row;
                                // the position is relative to this chapter's item adapter.
                                positionsById.put(task.getTaskId(), position);
                                final int state = task.getTaskState();
                                // State 8 swaps the action label for the size view; every other
                                // state shows the label and hides the size.
                                if (state == 8) {
                                    mark.setVisibility(View.GONE);
                                    size.setVisibility(View.VISIBLE);
                                    statusText.setVisibility(View.GONE);
                                } else {
                                    mark.setVisibility(View.VISIBLE);
                                    size.setVisibility(View.GONE);
                                }
                                // Each state picks label text, background and colours; 3 also
                                // shows downloaded over total size through FormatUtil, 4 an error
                                // text, 5 a status string and 1 a fixed 0KB.
                                switch (state) {
                                    case 0:
                                        mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_download));
                                        mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                        statusText.setVisibility(View.GONE);
                                        break;
                                    case 8:
                                        statusText.setVisibility(View.GONE);
                                        break;
                                    case 4:
                                        mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_retry));
                                        mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                        statusText.setVisibility(View.VISIBLE);
                                        statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ca4b61));
                                        statusText.setText("下载出错");
                                        break;
                                    case 3:
                                        mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_pause));
                                        mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                                        mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_277bbf));
                                        statusText.setVisibility(View.VISIBLE);
                                        statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_277bbf));
                                        statusText.setText("正在下载：" + FormatUtil.formatFileSize(task.downloadedSize) + "/" + FormatUtil.formatFileSize(task.getTaskSize()));
                                        break;
                                    case 5:
                                        mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_download));
                                        mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                        statusText.setVisibility(View.VISIBLE);
                                        statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.gray_800));
                                        statusText.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_pause_ing));
                                        break;
                                    case 1:
                                        mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_waite));
                                        mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                                        mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.gray_800));
                                        statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.gray_800));
                                        statusText.setVisibility(View.VISIBLE);
                                        statusText.setText("0KB");
                                        break;
                                    case 6:
                                    case 7:
                                        mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_retry));
                                        mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                        mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                        statusText.setVisibility(View.GONE);
                                        break;

                                }
                                // Reports the click to analytics first, then acts on the state
                                // captured at bind time, not the entity's current one; local state
                                // changes are followed by a rebind so the row redraws before the
                                // manager's own update arrives.
                                mark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //埋点
                                        reportDownloadEvent();
                                        // 0 restarts through restartDownload; 1 to 3 call
                                        // updateTask and mark the row 6; 4 to 7 call stopTask and
                                        // mark it 1; 8 removes the task and marks it 0.
                                        switch (state) {
                                            case 0:
                                                //未开始时点击开始下载，重新调用下载流程
                                                restartDownload(task);
                                                break;
                                            case 1:
                                            case 2:
                                            case 3:
                                                //直接调用暂停
                                                downloadManager.updateTask(task);
                                                task.setTaskState(6);
                                                notifyItemChanged(position);
                                                break;
                                            case 4:
                                            case 5:
                                            case 6:
                                            case 7:
                                                //直接调用继续下载
                                                downloadManager.stopTask(task);
                                                task.setTaskState(1);
                                                notifyItemChanged(position);
                                                break;
                                            case 8:
                                                //删除
                                                downloadManager.removeTask(task);
                                                task.setTaskState(0);
                                                notifyItemChanged(position);
                                                break;
                                        }
                                    }
                                });


                            }
                        };


                        // The click listener below reads items back through this adapter's
                        // getItem.
                        rvChild.setAdapter(childListAdapter);
                        childListAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                DownloadNode childNode = childListAdapter.getItem(position);
                                final DownloadEntity task = childNode.task;
                                if (editMode) {
                                    //编辑模式下切换选中状态
                                    childNode.selected = !childNode.selected;
                                    if (childNode.selected) {
                                        mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                                    } else {
                                        mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                                    }

                                    childListAdapter.notifyItemChanged(position);
                                } else if (task.getTaskType() == 2 || task.getTaskType() == 4) {
                                    String name = task.getGroupName();
                                    int startIndex = name.indexOf("_$_");
                                    final String courseContentName = name.substring(startIndex + 3);
                                    // getExtras is dereferenced directly, so these task types must
                                    // carry extras.
                                    final String courseChapterId = task.getExtras().getString("COURSE_CHAPTER_ID");
                                    // Fetches a base URL stored under the key video_url; with base
                                    // s and task id 17 the play URL is s followed by
                                    // ?containerId=17. If the fetch fails the player still starts,
                                    // with a null play URL.
                                    CommonApiHelper.getInstance().getUrl("video_url")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new CommonSubscriber<String>() {
                                                @Override
                                                public void onNext(String s) {
                                                    String playUrl = s + "?containerId=" + task.getTaskId();
                                                    // goodsId and the task id are parsed as longs here,
                                                    // so both must be numeric.
                                                    VideoActivity.start(CourseDownloadedListActivity.this, task.getTaskUrl(), courseContentName, Long.valueOf(goodsId), Long.valueOf(task.getTaskId()), task.getTaskType() == 2, courseChapterId, true, playUrl, true);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    VideoActivity.start(CourseDownloadedListActivity.this, task.getTaskUrl(), courseContentName, Long.valueOf(goodsId), Long.valueOf(task.getTaskId()), task.getTaskType() == 2, courseChapterId, true, null, true);
                                                }
                                            });
                                } else if (task.getTaskType() == 5 || task.getTaskType() == 7) {
                                    // Scans the save directory: the last .mp4 seen becomes the
                                    // video and the last other file the info file, as there is no
                                    // break; a path that is not a directory leaves both null.
                                    File containerPath = new File(childNode.task.getSavePath());
                                    String videoUrl = null;
                                    String infoUrl = null;
                                    if (containerPath.isDirectory()) {
                                        for (File file : containerPath.listFiles()) {
                                            if (file.isFile() && file.getName().endsWith(".mp4")) {
                                                videoUrl = file.getAbsolutePath();
                                            } else if (file.isFile()) {
                                                infoUrl = file.getAbsolutePath();
                                            }
                                        }
                                    }
                                    // Failures to enter the local room are ignored, as the
                                    // listener body is empty.
                                    PBRoomUI.enterLocalPBRoom(CourseDownloadedListActivity.this, videoUrl, infoUrl, new PBRoomUI.OnEnterPBRoomFailedListener() {
                                        @Override
                                        public void onEnterPBRoomFailed(String s) {

                                        }
                                    });
                                } else if (childNode.task.getTaskType() == 6) {
                                    // Here the first .mp4 wins because of the break.
                                    File containerPath = new File(childNode.task.getSavePath());
                                    String videoUrl = null;
                                    if (containerPath.isDirectory()) {
                                        for (File file : containerPath.listFiles()) {
                                            if (file.isFile() && file.getName().endsWith(".mp4")) {
                                                videoUrl = file.getAbsolutePath();
                                                break;
                                            }
                                        }
                                    }
                                    BjyVideoActivity.start(CourseDownloadedListActivity.this, videoUrl, childNode.task.getGroupName(), childNode.task.getGroupId(),Long.parseLong(childNode.task.getTaskId()), false, Long.parseLong(goodsId));
                                }


                            }
                        });
                        // Registers this item adapter under the chapter id from the chapter node's
                        // extras, or under the empty string without extras; a later chapter with
                        // the same key replaces it.
                        String chapterId = "";
                        JSONObject jsonObject = node.task.getExtras();
                        if (jsonObject != null) {
                            chapterId = jsonObject.getString("COURSE_CHAPTER_ID");
                        }
                        adaptersByChapter.put(chapterId, childListAdapter);
                    }

                };
                // Tapping a chapter row flips its expanded flag and rebinds only that row.
                groupListAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        DownloadNode group = groupListAdapter.getItem(position);
                        group.expanded ^= true;
                        groupListAdapter.notifyItemChanged(position);
                    }
                });
                rvChild.setAdapter(groupListAdapter);

            }

        };
        // Same toggle for course rows; rebinding a course row also rebuilds its chapter adapter.
        groupAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadNode group = groupAdapter.getItem(position);
                group.expanded ^= true;
                groupAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Stores the index only; the check happens the next time the menu is created, e.g. after
     * invalidateOptionsMenu.
     */
    public void setMenuState(int position) {
        //操作menuItem在groups更新完成数据之后
        menuPosition = position;
    }

    /**
     * Two-level variant for mode 2: chapter rows, each holding an item list. Item binding, states
     * and click handling follow the item level of setupGroupAdapter, except that the group title
     * comes from between _#_ and _$_ and the error text differs.
     */
    private void setupChapterAdapter() {
        groupAdapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_group_item) {

            @Override
            public int getEmptyLayoutId(boolean isItem) {
                return R.layout.no_task_page;
            }

            @Override
            public void onBindItem(final ListViewHolder<DownloadNode> vh, final int position) {
                final DownloadNode node = getItem(position);
                RecyclerView rvChild = vh.getView(R.id.classroom_index_child);
                String groupName = node.task.getGroupName();//格式：..._@_平台_#_章节_$_课程名称
                // For x_@_A_#_B_$_C the row shows B.
                String name = groupName.substring(groupName.indexOf("_#_") + 3, groupName.indexOf("_$_"));
                vh.setText(R.id.pay_index_group_name, name);
                ImageView dropdown = vh.getView(R.id.pay_index_group_arrow);
                View line = vh.getView(R.id.line);
                if (node.expanded) {
                    dropdown.setImageResource(R.drawable.icon_course_arrow_up);
                    rvChild.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    dropdown.setImageResource(R.drawable.icon_course_arrow_down);
                    rvChild.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
                ImageView select = vh.getView(R.id.select);
                if (editMode) {
                    select.setVisibility(View.VISIBLE);
                } else {
                    select.setVisibility(View.GONE);
                }

                if (node.selected) {
                    select.setImageResource(R.drawable.ic_select_ring);
                } else {
                    select.setImageResource(R.drawable.gray_700_ring);
                }
                // Toggles the chapter and its items, then colours delete from both levels of the
                // whole adapter, which in this mode covers every node.
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前选中状态取反
                        boolean currentState = node.selected;
                        node.selected = !currentState;
                        //更新所有子项状态
                        List<DownloadNode> childItems = node.children;
                        if (childItems != null) {
                            for (int i = 0; i < node.children.size(); i++) {
                                DownloadNode child = node.children.get(i);
                                child.selected = node.selected;
                            }
                        }
                        boolean isNoSelect = false;
                        if (groupAdapter != null) {
                            for (DownloadNode parentNode : groupAdapter.getData()) {
                                if (parentNode.selected) {
                                    isNoSelect = true;
                                }
                                List<DownloadNode> parentChildItems = parentNode.children;
                                if (parentChildItems != null) {
                                    for (DownloadNode child : parentChildItems) {
                                        if (child.selected) {
                                            isNoSelect = true;
                                        }
                                    }
                                }

                            }
                            if (!isNoSelect) {
                                mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                            } else {
                                mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                            }
                        }
                        // Rebinding recreates the item adapter, so each item ring follows the new
                        // flags.
                        notifyItemChanged(position);

                    }
                });

                // Item adapter for one chapter; each bind colours delete twice, first from this
                // chapter's items and then from the whole adapter, and the second pass wins
                // whenever groupAdapter exists.
                BaseListAdapter2<DownloadNode> childListAdapter = new BaseListAdapter2<DownloadNode>(R.layout.adapter_download_course_item, node.children) {
                    @Override
                    public void onBindItem(final ListViewHolder<DownloadNode> vh, final int position) {
                        List<DownloadNode> childItems = node.children;
                        if (childItems != null) {
                            boolean isNoSelect = false;
                            for (DownloadNode parentNode : childItems) {
                                if (parentNode.selected) {
                                    isNoSelect = true;
                                }
                            }
                            if (!isNoSelect) {

                                mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                            } else {
                                mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                            }
                        }

                        if (groupAdapter != null) {
                            boolean isNoSelect = false;
                            for (DownloadNode parentNode : groupAdapter.getData()) {
                                if (parentNode.selected) {
                                    isNoSelect = true;
                                }
                                List<DownloadNode> parentChildItems = parentNode.children;
                                if (parentChildItems != null) {
                                    for (DownloadNode child : parentChildItems) {
                                        if (child.selected) {
                                            isNoSelect = true;
                                        }
                                    }
                                }

                            }
                            if (!isNoSelect) {
                                mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                            } else {
                                mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                            }
                        }

                        final DownloadNode node = getItem(position);
                        final DownloadEntity task = node.task;
                        final TextView title = vh.getView(R.id.name);
                        final TextView size = vh.getView(R.id.download_completed);
                        final TextView statusText = vh.getView(R.id.time);
                        final TextView mark = vh.getView(R.id.download_status);

                        String name = task.getGroupName();
                        int startIndex = name.indexOf("_$_");
                        name = name.substring(startIndex + 3);
                        // Same title formats as in mode 3: types 2, 4 and 6 as playback, 5 and 7
                        // as live, others untouched.
                        switch (task.getTaskType()) {
                            case 4:
                            case 2:
                            case 6:
                                //回放
                                title.setText(getResources().getString(R.string.course_back_title, name));
                                break;
                            case 5:
                            case 7:
                                //直播
                                title.setText(getResources().getString(R.string.course_live_title, name));
                                break;
                        }

                        final ImageView select = vh.getView(R.id.select);
                        final ImageView markImage = vh.getView(R.id.mark);
                        if (editMode) {
                            select.setVisibility(View.VISIBLE);
                            markImage.setVisibility(View.VISIBLE);
                        } else {
                            select.setVisibility(View.GONE);
                            markImage.setVisibility(View.VISIBLE);
                        }

                        if (node.selected) {
                            select.setImageResource(R.drawable.ic_select_ring);
                        } else {
                            select.setImageResource(R.drawable.gray_700_ring);
                        }
                        // Same positional bookkeeping as in mode 3, relative to this chapter's
                        // item adapter.
                        positionsById.put(task.getTaskId(), position);
                        final int state = task.getTaskState();
                        // State 8 shows the size view instead of the action label, as in mode 3.
                        if (state == 8) {
                            mark.setVisibility(View.GONE);
                            size.setVisibility(View.VISIBLE);
                            statusText.setVisibility(View.GONE);
                        } else {
                            mark.setVisibility(View.VISIBLE);
                            size.setVisibility(View.GONE);
                        }
                        switch (state) {
                            case 0:
                                mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_download));
                                mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                statusText.setVisibility(View.GONE);
                                break;
                            case 8:
                                statusText.setVisibility(View.GONE);
                                break;
                            case 4:
                                mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_retry));
                                mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ca4b61));
                                statusText.setText("出错");
                                break;
                            case 3:
                                mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_pause));
                                mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                                mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_277bbf));
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_277bbf));
                                statusText.setText("正在下载：" + FormatUtil.formatFileSize(task.downloadedSize) + "/" + FormatUtil.formatFileSize(task.getTaskSize()));
                                break;
                            case 5:
                                mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_download));
                                mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.gray_800));
                                statusText.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_pause_ing));
                                break;
                            case 1:
                                mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_waite));
                                mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                                mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.gray_800));
                                statusText.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.gray_800));
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText("0KB");
                                break;
                            case 6:
                            case 7:
                                mark.setText(CourseDownloadedListActivity.this.getString(R.string.offline_course_retry));
                                mark.setBackground(CourseDownloadedListActivity.this.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                                mark.setTextColor(CourseDownloadedListActivity.this.getResources().getColor(R.color.color_ffffff));
                                statusText.setVisibility(View.GONE);
                                break;

                        }
                        // Same state actions as the mode 3 item rows, using the state captured at
                        // bind time.
                        mark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //埋点
                                reportDownloadEvent();
                                switch (state) {
                                    case 0:
                                        //未开始时点击开始下载，重新调用下载流程
                                        restartDownload(task);
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        //直接调用暂停
                                        downloadManager.updateTask(task);
                                        task.setTaskState(6);
                                        notifyItemChanged(position);
                                        break;
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        //直接调用继续下载
                                        downloadManager.stopTask(task);
                                        task.setTaskState(1);
                                        notifyItemChanged(position);
                                        break;
                                    case 8:
                                        //直接调用移除
                                        downloadManager.removeTask(task);
                                        task.setTaskState(0);
                                        notifyItemChanged(position);
                                        break;
                                }
                            }
                        });


                    }
                };


                rvChild.setAdapter(childListAdapter);
                childListAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        DownloadNode childNode = childListAdapter.getItem(position);
                        final DownloadEntity task = childNode.task;
                        // select here is the chapter row's ring captured from the enclosing bind,
                        // so that image changes; the item's own ring is redrawn by
                        // notifyItemChanged below.
                        if (editMode) {
                            //编辑模式下切换选中状态
                            childNode.selected = !childNode.selected;
                            if (childNode.selected) {
                                select.setImageResource(R.drawable.ic_select_ring);
                            } else {
                                select.setImageResource(R.drawable.gray_700_ring);
                            }

                            childListAdapter.notifyItemChanged(position);
                        } else if (task.getTaskType() == 2 || task.getTaskType() == 4) {
                            String name = task.getGroupName();
                            int startIndex = name.indexOf("_$_");
                            final String courseContentName = name.substring(startIndex + 3);
                            // Extras are dereferenced without a null check, as in mode 3.
                            final String courseChapterId = task.getExtras().getString("COURSE_CHAPTER_ID");
                            // Same URL fetch and null-URL fallback as in mode 3.
                            CommonApiHelper.getInstance().getUrl("video_url")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CommonSubscriber<String>() {
                                        @Override
                                        public void onNext(String s) {
                                            String playUrl = s + "?containerId=" + task.getTaskId();
                                            VideoActivity.start(CourseDownloadedListActivity.this, task.getTaskUrl(), courseContentName, Long.valueOf(goodsId), Long.valueOf(task.getTaskId()), task.getTaskType() == 2, courseChapterId, true, playUrl, true);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            VideoActivity.start(CourseDownloadedListActivity.this, task.getTaskUrl(), courseContentName, Long.valueOf(goodsId), Long.valueOf(task.getTaskId()), task.getTaskType() == 2, courseChapterId, true, null, true);
                                        }
                                    });
                        } else if (task.getTaskType() == 5 || task.getTaskType() == 7) {
                            // Last .mp4 and last other file win, as in mode 3.
                            File containerPath = new File(childNode.task.getSavePath());
                            String videoUrl = null;
                            String infoUrl = null;
                            if (containerPath.isDirectory()) {
                                for (File file : containerPath.listFiles()) {
                                    if (file.isFile() && file.getName().endsWith(".mp4")) {
                                        videoUrl = file.getAbsolutePath();
                                    } else if (file.isFile()) {
                                        infoUrl = file.getAbsolutePath();
                                    }
                                }
                            }
                            PBRoomUI.enterLocalPBRoom(CourseDownloadedListActivity.this, videoUrl, infoUrl, new PBRoomUI.OnEnterPBRoomFailedListener() {
                                @Override
                                public void onEnterPBRoomFailed(String s) {

                                }
                            });
                        } else if (childNode.task.getTaskType() == 6) {
                            // The first .mp4 found is played.
                            File containerPath = new File(childNode.task.getSavePath());
                            String videoUrl = null;
                            if (containerPath.isDirectory()) {
                                for (File file : containerPath.listFiles()) {
                                    if (file.isFile() && file.getName().endsWith(".mp4")) {
                                        videoUrl = file.getAbsolutePath();
                                        break;
                                    }
                                }
                            }
                            BjyVideoActivity.start(CourseDownloadedListActivity.this, videoUrl, childNode.task.getGroupName(), childNode.task.getGroupId(),Long.parseLong(childNode.task.getTaskId()), false, Long.parseLong(goodsId));
                        }
                    }
                });
                // Keyed by chapter id so refreshItem and addToDownloads can find this adapter from
                // a task's extras.
                String chapterId = "";
                JSONObject jsonObject = node.task.getExtras();
                if (jsonObject != null) {
                    chapterId = jsonObject.getString("COURSE_CHAPTER_ID");
                }
                adaptersByChapter.put(chapterId, childListAdapter);
            }

        };

        // Tapping a chapter row flips expanded and rebinds it, showing or hiding its item list.
        groupAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadNode group = groupAdapter.getItem(position);
                group.expanded ^= true;
                groupAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Queues one video through downloadVideo and collects the resulting entities into a list
     * delivered on the main thread. On success it rebuilds the id map, redraws the row of the
     * first entity when its chapter adapter exists, and shows a toast. A progress dialog spans
     * subscription to completion or error; DownloadException gets a storage-space toast, other
     * errors go to CommonSubscriber's own handling.
     */
    final void addToDownloads(String videoId, long goodsId, String courseId, String containerId, String courseType,
            String chapterId, String title, boolean live, int type, String token, boolean encrypted, Long outdate,
            String roomId, String roomVideoId) {
        DownloadManager.getInstance().downloadVideo(Observable.just(videoId), goodsId, courseId, containerId, courseType,
                chapterId, title, live, type, token, encrypted, outdate, roomId, roomVideoId, "").toList().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<DownloadEntity>>() {
                    @Override
                    public void onNext(List<DownloadEntity> tasks) {
                        refreshDownloadMap();
                        // Only the first entity is used; toList emits once after the source
                        // completes.
                        DownloadEntity task = tasks.get(0);
                        task.getTaskName();
                        JSONObject jsonObject = task.getExtras();
                        String taskChapterId = jsonObject != null ? jsonObject.getString("COURSE_CHAPTER_ID") : "";
                        // The chapter id from extras picks the adapter, using the same key rule as
                        // the binders.
                        BaseListAdapter2 adapter = adaptersByChapter.get(taskChapterId);
                        if (adapter != null) {
                            // positionsById.get is unboxed for notifyItemChanged, so the task's
                            // row must have been bound before.
                            adapter.notifyItemChanged(positionsById.get(task.getTaskId()));
                        }
                        ToastUtils.show(CourseDownloadedListActivity.this, "添加成功");
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        if (e instanceof DownloadException) {
                            ToastUtils.show(CourseDownloadedListActivity.this, "存储空间不够");
                        } else {
                            super.onError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showProgressDialog("加载中");
                    }
                });
    }

    /**
     * Requests what is needed to download a task again, by task type: 5 fetches live data and 2
     * and 4 recorded data, each handed to a subscriber class that receives this activity; 11 and
     * 10 fetch player or room data and, when token and id are present, show NetworkDialogs'
     * mobile-network dialog with a callback that calls addToDownloads. Other types do nothing.
     */
    private void restartDownload(final DownloadEntity task) {
        final String taskId = task.getTaskId();
        final JSONObject jsonObject = task.getExtras();
        String courseChapterId = null;
        String courseType = null;
        Long courseOutdate = null;
        // Without extras, chapter id, course type and expiry stay null and are passed on as null.
        if (jsonObject != null) {
            courseOutdate = jsonObject.getLong("course_outdate");
            courseType = jsonObject.getString("course_type");
            courseChapterId = jsonObject.getString("COURSE_CHAPTER_ID");
        }
        final long courseId = task.getGroupId();
        final String courseName = task.getTaskName();
        final String key = task.getGroupName();
        switch (task.getTaskType()) {
            case 5:
                //直播
                if (liveFetchSubscription != null) {
                    liveFetchSubscription.dispose();
                }
                classroomManager.getLiveElement(taskId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LiveCheckSubscriber(this,courseId, courseName, courseType, courseChapterId, key, courseOutdate));
                break;
            case 2:
            case 4:
                if (backFetchSubscription != null) {
                    backFetchSubscription.dispose();
                }
                // For playback tasks the task URL is passed as the title argument.
                final String title = task.getTaskUrl();
                //回放
                classroomManager.getRecordedElement(taskId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DownloadSubscriber(this,title,courseId, courseName, courseType, courseChapterId, key, courseOutdate));
                break;
            case 11:
                // courseChapterId and the others are reassigned above, so they are not effectively
                // final; these copies let the lambdas capture them.
                final String courseChapterId2 = courseChapterId;
                final Long courseOutdate2 = courseOutdate;
                final String courseType2 = courseType;
                FamousApi.getInstance().getBjyVideo(taskId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(final FamousService.VideoPlayInfo response) {
                        // Both token and vid are required, otherwise a toast and nothing is
                        // queued; the second callback given to the dialog is empty.
                        if (response.token != null && response.vid != null) {
                            NetworkDialogs.showMobileNetworkDialog(CourseDownloadedListActivity.this, true,
                                    () -> addToDownloads(response.vid, Long.parseLong(goodsId), courseName,
                                            taskId, courseType2, courseChapterId2, key, false, 3,
                                            response.token, false, courseOutdate2, null, null),
                                    () -> {});

                        } else {
                            ToastUtils.showLong(CourseDownloadedListActivity.this, "添加下载出错,请稍后再试");
                        }
                    }
                });
                break;
            case 10:
                //名校公开课直播
                String token = StringUtil.thumbnailUrl(UserCache.getAccountToken());
                String signature = StringUtil.avatarPath(token);
                String url = UrlSigner.buildImageUrl(signature) + "&t=" + UserCache.getAccountToken();
                final String courseType1 = courseType;
                final String courseChapterId1 = courseChapterId;
                final Long courseOutdate1 = courseOutdate;
                FamousApi.getInstance().getLiveRoomInfo(taskId, url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                    @Override
                    public void onNext(final FamousService.LiveLoginInfo liveRoomInfo) {
                        // Both room id and token are required; otherwise a toast and nothing is
                        // queued.
                        if (liveRoomInfo.token != null && liveRoomInfo.roomId != null) {
                            NetworkDialogs.showMobileNetworkDialog(CourseDownloadedListActivity.this, true,
                                    () -> addToDownloads(liveRoomInfo.roomId, Long.parseLong(goodsId), courseName,
                                            taskId, courseType1, courseChapterId1, key, false, 4,
                                            liveRoomInfo.token, false, courseOutdate1, liveRoomInfo.roomId,
                                            liveRoomInfo.roomId),
                                    () -> {});

                        } else {
                            ToastUtils.showLong(CourseDownloadedListActivity.this, "添加下载出错,请稍后再试");
                        }
                    }
                });
                break;
        }
    }


    /**
     * Decides from the first entity only: nonempty course_type gives 4, a task name different from
     * COURSE_CHAPTER_ID gives 3, an equal one gives 2, and no extras gives 0. E.g. name 7 with
     * chapter id 7 gives 2, name Math with chapter id 7 gives 3. The list must not be empty, since
     * get(0) would throw.
     */
    private int detectListMode(List<DownloadEntity> downloadTasks) {
        int mode = 0;
        JSONObject jsonObject = downloadTasks.get(0).getExtras();
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(jsonObject.getString("course_type"))) {
                mode = 4;
            } else if (!downloadTasks.get(0).getTaskName().equals(jsonObject.getString("COURSE_CHAPTER_ID"))) {
                mode = 3;
            } else {
                mode = 2;
            }
        }
        return mode;

    }

    /**
     * Creates one DownloadedCourseListFragment per top-level group, passing goodsId and the
     * group's index as extra_goods_id and extra_position, and titles each tab with the group's
     * course_type. Groups without extras add no title, so titles can be fewer than fragments.
     */
    private void setupTabs() {
        // 保存每个 Fragment 的选中状态
        selectAllStates = new HashMap<>();
        fragments = new ArrayList<>();
        List<String> chapterCourseTitles = new ArrayList<>();
        for (int position = 0; position < groups.size(); position++) {
            DownloadNode node = groups.get(position);
            JSONObject jsonObject = node.task.getExtras();
            if (jsonObject != null) {
                chapterCourseTitles.add(jsonObject.getString("course_type"));
            }

            Fragment fragment = DownloadedCourseListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("extra_goods_id", goodsId);
            bundle.putInt("extra_position", position);
            // 将 Bundle 设置给 Fragment
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // 默认未全选，记录为 true
            selectAllStates.put(position, true);
        }
        // 设置 ViewPager 适配器
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, chapterCourseTitles);
        mViewPager.setAdapter(pagerAdapter);
        // 绑定 TabLayout 和 ViewPager
        mTabLayout.setupWithViewPager(mViewPager);

        // 自定义 Tab 的样式
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        // 设置 TabLayout 的监听器
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Kept for selectAll, delete and the menu, which all act on the current tab's
                // fragment or state.
                selectedTab = tab.getPosition();
                // 切换 Tab 时，根据该 Tab 的状态显示全选按钮为“全选”或“取消全选”
                if (editMode) {
                    Boolean isSelectedAll = selectAllStates.get(selectedTab);
                    if (isSelectedAll) {
                        mSelectAll.setText("全选");
                    } else {
                        mSelectAll.setText("取消全选");
                        mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Disposes any previous subscription, then forwards every entity emitted by observeAll to
     * refreshItem on the main thread. Only an onNext consumer is given, so an error from the
     * stream goes to RxJava's global error handler.
     */
    private void subscribeDownloadUpdates() {
        if (downloadSubscription != null) {
            downloadSubscription.dispose();
        }
        downloadSubscription = downloadManager.observeAll()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadEntity>() {
                    @Override
                    public void accept(DownloadEntity task) throws Exception {
                        refreshItem(task);
                    }
                });
    }

    /**
     * Finds the item adapter by the task's chapter id and the row by task id and redraws that row;
     * updates for rows never bound, and in tab mode, where this class builds no item adapters, are
     * dropped.
     */
    private void refreshItem(DownloadEntity task) {
        JSONObject jsonObject = task.getExtras();
        String chapterId = "";
        if (jsonObject != null) {
            chapterId = jsonObject.getString("COURSE_CHAPTER_ID");
        }
        BaseListAdapter2 adapter = adaptersByChapter.get(chapterId);
        Integer position = positionsById.get(task.getTaskId());
        // Either lookup missing stops here, before position is unboxed.
        if (adapter == null || positionsById.get(task.getTaskId()) == null) {
            return;
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Cleared first so entities gone from the manager do not linger.
     */
    private void refreshDownloadMap() {
        downloadsById.clear();
        for (DownloadEntity downloadTask : downloadManager.listAll()) {
            downloadsById.put(downloadTask.getTaskId(), downloadTask);

        }
    }

    /**
     * Groups entities by nested keys according to listMode: mode 4 by course_type, then task name,
     * then COURSE_CHAPTER_ID, then task id; mode 3 by task name, chapter id, task id; mode 2 by
     * chapter id, task id. Each group node wraps the first entity of its group. The seen-lists are
     * shared across all groups, so a chapter id or task id already placed under one group is
     * skipped in later ones.
     */
    private List<DownloadNode> buildGroups(List<DownloadEntity> downloads) {

        List<DownloadNode> mGroups = new ArrayList<>();
        List<String> courseContentTitleList = new ArrayList<>();
        List<String> chapterCourseTitleList = new ArrayList<>();
        // Holds the task ids already placed as leaves.
        List<String> title = new ArrayList<>();
        List<String> courseChapterIds = new ArrayList<>();
        DownloadNode child;
        if (listMode == 4) {
            for (DownloadEntity task : downloads) {
                final JSONObject jsonObject = task.getExtras();
                // An entity without extras ends the build and returns the groups made so far; the
                // inner scans stop at such an entity with break instead.
                if (jsonObject == null) {
                    return mGroups;
                }
                final String chapterTitle = jsonObject.getString("course_type");
                if (!courseContentTitleList.contains(chapterTitle)) {
                    courseContentTitleList.add(chapterTitle);
                    child = new DownloadNode(task);
                    // Every level rescans the full list, so mode 4 costs up to n to the fourth
                    // comparisons for n entities.
                    for (final DownloadEntity task1 : downloads) {
                        final JSONObject jsonObject1 = task1.getExtras();
                        if (jsonObject1 == null) {
                            break;
                        }
                        String chapterTitle1 = jsonObject1.getString("course_type");
                        String title1 = task1.getTaskName();
                        if (chapterTitle1.equals(chapterTitle)) {
                            if (!chapterCourseTitleList.contains(title1)) {
                                chapterCourseTitleList.add(title1);
                                DownloadNode child2 = new DownloadNode(task1);

                                //当前课程下章节数据
                                for (final DownloadEntity task2 : downloads) {
                                    final JSONObject jsonObject2 = task2.getExtras();
                                    if (jsonObject2 == null) {
                                        break;
                                    }
                                    String chapterTitle2 = jsonObject2.getString("course_type");
                                    String chapterId2 = jsonObject2.getString("COURSE_CHAPTER_ID");
                                    if (chapterTitle2.equals(chapterTitle) && task2.getTaskName().equals(title1)) {

                                        if (!courseChapterIds.contains(chapterId2)) {
                                            courseChapterIds.add(chapterId2);
                                            DownloadNode child3 = new DownloadNode(task2);
                                            //当前章节下课程数据
                                            for (final DownloadEntity task3 : downloads) {
                                                final JSONObject jsonObject3 = task3.getExtras();
                                                if (jsonObject3 == null) {
                                                    break;
                                                }
                                                String chapterTitle3 = jsonObject3.getString("course_type");
                                                String chapterId3 = jsonObject3.getString("COURSE_CHAPTER_ID");
                                                String courseTitle = task3.getTaskId();
                                                // A leaf must match the course_type, task name and
                                                // chapter id of all its ancestors.
                                                if (chapterTitle3.equals(chapterTitle) && task3.getTaskName().equals(title1) && chapterId3.equals(chapterId2)) {
                                                    if (!title.contains(courseTitle)) {
                                                        title.add(courseTitle);
                                                        DownloadNode child4 = new DownloadNode(task3);
                                                        child3.children.add(child4);
                                                    }
                                                }
                                            }

                                            child2.children.add(child3);
                                        }
                                    }
                                }
                                child.children.add(child2);
                            }
                        }
                    }
                    mGroups.add(child);
                }
            }
        } else if (listMode == 3) {
            // E.g. entities (name X, chapter 1), (X, 2), (Y, 3), (X, 1) give X with chapters 1
            // holding the first and fourth and 2 holding the second, and Y with chapter 3 holding
            // the third.
            for (DownloadEntity task : downloads) {
                if (task.getExtras() == null) {
                    return mGroups;
                }
                String chapterTitle = task.getTaskName();
                if (!chapterCourseTitleList.contains(chapterTitle)) {
                    chapterCourseTitleList.add(chapterTitle);
                    child = new DownloadNode(task);
                    // 获取当前课程下的章节列表
                    for (DownloadEntity task1 : downloads) {
                        JSONObject jsonObject = task1.getExtras();
                        if (jsonObject == null) {
                            break;
                        }
                        String courseChapterId = jsonObject.getString("COURSE_CHAPTER_ID");
                        if (task1.getTaskName().equals(chapterTitle)) {
                            if (!courseChapterIds.contains(courseChapterId)) {
                                courseChapterIds.add(courseChapterId);
                                DownloadNode child1 = new DownloadNode(task1);
                                // 获取当前章节下的课程列表
                                for (DownloadEntity task2 : downloads) {
                                    JSONObject jsonObject1 = task2.getExtras();
                                    if (jsonObject1 == null) {
                                        break;
                                    }
                                    String course_chapter_id = jsonObject1.getString("COURSE_CHAPTER_ID");
                                    String courseTitle = task2.getTaskId();
                                    if (task2.getTaskName().equals(chapterTitle) && course_chapter_id.equals(courseChapterId)) {
                                        if (!title.contains(courseTitle)) {
                                            title.add(courseTitle);
                                            DownloadNode child2 = new DownloadNode(task2);
                                            child1.children.add(child2);
                                        }
                                    }
                                }
                                child.children.add(child1);
                            }
                        }
                    }
                    mGroups.add(child);
                }
            }
        } else if (listMode == 2) {
            // E.g. A in chapter 1, B in chapter 2, C in chapter 1 give chapter 1 holding A and C
            // and chapter 2 holding B; the node for chapter 1 wraps A.
            for (DownloadEntity task : downloads) {
                final JSONObject jsonObject = task.getExtras();
                if (jsonObject == null) {
                    return mGroups;
                }
                final String courseChapterId = jsonObject.getString("COURSE_CHAPTER_ID");
                if (!courseChapterIds.contains(courseChapterId)) {
                    courseChapterIds.add(courseChapterId);
                    child = new DownloadNode(task);
                    // 当前章节下课程数据
                    for (final DownloadEntity task1 : downloads) {
                        final JSONObject jsonObject1 = task1.getExtras();
                        if (jsonObject1 == null) {
                            break;
                        }
                        String courseChapterId1 = jsonObject1.getString("COURSE_CHAPTER_ID");
                        String title1 = task1.getTaskId();
                        //章节ID相同
                        if (courseChapterId1.equals(courseChapterId)) {
                            if (!title.contains(title1)) {
                                title.add(title1);
                                DownloadNode child2 = new DownloadNode(task1);
                                child.children.add(child2);
                            }
                        }
                    }
                    mGroups.add(child);
                }

            }
        }
        return mGroups;
    }

    /**
     * Casts every page to DownloadedCourseListFragment and passes the current editMode; fragments
     * must already exist, which only setupTabs ensures.
     */
    private void notifyFragmentsModeChanged() {
        for (Fragment fragment : fragments) {
            ((DownloadedCourseListFragment) fragment).setEditMode(editMode);
        }
    }

    /**
     * Sends one analytics event with a 下载来源 property; any exception while building or sending it
     * is printed and swallowed, so the click handling that follows still runs.
     */
    private void reportDownloadEvent() {
        try {
            final org.json.JSONObject params =  new org.json.JSONObject();
            String title = "离线课程下载页";
            params.put("下载来源", title);
            ZhugeSDK.getInstance().track(this,"点击“下载”图标", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
