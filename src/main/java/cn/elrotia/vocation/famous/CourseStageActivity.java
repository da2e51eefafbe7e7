/*
 * Lists the purchasable goods of one course, whose id and name come through the intent. onCreate
 * builds a paged adapter whose loadPage ignores its page arguments and fetches every goods item
 * for mCourseId, then binds it to the recycler and refreshes. Each card shows title, validity
 * range, hours, a purchase count line, an expiry badge, a price or free label, and at most four
 * teachers. Tapping a card records an analytics event and opens the course list when the logged-in
 * user already bought that goods, otherwise the payment page.
 */
package cn.elrotia.vocation.famous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.CourseListActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourseStageActivity extends NavBaseActivity {

    private static final String COURSE_ID_KEY = "course_id";
    private static final String COURSE_NAME_KEY = "course_name";

    @BindView(R.id.course_stage_recycler)
    RecyclerView mRecycler;

    private String mCourseId;

    /**
     * Exceptions while building or sending the event are caught and printed, so the card tap still
     * navigates.
     */
    private void reportStageCardClick(String courseName, String price) {
        try {
            JSONObject object = new JSONObject();
            object.put("产品名称", courseName);
            object.put("产品价格", price);
            ZhugeSDK.getInstance().track(this, "点击分期页“课程卡片”", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.famous_activity_course_stage;
    }

    public static void start(Context context, String courseId, String courseName) {
        Intent intent = new Intent(context, CourseStageActivity.class);
        intent.putExtra(COURSE_ID_KEY, courseId);
        intent.putExtra(COURSE_NAME_KEY, courseName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCourseId = getIntent().getStringExtra(COURSE_ID_KEY);
        setTitle(getIntent().getStringExtra(COURSE_NAME_KEY));

        BaseListAdapter2 adapter = new BaseListAdapter2<FamousService.CourseDetail>(R.layout.famous_activity_course_stage_item) {

            @Override
            public void onBindItem(ListViewHolder<FamousService.CourseDetail> holder, int position) {
                FamousService.CourseDetail courseDetail = getItem(position);

                holder.setText(R.id.course_title, courseDetail.goodsName);

                // The validity range runs from admissionEndTime to studyEndTime.
                String date = StringUtil.formatDateRange(courseDetail.admissionEndTime, courseDetail.studyEndTime);
                holder.setText(R.id.course_validity, getResources().getString(R.string.course_stage_course_validity, date));

                holder.setText(R.id.course_time, getResources().getString(R.string.course_stage_course_time, courseDetail.classHours));

                // The count line is hidden when both limit and bought count are null or zero. With
                // both present it shows the limit and the bought count capped at it: limit 50 with
                // 62 bought shows 50 and 50. Otherwise only the nonzero value is shown.
                if (StringUtil.isNullOrZero(courseDetail.numberLimit) && StringUtil.isNullOrZero(courseDetail.realBuyNumber)) {
                    holder.setVisible(R.id.course_count, false);
                } else {
                    holder.setVisible(R.id.course_count, true);
                    if (!StringUtil.isNullOrZero(courseDetail.numberLimit) && !StringUtil.isNullOrZero(courseDetail.realBuyNumber)) {
                        holder.setText(R.id.course_count, getResources().getString(R.string.course_stage_course_count, courseDetail.numberLimit, (courseDetail.realBuyNumber > courseDetail.numberLimit) ? courseDetail.numberLimit : courseDetail.realBuyNumber));
                    } else if (!StringUtil.isNullOrZero(courseDetail.numberLimit)) {
                        holder.setText(R.id.course_count, getResources().getString(R.string.course_stage_course_limit_num, courseDetail.numberLimit));
                    } else {
                        holder.setText(R.id.course_count, getResources().getString(R.string.course_stage_course_real_buy, courseDetail.realBuyNumber));
                    }
                }

                ImageView outDateIV = (ImageView) holder.getView(R.id.course_outdate);
                TextView markTV = (TextView) holder.getView(R.id.mark);
                TextView courseMoneyTv = (TextView) holder.getView(R.id.course_money);

                if (StringUtil.isBeforeServerTime(courseDetail.studyEndTime)) {
                    outDateIV.setVisibility(View.VISIBLE);
                } else {
                    outDateIV.setVisibility(View.GONE);
                }

                // When isZeroEither holds for the two prices, the card shows the free label and
                // hides the mark; otherwise it shows discountPrice if non-null, else price.
                if (StringUtil.isZeroEither(courseDetail.discountPrice, courseDetail.price)) {
                    markTV.setVisibility(View.GONE);
                    courseMoneyTv.setText(R.string.classroom_item_free);
                } else {
                    markTV.setVisibility(View.VISIBLE);
                    String price = courseDetail.discountPrice != null ? courseDetail.discountPrice : courseDetail.price;
                    courseMoneyTv.setText(StringUtil.formatFloatString(price));
                }

                RecyclerView teacherRecycler = (RecyclerView) holder.getView(R.id.course_teacher_recycler);
                // A wrapping row layout lets teacher names flow onto several lines.
                teacherRecycler.setLayoutManager(new FlexboxLayoutManager(CourseStageActivity.this, FlexDirection.ROW, FlexWrap.WRAP));
                List<FamousService.TeacherInfo> list = courseDetail.teachers;
                List<FamousService.TeacherInfo> teacherList = new ArrayList<>();
                // More than four teachers are cut to the first four in a new list; four or fewer
                // reuse the goods' own list.
                if (list.size() > 4) {
                    teacherList.addAll(list.subList(0, 4));
                } else {
                    teacherList = list;
                }

                BaseListAdapter2 teacherAdapter = new BaseListAdapter2<FamousService.TeacherInfo>(R.layout.famous_activity_course_stage_teacher_item, teacherList) {
                    @Override
                    public void onBindItem(ListViewHolder<FamousService.TeacherInfo> holder, int position) {
                        FamousService.TeacherInfo teacherItem = getItem(position);

                        holder.setText(R.id.teacher_name, teacherItem.name);
                        ImageView teacher_avatar = (ImageView) holder.getView(R.id.teacher_avatar);
                        UserViewHelper.getInstance().loadImageWithDefault(CourseStageActivity.this, teacher_avatar, teacherItem.avatar);
                    }
                };
                teacherRecycler.setAdapter(teacherAdapter);

                // Touches on the teacher list are passed on to the card so it still gets its click
                teacherRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The touch goes to the card's itemView, and its result decides whether
                        // the teacher list consumes the event.
                        return ((RecyclerView.ViewHolder) holder).itemView.onTouchEvent(event);
                    }
                });
            }

            @Override
            public Observable<List<FamousService.CourseDetail>> loadPage(int page, int pageSize) {
                // page and pageSize are not passed on; every call returns the whole list for this
                // course.
                return FamousApi.getInstance().getCourseGoods(mCourseId);
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };
        adapter.bindRecyclerView(mRecycler, true);
        adapter.refresh();

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Bought ids come from local prefs; the course list opens only when logged in and
                // the goodsId is among them, otherwise the payment page gets the goodsId and this
                // course's id.
                List<String> list = CommonPrefs.getInstance().getBuyCourseIds();
                FamousService.CourseDetail courseDetail = (FamousService.CourseDetail) adapter.getItem(position);

                // The reported price uses the same discountPrice-then-price choice as the card.
                reportStageCardClick(courseDetail.goodsName, courseDetail.discountPrice != null ? courseDetail.discountPrice : courseDetail.price);

                if (MyApplication.getApp().isLogined() && list.contains(courseDetail.goodsId)) {
                    CourseListActivity.start(CourseStageActivity.this, courseDetail.goodsId);
                } else {
                    ClassroomPayActivity.start(CourseStageActivity.this, courseDetail.goodsId, mCourseId);
                }
            }
        });
    }
}
