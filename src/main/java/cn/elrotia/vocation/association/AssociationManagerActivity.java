/*
 * Shows one association's departments in a refreshable list and lets the user add, rename and open
 * them. onCreate reads the association id and identity type from the launching intent, subscribes
 * to bus events, then builds the adapter, whose loadPage fetches the departments for
 * associationId. Creating and renaming both go through showDepartmentDialog. Every successful
 * server call or matching bus event ends in adapter.refresh, so the list is reloaded from the
 * server rather than patched locally. The single disposable is shared between subscribeLoginEvents
 * and onDestroy, so the bus subscription ends with the screen.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class AssociationManagerActivity extends NavBaseActivity {
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.association_top_body)
    View mAssociationBody;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Package-private so AssociationManagerAdapter can read it when loading pages; it is null if
     * the intent carried no "association_id" extra.
     */
    String associationId;
    /**
     * Passed through unchanged to DepartmentPeopleActivity; it is 0 when the extra is absent.
     */
    private int identityType;
    /**
     * Holds only the bus subscription, which is set in onSubscribe and disposed in onDestroy.
     */
    private Disposable disposable;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void startActivity(Context context, String associationId, int identityType) {
        Intent intent = new Intent(context, AssociationManagerActivity.class);
        intent.putExtra("association_id", associationId);
        intent.putExtra("identity_type",identityType);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_manager;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightImg.setVisibility(View.GONE);
        rightTv.setText(getString(R.string.association_manager_3_1));
        titleTv.setText(getString(R.string.association_manager_1));
        associationId = getIntent().getStringExtra("association_id");
        identityType = getIntent().getIntExtra("identity_type",0);
        // From API 21 up, the top body's top margin is set to the status bar height, which leaves
        // that strip clear above the header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAssociationBody.getLayoutParams();
            params.topMargin = statusBarHeight;
            mAssociationBody.setLayoutParams(params);
        }
        // The bus subscription does not need the adapter yet, because onNext null-checks adapter
        // before refreshing.
        subscribeLoginEvents();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void subscribeLoginEvents() {
        // Drops any earlier subscription, so a second call never leaves two listeners alive.
        if (disposable != null) {
            disposable.dispose();
        }
        // Work is subscribed on the io scheduler but delivered on the main thread, so onNext may
        // touch views and the adapter directly.
        EventBus.getInstance().toObservable(Category.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new CommonSubscriber<Category>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Category category) {
                        // Only type2 values 13 and 18 are acted on, and any other Category is
                        // ignored. 13 reloads the department list from the server and 18 closes
                        // this screen.
                        int type = category.getType2();
                        if (13 == type) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        } else if (18 == type) {
                            finish();
                        }
                    }
                }
        );
    }

    /**
     * Builds a department that carries only the club id and the name, and reloads the whole list
     * when the repository call emits, so the new entry appears in server order. If the login check
     * fails it returns without sending a request.
     */
    private void createDepartment(String departmentName) {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        ClubApi.Department department = new ClubApi.Department();
        department.clubId = associationId;
        department.name = departmentName;
        AssociationRepository.getInstance()
                .saveDetail(department)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        if (adapter != null) {
                            adapter.refresh();
                        }
                    }
                });
    }

    /**
     * Assigned once in setupRecyclerView; the adapter reads it back through its activity reference
     * to count the loaded items for the footer.
     */
    BaseListAdapter2<ClubApi.Department> adapter;

    private void setupRecyclerView() {
        // Load-more is off, so each refresh loads the full department list as one page, and the
        // swipe layout drives pull-to-refresh.
        adapter = new AssociationManagerAdapter(this, R.layout.item_association_department_list);
        adapter.setLoadMoreEnabled(false);
        adapter.bindRecyclerView(mRecycleView, false);
        adapter.setSwipeRefreshLayout(swipeRefresh);
        adapter.refresh();
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is looked up from the adapter's current data at click time, using the
                // clicked position.
                ClubApi.Department department = adapter.getItem(position);
                DepartmentPeopleActivity.startActivity(AssociationManagerActivity.this,associationId,department.id,
                        department.name,identityType);
            }
        });
    }

    @OnClick(R.id.bottom_tv)
    void onClickAddDepartment() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        // Mode 0 opens the create dialog, and the name and departmentId arguments go unused on
        // that path.
        showDepartmentDialog(0, null, "");
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.right_tv)
    void onClickUpdateInfo() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        UpdateAssociationInfoActivity.startActivity(this, associationId);
    }

    /**
     * Mode 0 creates a department from the typed text. Any other value renames departmentId, with
     * the dialog prefilled with the current name. Blank input shows a toast and sends nothing.
     */
    final void showDepartmentDialog(int i, String name, String departmentId) {
        CustomDialog dialog = new CustomDialog(5);
        if (i == 0) {
            dialog.setTitle(getString(R.string.association_department_2));
        } else {
            dialog.setTitle(getString(R.string.association_department_4));
            dialog.setContent(name);
        }
        dialog.setInputListener(new CustomDialog.InputListener() {
            @Override
            public void onInput(String content) {
                // TextUtils.isEmpty treats null and "" alike, so both are rejected.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(AssociationManagerActivity.this, AssociationManagerActivity.this.getString(R.string.association_department_3));
                    return;
                }
                if (i == 0) {
                    createDepartment(content);
                } else {
                    updateDepartmentName(content, departmentId);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * Sends a department holding only the id and the new name, then reloads the list when the call
     * emits. The login check can stop it before any request is sent.
     */
    private void updateDepartmentName(String content, String departmentId) {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        ClubApi.Department department = new ClubApi.Department();
        department.id = departmentId;
        department.name = content;
        AssociationRepository.getInstance()
                .removeDetail(department)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        if (adapter != null) {
                            adapter.refresh();
                        }
                    }
                });
    }
}
