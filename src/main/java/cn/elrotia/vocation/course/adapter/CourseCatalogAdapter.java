/*
 * Binds one course-catalog row per course section: price labels, a detail button, the cover,
 * title, lesson count and description, plus a nested lesson list built with CourseSectionAdapter.
 * Which price views show depends on the global MyApplication.isHideCourse flag and on each item's
 * isBuy and chapterBuy flags. Data comes from loadPage, which fetches the sections of the course
 * given to the constructor.
 */
package cn.elrotia.vocation.course.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.KnobbleInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;

import io.reactivex.Observable;

import java.util.List;

public class CourseCatalogAdapter extends BaseListAdapter2<CourseApi.CourseInfo> {

    /**
     * Course whose sections loadPage fetches; it is set once, in the constructor.
     */
    private String courseId;
    public CourseCatalogAdapter(String courseId) {
        super(R.layout.item_course_catalog);
        this.courseId=courseId;
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        final CourseApi.CourseInfo courseInfo = getItem(position);
        if (courseInfo == null) {
            return;
        }

        // When isHideCourse is set, every price and buy view is made fully transparent rather than
        // removed, and detail_tv is shown in their place. Otherwise the price views are opaque and
        // detail_tv is hidden.
        holder.setAlpha(R.id.buy_tv, MyApplication.isHideCourse ? 0.0f : 1.0f);
        holder.setAlpha(R.id.course_money, MyApplication.isHideCourse ? 0.0f : 1.0f);
        holder.setAlpha(R.id.course_money_unit, MyApplication.isHideCourse ? 0.0f : 1.0f);
        holder.setAlpha(R.id.course_money_red, MyApplication.isHideCourse ? 0.0f : 1.0f);
        holder.setAlpha(R.id.course_money_unit_red, MyApplication.isHideCourse ? 0.0f : 1.0f);
        holder.setAlpha(R.id.course_money_unit_free, MyApplication.isHideCourse ? 0.0f : 1.0f);
        holder.setVisible(R.id.detail_tv, MyApplication.isHideCourse ? true:false);

        // Unpurchased rows get the ca4b61 background and text color with the "查看详情" label.
        // Purchased rows get the 277bbf pair with "继续学习".
        holder.setText(R.id.detail_tv, courseInfo.isBuy?"继续学习":"查看详情");
        holder.setBackgroundRes(R.id.detail_tv,!courseInfo.isBuy? R.drawable.selector_round_ca4b61_1a999999_30:R.drawable.selector_round_277bbf_1a999999_30 );
        holder.setTextColor(R.id.detail_tv,!courseInfo.isBuy? holder.itemView.getContext().getResources().getColor(R.color.color_ca4b61): holder.itemView.getContext().getResources().getColor(R.color.color_277bbf));
        // There are three price states. When bought, only buy_tv can show, and only if chapterBuy
        // is set. When not bought and chapterBuy is unset, all price views are hidden. When not
        // bought but chapterBuy is set, only the red price and its unit show, and the price is
        // filled from chapterPrice.
        if(courseInfo.isBuy){
            holder.setVisible(R.id.buy_tv, courseInfo.chapterBuy);
            holder.setVisible(R.id.course_money, false);
            holder.setVisible(R.id.course_money_unit, false);
            holder.setVisible(R.id.course_money_red, false);
            holder.setVisible(R.id.course_money_unit_red, false);
            holder.setVisible(R.id.course_money_unit_free, false);
        }else{
            if(!courseInfo.chapterBuy){
                holder.setVisible(R.id.buy_tv, false);
                holder.setVisible(R.id.course_money, false);
                holder.setVisible(R.id.course_money_unit, false);
                holder.setVisible(R.id.course_money_red, false);
                holder.setVisible(R.id.course_money_unit_red, false);
                holder.setVisible(R.id.course_money_unit_free, false);
            }else{
                holder.setVisible(R.id.buy_tv, false);
                holder.setVisible(R.id.course_money, false);
                holder.setVisible(R.id.course_money_unit, false);
                holder.setVisible(R.id.course_money_red, true);
                holder.setVisible(R.id.course_money_unit_red, true);
                holder.setVisible(R.id.course_money_unit_free, false);
                holder.setText(R.id.course_money_red, StringUtil.formatFloatString(courseInfo.chapterPrice));
            }
        }



        ImageView imageView = (ImageView) holder.getView(R.id.course_cover);
        UserViewHelper.getInstance().loadRoundedImageWithRing(imageView.getContext(), imageView,
                courseInfo.coverMapUrl, R.drawable.default_big,(int) imageView.getContext().getResources().getDimension(R.dimen.dp_5));
        holder.setText(R.id.course_title, courseInfo.name);
        // The lesson count is shown as "共N节" only when classCount is a non-empty string other than
        // "0". Both the empty case and "0" hide the view, so a recycled row never keeps an old
        // count.
        if (!TextUtils.isEmpty(courseInfo.classCount)) {
            if (!TextUtils.equals("0", courseInfo.classCount)) {
                holder.setVisible(R.id.course_time, true);
                holder.setText(R.id.course_time, "共" + courseInfo.classCount + "节");
            } else {
                holder.setVisible(R.id.course_time, false);
            }
        } else {
            holder.setVisible(R.id.course_time, false);
        }
        RecyclerView section_rv = (RecyclerView) holder.getView(R.id.section_rv);
        if (section_rv != null) {
            List<KnobbleInfo> classBeanList = courseInfo.classList;
            if (classBeanList != null && classBeanList.size() > 0) {
                holder.setVisible(R.id.item_recycle_line, true);
                section_rv.setVisibility(View.VISIBLE);
                // A new section adapter is created and bound on every bind, so a recycled row's
                // nested list is replaced rather than updated.
                CourseSectionAdapter dialogCouponAdapter = new CourseSectionAdapter();
                dialogCouponAdapter.bindRecyclerView(section_rv, false);
                dialogCouponAdapter.setData(courseInfo.classList);
                // Touches on the nested list are handed to the row's own view, so a tap that lands
                // on the lesson list still reaches the row. The listener returns whatever the
                // row's onTouchEvent returns.
                section_rv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return holder.itemView.onTouchEvent(event);
                    }
                });
            } else {
                section_rv.setVisibility(View.GONE);
                holder.setVisible(R.id.item_recycle_line, false);
            }
        }

        holder.setText(R.id.course_describe, courseInfo.description);

        // Only the last item shows the bottom divider; with 5 items, position 4 gets it.
        holder.setVisible(R.id.course_bottom_line, (getItemCount() - 1) == position);
    }



    /**
     * Ignores page and pageSize and requests the full section list of courseId, so every load
     * returns the same course's sections.
     */
    @Override
    public Observable<List<CourseApi.CourseInfo>> loadPage(int page, int pageSize) {
        return CourseRepository.getInstance().getCourseSections(courseId);
    }

}
