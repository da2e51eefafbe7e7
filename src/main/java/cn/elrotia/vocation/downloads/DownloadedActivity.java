/*
 * Shows the current account's downloaded courses as one row per download group id, each with a
 * count of finished tasks. The user can delete groups one at a time by long press, or in bulk
 * through an editor mode. onResume rebuilds the rows from DownloadManager through loadDownloads.
 * The nested DownloadAdapter holds the rows, their selection flags and a running selected count,
 * and reports that count through SelectionListener to recolor the delete button and relabel
 * select-all. toggleModeChange flips editor mode based on the adapter's state, animates the bottom
 * bar and redraws the options menu. Bulk delete runs prepareDeletion on an IO thread and removes
 * each returned row on the main thread.
 */
package cn.elrotia.vocation.downloads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.TaskCourseDownloadsActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.StringUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import com.daimajia.swipe.SwipeLayout;

/**
 * 下载完成的任务
 */
public class DownloadedActivity extends NavBaseActivity implements EditorModeHost {

    /**
     * These views are assigned from the content layout by DownloadedActivity_ViewBinding and set
     * back to null by its unbind.
     */
    @BindView(R.id.download_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.bottom_bar)
    LinearLayout mBottomBar;

    @BindView(R.id.btn_select_all)
    AppCompatTextView mSelectAll;

    @BindView(R.id.btn_delete)
    AppCompatTextView mDelete;

    /** 下载管理 */
    private DownloadManager downloadManager;

    /** 列表适配器 */
    private DownloadAdapter adapter;

    /** 每个课程已下载的任务数 */
    private static Map<Long, Integer> taskCounts = new HashMap<>();

    /**
     * Holds one task per group id, so a later task of the same group overwrites an earlier one;
     * its values become the rows.
     */
    private Map<Long, DownloadEntity> downloadsById = new HashMap<>();

    /**
     * Row list handed to the adapter; it is cleared and refilled on every loadDownloads call.
     */
    private List<DownloadNode> items = new ArrayList<>();

    /*导航栏上的编辑按钮*/
    private MenuItem editMenuItem;
    /**
     * Both menu items are captured in each onCreateOptionsMenu so delete() can hide them directly;
     * they are null until the menu is first created.
     */
    private MenuItem cancelMenuItem;

    /**
     * Copy of the adapter's mode taken in toggleModeChange; isEditorMode reads the adapter, not
     * this field.
     */
    private boolean editorMode = false;
    private boolean editable = false;
    /**
     * Mirror of the adapter's selected count, updated through SelectionListener; delete() does
     * nothing but show a toast while it is zero or less.
     */
    private int selectedCount = 0;

    @Override
    public boolean isEditorMode() {
        // Editor mode lives in the adapter, so this reports false before initView has created it.
        return adapter != null && adapter.isEditing();
    }

    @Override
    public boolean canEditor() {
        return adapter != null && adapter.getSize() > 0;
    }

    @Override
    public void toggleModeChange() {
        // The state is read before switching, so true here means editor mode is being left.
        editorMode = isEditorMode();

        if(editorMode) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar is hidden only when the exit animation ends, so it stays visible
                    // while it slides out.
                    mBottomBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mBottomBar.startAnimation(animation);
            adapter.setEditorMode(false);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);
            // The bar is made visible before the enter animation starts so the animation has a
            // shown view to play on.
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBar.startAnimation(animation);
            adapter.setEditorMode(true);
        }
        // Rebuilds the menu through onCreateOptionsMenu so the edit and cancel items swap.
        invalidateOptionsMenu();
    }

    private void initView(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadAdapter(R.layout.download_course_item, this);
        // Long press offers single-group deletion only outside editor mode; returning false there
        // leaves the event unconsumed.
        adapter.setOnItemLongClickListener(new ListViewHolder.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (adapter.isEditing()) {
                    return false;
                }
                showDeleteDialog(adapter.getItem(position));
                return true;
            }
        });

        // Turns delete gray when nothing is selected and red otherwise, and relabels select-all to
        // cancel-all once the adapter reports every row selected.
        adapter.setSelectionListener(new DownloadAdapter.SelectionListener() {
            @Override
            public void onCountChanged(int count) {
                selectedCount = count;
                if (count <= 0) {
                    mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                } else {
                    mDelete.setTextColor(getResources().getColor(R.color.color_ca4b61));
                }

                if (adapter.isAllSelected()) {
                    mSelectAll.setText(getString(R.string.offline_course_cancel_all));
                } else {
                    mSelectAll.setText(getString(R.string.offline_course_select_all));
                }
            }
        });

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // In editor mode a tap toggles the row's selection; otherwise it opens the group's
                // task list, passing the group id as text and the group name cut before its "_@_"
                // marker.
                if (isEditorMode()) {
                    adapter.toggleSelection(position);
                } else {
                    String groupName = adapter.getItem(position).task.getGroupName();
                    String groupId = String.valueOf(adapter.getItem(position).task.getGroupId());
                    // The group name must contain "_@_"; for example "Math_@_7" becomes "Math".
                    groupName = groupName.substring(0, groupName.indexOf("_@_"));
                    TaskCourseDownloadsActivity.start(DownloadedActivity.this,groupId,groupName);
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 加载下载的任务任务
     */
    private void loadDownloads() {
        // All three passes keep only tasks whose extras carry an account_uid equal to the current
        // account id, and skip tasks with no extras. accountUid must be non-null, since equals is
        // called on it.
        String accountUid = UserCache.getAccountId();
        // taskCounts is static, so it is shared with the adapter's onBindItem and reset here
        // before each rebuild.
        taskCounts.clear();
        downloadsById.clear();
        items.clear();

        List<DownloadEntity> folders = downloadManager.listFinished();
        List<DownloadEntity> folderNotFilted = new ArrayList<>();
        for (DownloadEntity folder : folders) {
            JSONObject extra = folder.getExtras();
            if (extra == null) {
                continue;
            }

            String accountUidInner = extra.getString("account_uid");
            if (!accountUid.equals(accountUidInner)) {
                continue;
            }
            folderNotFilted.add(folder);
        }
        // Counts finished tasks per group id; for example, finished tasks in groups 5, 5 and 7
        // give {5: 2, 7: 1}.
        for (DownloadEntity task : folderNotFilted) {
            taskCounts.put(task.getGroupId(), (taskCounts.get(task.getGroupId()) == null ? 0 : taskCounts.get(task.getGroupId())) + 1);
        }

        // Rows come from listAll rather than listFinished, so a group gets a row as soon as any of
        // its tasks is listed, finished or not.
        List<DownloadEntity> tasks = downloadManager.listAll();
        List<DownloadEntity> tasksNotFilted = new ArrayList<>();
        for (DownloadEntity task : tasks) {
            JSONObject extra = task.getExtras();
            if(extra == null) {
                continue;
            }

            String accountUidInner = extra.getString("account_uid");
            if (!accountUid.equals(accountUidInner)) {
                continue;
            }
            tasksNotFilted.add(task);
        }

        // Keyed by group id, so a group with several tasks keeps the last one iterated; tasks A
        // then B of group 5 leave only B.
        for (DownloadEntity task : tasksNotFilted) {
            downloadsById.put(task.getGroupId(), task);
        }

        // Wraps each group's kept task in a DownloadNode row.
        for (DownloadEntity task : downloadsById.values())  {
            JSONObject extra = task.getExtras();
            if (extra == null) {
                continue;
            }

            String accountUidInner = extra.getString("account_uid");
            if (!accountUid.equals(accountUidInner)) {
                continue;
            }
            DownloadNode node = new DownloadNode(task);
            items.add(node);
        }

        // The adapter replaces its rows under its write lock.
        adapter.setData(items);
    }

    /**
     * start DownloadedActivity
     */
    public static void start(Context context){
        Intent intent = new Intent(context, DownloadedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.offline_course));
        downloadManager = DownloadManager.getInstance();
        // Rows are not loaded here; onResume loads them, so they are refreshed each time the
        // screen returns to the foreground.
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downloaded, menu);
        editMenuItem = menu.findItem(R.id.action_editor);
        cancelMenuItem = menu.findItem(R.id.action_cancel);

        // Both titles are drawn 1.1 times larger and in gray_a200 across their full length.
        SpannableString editTitle = new SpannableString(getString(R.string.offline_course_manager));
        editTitle.setSpan(new RelativeSizeSpan(1.1f), 0, editTitle.length(), 0);
        editTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_a200)), 0, editTitle.length(),  0);
        editMenuItem.setTitle(editTitle);

        SpannableString cancelTitle = new SpannableString(getString(R.string.offline_course_cancel));
        cancelTitle.setSpan(new RelativeSizeSpan(1.1f), 0, cancelTitle.length(), 0);
        cancelTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_a200)), 0, cancelTitle.length(),  0);
        cancelMenuItem.setTitle(cancelTitle);

        // With rows, exactly one of edit or cancel shows, depending on editor mode; with no rows
        // both are hidden and the bottom bar is hidden too.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            if (isEditorMode()){
                editMenuItem.setVisible(false);
                cancelMenuItem.setVisible(true);
            } else {
                editMenuItem.setVisible(true);
                cancelMenuItem.setVisible(false);
            }
        } else {
            editMenuItem.setVisible(false);
            cancelMenuItem.setVisible(false);
            if(mBottomBar != null) {
                mBottomBar.setVisibility(View.GONE);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit and cancel both call toggleModeChange, which picks the direction from the adapter's
        // current mode.
        if (item.getItemId() == R.id.action_editor) {
            toggleModeChange();
        } else if (item.getItemId() == R.id.action_cancel) {
            toggleModeChange();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.downloaded_activity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The offline-course event is logged on pause and again on resume, the latter through
        // trackEventNoContext.
        AnalyticsTracker.getInstance().trackEvent("2_102_my_offlineCourse");
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        // Reloading on each resume refreshes rows and counts after returning from another screen,
        // such as the group's task list.
        loadDownloads();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_my_offlineCourse");
    }

    @OnClick(R.id.btn_select_all)
    void selectAll() {
        adapter.toggleSelectAll();
    }

    @OnClick(R.id.btn_delete)
    void delete() {
        // selectedCount holds the adapter's count as last reported through SelectionListener.
        if (selectedCount <= 0) {
            ToastUtils.show(this, "请选择需要删除的课程");
            return;
        }

        // prepareDeletion removes each selected group's tasks on an IO thread; each emitted row is
        // then removed from the list on the main thread.
        adapter.prepareDeletion().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadNode>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog(getString(R.string.offline_course_delete_ing));
                        editable = canEditor();
                    }

                    @Override
                    public void onNext(DownloadNode downloadNode) {
                        adapter.removeItem(downloadNode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // toggleModeChange runs on both failure and completion, so editor mode is
                        // left either way once the progress dialog closes.
                        invalidateOptionsMenu();
                        dismissProgressDialog();

                        toggleModeChange();
                    }

                    @Override
                    public void onComplete() {
                        mDelete.setTextColor(getResources().getColor(R.color.gray_600));
                        invalidateOptionsMenu();
                        dismissProgressDialog();
                        toggleModeChange();

                        // When the last row is gone, the menu items and bottom bar are also hidden
                        // directly here.
                        if (adapter.getData().size() == 0) {
                            if (editMenuItem != null) {
                                editMenuItem.setVisible(false);
                            }

                            if (cancelMenuItem != null) {
                                cancelMenuItem.setVisible(false);
                            }

                            if (mBottomBar != null) {
                                mBottomBar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 删除对话框
     */
    private void showDeleteDialog(final DownloadNode node) {
        String groupName = node.task.getGroupName();
        // Same rule as the tap handler: the group name must contain "_@_", and only the part
        // before it is shown in the dialog.
        groupName = groupName.substring(0, groupName.indexOf("_@_"));
        new MaterialDialog.Builder(this)
                .title(getString(R.string.offline_course_delete_local))
                .content(getString(R.string.offline_course_delete_1, groupName))
                .contentColorRes(R.color.gray_800)
                .positiveText(getString(R.string.normal_delete))
                .positiveColorRes(R.color.red)
                .negativeText(getString(R.string.offline_course_cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        editable = canEditor();

                        // Removes the row, then every task that shares the node's group id.
                        adapter.deleteItem(node);

                        // Redraws the menu so the edit item hides if that was the last row.
                        invalidateOptionsMenu();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * DownloadAdapter
     */
    static class DownloadAdapter extends BaseListAdapter2<DownloadNode> {
        /**
         * The hosting activity, passed in by initView.
         */
        final Context context;
        /**
         * Used by removeGroupTasks to list and remove tasks.
         */
        final DownloadManager downloadManager = DownloadManager.getInstance();

        /**
         * When true, bound rows open their swipe layout and taps toggle selection instead of
         * opening the group.
         */
        private boolean editorMode = false;

        /**
         * Running count of rows whose selected flag is set; the selection and removal methods
         * update it and report it to selectionListener.
         */
        private int selectedCount = 0;

        /**
         * Guards the row list and selectedCount in setData, removeItem, updateItem, isAllSelected
         * and toggleSelectAll. Because it is reentrant, updateItem can call removeItem while
         * already holding the write lock.
         */
        private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

        /** interface selectionListener */
        interface SelectionListener {
            void onCountChanged(int count);
        }

        private SelectionListener selectionListener;

        /**
         * constructor
         */
        DownloadAdapter(int layoutResId, Context context) {
            super(layoutResId);
            this.context = context;
        }

        private Observable<DownloadNode> prepareDeletion() {
            // Emits the current rows, keeps the selected ones and gathers them with toList, so the
            // whole list is walked before any row reaches removal. The chain is subscribed on an
            // IO thread, so removeGroupTasks runs there.
            return Observable.just(getData()).flatMap(new Function<List<DownloadNode>, Observable<DownloadNode>>() {
                @Override
                public Observable<DownloadNode> apply(List<DownloadNode> downloadNodes) {
                    return Observable.fromIterable(downloadNodes);
                }
            }).filter(new Predicate<DownloadNode>() {
                @Override
                public boolean test(DownloadNode nodes) throws Exception {
                    return nodes.selected;
                }
            }).toList().toObservable().flatMap(new Function<List<DownloadNode>, Observable<DownloadNode>>() {
                @Override
                public Observable<DownloadNode> apply(List<DownloadNode> downloadNodes) {
                    return Observable.fromIterable(downloadNodes);
                }
            }).map(new Function<DownloadNode, DownloadNode>() {
                @Override
                public DownloadNode apply(DownloadNode node) {
                    // Removes every task of the node's group, then emits the node.
                    removeGroupTasks(node.task);
                    return node;
                }
            }).subscribeOn(Schedulers.io());
        }

        @Override
        public void setData(List<DownloadNode> items) {
            // The write lock keeps a row replacement from overlapping removeItem or updateItem.
            lock.writeLock().lock();
            try {
                super.setData(items);
            } finally {
                lock.writeLock().unlock();
            }
        }

        /**
         * Unlike removeItem, this also removes the group's tasks; removeItem still lowers
         * selectedCount if the row was selected.
         */
        public void deleteItem(final DownloadNode item) {
            removeItem(item);
            removeGroupTasks(item.task);
        }

        /** Removes every task, of any state, that shares the given task's group id. */
        private void removeGroupTasks(DownloadEntity task) {
            for (DownloadEntity subTask : downloadManager.listAll()) {
                if (subTask.getGroupId() == task.getGroupId()) {
                    downloadManager.removeTask(subTask);
                }
            }
        }

        boolean isEditing() {
            return editorMode;
        }

        boolean isAllSelected() {
            lock.readLock().lock();
            try {
                // Uses >=, so an empty list counts as all selected; with 3 rows, 3 selected gives
                // true and 2 gives false.
                return selectedCount >= getSize();
            } finally {
                lock.readLock().unlock();
            }
        }

        void toggleSelection(int position) {
            // Ignored outside editor mode.
            if (!isEditing()) {
                return;
            }

            DownloadNode item = getItem(position);
            item.selected = !item.selected;

            if (item.selected) {
                selectedCount++;
            } else {
                selectedCount--;
            }

            if (selectionListener != null) {
                selectionListener.onCountChanged(selectedCount);
            }

            // Redraws only this row so its checkbox shows the new flag.
            notifyItemChanged(position);
        }

        public void removeItem(final DownloadNode item) {
            lock.writeLock().lock();
            try {
                int index = getData().indexOf(item);
                // A row that is no longer in the list is ignored, so removing the same row twice
                // has no effect.
                if (index < 0) {
                    return;
                }
                super.removeItem(index);

                // Removing a selected row lowers the count and reports it, for example from 3 to
                // 2.
                if (item.selected) {
                    int selectedCountOld = --selectedCount;
                    if (selectionListener != null) {
                        selectionListener.onCountChanged(selectedCountOld);
                    }
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        void bindCheckbox(ListViewHolder<DownloadNode> holder, final int position) {
            // The checkbox is set from the row's flag because row views are reused.
            holder.setChecked(R.id.checkbox, holder.getItem().selected);

            // The item view's tag records whether its swipe layout was opened; an untagged view is
            // treated as closed.
            Boolean swipeOpen = (Boolean)holder.itemView.getTag();
            if(swipeOpen == null) {
                swipeOpen = false;
                holder.itemView.setTag(swipeOpen);
            }

            // The swipe layout is opened or closed only when its state disagrees with editor mode,
            // and the tag is updated so repeated binds do nothing.
            if (editorMode && !swipeOpen) {
                SwipeLayout swipeLayout = (SwipeLayout)holder.getView(R.id.swipe_layout);
                swipeLayout.open();
                holder.itemView.setTag(editorMode);
            } else if (!editorMode && swipeOpen) {
                SwipeLayout swipeLayout = (SwipeLayout)holder.getView(R.id.swipe_layout);
                swipeLayout.close();
                holder.itemView.setTag(editorMode);
            }

            // The listener captures the position at bind time and updates the flag and count
            // itself rather than going through toggleSelection.
            holder.getView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Checkable check = (Checkable) v;
                    check.toggle();

                    DownloadNode item = getItem(position);
                    if (item != null) {
                        item.selected = check.isChecked();
                        if (check.isChecked()) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        if (selectionListener != null) {
                            selectionListener.onCountChanged(selectedCount);
                        }
                    }
                }
            });
        }

        void setEditorMode(boolean editorMode) {
            this.editorMode = editorMode;
            // Rebinds every row so bindCheckbox opens or closes the swipe layouts for the new
            // mode.
            notifyDataSetChanged();
        }

        void setSelectionListener(SelectionListener listener) {
            selectionListener = listener;
        }

        void toggleSelectAll() {
            // Selects every row unless all are already selected, in which case it clears them all.
            boolean selected = !isAllSelected();
            lock.readLock().lock();
            try {
                Iterator<DownloadNode> iterator = getData().iterator();
                while (iterator.hasNext()) {
                    DownloadNode item = iterator.next();
                    item.selected = selected;
                }
                notifyDataSetChanged();

                if (selected) {
                    // The count is set outright to the row count or to zero.
                    selectedCount = getSize();
                } else {
                    selectedCount = 0;
                }
                if (selectionListener != null) {
                    selectionListener.onCountChanged(selectedCount);
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        void updateItem(DownloadEntity task) {
            lock.writeLock().lock();
            try {
                List<DownloadNode> items = getData();
                for (int i = 0; i < items.size(); i++) {
                    DownloadNode item = items.get(i);
                    // A row matches only when both group id and task id agree; only the first
                    // match is handled.
                    if (item.task.getGroupId() == task.getGroupId() && item.task.getTaskId().equals(task.getTaskId())) {
                        // 8: 任务已被移除
                        if (task.getTaskState() == 8) {
                            if (item.selected) {
                                selectedCount--;
                            }
                            removeItem(item);
                            if (selectionListener != null) {
                                selectionListener.onCountChanged(selectedCount);
                            }
                            return;
                        } else {
                            // Any other state puts the new task into the row and redraws it in
                            // place.
                            item.task = task;
                            replaceItem(i, item);
                        }
                        break;
                    }
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void onBindItem(ListViewHolder<DownloadNode> holder, int position) {
            DownloadEntity task = holder.getItem().task;

            TextView taskNumTV = (TextView) holder.getView(R.id.task_number);
            TextView titleTV = (TextView) holder.getView(R.id.title);

            // taskCounts is the static map filled by loadDownloads; nullToZero covers a group with
            // listed tasks but no finished ones, which has no entry.
            taskNumTV.setText("已下载" + StringUtil.nullToZero(taskCounts.get(task.getGroupId())) + "个任务");
            String name = task.getGroupName();
            // The title is the group name cut before its "_@_" marker, which must be present.
            name = name.substring(0, name.indexOf("_@_"));
            titleTV.setText(name);

            bindCheckbox(holder, position);
        }

        @Override
        public int getEmptyLayoutId(boolean notNetwork) {
            // The same empty page is used whether or not the network is reported missing.
            return R.layout.no_task_page;
        }
    }
}
