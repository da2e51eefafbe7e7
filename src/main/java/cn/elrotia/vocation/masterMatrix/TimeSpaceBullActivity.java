/*
 * Lists experts passed in the starting Intent as a Serializable list, one card per expert with
 * photo, name, title and achievement rows. startActivity packs the list and a FLAG. onCreate picks
 * the page title from FLAG, then initBullList reads the list back and builds the adapter. Each
 * expert's achievement text is split on newlines, and each non-empty line becomes its own inflated
 * row.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail.ExpertInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TimeSpaceBullActivity extends NavBaseActivity {
    /**
     * Extra key shared by startActivity and initBullList.
     */
    private static String teacherListKey = "TeacherBeanList";
    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;

    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.title_tv)
    TextView titleTextView;


    @OnClick(R.id.back_img)
    void payBackOnclick() {
        finish();
    }

    /**
     * The Serializable cast fails at runtime unless the list's class implements Serializable, as
     * ArrayList does. A flag of 2 selects the teacher-intro title.
     */
    public static void startActivity(Context context, List<ExpertInfo> teacherBeanList, int flag) {
        Intent intent = new Intent(context, TimeSpaceBullActivity.class);
        intent.putExtra(teacherListKey, (Serializable) teacherBeanList);
        intent.putExtra("FLAG", flag);
        context.startActivity(intent);
    }

    /**
     * Inflates one achievement row with no parent and puts the same text in both value_tv and
     * value_tv_2.
     */
    private void addAchievementView(Context mContext, LinearLayout ll, String content) {
        ViewGroup layout = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cheng_jiu, null);
        TextView textView = layout.findViewById(R.id.value_tv);
        TextView textView2 = layout.findViewById(R.id.value_tv_2);
        textView.setText(content);
        textView2.setText(content);
        ll.addView(layout);

    }

    private void initBullList() {
        // The extra is null if the Intent carries no list under teacherListKey.
        List<ExpertInfo> teacherBeanList = (List<ExpertInfo>) getIntent().getSerializableExtra(teacherListKey);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mClassroomChildRv.setLayoutManager(layoutManager);
        BaseListAdapter2<ExpertInfo> adapter = new BaseListAdapter2<ExpertInfo>(R.layout.adapter_bull_item, teacherBeanList) {

            @Override
            public void onBindItem(ListViewHolder<ExpertInfo> holder, int position) {
                // Null entries bind nothing, so the row keeps whatever a recycled view showed
                // before.
                if (getItem(position) == null) return;
                ImageView imageView = holder.getView(R.id.head_iv);
                // An empty or null photo hides the image; otherwise the photo loads as a rounded
                // image with a ring and default_big as fallback.
                if (TextUtils.isEmpty(getItem(position).photo)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    UserViewHelper.getInstance().loadRoundedImageWithRing(imageView.getContext(), imageView, getItem(position).photo, R.drawable.default_big
                            , (int) imageView.getContext().getResources().getDimension(R.dimen.dp_8));
                }
                ((TextView) holder.getView(R.id.name_tv)).setText(getItem(position).realName == null ? getItem(position).nickName : getItem(position).realName);
                holder.setText(R.id.synopsis_content_tv, getItem(position).expertTitle);
                LinearLayout ll = holder.getView(R.id.ll);
                if (ll != null) {
                    // Rows are recycled, so old achievement rows are removed first; otherwise they
                    // would pile up on every bind.
                    ll.removeAllViews();
                }
                ExpertInfo info = getItem(position);
                if (!TextUtils.isEmpty(info.expertAchieve)) {
                    // Example: "A\n\nB " splits into "A", "" and "B ". The empty part is skipped,
                    // and two rows "A" and "B" are added.
                    List<String> list = Arrays.asList(info.expertAchieve.split("\n"));
                    for (int i = 0; i < list.size(); i++) {
                        if (!TextUtils.isEmpty(list.get(i)) && ll != null) {
                            addAchievementView(ll.getContext(), ll, list.get(i).trim());
                        }
                    }
                }
            }
        };
        mClassroomChildRv.setHasFixedSize(true);
        mClassroomChildRv.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, true);
        // FLAG defaults to -1 when absent. Only 2 gives the literal teacher-intro title; any other
        // value uses time_space_bull.
        if (2 == getIntent().getIntExtra("FLAG", -1)) {
            titleTextView.setText("老师简介");
        } else {
            titleTextView.setText(getString(R.string.time_space_bull));
        }
        mClassroomChildRv.setBackgroundResource(R.color.white);
        // Runs after the views are bound, because it uses mClassroomChildRv.
        initBullList();

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_industry_time_space;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
