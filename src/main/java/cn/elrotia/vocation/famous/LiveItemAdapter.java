/*
 * Binds the live and playback rows nested in a PayIndexGroupAdapter child row. That adapter passes
 * it only type 1 and 10 entries and attaches a LiveItemClickListener for taps. Each row gets its
 * name, a date and time-range label and three badges.
 */
package cn.elrotia.vocation.famous;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Live rows under a group. Times are epoch-millisecond strings and the label reads "MM月dd日
 * HH:mm-HH:mm", e.g. "03月05日 19:00-21:00". Status uses the device clock, while playContainer uses
 * ServerConfig.getServerTime, so a badge and the click result can differ.
 */
class LiveItemAdapter extends BaseListAdapter2<FamousService.NewContainer> {

    final PayIndexGroupAdapter groupAdapter;

    LiveItemAdapter(PayIndexGroupAdapter payIndexGroupAdapter, int layoutId, List<FamousService.NewContainer> list) {
        super(layoutId, list);
        this.groupAdapter = payIndexGroupAdapter;
    }

    @Override
    public void onBindItem(ListViewHolder<FamousService.NewContainer> listViewHolder, int position) {
        FamousService.NewContainer item = getItem(position);
        // The formatters are built on every bind and use the device's default time zone; the start
        // and end times share the same HH:mm pattern.
        SimpleDateFormat sdf_date = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        SimpleDateFormat sdf_before = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat sdf_after = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // Both times are parsed with parseLong, so a non-numeric string throws while the row
        // binds.
        String startTime = sdf_date.format(new Date(Long.parseLong(item.extra.live.startTime)));
        String startTime_before = sdf_before.format(new Date(Long.parseLong(item.extra.live.startTime)));
        String startTime_after = sdf_after.format(new Date(Long.parseLong(item.extra.live.endTime)));
        listViewHolder.setText(R.id.live_name, item.name);
        listViewHolder.setText(R.id.live_time, startTime + " " + startTime_before + "-" + startTime_after);
        long currentTime = System.currentTimeMillis();
        long startTimeLong = Long.parseLong(item.extra.live.startTime);
        long endTimeLong = Long.parseLong(item.extra.live.endTime);
        // The live badge shows while start ≤ now ≤ end, with both ends included.
        if (!(currentTime < startTimeLong || currentTime > endTimeLong)) {
            listViewHolder.setVisible(R.id.live_icon, true);
        } else {
            listViewHolder.setVisible(R.id.live_icon, false);
        }
        // The over badge shows only strictly after the end.
        if (currentTime > endTimeLong) {
            listViewHolder.setVisible(R.id.live_over, true);
        } else {
            listViewHolder.setVisible(R.id.live_over, false);
        }
        // The playback badge shows strictly after the start when canPlayback is set, so a running
        // live can show both badges. Example: with start 19:00, end 21:00 and canPlayback true, at
        // 20:00 the live and playback badges show and over is hidden; at exactly 19:00 only the
        // live badge shows.
        if (currentTime > startTimeLong && item.extra.live.canPlayback) {
            listViewHolder.setVisible(R.id.live_playback, true);
        } else {
            listViewHolder.setVisible(R.id.live_playback, false);
        }
    }
}
