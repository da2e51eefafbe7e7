/*
 * Binds a horizontal chapter list in which one chapter can be marked selected, which gives its row
 * a different background. selectChapter rewrites the isSelect flag on the items and refreshes the
 * whole list. Tapping a row's detail text reports its position through the PositionCallback set
 * with setSelectListener. Items come from loadPage, which fetches the sections of the course
 * passed in.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.PositionCallback;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;

public class CourseChapterAdapter extends BaseListAdapter2<CourseApi.CourseInfo> {
    private Context context;
    private String courseId;
    public CourseChapterAdapter(Context context,  String courseId) {
        super(R.layout.item_course_chapter_horizontal,true);
        this.context=context;
        this.courseId=courseId;
    }


    /**
     * Clears isSelect on every non-null item, then sets it on the item at position, leaving only
     * that item selected. An empty list returns at once. The whole list is redrawn because the
     * previously selected row must also change its background.
     */
    public void selectChapter(int position){
        if(getSize()<=0){
            return;
        }
        for(int i=0;i<getSize();i++){
            if(getItem(i)!=null){
                getItem(i).isSelect=false;
            }
        }
        if(getItem(position)!=null){
            getItem(position).isSelect=true;
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindItem(ListViewHolder<CourseApi.CourseInfo> holder, int position) {

        final CourseApi.CourseInfo courseInfo = getItem(position);
        if(courseInfo.isSelect){
            holder.setBackgroundRes(R.id.course_chapter_body,R.drawable.rectangle_round_fafafb_3d9deb_5);
        }else{
            holder.setBackgroundRes(R.id.course_chapter_body,R.drawable.rectangle_round_fafafb_dddddd_5);
        }
        holder.setText(R.id.course_title, courseInfo.name);
        if (!TextUtils.isEmpty(courseInfo.classCount)){
            if(!TextUtils.equals("0",courseInfo.classCount)){
                holder.setVisible(R.id.course_time, true);
                holder.setText(R.id.course_time, context.getString(R.string.course_section_number,courseInfo.classCount));
            }else{
                holder.setVisible(R.id.course_time, false);
            }
        }else{
            holder.setVisible(R.id.course_time, false);
        }
        ImageView coverImg = (ImageView) holder.getView(R.id.course_cover);
        UserViewHelper.getInstance().loadRoundedImageWithRing(context, coverImg, courseInfo.coverMapUrl,
                R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_4));


        TextView course_chapter_detail = (TextView) holder.getView(R.id.course_chapter_detail);
        // The trimmed description is cut to 22 characters plus "..." when it is longer, so 30
        // characters become 25. Shorter text gets two trailing spaces instead, and a null
        // description becomes the two spaces alone.
        String details = courseInfo.description == null ? "" : courseInfo.description.trim();
        if (details.length() > 22) {
            details = details.substring(0, 22) + "...";
        } else {
            details = details.trim() + "  ";
        }
        SpannableString spannableString = new SpannableString(context.getString(R.string.course_details,details));
        // Colors the final two characters of the formatted string with more_color. When the
        // details end that string, these are the two padding spaces or the last two dots.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.more_color)), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        course_chapter_detail.setText(spannableString);
        // The click reports the position captured at bind time. Nothing happens until
        // setSelectListener has been called.
        course_chapter_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(selectListener!=null){
                   selectListener.onPosition(position);
               }
            }
        });


    }

    private PositionCallback selectListener;

    public void setSelectListener(PositionCallback selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public Observable<List<CourseApi.CourseInfo>> loadPage(int page, int pageSize) {
        return CourseRepository.getInstance().getCourseSections(courseId);
    }
}
