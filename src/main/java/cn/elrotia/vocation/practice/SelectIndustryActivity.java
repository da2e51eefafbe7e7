/*
 * Lets the user pick up to three industries from a full list, shows the picks in a second list,
 * and submits their ids to run a practice procedure. onCreate reads the procedure id, step name
 * and launch type from the Intent, then getData sets up two IndustryAdapter instances: taps in the
 * full list go to toggleIndustry, and taps in the picked list go to removeSelected. Both paths
 * edit the same state: the selectedIndustries list, the isSelect flag on full-list items, the
 * submit button's enabled look and the count title. praciteExcuteTask sends the ids, and on a
 * result it closes the screen and posts a PracticeStepBean on the EventBus.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.WebviewActivity;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.practice.adapter.IndustryAdapter;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.ProcedureBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.practice.decoration.SpacingItemDecoration;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectIndustryActivity extends NavBaseActivity {

    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.industry_recycler_view)
    RecyclerView industryRecyclerView;

    @BindView(R.id.industry_has_select_rv)
    RecyclerView industrySelectRecyclerView;

    @BindView(R.id.submit_tv)
    TextView submitTv;

    @BindView(R.id.select_title)
    TextView mSelectTitle;

    /**
     * Industries picked so far, in the order they were added, shared by toggleIndustry,
     * removeSelected, refreshSelected and the submit request; it is created in the constructor, so
     * it is never null once the activity exists.
     */
    private List<IndustryInfo> selectedIndustries;
    private IndustryAdapter selectedAdapter;
    /**
     * Adapter for the full list; it stays null until getData runs, which is why resetClick checks
     * it.
     */
    private IndustryAdapter industryAdapter;

    /**
     * Subscription of the latest submit request, replaced on each submit and disposed in
     * onDestroy.
     */
    private Disposable disposable;

    private String procedureId;

    /**
     * Launch type from the Intent: 1 makes onNext post step code 6, and any other value posts 5.
     */
    private int fromType;
    private String activityName;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_select_industry;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Does nothing when context is null; the three extras use the keys that onCreate reads back.
     */
    public static void start(Context context, String procedureId, String actName, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SelectIndustryActivity.class);
        intent.putExtra("procedureId", procedureId);
        intent.putExtra("name", actName);
        intent.putExtra("intent_from_type", type);
        context.startActivity(intent);
    }

    public SelectIndustryActivity() {
        this.selectedIndustries = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, true);

        procedureId = getIntent().getStringExtra("procedureId");
        activityName = getIntent().getStringExtra("name");
        // A missing extra falls back to 1, which leads to step code 6 after submit.
        fromType = getIntent().getIntExtra("intent_from_type", 1);

        // getData uses submitTv and mSelectTitle without null checks, so the views must already be
        // bound by this point.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a submit still in flight, so its onNext cannot finish the screen or
        // post an event after destruction.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.title_back)
    void backClick() {
        // Every click handler is gated by LoginUtils.ensureLoggedIn. When the check returns false, the
        // click does nothing.
        if (LoginUtils.ensureLoggedIn(this)) {
            finish();
        }
    }

    @OnClick(R.id.reset_tv)
    void resetClick() {
        if (LoginUtils.ensureLoggedIn(this)) {
            // Clears the picks and disables submit (alpha 0.3 marks it as off), then asks the full
            // list's adapter to clear its selection, puts the placeholder back through
            // refreshSelected and shows a count of 0.
            selectedIndustries.clear();
            submitTv.setAlpha(0.3f);
            submitTv.setClickable(false);
            if (industryAdapter != null) {
                industryAdapter.clearSelection();
            }
            refreshSelected();
            if (mSelectTitle != null) {
                mSelectTitle.setText(getString(R.string.industry_select_num, selectedIndustries.size()));
            }
        }
    }

    @OnClick(R.id.submit_tv)
    void submitClick() {
        if (LoginUtils.ensureLoggedIn(this)) {
            praciteExcuteTask();
        }
    }

    /**
     * position is an index in the picked list. Returns at once when nothing is picked, because the
     * picked list then holds only the placeholder entry that refreshSelected adds, so tapping it
     * removes nothing.
     */
    private void removeSelected(int position) {
        if (selectedIndustries.size() <= 0) {
            return;
        }
        //remove by id
        try {
            for (int i = 0; i < industryAdapter.getData().size(); i++) {
                if (TextUtils.equals(selectedIndustries.get(position).id, industryAdapter.getData().get(i).id)) {
                    industryAdapter.getData().get(i).isSelect = false;
                    selectedIndustries.remove(position);
                    refreshSelected();
                    industryAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //submit
        if (submitTv != null) {
            if (selectedIndustries.size() > 0) {
                submitTv.setAlpha(1.0f);
                submitTv.setClickable(true);
            } else {
                submitTv.setAlpha(0.3f);
                submitTv.setClickable(false);
            }
        }
        //select count
        if (mSelectTitle != null) {
            mSelectTitle.setText(getString(R.string.industry_select_num, selectedIndustries.size()));
        }
    }

    /**
     * 选择或者取消
     *
     * @param position
     */
    private void toggleIndustry(int position) {
        // position is an index in the full list. A picked item is unpicked; otherwise the item is
        // added only while fewer than three are picked, and a toast reports the limit. Example:
        // with 3 picks, tapping a fourth shows the toast and the count stays 3, while tapping one
        // of the three drops it to 2.
        try {
            if (selectedIndustries.size() > 3) {
                return;
            }
            if (selectedIndustries.contains(industryAdapter.getData().get(position))) {//取消
                industryAdapter.getData().get(position).isSelect = false;
                selectedIndustries.remove(industryAdapter.getData().get(position));
                industryAdapter.notifyItemChanged(position);
                refreshSelected();
            } else {//选择
                if (selectedIndustries.size() < 3) {
                    industryAdapter.getData().get(position).isSelect = true;
                    selectedIndustries.add(industryAdapter.getData().get(position));
                    industryAdapter.notifyItemChanged(position);
                    refreshSelected();
                } else {
                    ToastUtils.show(SelectIndustryActivity.this, "行业选择数量已达到上限");
                }
            }
            // Runs after either branch, including after the limit toast, so the button and count
            // always match the list.
            if (submitTv != null) {
                if (selectedIndustries.size() > 0) {
                    submitTv.setAlpha(1.0f);
                    submitTv.setClickable(true);
                } else {
                    submitTv.setAlpha(0.3f);
                    submitTv.setClickable(false);
                }
            }
            //select count
            if (mSelectTitle != null) {
                mSelectTitle.setText(getString(R.string.industry_select_num, selectedIndustries.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getData() {
        // Submit starts disabled, and the title shows the current pick count.
        submitTv.setClickable(false);
        mSelectTitle.setText(getString(R.string.industry_select_num, selectedIndustries.size()));

        //有选择的
        if (industrySelectRecyclerView.getItemDecorationCount() == 0) {
            industrySelectRecyclerView.addItemDecoration(new SpacingItemDecoration(SelectIndustryActivity.this, 15, 1));
        }
        // Adapter for the picked list; its select callback removes a pick by its index in that
        // list.
        selectedAdapter = new IndustryAdapter(true);
        selectedAdapter.setListener(new IndustryAdapter.SelectListener() {
            @Override
            public void onSelect(int position) {
                if (submitTv == null) return;
                removeSelected(position);
            }
        });
        // Fills the picked adapter with the placeholder or the current picks before it is
        // attached.
        refreshSelected();
        industrySelectRecyclerView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Skips null items and items with an empty id before opening the detail page for
                // that id.
                if (selectedAdapter.getItem(index) == null || TextUtils.isEmpty(selectedAdapter.getItem(index).id)) {
                    return;
                }
                WebviewActivity.start(SelectIndustryActivity.this, selectedAdapter.getItem(index).id, 1);
            }
        });

        if (industryRecyclerView.getItemDecorationCount() == 0) {
            industryRecyclerView.addItemDecoration(new SpacingItemDecoration(SelectIndustryActivity.this, 15, 2));
        }
        industryAdapter = new IndustryAdapter(false);
        industryAdapter.setListener(new IndustryAdapter.SelectListener() {
            @Override
            public void onSelect(int position) {
                if (submitTv == null) {
                    return;
                }
                toggleIndustry(position);
            }
        });
        // With load-more off, the full list comes from a single refresh once it is bound to its
        // RecyclerView.
        industryAdapter.setLoadMoreEnabled(false);
        industryAdapter.bindRecyclerView(industryRecyclerView, false);
        industryAdapter.refresh();
        industryAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Only null is checked here, so an item with an empty id still opens the page.
                if (industryAdapter.getItem(index) == null) {
                    return;
                }
                WebviewActivity.start(SelectIndustryActivity.this, industryAdapter.getItem(index).id, 1);
            }
        });

    }

    /**
     * When nothing is picked, one blank IndustryInfo is shown so the picked list is never empty;
     * otherwise the adapter gets the selectedIndustries list itself.
     */
    private void refreshSelected() {
        if (selectedIndustries.size() <= 0) {
            List<IndustryInfo> temp = new ArrayList<>();
            temp.add(new IndustryInfo());
            selectedAdapter.setData(temp);
        } else {
            selectedAdapter.setData(selectedIndustries);
        }
    }

    public void praciteExcuteTask() {
        // Drops any earlier request first, so only the latest submit can finish the screen.
        if (disposable != null) disposable.dispose();
        // The request body is procedureId plus procedureData.industryIds, the ids in pick order;
        // picks A then B give [A.id, B.id].
        ProcedureBean bean = new ProcedureBean();
        ProcedureBean.TrendData data = new ProcedureBean.TrendData();
        bean.procedureId = procedureId;
        List<String> industryIds = new ArrayList<>();
        for (int i = 0; i < selectedIndustries.size(); i++) {
            industryIds.add(selectedIndustries.get(i).id);
        }
        data.industryIds = industryIds;
        bean.procedureData = data;
        // The call runs on the io scheduler and its results arrive on the main thread, where
        // finish and the event post take place.
        PracticeRepository.getInstance()
                .executeProcedure(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<TaskDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Keeps the handle so that onDestroy or the next submit can dispose it.
                disposable = d;
            }

            @Override
            public void onNext(TaskDetailBean detailBean) {
                if (detailBean == null) return;
                try {
                    // Closes this screen, then tags the result with activityName as its step name
                    // before posting it.
                    SelectIndustryActivity.this.finish();
                    if (detailBean != null) {
                        detailBean.taskStepName = activityName;
                    }
                    EventBus.getInstance()
                            .post(new PracticeStepBean(fromType == 1 ? 6 : 5, detailBean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable exception) {
                // Errors go to CommonSubscriber; the screen stays open and the picks are kept, so
                // the user can submit again.
                super.onError(exception);
            }
        });
    }
}
