/*
 * Lets the user pick exam subjects from label groups fetched from the repository and returns the
 * choices to the caller. start opens the screen for a result. onCreate builds an outer list of
 * groups, each with an inner list of labels, and loadLabels fills it, pre-checking the labels the
 * current user already has. Tapping a label flips its checked field in place, and the OK menu item
 * collects every checked label into the result intent and closes the screen. A failed load shows a
 * retry view that calls loadLabels again.
 */
package cn.elrotia.vocation.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.Label;
import cn.elrotia.vocation.user.bean.LabelParent;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ExamSubjectActivity extends NavBaseActivity {

    /**
     * Result extra keys: LABEL_IDS holds the checked ids as integers, and LABELS holds the checked
     * Label objects in the same order.
     */
    public static final String LABEL_IDS = "label_ids";
    public static final String LABELS = "labels";

    /**
     * Request code used by start; the caller receives the result under this code.
     */
    public static final int REQUEST_CODE = 30;

    @BindView(R.id.retry)
    TextView mRetry;

    private BaseListAdapter2<LabelParent> labelAdapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_exam_subject;
    }

    /**
     * Fetches all label groups on the IO scheduler and handles the result on the main thread; the
     * progress dialog stays up until either callback dismisses it.
     */
    private void loadLabels() {
        showProgressDialog("正在加载...");
        UserRepository.getInstance().getAllLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<LabelParent>>() {
                    @Override
                    public void onNext(List<LabelParent> labelParents) {
                        dismissProgressDialog();
                        mRetry.setVisibility(View.GONE);
                        List<Label> userSubjectLabels = UserViewHelper.getInstance().getCurrentUser().labels;
                        // When the user's label list is null, no label is pre-checked. Otherwise,
                        // for example, user labels with ids 3 and 8 check exactly those labels in
                        // whichever groups contain them.
                        if (userSubjectLabels != null) {
                            // 遍历所有label列表，如果在用户的labels列表中有，那么就设为checked
                            for (LabelParent labelP: labelParents) {
                                for (Label label: labelP.labels) {
                                    for (Label l: userSubjectLabels) {
                                        if (label.id.equals(l.id)) {
                                            label.checked = true;
                                            // Stops scanning the user's labels at the first id
                                            // match for this label.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The adapter receives the marked groups, so checked labels appear as
                        // disabled text.
                        labelAdapter.setData(labelParents);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the retry view is shown, and the list keeps whatever data it
                        // last held.
                        super.onError(t);
                        dismissProgressDialog();
                        mRetry.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Walks the groups and their labels in list order, so both result lists follow that order. If
     * nothing is checked, both lists are empty and RESULT_OK is still returned.
     */
    private void submitSelectedLabels() {
        List<LabelParent> labelParents = labelAdapter.getData();
        ArrayList<Integer> labelIds = new ArrayList<>();
        ArrayList<Label> labels = new ArrayList<>();
        for (LabelParent labelP: labelParents) {
            for (Label label: labelP.labels) {
                if (label.checked) {
                    // A label id that cannot be converted to an integer makes this throw before
                    // any result is set.
                    labelIds.add(Integer.valueOf(label.id));
                    labels.add(label);
                }
            }
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra(LABEL_IDS, labelIds);
        intent.putParcelableArrayListExtra(LABELS, labels);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ExamSubjectActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("考研科目");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Binds one row per group, showing its name and a nested list. A new inner adapter is
        // created on every bind, so a recycled row always shows the labels of the group currently
        // bound to it.
        recyclerView.setAdapter(labelAdapter = new BaseListAdapter2<LabelParent>(R.layout.user_activity_fill_user_info_item) {
            @Override
            public void onBindItem(ListViewHolder<LabelParent> holder, final int position) {
                LabelParent labelParent = getItem(position);
                holder.setText(R.id.type_name, labelParent.name);
                RecyclerView recyclerView = holder.getView(R.id.recycler_view);
                recyclerView.setAdapter(new BaseListAdapter2<Label>(R.layout.label_item, labelParent.labels) {
                    @Override
                    public void onBindItem(ListViewHolder<Label> holder, int position) {
                        ConstraintLayout root = holder.getView(R.id.root);
                        TextView content = holder.getView(R.id.content);
                        final Label label = getItem(position);
                        content.setText(label.name);
                        // The enabled state is the inverse of checked, so a checked label is drawn
                        // disabled. The listener sits on root, so toggling still works while the
                        // text is disabled.
                        content.setEnabled(!label.checked);
                        root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the shared Label object that submitSelectedLabels later
                                // reads, and updates the text here without notifying the adapter.
                                label.checked = !label.checked;
                                content.setEnabled(!label.checked);
                            }
                        });
                    }
                });
            }
        });
        loadLabels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        // Takes the menu's first item as the OK item and colours its whole title red_300 with a
        // span.
        MenuItem okButton = menu.getItem(0);
        SpannableString s = new SpannableString("确定");
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_300)), 0, s.length(), 0);
        okButton.setTitle(s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // OK submits and consumes the event; other items go to the base class.
        if (item.getItemId() == R.id.ok) {
            submitSelectedLabels();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the labels; on success the adapter's data is replaced.
     */
    @OnClick(R.id.retry)
    void retry() {
        loadLabels();
    }
}
