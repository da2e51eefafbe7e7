/*
 * Shows a practice plan's team members in a pull-to-refresh list and lets a member whose own entry
 * has status 1 remove others. loadMembers fetches the list for planId on an io thread. Then, on
 * the main thread, it updates the member count, posts a step event with the total, sets the remove
 * button from the current user's entry and hands the list to the adapter. The remove button
 * toggles selectMode, in which rows show checkboxes backed by each item's isSelected flag. A
 * second tap with items checked opens a confirm dialog that sends the removal and reloads. View
 * fields are cleared in onDestroyView, so late callbacks null-check them.
 */
package cn.elrotia.vocation.practice.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.SelectableUserBean;
import cn.elrotia.vocation.supercourse.b.DeleteRequest;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.arch.bus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PracticeTaskDetailMemberFragment extends LazyLoadFragment {

    /**
     * Both ids come from the fragment arguments; planId is the key for fetching the team and is
     * sent as projectId when removing members.
     */
    private String taskId;
    private String planId;

    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.custom_hint_layout)
    View hintLayout;
    /**
     * Built once by initAdapter and kept for the fragment's lifetime; each reload only replaces
     * its data.
     */
    private BaseListAdapter2<SelectableUserBean> adapter;
    private Disposable disposable;

    @BindView(R.id.img)
    ImageView hitImg;
    @BindView(R.id.hint)
    TextView hitText;
    private Unbinder unbinder;
    @BindView(R.id.practice_remove_member)
    TextView mPracticeRemoveMember;

    /**
     * When true, rows show a selection checkbox and the next remove-button tap acts on the checked
     * items instead of entering the mode.
     */
    private boolean selectMode = false;

    public PracticeTaskDetailMemberFragment() {

    }

    public static PracticeTaskDetailMemberFragment newInstance() {
        PracticeTaskDetailMemberFragment fragment = new PracticeTaskDetailMemberFragment();
        return fragment;
    }

    /**
     * Arguments are attached only when a bundle is given; onViewCreated reads "intent_task_id" and
     * "intent_plan_id" from them.
     */
    public static PracticeTaskDetailMemberFragment newInstance(Bundle bundle) {
        PracticeTaskDetailMemberFragment fragment = new PracticeTaskDetailMemberFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Creates the adapter on the first call only, then attaches it to the current RecyclerView if
     * needed and replaces its rows with dataList.
     */
    private void initAdapter(List<SelectableUserBean> dataList) {
        if (adapter == null) {
            adapter = new BaseListAdapter2<SelectableUserBean>(R.layout.item_practice_people) {
                @Override
                public void onBindEmptyView(ListViewHolder holder, boolean hasContent) {
                    super.onBindEmptyView(holder, hasContent);
                    holder.setText(R.id.empty_title, getString(R.string.association_all_empty_1));
                    holder.setImageResource(R.id.study_circle_empty_image, R.drawable.ic_info_list_empty);
                }

                @Override
                public void onBindFooter(ListViewHolder holder) {
                    super.onBindFooter(holder);
                    // Example: with 12 members the footer shows the no-more-data text; with 4
                    // members the text is cleared and hidden.
                    if (adapter.getData().size() >= 10) {
                        holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                        holder.setVisible(R.id.tv_content, true);
                    } else {
                        holder.setText(R.id.tv_content, "");
                        holder.setVisible(R.id.tv_content, false);
                    }
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onBindItem(ListViewHolder holder, final int position) {
                    SelectableUserBean item = getItem(position);
                    // The checkbox visibility and image are set on every bind because rows are
                    // recycled; a reused row would otherwise keep another member's state.
                    if (selectMode) {
                        // members with status 1 cannot be selected for removal
                        if (item.status == 1) {
                            holder.setVisible(R.id.select_img, false);
                        } else {
                            holder.setVisible(R.id.select_img, true);
                            if (item.isSelected) {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_selected);
                            } else {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_default);
                            }
                        }
                    } else {
                        holder.setVisible(R.id.select_img, false);
                    }
                    ImageView avatar = (ImageView) holder.getView(R.id.head_iv);
                    holder.setText(R.id.name_tv, item.name);
                    TextView identity = (TextView) holder.getView(R.id.identity_type);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) identity.getLayoutParams();
                    identity.setLayoutParams(params);
                    // Status-1 members get a visible identity label on a rounded background;
                    // everyone else's label is GONE so it takes no space.
                    if (item.status == 1) {
                        identity.setVisibility(View.VISIBLE);
                        identity.setText(getString(R.string.association_department_7));
                        identity.setBackground(getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                    } else {
                        identity.setVisibility(View.GONE);
                    }
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).avatar), avatar);
                    // A tap flips only this item's isSelected and updates this row's image in
                    // place without notifying the adapter; onClickRemoveMember reads the flags
                    // later. The listener uses the position captured at bind time.
                    holder.setOnClickListener(R.id.select_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getItem(position).isSelected = !getItem(position).isSelected;
                            if (getItem(position).isSelected) {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_selected);
                            } else {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_default);
                            }
                        }
                    });
                }

                @Override
                public int getFooterLayoutId() {
                    return R.layout.famous_activity_course_stage_item_footer;
                }

                @Override
                public int getEmptyLayoutId(boolean hasKeyWord) {
                    return R.layout.layout_study_circle_empty;
                }
            };
        }
        // The adapter outlives the view, so a RecyclerView inflated again by onCreateView must get
        // it re-attached; the identity check avoids resetting an adapter that is already attached.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setData(dataList);
    }

    /**
     * Two-step action. In normal mode a tap enters select mode and recolors the button. In select
     * mode it collects the checked items: with none, it leaves select mode and restores the
     * button; with some, it asks for confirmation first.
     */
    @OnClick(R.id.practice_remove_member)
    void onClickRemoveMember() {
        if (selectMode) {
            if (adapter != null) {
                List<SelectableUserBean> selectableUserBeanList = new ArrayList<>();
                // Scans every row and skips null items. Example: rows A (checked), B, C (checked)
                // give [A, C] to the dialog.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i) != null && adapter.getItem(i).isSelected) {
                        selectableUserBeanList.add(adapter.getItem(i));
                    }
                }
                if (selectableUserBeanList.size() > 0) {
                    showRemoveDialog(selectableUserBeanList);
                } else {
                    if (mPracticeRemoveMember != null) {
                        mPracticeRemoveMember.setText(getString(R.string.practice_remove_member_2));
                        mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.gray_800));
                    }
                    selectMode = false;
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (mPracticeRemoveMember != null) {
                    mPracticeRemoveMember.setText(getString(R.string.practice_remove_member_2));
                    mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.gray_800));
                }
            }
        } else {
            if (mPracticeRemoveMember != null) {
                mPracticeRemoveMember.setText(getString(R.string.practice_remove_member));
                mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.color_ca4b61));
            }
            selectMode = true;
            // Rebinding every row makes the checkboxes appear for the new mode.
            adapter.notifyDataSetChanged();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swip_recycle_layout_title, container, false);
        // Fills the @BindView fields; the unbinder is kept so onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The ids are read, and the list is shown in place of the hint layout, only when arguments
        // exist; otherwise planId stays null.
        if (arguments != null) {
            taskId = arguments.getString("intent_task_id");
            planId = arguments.getString("intent_plan_id");
            hintLayout.setVisibility(View.GONE);
            mSwipeRefresh.setVisibility(View.VISIBLE);
        }
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED); // 设置进度动画的颜色
            mSwipeRefresh.setDistanceToTriggerSync(300); // 设置手指在屏幕下拉多少距离会触发下拉刷新
            mSwipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE); // 设定下拉圆圈的背景
            // A pull reloads the whole list; loadMembers' onNext stops the spinner.
            mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadMembers();

                }
            });
        }
        loadMembers();
    }

    /**
     * Fetches the team for planId. onNext runs on the main thread and updates count, step event,
     * remove button and rows in that order. Example: 5 members sets the title count to "5" and the
     * posted step total to 5.
     */
    public void loadMembers() {
        PracticeRepository.getInstance().getTeamUsers(planId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<SelectableUserBean>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<SelectableUserBean> datas) {
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        if (titleRight != null) {
                            titleRight.setText(String.valueOf(datas.size()));
                        }
                        //list number
                        PracticeStepBean stepBean = new PracticeStepBean(3, "", -2);
                        stepBean.setTotal(datas.size());
                        EventBus.getInstance().post(stepBean);
                        updateRemoveButton(datas);
                        initAdapter(datas);
                    }
                });
    }

    /**
     * Finds the current account's uid in the list and stops at the first match. Status 1 shows the
     * button in its normal gray state, and any other status hides it. If the account is not in the
     * list, the button is left unchanged. After a removal, this reload also restores the button
     * text.
     */
    private void updateRemoveButton(List<SelectableUserBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            if (TextUtils.equals(UserCache.getAccountId(), datas.get(i).uid)) {
                if (datas.get(i).status == 1) {
                    if (mPracticeRemoveMember != null) {
                        mPracticeRemoveMember.setVisibility(View.VISIBLE);
                        mPracticeRemoveMember.setText(getString(R.string.practice_remove_member_2));
                        mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.gray_800));
                    }
                    return;
                } else {
                    if (mPracticeRemoveMember != null) {
                        mPracticeRemoveMember.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Stores the task id and reloads the member list through loadMembers.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
        loadMembers();
    }

    /**
     * Asks for confirmation; only onConfirm builds and sends the removal request for the given
     * items.
     */
    private void showRemoveDialog(List<SelectableUserBean> selectableUserBeanList) {
        CustomDialog customDialog = new CustomDialog(7);
        customDialog.setContent(getString(R.string.practice_remove_member_1));
        customDialog.setCancelable(false);
        customDialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Builds delUids in selection order; for example, checked members A and C give an
                // array of A's uid then C's uid.
                String[] formats = new String[selectableUserBeanList.size()];
                for (int i = 0; i < selectableUserBeanList.size(); i++) {
                    formats[i] = selectableUserBeanList.get(i).uid;
                }
                DeleteRequest deleteRequest = new DeleteRequest();
                deleteRequest.projectId = planId;
                deleteRequest.delUids = formats;
                PracticeRepository.getInstance().removeTeamUser(deleteRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<Object>() {
                            // Success and failure both leave select mode and reload, so rows and
                            // button reflect the server's current list either way.
                            @Override
                            public void onError(Throwable e) {
                                selectMode = false;
                                loadMembers();
                            }

                            @Override
                            public void onNext(@io.reactivex.annotations.NonNull Object response) {
                                selectMode = false;
                                loadMembers();
                            }
                        });
            }
        });
        customDialog.setContent(getString(R.string.practice_remove_member_1));
        customDialog.show(getParentFragmentManager(), "mdf");

    }


}
