/*
 * Lists an association's members grouped by department. onCreate offsets the title bar below the
 * status bar, reads the association id from the "id" extra, and calls initAdapter. The outer
 * adapter loads every department group in a single AssociationApi request. Binding each group
 * builds an inner five-column grid adapter, which reads that group's members through the shared
 * peopleList field.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.api.AssociationApi;
import cn.elrotia.vocation.association.model.DepartmentMembers;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AssociationPeopleActivity extends NavBaseActivity {
    @BindView(R.id.study_circle_title_layout)
    ConstraintLayout mTitleLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mScRv;

    /**
     * Set by each outer onBindItem to the bound group's members and read by the inner adapter's
     * loadPage when it is subscribed.
     */
    private List<DepartmentMembers.Member> peopleList;
    private String associationId;
    private boolean loading;
    private BaseListAdapter2<DepartmentMembers> deptAdapter;



    /**
     * Builds the department adapter with load-more turned off, attaches it to mScRv and starts the
     * first load. It needs associationId to be set, because loadPage passes it to the request.
     */
    private void initAdapter() {
        deptAdapter = new BaseListAdapter2<DepartmentMembers>(R.layout.adapter_item_association_people_list) {
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The "no more" footer text shows only when 10 or more department groups are
                // loaded.
                if (deptAdapter.getData().size() >= 10) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onBindItem(ListViewHolder<DepartmentMembers> holder, int position) {
                holder.setText(R.id.dept_tv, holder.getItem().deptName);
                RecyclerView mScRv = holder.getView(R.id.item_rl);
                // Each bind stores the group's members, gives the nested RecyclerView a new
                // 5-column grid, and creates a new inner adapter for it.
                peopleList = getItem(position).members;
                mScRv.setLayoutManager(new GridLayoutManager(mScRv.getContext(), 5));
                BaseListAdapter2<DepartmentMembers.Member> peopleAllAdapter = new BaseListAdapter2<DepartmentMembers.Member>(R.layout.association_info_people_item_all) {

                    @Override
                    public void onBindItem(ListViewHolder<DepartmentMembers.Member> holder, int position) {

                        DepartmentMembers.Member item = holder.getItem();
                        ImageView head_iv = holder.getView(R.id.head_iv);
                        holder.setText(R.id.name_tv, getItem(position).name);
                        holder.setText(R.id.position_tv, getItem(position).positionName);
                        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                                String.valueOf(getItem(position).uid), head_iv);
                    }

                    @Override
                    public Observable<List<DepartmentMembers.Member>> loadPage(int page, int pageSize) {
                        return Observable.create(new ObservableOnSubscribe<List<DepartmentMembers.Member>>() {

                            @Override
                            public void subscribe(ObservableEmitter<List<DepartmentMembers.Member>> emitter) throws Exception {

                                    // Emits whatever peopleList holds at subscription time. The
                                    // refresh right after binding subscribes while the field still
                                    // holds this group's members.
                                    emitter.onNext(peopleList);

                                emitter.onComplete();
                            }
                        });
                    }
                };
                peopleAllAdapter.bindRecyclerView(mScRv, true);

                peopleAllAdapter.refresh();
            }

            @Override
            public Observable<List<DepartmentMembers>> loadPage(int page, int pageSize) {
                // Page and pageSize are ignored: one request returns every group, so paging is off.
                return AssociationApi.getInstance()
                        .getDepartmentGroups(associationId)
                        .doOnNext(new Consumer<List<DepartmentMembers>>() {
                            @Override

                            public void accept(List<DepartmentMembers> e) throws Exception {
                                loading = false;
                            }

                        });


            }
        };
        deptAdapter.setLoadMoreEnabled(false);
        mScRv.setAdapter(deptAdapter);
        deptAdapter.refresh();

    }

    /**
     * Opens the activity and passes the association id under "id", which onCreate reads back into
     * associationId.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, AssociationPeopleActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);

    }

    @OnClick(R.id.back_img)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 on, sets the title layout's top margin to the status bar height so the title
        // sits below the status bar. mTitleLayout must already be bound when super.onCreate
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
            lp.topMargin = statusBarHeight;
            mTitleLayout.setLayoutParams(lp);
        }
        StatusBarUtils.setLightStatusBar(this, true);

        // Must be read before initAdapter, whose refresh runs loadPage with this id right away.
        associationId = getIntent().getStringExtra("id");
        initAdapter();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_people_list;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }



}
