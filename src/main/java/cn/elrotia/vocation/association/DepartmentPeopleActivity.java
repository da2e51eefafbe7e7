/*
 * Shows a paged list of one department's members and lets a logged-in user open a member's
 * details, add members, or deactivate the department. onCreate reads the association, department
 * and identity values from the launching Intent and sets up the title row. It then builds the
 * adapter in init() and subscribes to Category events on the event bus. The adapter loads pages
 * from AssociationRepository by departmentId, so the extras must be read before init() runs.
 * Qualifying bus events refresh the list, and the bus subscription is kept in a field and disposed
 * in onDestroy.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.ClubMember;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CustomDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 部门成员列表页
 */
public class DepartmentPeopleActivity extends NavBaseActivity {

    /**
     * Created in init() and null until then, which is why the bus callback checks it before
     * refreshing.
     */
    private BaseListAdapter2<ClubMember> peopleAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView mScRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.association_top_body)
    View mTitleLayout;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.right_img)
    ImageView rightImg;
    /**
     * Filled from Intent extras in onCreate: departmentId drives page loads, the add-member screen
     * and deactivation, while associationId and identityType are passed on to the other screens.
     */
    private String departmentId, departmentName, associationId;
    /**
     * Is 0 when the launching Intent has no "identity_type" extra.
     */
    private int identityType;

    /**
     * Current event-bus subscription, kept so it can be disposed before resubscribing and when the
     * activity is destroyed.
     */
    private Disposable subscription;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_people_list;
    }

    @Override
    protected boolean hasToolbar() {
        // The layout supplies its own title row with back, title and right-hand views instead of
        // the base toolbar.
        return false;
    }

    /**
     * Disposing an earlier subscription first stops repeated calls from stacking several listeners
     * that would each refresh the list.
     */
    private void subscribeLoginEvents() {
        if (subscription != null) {
            subscription.dispose();
        }
        // The disposable is captured in onSubscribe below, because subscribe(Observer) returns
        // nothing to keep.
        EventBus.getInstance().toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onNext(@NotNull Category category) {
                        int type = category.getType2();
                        // Only type2 values 14, 15 and 16 reload the list, and any other Category
                        // is ignored.
                        if ((14 == type || 15 == type || 16 == type) && peopleAdapter != null) {
                            // 刷新列表数据
                            peopleAdapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so onDestroy and the next subscribeLoginEvents call can dispose
                        // it.
                        subscription = d;
                    }
                });
    }

    /**
     * Builds the member adapter, attaches it to the RecyclerView and swipe-refresh view, starts
     * the first load and wires item clicks; it relies on departmentId already being set.
     */
    private void init() {
        (peopleAdapter = new BaseListAdapter2<ClubMember>(R.layout.association_info_people_item_all) {

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean hasData) {
                super.onBindEmptyView(holder, hasData);
                // Overrides the hint text after the base class binds the empty view, so the
                // department-specific message wins.
                holder.setText(R.id.hint, getString(R.string.association_department_9));
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // 不少于10条时显示没有更多数据
                if (peopleAdapter.getData().size() >= 10) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
            @Override
            public void onBindItem(ListViewHolder<ClubMember> vh, int position) {
                ClubMember clubMember = getItem(position);
                ImageView headView = (ImageView) vh.getView(R.id.head_iv);

                vh.setText(R.id.name_tv, clubMember.userName);

                TextView identity = vh.getView(R.id.identity_type);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) identity.getLayoutParams();
                // With a position label, the identity badge keeps a 4dp right margin; without one
                // it gets 12dp. It is set on every bind because holders are recycled.
                if (!TextUtils.isEmpty(clubMember.position)) {

                    vh.setText(R.id.position_tv, clubMember.position);
                    vh.setVisible(R.id.position_tv, true);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_4);
                } else {
                    vh.setVisible(R.id.position_tv, false);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_12);
                }
                identity.setLayoutParams(layoutParams);
                // Values 1 and 2 each get their own label and background, and any other value
                // hides the badge with GONE so it takes no space.
                if (clubMember.jurisdiction == 1 || clubMember.jurisdiction == 2) {
                    identity.setVisibility(View.VISIBLE);
                    if (clubMember.jurisdiction == 1) {
                        identity.setText(getString(R.string.association_department_7));
                        identity.setBackground(getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                    } else {
                        identity.setText(getString(R.string.association_department_8));
                        identity.setBackground(getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
                    }
                } else {
                    identity.setVisibility(View.GONE);
                }
                // The avatar and its click target are rebound on every bind, since a recycled
                // holder may still show another member's image and user id.
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), getItem(position).avatar, headView);
                UserViewHelper.getInstance().bindAvatarClick(DepartmentPeopleActivity.this, getItem(position).userId, headView);
            }

            @Override
            public int getEmptyLayoutId(boolean hasData) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public Observable<List<ClubMember>> loadPage(int page, int pageSize) {
                // Clamps a page of 0 or below to 1, so a request for page 0 loads page 1. Note
                // that listRecords takes pageSize before page.
                if (page < 1) {
                    page = 1;
                }

                return AssociationRepository.getInstance().listRecords(departmentId, pageSize, page);
            }
        }).setFooterEnabled(true);
        peopleAdapter.bindRecyclerView(mScRv, true);
        peopleAdapter.setSwipeRefreshLayout(mSwipeRefresh);
        peopleAdapter.refresh();
        peopleAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // When ensureLoggedIn returns false, the click stops here and no detail screen
                // opens.
                if (!LoginUtils.ensureLoggedIn(DepartmentPeopleActivity.this)) {
                    return;
                }
                ClubMemberDetailActivity.startActivity(DepartmentPeopleActivity.this, associationId, peopleAdapter.getItem(position).userId, identityType);
            }
        });

    }

    /**
     * The four extra keys must match those read in onCreate, or the fields stay null or 0.
     */
    public static void startActivity(Context context, String associationId, String departmentId, String departmentName, int identityType) {
        Intent starter = new Intent(context, DepartmentPeopleActivity.class);
        starter.putExtra("association_id", associationId);
        starter.putExtra("department_id", departmentId);
        starter.putExtra("department_name", departmentName);
        starter.putExtra("identity_type", identityType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand slot shows only its text label, and tapping it runs onClickQuit.
        rightImg.setVisibility(View.GONE);
        rightTv.setText(getString(R.string.association_department_5));
        // On API 21 and up, the title row is moved down by the status bar height, so a 24px bar
        // gives a 24px top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mTitleLayout.setLayoutParams(layoutParams);
        }

        // Must run before init(), because loadPage reads departmentId.
        departmentId = getIntent().getStringExtra("department_id");
        departmentName = getIntent().getStringExtra("department_name");
        associationId = getIntent().getStringExtra("association_id");
        identityType = getIntent().getIntExtra("identity_type", 0);

        titleTv.setText(departmentName);
        init();
        // Runs after init(), so a qualifying event finds an adapter to refresh instead of being
        // dropped.
        subscribeLoginEvents();

    }

    @OnClick(R.id.back_img)
    void back() {
        finish();
    }

    @OnClick(R.id.bottom_tv)
    void onClickAddMember() {
        // Uses the same login gate as item clicks.
        if (!LoginUtils.ensureLoggedIn(this)) {
            return;
        }
        DepartmentAddMemberActivity.startActivity(this, associationId, departmentId);
    }

    @OnClick({R.id.right_tv})
    void onClickQuit() {
        if (!LoginUtils.ensureLoggedIn(this)) {
            return;
        }
        // Deactivation is sent only from the dialog's confirm callback.
        CustomDialog customDialog = new CustomDialog(7);
        customDialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // On success it posts a type-13 Category and closes the screen; there is no
                // onError override here, so a failed call leaves the screen open.
                AssociationRepository.getInstance().deactivate(departmentId).subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        EventBus.getInstance().post(new Category(13, "", ""));
                        finish();
                    }
                });
            }
        });
        customDialog.setTitle(getString(R.string.association_manager_13));
        customDialog.show(getSupportFragmentManager(), "mdf");
    }

    @Override
    protected void onDestroy() {
        // Stops bus delivery once the activity is gone, so the callback cannot refresh its adapter
        // afterwards.
        if (subscription != null) {
            subscription.dispose();
        }
        super.onDestroy();
    }
}
