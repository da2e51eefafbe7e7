/*
 * Shows a vertical list of teacher entries that the caller passes in through the Intent, with an
 * avatar, a name and text rows drawn with a stroked style. startActivity stores the list as a
 * Serializable extra under listExtraKey and an int under "FLAG". onCreate chooses the title from
 * FLAG and then setupList reads the list back and attaches an adapter. The @BindView fields are
 * used right after super.onCreate, so they must be bound by the time it returns.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.io.Serializable;
import java.util.List;

public class OldTimeSpaceBullActivity extends NavBaseActivity {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;

    @BindView(R.id.title_tv)
    TextView titleTextView;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;

    /**
     * The one key used both by startActivity when storing the list and by setupList when reading
     * it back.
     */
    private static String listExtraKey = "TeacherBeanList";
    @Override
    protected boolean hasToolbar() {
        // The layout supplies its own toolbar, which onCreate hands to setToolbarParams.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, true);
        // -1 is the default for a missing extra, so only an explicit FLAG of 2 gives the fixed
        // literal title; for example, 0 or an absent extra shows the time_space_bull string.
        if(2 == getIntent().getIntExtra("FLAG",-1)){
            titleTextView.setText("老师简介");
        }else{
            titleTextView.setText(getString(R.string.time_space_bull));
        }
        mClassroomChildRv.setBackgroundResource(R.color.color_f2);
        initViews();
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_industry_time_space;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.back_img)
    void payBackOnclick(){
        finish();
    }

    private void initViews() {
    }

    private void setupList() {

        // The list comes back through Serializable, so its elements must be serializable for the
        // round trip through the Intent to work.
        List<IndustryDetail.TeacherInfo> mList = (List<IndustryDetail.TeacherInfo>) getIntent().getSerializableExtra(listExtraKey);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mClassroomChildRv.setLayoutManager(layoutManager);

        // Each row inflates old_adapter_bull_item and is filled from the TeacherInfo at its
        // position.
        BaseListAdapter2<IndustryDetail.TeacherInfo> adapter = new BaseListAdapter2<IndustryDetail.TeacherInfo>(R.layout.old_adapter_bull_item,mList){
            @Override
            public void onBindItem(ListViewHolder<IndustryDetail.TeacherInfo> holder, int position) {
                IndustryDetail.TeacherInfo comment = getItem(position);
                // A null entry returns before any view is set, so the row keeps whatever a
                // recycled row last showed.
                if(comment == null){
                    return;
                }

                ImageView head_iv = (ImageView)holder.getView(R.id.head_iv);
                // The application context is used for the avatar load, while the click binding
                // gets this activity and the entry's uid.
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), getItem(position).avatar, head_iv);
                UserViewHelper.getInstance().bindAvatarClick(OldTimeSpaceBullActivity.this, getItem(position).uid, head_iv);

                //使用描边+填充的效果
                TextView title = (TextView) holder.getView(R.id.achievement_tv);
                TextView content = (TextView) holder.getView(R.id.synopsis_tv);
                applyStrokeStyle(title);
                applyStrokeStyle(content);

                TextView userTextView = (TextView)holder.getView(R.id.name_tv);
                applyStrokeStyle(userTextView);

                // The nickname wins whenever it is non-null, even if it is empty; realName is
                // shown only when nickName is null. For example, nickName null and realName "Li"
                // shows "Li".
                userTextView.setText(getItem(position).nickName == null ? getItem(position).realName : getItem(position).nickName);

                holder.setText(R.id.synopsis_content_tv,getItem(position).teacherTitle);
                holder.setText(R.id.achievement_content_tv,getItem(position).teacherAchieve);
            }
        };

        mClassroomChildRv.setHasFixedSize(true);
        mClassroomChildRv.setAdapter(adapter);
    }

    /**
     * FILL_AND_STROKE with stroke width 2 draws an outline around the filled glyphs, which makes
     * the text look bolder. Setting the same values again on every bind leaves the result
     * unchanged.
     */
    private void applyStrokeStyle(TextView textView) {
        TextPaint textPaint = textView.getPaint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(2);
    }

    /**
     * The list is cast to Serializable, so a List implementation that is not serializable throws
     * ClassCastException here. For example, flag 2 opens the screen with the literal title and any
     * other value opens it with time_space_bull.
     */
    public static void startActivity(Context context,List<IndustryDetail.TeacherInfo> dataList,int flag) {
        Intent intent = new Intent(context, OldTimeSpaceBullActivity.class);
        intent.putExtra(listExtraKey,(Serializable) dataList);
        intent.putExtra("FLAG", flag);
        context.startActivity(intent);
    }

}
