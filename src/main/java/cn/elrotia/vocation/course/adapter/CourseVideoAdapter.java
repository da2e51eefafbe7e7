/*
 * Lists course promo videos in which one item can be marked selected and, if so, playing. The
 * selection and play flags are stored on the data items themselves. Each of the three state
 * methods changes the flags and then redraws everything with notifyDataSetChanged. onBindItem
 * turns those flags into the highlight, the playing icon and its animation.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.widget.ShowVideoImageView;
import cn.elrotia.vocation.course.widget.VideoPlayingIcon;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.TimeUtil;

public class CourseVideoAdapter extends BaseListAdapter2<CourseApi.PropagandaVideo> {

    private Context context;
    private String courseId;

    public CourseVideoAdapter(Context context,String courseId){
        super(R.layout.item_course_show_video,false);
        this.context = context;
        this.courseId = courseId;
    }

    public void setCourseId(String courseId){
        this.courseId = courseId;
    }

    /**
     * Clears both flags on every item. It returns early, without a redraw, when the list is empty.
     */
    public void clearSelection(){
        if (getSize() <= 0){
            return;
        }
        for (int i=0;i< getSize();i++){
            if (getItem(i)!= null){
                getItem(i).isPlaying = false;
                getItem(i).isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every item, then marks pos as selected and sets its playing flag from select. If pos
     * is out of range, all items are left cleared and the list is still redrawn.
     */
    public void selectItem(int pos,boolean select){
        if (getSize() <= 0){
            return ;
        }
        for (int i=0;i< getSize();i++){
            if (getItem(i)!= null){
                getItem(i).isPlaying = false;
                getItem(i).isSelect = false;
            }
        }
        if (getData() != null ){
            if (getSize() > pos){
                if (getItem(pos)!= null){
                    getItem(pos).isSelect = true;
                    getItem(pos).isPlaying = select;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only isSelect is cleared on the other items, and their isPlaying values remain. onBindItem
     * reads isPlaying only for the selected item, so a leftover value does not affect how the row
     * is drawn.
     */
    public void updatePlayState(int position,boolean isPlaying){

        int size = getSize();

        if (size == 0){
            return;
        }
        for (int i = 0;i<size;i++){
            if (getItem(i)!= null){
                getItem(i).isSelect = false;
            }
        }
        if (getItem(position)!= null){
            getItem(position).isPlaying = isPlaying;
            getItem(position).isSelect = true;
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindItem(ListViewHolder<CourseApi.PropagandaVideo> holder, int position) {
        CourseApi.PropagandaVideo propagandaVideo = getItem(position);
        if (propagandaVideo == null){
            return ;
        }
        VideoPlayingIcon playingIcon = (VideoPlayingIcon) holder.getView(R.id.video_playing_icon);
        // The selected row shows the playing icon and background, hides the duration and uses the
        // highlight color. An unselected row reverses all four.
        if (propagandaVideo.isSelect){
            //selected
            playingIcon.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.show_bg,true);
            holder.setVisible(R.id.course_time,false);
            holder.setTextColor(R.id.course_title,context.getResources().getColor(R.color.color_ca4b61));
            //animation
            if (propagandaVideo.isPlaying){
                playingIcon.startAnimation();
            }
            else{
                playingIcon.stopAnimation();
            }
        }
        else {
            //unSelected
            holder.setVisible(R.id.course_time,true);
            playingIcon.setVisibility(View.GONE);
            holder.setVisible(R.id.show_bg,false);
            holder.setTextColor(R.id.course_title,context.getResources().getColor(R.color.gray_a200));
        }
        ShowVideoImageView iv = (ShowVideoImageView) holder.getView(R.id.course_cover);
        // Uses videoCoverUrl when it is present. Otherwise it falls back to videoCover.
        if (!TextUtils.isEmpty(propagandaVideo.videoCoverUrl)){
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(context,iv,propagandaVideo.videoCoverUrl,R.drawable.default_big,(int) context.getResources().getDimension(R.dimen.dp_5));
        }
        else {
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(context,iv,propagandaVideo.videoCover,R.drawable.default_big,(int) context.getResources().getDimension(R.dimen.dp_5));
        }

        holder.setText(R.id.course_title,propagandaVideo.videoName);
        String time = TimeUtil.formatDurationPadded(propagandaVideo.videoDuration);
        // The duration label is hidden when the formatted text is empty or exactly "0", and shown
        // otherwise.
        if (TextUtils.isEmpty(time)){
            holder.setVisible(R.id.course_time,false);
        }
        else if (time.equals("0")){
            holder.setVisible(R.id.course_time,false);
        }
        else {
            holder.setVisible(R.id.course_time,true);
        }
        holder.setText(R.id.course_time,time);
    }
}
