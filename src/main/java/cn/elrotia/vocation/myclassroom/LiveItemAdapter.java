/*
 * Binds the type 1 and type 10 elements of a chapter row, one line each, with the name, a date and
 * time range and three state badges. The times come from extra.live.startTime and endTime, which
 * are millisecond strings parsed to long, so each element in the list needs that data.
 */
package cn.elrotia.vocation.myclassroom;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class LiveItemAdapter extends BaseListAdapter2<FamousService.NewContainer> {

    LiveItemAdapter(ChapterAdapter chapterAdapter, int layoutId, List<FamousService.NewContainer> liveList) {
        super(layoutId, liveList);
        this.chapterAdapter = chapterAdapter;
    }

    final ChapterAdapter chapterAdapter;

    @Override
    public void onBindItem(ListViewHolder<FamousService.NewContainer> holder, int listPosition) {
        FamousService.NewContainer liveInfo = getItem(listPosition);
        // The formatters use the device's default time zone; Locale.CHINA fixes only the text of
        // the month and day pattern.
        SimpleDateFormat ft_1 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        SimpleDateFormat ft_2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat ft_3 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String time_1 = ft_1.format(new Date(Long.parseLong(liveInfo.extra.live.startTime)));
        String time_2 = ft_2.format(new Date(Long.parseLong(liveInfo.extra.live.startTime)));
        // The end time shows only hours and minutes, so an end on a later day shows just its time.
        String time_3 = ft_3.format(new Date(Long.parseLong(liveInfo.extra.live.endTime)));

        holder.setText(R.id.live_name, liveInfo.name);
        holder.setText(R.id.live_time, time_1 + " " + time_2 + "-" + time_3);
        // Badges use the device clock, while openLive checks ServerConfig.getServerTime, so the two can disagree
        // when the clock is off.
        long currentTime = System.currentTimeMillis();
        long startTime = Long.parseLong(liveInfo.extra.live.startTime);
        long endTime = Long.parseLong(liveInfo.extra.live.endTime);
        // The live icon shows only while the device time lies between start and end, both
        // inclusive. Example: start 1000 and end 2000. At 1500 the icon shows, at 2500 the over
        // badge shows, and at 800 neither shows.
        if (currentTime >= startTime && currentTime <= endTime) {
            holder.setVisible(R.id.live_icon, true);
        } else {
            holder.setVisible(R.id.live_icon, false);
        }
        holder.setVisible(R.id.live_over, (currentTime > endTime));
        // The playback badge is tied to the start time, so with canPlayback true it shows during
        // the live window as well as after it.
        holder.setVisible(R.id.live_playback, (currentTime > startTime && liveInfo.extra.live.canPlayback));
    }
}
