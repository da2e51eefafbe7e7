/*
 * Lists a project's members in a pull-to-refresh list and shows the remove control only when the
 * signed-in account's own entry has status 1. onViewCreated reads the project id and calls
 * loadMembers. loadMembers fetches users on an IO thread, then on the main thread updates the
 * remove button and passes the list to updateAdapter. Tapping the remove text toggles manageMode,
 * which the adapter reads when it binds rows to show or hide selection boxes. A second tap with
 * rows selected asks for confirmation, sends the delete request and reloads. Each bean keeps its
 * selection in isSelected, so a reload that replaces the data clears it.
 */
package cn.elrotia.vocation.supercourse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.StatusBarUtils;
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


import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SuperCourseMemberFragment extends LazyLoadFragment {
    private Unbinder unbinder;
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    /**
     * Built on the first successful load and reused for every reload after that.
     */
    private BaseListAdapter2<SelectableUserBean> memberAdapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.practice_remove_member)
    TextView mPracticeRemoveMember;
    /**
     * Stays null without arguments, and loadMembers still sends its request with that value.
     */
    private String projectId;
    /**
     * onBindItem reads this each time it binds a row, so a change only shows after
     * notifyDataSetChanged.
     */
    private boolean manageMode = false;
    @BindView(R.id.custom_hint_layout)
    View hintLayout;
    @BindView(R.id.parent_layout)
    ConstraintLayout parent_layout;
    @BindView(R.id.img)
    ImageView hitImg;
    @BindView(R.id.hint)
    TextView hitText;

    /**
     * The bundle should hold the project id under course_member_project_id; a null bundle is not
     * attached.
     */
    public static SuperCourseMemberFragment newInstance(Bundle args) {
        SuperCourseMemberFragment fragment = new SuperCourseMemberFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supercourse_member_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        // The cast assumes an Activity hosts the fragment; this finishes that Activity, not just
        // the fragment.
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding nulls the bound views, which is why the async callbacks below check them
            // for null before use.
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From LOLLIPOP on, parent_layout moves down by the status bar height, so a 72 px bar
        // gives a 72 px top margin; its parent must be a ConstraintLayout for the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) parent_layout.getLayoutParams();
            params.topMargin = statusBarHeight;
            parent_layout.setLayoutParams(params);
        }
        Bundle args = getArguments();
        // The hint is hidden and the list shown only when arguments exist; otherwise both keep the
        // visibility set in the layout.
        if (args != null) {
            projectId = args.getString("course_member_project_id");
            hintLayout.setVisibility(View.GONE);
            mSwipeRefresh.setVisibility(View.VISIBLE);
        }
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN,
                    Color.YELLOW, Color.RED);
            // The finger must travel 300 px before a refresh is triggered.
            mSwipeRefresh.setDistanceToTriggerSync(300);
            mSwipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
            mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadMembers(true);
                }
            });
        }
        // Initial load; passing true skips the member-count broadcast.
        loadMembers(true);
    }

    /**
     * Pass true for the first load and for pull-to-refresh, and false after a removal so that the
     * new total is posted on the EventBus. Results arrive on the main thread, so the views can be
     * touched directly.
     */
    public void loadMembers(boolean loadMember) {
        PracticeRepository.getInstance().getTeamUsers(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<SelectableUserBean>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<SelectableUserBean> selectableUserBeans) {
                        // The views may already be unbound by the time the result arrives.
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        // After a removal, broadcast the new member count
                        if (!loadMember) {
                            PracticeStepBean bean = new PracticeStepBean(3, "", -2);
                            // The total is the size of the freshly loaded list, so removing 2 of 8
                            // members posts 6.
                            bean.setTotal(selectableUserBeans.size());
                            EventBus.getInstance().post(bean);
                        }
                        updateRemoveButton(selectableUserBeans);
                        updateAdapter(selectableUserBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load stops the spinner but leaves the previous list on screen.
                        super.onError(e);
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * The adapter is built once, on the first result. Later calls replace its data and attach it
     * to a recreated list view.
     */
    private void updateAdapter(List<SelectableUserBean> selectableUserBeans) {
        if (memberAdapter == null) {
            memberAdapter = new BaseListAdapter2<SelectableUserBean>(R.layout.item_practice_people) {

                @Override
                public int getFooterLayoutId() {
                    return R.layout.famous_activity_course_stage_item_footer;
                }

                @Override
                public int getEmptyLayoutId(boolean useEmpty) {
                    return R.layout.layout_study_circle_empty;
                }


                @Override
                public void onBindEmptyView(ListViewHolder holder, boolean isItem) {
                    super.onBindEmptyView(holder, isItem);
                    holder.setText(R.id.empty_title, getString(R.string.association_all_empty_1));
                    holder.setImageResource(R.id.study_circle_empty_image, R.drawable.ic_info_list_empty);
                }

                @Override
                public void onBindFooter(ListViewHolder holder) {
                    super.onBindFooter(holder);
                    // The end-of-list text shows only when 10 or more members are loaded, so 12
                    // shows it and 9 hides it.
                    if (memberAdapter.getData().size() >= 10) {
                        holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                        holder.setVisible(R.id.tv_content, true);
                    } else {
                        holder.setText(R.id.tv_content, "");
                        holder.setVisible(R.id.tv_content, false);
                    }
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onBindItem(ListViewHolder holder, int position) {
                    SelectableUserBean data = getItem(position);
                    // Rows with status 1 never get a selection box, so they cannot be picked for
                    // removal; every other row shows its current isSelected state.
                    if (manageMode) {
                        if (data.status == 1) {
                            holder.setVisible(R.id.select_img, false);
                        } else {
                            holder.setVisible(R.id.select_img, true);
                            if (data.isSelected) {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_selected);
                            } else {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_default);
                            }
                        }
                    } else {
                        holder.setVisible(R.id.select_img, false);
                    }
                    ImageView headIv = (ImageView) holder.getView(R.id.head_iv);
                    holder.setText(R.id.name_tv, data.name);
                    TextView identityType = (TextView) holder.getView(R.id.identity_type);
                    LinearLayout.LayoutParams codeTypeParams =
                            (LinearLayout.LayoutParams) identityType.getLayoutParams();
                    identityType.setLayoutParams(codeTypeParams);
                    // Only status 1 rows show the highlighted identity badge; the badge is hidden
                    // for all others.
                    if (data.status == 1) {
                        identityType.setVisibility(View.VISIBLE);
                        identityType.setText(getString(R.string.association_department_7));
                        identityType.setBackground(getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                    } else {
                        identityType.setVisibility(View.GONE);
                    }
                    // String.valueOf turns a null avatar into the text "null" before it is passed
                    // to the loader.
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                            String.valueOf(getItem(position).avatar), headIv);
                    // The tap flips the flag on the bean itself and redraws only this row's icon,
                    // so the choice survives scrolling until the data is replaced.
                    holder.setOnClickListener(R.id.select_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getItem(position).isSelected = !getItem(position).isSelected;
                            if (getItem(position).isSelected) {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_selected);
                            } else {
                                holder.setImageResource(R.id.select_img, R.mipmap.icon_check_default);
                            }
                        }
                    });
                }
            };
        }
        if (mRecyclerView != null && mRecyclerView.getAdapter() != memberAdapter) {
            mRecyclerView.setAdapter(memberAdapter);
        }
        // setData swaps in the new beans, so any earlier isSelected flags go with the old list.
        memberAdapter.setData(selectableUserBeans);
    }

    /**
     * Stops at the first entry matching the signed-in account. Status 1 shows the button with the
     * manage label and gray color, which also resets the label after a removal; any other status
     * hides it. If the account is not in the list, the button is left as it was.
     */
    private void updateRemoveButton(List<SelectableUserBean> selectableUserBeans) {
        for (int i = 0; i < selectableUserBeans.size(); i++) {
            if (TextUtils.equals(UserCache.getAccountId(), selectableUserBeans.get(i).uid)) {
                if (selectableUserBeans.get(i).status == 1) {
                    if (mPracticeRemoveMember != null) {
                        mPracticeRemoveMember.setVisibility(View.VISIBLE);
                        mPracticeRemoveMember.setText(getString(R.string.practice_manager_member));
                        mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.gray_a200));
                    }
                } else {
                    if (mPracticeRemoveMember != null) {
                        mPracticeRemoveMember.setVisibility(View.GONE);
                    }
                }
                return;
            }
        }
    }

    /**
     * Works in two steps. Outside manageMode, a tap switches the label to the remove text and
     * color and reveals the selection boxes. Inside it, selected rows go to the confirm dialog;
     * with none selected, the tap leaves manage mode and restores the label.
     */
    @OnClick(R.id.practice_remove_member)
    void onClickRemoveMember() {
        if (manageMode) {
            if (memberAdapter != null) {
                List<SelectableUserBean> selectableUserBeans = new ArrayList<>();
                // Collects every non-null bean whose isSelected flag is set, in adapter order.
                for (int i = 0; i < memberAdapter.getItemCount(); i++) {
                    if (memberAdapter.getItem(i) != null && memberAdapter.getItem(i).isSelected) {
                        selectableUserBeans.add(memberAdapter.getItem(i));
                    }
                }
                if (selectableUserBeans.size() > 0) {
                    showRemoveConfirm(selectableUserBeans);
                } else {
                    if (mPracticeRemoveMember != null) {
                        mPracticeRemoveMember.setText(getString(R.string.practice_manager_member));
                        mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.gray_a200));
                    }
                    manageMode = false;
                    memberAdapter.notifyDataSetChanged();
                }
            } else {
                // With no adapter yet, only the label is restored and manageMode stays true.
                if (mPracticeRemoveMember != null) {
                    mPracticeRemoveMember.setText(getString(R.string.practice_manager_member));
                    mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.gray_a200));
                }
            }
        } else {
            if (mPracticeRemoveMember != null) {
                mPracticeRemoveMember.setText(getString(R.string.practice_remove_member_3));
                mPracticeRemoveMember.setTextColor(getResources().getColor(R.color.color_ca4b61));
            }
            manageMode = true;
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, and only the confirm listener starts
     * the delete request.
     */
    private void showRemoveConfirm(List<SelectableUserBean> selectableUserBeans) {
        CustomDialog dialog = new CustomDialog(11);
        dialog.setCancelable(false);
        dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Copies uids in selection order, so two selected rows give a two-element delUids
                // array.
                String[] ids = new String[selectableUserBeans.size()];
                for (int i = 0; i < selectableUserBeans.size(); i++) {
                    ids[i] = selectableUserBeans.get(i).uid;
                }
                DeleteRequest deleteRequest = new DeleteRequest();
                deleteRequest.projectId = projectId;
                deleteRequest.delUids = ids;
                PracticeRepository.getInstance().removeTeamUser(deleteRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<Object>() {

                            // Failure and success are handled alike: leave manage mode and reload
                            // with false, so the new count is posted and updateRemoveButton resets
                            // the label.
                            @Override
                            public void onError(Throwable e) {
                                manageMode = false;
                                loadMembers(false);
                            }

                            @Override
                            public void onNext(@io.reactivex.annotations.NonNull Object o) {
                                manageMode = false;
                                loadMembers(false);
                            }
                        });
            }
        });
        dialog.setTitle(getString(R.string.practice_remove_member_1));
        dialog.show(getParentFragmentManager(), "mdf");
    }
}
