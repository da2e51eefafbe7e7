/*
 * Lets the user pick club members and add them to a department. onCreate sets up a custom title
 * bar, reads the club and department ids from the intent and builds a single-load member list with
 * a selection circle on each row. Tapping a row flips that member's isSelected flag on the loaded
 * item, redraws only its circle and recomputes whether the confirm button is enabled. The confirm
 * button collects the selected user ids again, submits them with both ids and, when the call
 * succeeds, posts a bus event and closes the screen.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.ClubMember;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门新增成员
 */

public class DepartmentAddMemberActivity extends NavBaseActivity {

    /**
     * Custom top bar; onCreate raises its top margin by the status bar height.
     */
    @BindView(R.id.association_top_body)
    View mTitleLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mScRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.bottom_tv)
    TextView bottomTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.right_img)
    ImageView rightImg;
    private BaseListAdapter2<ClubMember> adapter;
    private String associationId;
    private String departmentId;
    /**
     * User ids of the rows currently selected, rebuilt from scratch on every tap. It only drives
     * the confirm button's state; submission scans the adapter again.
     */
    List<String> selectedNames = new ArrayList<>();

    @Override
    protected boolean hasToolbar() {
        // Turns off the shared toolbar; this screen draws its own title bar from the layout.
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_people_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bound views being assigned by the time super.onCreate returns.
        rightImg.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
        titleTv.setText(getString(R.string.association_department_6));
        bottomTv.setText(getString(R.string.ok));
        // Confirm starts disabled and dimmed to 30% opacity until at least one member is selected.
        bottomTv.setEnabled(false);
        bottomTv.setAlpha(0.3f);

        //标题栏顶部外边距设为状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // This cast requires the title bar's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mTitleLayout.setLayoutParams(layoutParams);
        }
        // The ids are read before init because loadPage and the submit step read these fields.
        associationId = getIntent().getStringExtra("association_id");
        departmentId = getIntent().getStringExtra("department_id");
        init();
    }

    private void init() {
        adapter = new BaseListAdapter2<ClubMember>(R.layout.association_info_people_item_all) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isSearch) {
                super.onBindEmptyView(holder, isSearch);
                holder.setText(R.id.hint, getString(R.string.association_department_10));
            }

            @Override
            public int getEmptyLayoutId(boolean b) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The footer text shows once 10 or more members are loaded; for example, 12 shows
                // it and 9 hides it. Load-more is off, so this count is the whole list.
                if (adapter.getData().size() >= 10) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onBindItem(ListViewHolder<ClubMember> holder, int position) {
                ClubMember member = getItem(position);
                ImageView avatar = (ImageView) holder.getView(R.id.head_iv);
                holder.setText(R.id.name_tv, member.userName);
                // The shared row layout has position and identity views that this picker hides.
                holder.setVisible(R.id.position_tv, false);
                holder.setVisible(R.id.identity_type, false);
                ImageView selectImg = (ImageView) holder.getView(R.id.select_img);
                selectImg.setVisibility(View.VISIBLE);
                // The circle follows the item's isSelected flag, so a selection is redrawn
                // correctly when a row is rebound after scrolling.
                if (member.isSelected) {
                    selectImg.setImageResource(R.mipmap.ic_circle_select_1);
                } else {
                    selectImg.setImageResource(R.mipmap.ic_circle_unselect_1);
                }
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).avatar), avatar);
                UserViewHelper.getInstance().bindAvatarClick(DepartmentAddMemberActivity.this, getItem(position).userId, avatar);
            }

            @Override
            public Observable<List<ClubMember>> loadPage(int page, int pageSize) {
                // Ignores page and pageSize and fetches every member of the club in one call.
                return AssociationRepository.getInstance().listByCategory(associationId);
            }
        };
        // Load-more is off because loadPage returns the same full list whatever page is asked for.
        adapter.setLoadMoreEnabled(false);
        adapter.bindRecyclerView(mScRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.refresh();
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the flag on the loaded item itself, so the selection state lives in the
                // adapter's data rather than in the view.
                adapter.getItem(position).isSelected = !adapter.getItem(position).isSelected;
                try {
                    // When the row's holder is attached, the circle is updated in place without a
                    // rebind. If the holder is off-screen, notifyItemChanged redraws the row on
                    // its next bind.
                    ListViewHolder viewHolder = (ListViewHolder) mScRv.findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        ImageView selectImg = (ImageView) viewHolder.getView(R.id.select_img);
                        if (adapter.getItem(position).isSelected) {
                            selectImg.setImageResource(R.mipmap.ic_circle_select_1);
                        } else {
                            selectImg.setImageResource(R.mipmap.ic_circle_unselect_1);
                        }
                    } else {
                        adapter.notifyItemChanged(position);
                    }
                    // Recomputes the confirm button state after every toggle.
                    updateSubmitState();
                } catch (Exception e) {
                    // If the in-place update fails, for example on a cast, the row falls back to a
                    // full rebind.
                    e.printStackTrace();
                    adapter.notifyItemChanged(position);
                }

            }
        });
    }

    private void updateSubmitState() {
        // Rebuilds selectedNames from every loaded row's flag. For example, toggling two rows on
        // and one off leaves one id and enables the button at full opacity; zero ids disable and
        // dim it.
        if (selectedNames == null) {
            selectedNames = new ArrayList<>();
        }
        selectedNames.clear();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelected) {
                selectedNames.add(adapter.getData().get(i).userId);
            }
        }
        if (selectedNames.size() <= 0) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else {
            bottomTv.setEnabled(true);
            bottomTv.setAlpha(1f);
        }
    }

    public static void startActivity(Context context, String associationId, String departmentId) {
        Intent intent = new Intent(context, DepartmentAddMemberActivity.class);
        intent.putExtra("association_id", associationId);
        intent.putExtra("department_id", departmentId);
        context.startActivity(intent);
    }

    @OnClick(R.id.back_img)
    void back() {
        // Closes the screen without submitting anything.
        finish();
    }

    @OnClick(R.id.bottom_tv)
    void onClickAddMember() {
        // Checks login first, then stops on a missing or empty list and on no selection, each with
        // its own toast, before any network call.
        if (!LoginUtils.ensureLoggedIn(this)) {
            return;
        }
        if (adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
            ToastUtils.show(this, getString(R.string.association_department_10));
            return;
        }
        // The selection is read again from the adapter rather than taken from selectedNames, so
        // the request matches the rows' current flags.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            ClubMember member = adapter.getData().get(i);
            if (member.isSelected) {
                list.add(member.userId);
            }
        }
        if (list.size() <= 0) {
            ToastUtils.show(this, getString(R.string.association_department_11));
            return;
        }
        // The payload carries the club id, the department id and the list of selected user ids.
        ClubApi.ClubBrief brief = new ClubApi.ClubBrief();
        brief.clubId = associationId;
        brief.departmentId = departmentId;
        brief.id = list;
        // finish is called only from onNext, so the screen stays open when the call does not
        // succeed.
        AssociationRepository.getInstance().submitForm(brief).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                // Notifies listeners on the app's event bus before closing; the event carries code
                // 14 and two empty strings.
                EventBus.getInstance().post(new Category(14, "", ""));
                finish();
            }
        });

    }
}
