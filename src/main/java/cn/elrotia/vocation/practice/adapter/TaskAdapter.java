/*
 * Lists the steps of one practice activity as the nested rows inside CurrentPracticeAdapter. Each
 * row has a step number, name, points, a status label and a completion bar scaled to
 * procedurePercentage. taskStatus values 1, 2 and 3 map to in-progress, done and to-do styling.
 * Done shows an icon in place of the status text.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.bean.ActivityBean;

public class TaskAdapter extends BaseListAdapter2<ActivityBean.ActivityTaskBean> {

    private TaskActionListener listener;

    private Context context;

    public TaskAdapter(Context context) {
        super(R.layout.item_current_practice_task,false);
        this.context = context;
    }

    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindItem(final ListViewHolder<ActivityBean.ActivityTaskBean> holder, final int position) {
        // Steps are numbered from 1, so position 0 reads "步骤1:  ".
        holder.setText(R.id.task_position_tv, "步骤" + (position + 1) + ":  ");
        holder.setText(R.id.taskName_tv, getItem(position).name);
        holder.setText(R.id.rewardIntegral_tv, "+" + getItem(position).score + "积分");
        holder.setText(R.id.activityPercentage_tv, "已完成  " + getItem(position).procedurePercentage + "%");
        // Any taskStatus outside 1 to 3 leaves this empty. The icon, text visibility, colour and
        // typeface are then left as they already were on the holder.
        String task_status = "";
        View activityPercentage_bg_view = holder.getView(R.id.activityPercentage_bg_view);
        TextView submit_tv = (TextView) holder.getView(R.id.submit_tv);
        ImageView submit_iv = (ImageView) holder.getView(R.id.submit_iv);


        switch (getItem(position).taskStatus) {
            case 1:
                submit_iv.setVisibility(View.INVISIBLE);
                submit_tv.setVisibility(View.VISIBLE);
                submit_tv.setTextColor(holder.itemView.getResources().getColor(R.color.color_fd7a8a));
                submit_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                task_status = "进行中";
                break;
            case 2:
                // For a done step, the check icon replaces the text, and the text stays INVISIBLE
                // so the row keeps its width.
                submit_iv.setVisibility(View.VISIBLE);
                submit_tv.setVisibility(View.INVISIBLE);
                submit_tv.setTextColor(holder.itemView.getResources().getColor(R.color.color_fd7a8a));
                submit_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                task_status = "已完成";
                break;
            case 3:
                submit_iv.setVisibility(View.INVISIBLE);
                submit_tv.setVisibility(View.VISIBLE);
                submit_tv.setTextColor(holder.itemView.getResources().getColor(R.color.gray_800));

                submit_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                task_status = "待完成";
                break;

        }
        holder.setText(R.id.submit_tv, task_status);

        final View progressView = holder.getView(R.id.activityPercentage_view);
        // Posted so the background bar has been measured first. A width of 200 px and a
        // procedurePercentage of "25" give a fill of 50 px. A null or non-numeric value gives 0.
        activityPercentage_bg_view.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                int width = activityPercentage_bg_view.getWidth();
                int p = 0;
                try {
                    p = width * Integer.parseInt(getItem(position).procedurePercentage) / 100;
                } catch (Exception e) {
                    p = 0;
                }
                params.width = p;
                progressView.setLayoutParams(params);
            }
        });
    }

    public interface TaskActionListener {
        void onSubmit();
    }
}
