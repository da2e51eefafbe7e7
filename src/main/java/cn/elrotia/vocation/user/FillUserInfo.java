/*
 * Loads label groups from UserRepository into a two-level list: one outer row per LabelParent,
 * each with an inner list of its labels. Tapping a label toggles its checked flag in place. A
 * group with an empty key allows only one checked label, and other groups allow several. The OK
 * menu item reads those flags back, takes the exam year from the first group and label ids from
 * the rest, checks both, and builds a UserInfo. If loading fails, a retry view appears and calls
 * loadLabels again.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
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
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.bean.Label;
import cn.elrotia.vocation.user.bean.LabelParent;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FillUserInfo extends NavBaseActivity {
    @BindView(R.id.retry)
    TextView mRetry;
    /**
     * Holds the loaded groups; submitUserInfo reads the same Label objects the inner adapters
     * mutate.
     */
    private BaseListAdapter2<LabelParent> labelAdapter;
    private UserRepository userInfoRepository;
    private Disposable loadDisposable;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_fill_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fill_user_info);
        userInfoRepository = UserRepository.getInstance();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Assigned inline so labelAdapter exists before loadLabels fills it.
        recyclerView.setAdapter((labelAdapter = new BaseListAdapter2<LabelParent>(R.layout.user_activity_fill_user_info_item) {
            @Override
            public void onBindItem(ListViewHolder<LabelParent> holder, int position) {
                final LabelParent parent = getItem(position);
                holder.setText(R.id.type_name,parent.name);
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                // The inner adapter wraps parent.labels, so toggles change the shared objects and
                // are still there at submit time.
                recyclerView.setAdapter(new BaseListAdapter2<Label>(R.layout.label_item,parent.labels){
                    @Override
                    public void onBindItem(ListViewHolder<Label> holder, int position) {

                        ConstraintLayout root = (ConstraintLayout) holder.getView(R.id.root);
                        final TextView content = (TextView) holder.getView(R.id.content);

                        final Label item = getItem(position);
                        content.setText(item.name);
                        // A checked label is shown as a disabled TextView; the look for each state
                        // comes from the layout.
                        content.setEnabled(!item.checked);
                        root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag flips before the group rule runs, so the branches see
                                // the new state.
                                item.checked = !item.checked;
                                // a group without a key allows only one selected label
                                if (TextUtils.isEmpty(parent.key)) {
                                    content.setEnabled(!item.checked);
                                    if (item.checked) {
                                        // Example: with A checked, tapping B sets A to false and B
                                        // to true, and notifyDataSetChanged redraws A. Unchecking
                                        // B only changes B and needs no refresh.
                                        for (Label label : getData()) {
                                            label.checked = item == label;
                                        }
                                        notifyDataSetChanged();
                                    }
                                }else{
                                    content.setEnabled(!item.checked);
                                }
                            }
                        });
                    }
                });
            }
        }));
        // First load happens once the adapter is attached.
        loadLabels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu,menu);
        // Assumes R.menu.ok_menu puts the OK item first; its title is replaced with a red span.
        MenuItem okItem = menu.getItem(0);
        SpannableString spannableString = new SpannableString("确定");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_300)),0,spannableString.length(),0);
        okItem.setTitle(spannableString);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ok) {
            submitUserInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitUserInfo() {
        UserViewHelper.getInstance().getCurrentUser();
        List<LabelParent> labelParents = labelAdapter.getData();
        // Returns quietly when nothing has loaded, since the later steps index
        // labelParents.get(0).
        if (labelParents == null || labelParents.isEmpty()) {
            return;
        }
        List<Integer> ids = new ArrayList<Integer>();
        List<Label> labels = new ArrayList<>();
        // the first group holds the exam years, the others the subjects
        for (int i = 1, size = labelParents.size(); i < size; i++) {
            // Collects checked labels from groups 1 onward, keeping the ids and the Label objects
            // in matching order.
            for (Label label : labelParents.get(i).labels) {
                if (label.checked) {
                    ids.add(Integer.valueOf(label.id));
                    labels.add(label);
                }
            }
        }
        Integer year = null;
        // Takes the first checked label in group 0 and parses its name. Example: "2021" becomes
        // 2021, while a non-numeric name throws NumberFormatException.
        for (Label y : labelParents.get(0).labels) {
            if (y.checked) {
                year = Integer.parseInt(y.name);
                break;
            }
        }
        UserInfo u = new UserInfo();
        // The year is checked before the subjects, so at most one toast appears per tap.
        if (year == null) {
            ToastUtils.show(this,"请选择考研年份");
            return;
        }
        if (ids.size() == 0) {
            ToastUtils.show(this,"请选择考研科目");
            return;
        }
        // These fields are filled only after both checks pass.
        u.rxYear = year;
        u.labelIds = ids;
        u.labels = labels;
        showProgressDialog("正在提交...");
        if (loadDisposable != null) loadDisposable.dispose();
    }

    private void loadLabels() {
        // The progress dialog is dismissed in both onNext and onError.
        showProgressDialog("正在加载...");
        userInfoRepository.getAllLabels().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<LabelParent>>() {
            @Override
            public void onNext(List<LabelParent> labelParents) {
                dismissProgressDialog();
                // A successful load hides any retry view left over from an earlier failure.
                mRetry.setVisibility(View.GONE);
                labelAdapter.setData(labelParents);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
                // After a failure the list keeps its old data and the retry view offers another
                // load.
                mRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context,FillUserInfo.class));
    }

    @OnClick(R.id.retry)
    void retry() {
        loadLabels();
    }
}
