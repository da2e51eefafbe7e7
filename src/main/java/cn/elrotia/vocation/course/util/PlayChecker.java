/*
 * Decides whether course videos may play and builds the playlists a player consumes.
 * checkSectionPlay gates one section of CourseChapterNewActivity. Sections whose type is not 1 go
 * to checkLivePlay or pass outright. Type 1 sections go through the hidden-course trial limit, the
 * purchase check and the start-time check, and may open a pay dialog. The build methods turn
 * adapter rows into VideoPlayInfo items that differ mainly in how canPlay is computed, mostly
 * through isLivePlayable and isLiveStarted against ServerConfig's server time. showCouponPopup
 * shows the coupon popup over the window.
 */
package cn.elrotia.vocation.course.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.adapter.CourseSectionAdapter2;
import cn.elrotia.vocation.course.adapter.CourseVideoAdapter;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.course.listener.SimpleCallback;
import cn.elrotia.vocation.course.widget.ChapterPayDialog;
import cn.elrotia.vocation.widget.ChoseCouponPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放校验工具类
 * <p>
 * 包含的功能：
 * - 直播视频播放校验
 * - 点播视频播放校验
 * - 视频项列表构建
 * - 优惠券弹窗显示
 */
public class PlayChecker {
    
    /**
     * Private, so the holder's single instance is the only one; the class keeps no state.
     */
    private PlayChecker() {
    }
    
    /**
     * 单例持有者 - 静态内部类实现
     */
    private static class SingletonHolder {
        /**
         * 单例实例
         */
        private static final PlayChecker INSTANCE = new PlayChecker();
    }
    
    /**
     * 获取PlayChecker单例实例
     *
     * @return PlayChecker实例
     */
    public static PlayChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * 直播视频播放校验
     * <p>
     * 校验逻辑：
     * 1. 检查用户是否已购买课程或视频是否免费
     * 2. 检查直播是否已开始
     * 3. 检查直播是否已结束且不允许回放
     * <p>
     * 每种情况都会显示相应的Toast提示，并且总是返回 false
     *
     * @param activity 上下文Activity
     * @param section  课程视频信息
     * @return 总是 false
     */
    public boolean checkLivePlay(Context activity, CourseApi.ClassSection section, boolean mChapterIsBuy) {
        // Only the toast differs between branches. They are checked in order: missing data, not
        // bought and not free, not started, ended without playback, and otherwise the
        // course_play_next_4 message.
        if (activity == null) {
            return false;
        }
        if (section == null || section.videoLive == null) {
            ToastUtils.show(activity, activity.getString(R.string.video_not_start));
            return false;
        }
        // Either having bought the chapter or the section being free is enough to reach the time
        // checks.
        if (!mChapterIsBuy && !section.isFree) {
            ToastUtils.show(activity, activity.getString(R.string.course_play_no_buy));
            return false;
        }
        // Empty or non-digit times stay 0. A start of 0 never blocks, but an end of 0 makes any
        // positive server time count as ended. Example: start 1000, empty end, server time 2000
        // and no playback give the no-playback toast.
        long startTime = 0;
        long endTime = 0;
        if (!TextUtils.isEmpty(section.videoLive.liveStartTime) && TextUtils.isDigitsOnly(section.videoLive.liveStartTime)) {
            startTime = Long.parseLong(section.videoLive.liveStartTime);
        }
        if (!TextUtils.isEmpty(section.videoLive.liveEndTime) && TextUtils.isDigitsOnly(section.videoLive.liveEndTime)) {
            endTime = Long.parseLong(section.videoLive.liveEndTime);
        }
        long serverTime = ServerConfig.getServerTime();
        if (serverTime < startTime) {
            ToastUtils.show(activity, activity.getResources()
                    .getString(R.string.live_video_not_start));
            return false;
        }
        // A server time equal to the end time does not count as past it.
        if (serverTime > endTime && !section.videoLive.livePlayback) {
            ToastUtils.show(activity, activity.getResources()
                    .getString(R.string.live_video_no_playback));
            return false;
        }
        ToastUtils.show(activity, activity.getString(R.string.course_play_next_4));
        return false;
    }
    
    /**
     * 课程视频播放校验
     * <p>
     * 校验逻辑：
     * 1. 检查课程视频信息是否存在
     * 2. 非点播视频（type != 1）时，由 showToast 决定是否进行直播校验
     * 3. 未购买且开启课程隐藏时，按试看位置（FreePosition）判断，超出时提示或弹出购买框
     * 4. 检查用户是否已购买课程或视频是否免费
     * 5. 检查点播视频是否已到开始时间
     *
     * @return true-允许播放，false-不允许播放
     */
    public boolean checkSectionPlay(CourseChapterNewActivity activity, CourseApi.ClassSection section,
                                    boolean mChapterIsBuy, boolean showToast, boolean isYuBookStatus, int position, boolean hideDialog) {
        if (activity == null) {
            return false;
        }
        if (section == null || section.videoLive == null) {
            ToastUtils.show(activity, activity.getString(R.string.video_not_start));
            return false;
        }
        // Because checkLivePlay always returns false, a section whose type is not 1 never plays
        // when showToast is true. With showToast false, it returns true without the purchase or
        // time checks.
        if(section.videoLive.type != 1){
            if (showToast) {
                return checkLivePlay(activity, section, mChapterIsBuy);
            } else {
                return true;
            }
        }

        // This check reads the activity's own mChapterIsBuy field, while the purchase check below
        // uses the parameter.
        if(!activity.mChapterIsBuy && MyApplication.isHideCourse)//未购买且开启了课程隐藏
        {
            // Positions below freePosition return true before the purchase and start-time checks.
            // Example: freePosition 3 lets positions 0, 1 and 2 play and stops position 3.
            if (position < MyApplication.freePosition ) {//试看位置
                return true;
            } else {
                // hideDialog makes the refusal silent: no toast and no dialog.
                if(hideDialog) return false;
                if(activity.isMake){
                    ToastUtils.show(activity, activity.getString(R.string.make_automatic_play));
                }else{
                    // The dialog receives the requested position and the chapter at
                    // activity.mChapterPosition. Confirming calls activity.pay, by which time this
                    // method has already returned false.
                    ChapterPayDialog mPayDialog = ChapterPayDialog
                            .newInstance(position, activity.mCourseChapterAdapter.getItem(activity.mChapterPosition));
                    mPayDialog.show(activity.getSupportFragmentManager(), "");
                    mPayDialog.setOnConfirmListener(type -> {
                        activity.pay(type);
                    });
                }

                return false;
            }
        }
        if (!mChapterIsBuy && !section.isFree) {
            ToastUtils.show(activity, activity.getString(R.string.course_play_no_buy));
            return false;
        }
        // Only a start time made of digits and still ahead of server time blocks; an empty one
        // lets the section play. isYuBookStatus silences the toast, but the result stays false.
        if (section.videoLive != null && !TextUtils.isEmpty(section.videoLive.videoStartTime) && TextUtils.isDigitsOnly(section.videoLive
                .videoStartTime) && ServerConfig.getServerTime() < Long.parseLong(section.videoLive
                .videoStartTime)) {
            if (!isYuBookStatus) {
                ToastUtils.show(activity, activity.getString(R.string.video_not_start));
            }
            return false;
        }
        return true;
    }
    
    /**
     * 判断视频是否已到开始时间
     *
     * @param video 视频信息
     * @return true-已开始，false-未开始或时间无效
     */
    public boolean isLiveStarted(CourseApi.VideoLive video) {
        // Equal times count as started. An empty or non-digit start time counts as not started,
        // unlike in checkSectionPlay.
        return (video != null && !TextUtils.isEmpty(video.videoStartTime)
                && TextUtils.isDigitsOnly(video.videoStartTime) && ServerConfig.getServerTime()
                >= Long.parseLong(video.videoStartTime));
    }
    
    /**
     * 构建视频项列表
     * <p>
     * 前两个视频总是可播放，其后的视频需满足 isLivePlayable（要求免费）
     *
     * @param adapter 课程视频适配器
     * @return 视频播放信息列表
     */
    public List<CourseApi.VideoPlayInfo> buildItemsWithCheck(
            CourseSectionAdapter2 adapter) {
        // Returns an empty list for a null adapter; each non-null row yields exactly one item.
        List<CourseApi.VideoPlayInfo> mItems = new ArrayList<>();
        if (adapter == null) {
            return mItems;
        }
        // i is the adapter position with null rows included, so positions 0 and 1 skip
        // isLivePlayable; with a null row at 0, only one real item is exempt. A row without
        // videoLive never plays, even at position 0 or 1.
        for (int i = 0; i < adapter.getData().size(); i++) {
            CourseApi.ClassSection courseVideo = adapter.getItem(i);
            if (courseVideo == null) {
                continue;
            }
            CourseApi.VideoPlayInfo item = new CourseApi.VideoPlayInfo();
            if (courseVideo.videoLive != null) {
                //前两个总是可播放，后面的需满足播放条件
                boolean enable = true;
                if (i > 1) {
                    enable = isLivePlayable(courseVideo.videoLive, true, courseVideo.isFree);
                }
                item.canPlay = enable;
                item.videoId = courseVideo.videoLive.videoCode;
                item.isEncrypt = courseVideo.videoLive.videoEncrypt;
                item.vid = courseVideo.videoLive.id;
                item.type = courseVideo.videoLive.type;
            } else {
                item.canPlay = false;
            }

            item.knobbleId = courseVideo.id;
            item.title = courseVideo.name;
            // Only leaveType 3 rows get knobbleName; other rows leave it at its default.
            if (courseVideo.leaveType == 3) {
                item.knobbleName = courseVideo.sectionName;
            }
            item.leaveType = courseVideo.leaveType;
            // Stores the adapter position, so after a skipped null row it differs from the item's
            // index in the returned list. Example: a null at position 1 puts the row from position
            // 2 at list index 1 with interruptDuration 2.
            item.interruptDuration = i;
            mItems.add(item);
        }
        return mItems;
    }

    /**
     * 判断视频是否可播放：点播（type == 1）、有播放码且已到开始时间
     *
     * @param video          视频信息
     * @param ignoreLiveTime 为 true 时非免费视频不可播放
     * @param isFree         是否免费
     * @return true-可播放，false-不可播放
     */
    private boolean isLivePlayable(CourseApi.VideoLive video, boolean ignoreLiveTime, boolean isFree) {
        // The started state is computed before the free check. With ignoreLiveTime true, any
        // non-free video is refused; otherwise the video must be type 1, have a video code and be
        // started. Example: a paid, started type 1 video with a code gives false with true and
        // true with false.
        boolean isStart = isLiveStarted(video);
        if (ignoreLiveTime && !isFree) {
            return false;
        }
        return video.type == 1 && !TextUtils.isEmpty(video.videoCode) && isStart;
    }
    
    /**
     * 构建视频项列表
     * <p>
     * 每个视频需满足 isLivePlayable（要求免费）才可播放
     *
     * @param adapter 课程视频适配器
     * @return 视频播放信息列表
     */
    public List<CourseApi.VideoPlayInfo> buildItems(
            CourseSectionAdapter2 adapter) {
        List<CourseApi.VideoPlayInfo> mItems = new ArrayList<>();
        if (adapter == null) {
            return mItems;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            CourseApi.ClassSection courseVideo = adapter.getItem(i);
            if (courseVideo == null) {
                continue;
            }
            CourseApi.VideoPlayInfo item = new CourseApi.VideoPlayInfo();
            if (courseVideo.videoLive != null) {
                //仅免费的点播可播放
                item.canPlay = isLivePlayable(courseVideo.videoLive, true, courseVideo.isFree);
                item.videoId = courseVideo.videoLive.videoCode;
                item.isEncrypt = courseVideo.videoLive.videoEncrypt;
                item.vid = courseVideo.videoLive.id;
                item.type = courseVideo.videoLive.type;
            } else {
                item.canPlay = false;
            }

            item.knobbleId = courseVideo.id;
            item.title = courseVideo.name;
            if (courseVideo.leaveType == 3) {
                item.knobbleName = courseVideo.sectionName;
            }
            item.leaveType = courseVideo.leaveType;
            item.interruptDuration = i;
            mItems.add(item);
        }
        return mItems;
    }

    /**
     * 构建视频项列表
     * <p>
     * 每个视频需满足 isLivePlayable（不要求免费）才可播放
     *
     * @param adapter 课程视频适配器
     * @return 视频播放信息列表
     */
    public List<CourseApi.VideoPlayInfo> buildItemsStrict(
            CourseSectionAdapter2 adapter) {
        List<CourseApi.VideoPlayInfo> mItems = new ArrayList<>();
        if (adapter == null) {
            return mItems;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            CourseApi.ClassSection courseVideo = adapter.getItem(i);
            if (courseVideo == null) {
                continue;
            }
            CourseApi.VideoPlayInfo item = new CourseApi.VideoPlayInfo();
            if (courseVideo.videoLive != null) {
                //只支持点播
                item.canPlay = isLivePlayable(courseVideo.videoLive, false, courseVideo.isFree);
                item.videoId = courseVideo.videoLive.videoCode;
                item.isEncrypt = courseVideo.videoLive.videoEncrypt;
                item.vid = courseVideo.videoLive.id;
                item.type = courseVideo.videoLive.type;
            } else {
                item.canPlay = false;
            }

            item.knobbleId = courseVideo.id;
            item.title = courseVideo.name;
            if (courseVideo.leaveType == 3) {
                item.knobbleName = courseVideo.sectionName;
            }
            item.leaveType = courseVideo.leaveType;
            item.interruptDuration = i;
            mItems.add(item);
        }
        return mItems;
    }

    /**
     * 构建视频项列表（视频适配器）
     * <p>
     * 遍历视频适配器中所有宣传视频，有播放码的视频可播放
     *
     * @param adapter 课程视频适配器
     * @return 视频播放信息列表
     */
    public List<CourseApi.VideoPlayInfo> buildVideoItems(
            CourseVideoAdapter adapter) {
        List<CourseApi.VideoPlayInfo> mItems = new ArrayList<>();
        if (adapter == null) {
            return mItems;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Rows are PropagandaVideo. Only a non-empty video code decides canPlay, with no time
            // or free check; type is fixed to 1, and vid, knobbleId and title are not set.
            CourseApi.PropagandaVideo courseVideo = adapter.getItem(i);
            if (courseVideo == null) {
                continue;
            }
            CourseApi.VideoPlayInfo item = new CourseApi.VideoPlayInfo();
            item.videoId = courseVideo.videoCode;
            item.isEncrypt = courseVideo.videoEncrypt;
            item.interruptDuration = i;
            item.type = 1;
            if (TextUtils.isEmpty(courseVideo.videoCode)){
                item.canPlay = false;
            }else{
                item.canPlay = true;
            }

            mItems.add(item);
        }
        return mItems;
    }
    
    /**
     * 构建选中位置的播放视频项列表
     * <p>
     * 目标位置的视频总是可播放，其他视频需满足 isLivePlayable（不要求免费）
     *
     * @param adapter  课程视频适配器
     * @param selectId 目标视频位置
     * @return 视频播放信息列表
     */
    public List<CourseApi.VideoPlayInfo> buildSelectedItems(
            CourseSectionAdapter2 adapter, int selectId) {
        List<CourseApi.VideoPlayInfo> mItems = new ArrayList<>();
        if (adapter == null) {
            return mItems;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            CourseApi.ClassSection courseVideo = adapter.getItem(i);
            if (courseVideo == null) {
                continue;
            }

            CourseApi.VideoPlayInfo item = new CourseApi.VideoPlayInfo();

            if (courseVideo.videoLive != null) {
                // selectId is compared with the adapter position, so the row at that position
                // plays whatever the other conditions, provided it has videoLive.
                item.canPlay = isLivePlayable(courseVideo.videoLive, false, courseVideo.isFree) || i == selectId;
                item.videoId = courseVideo.videoLive.videoCode;
                item.isEncrypt = courseVideo.videoLive.videoEncrypt;
                item.vid = courseVideo.videoLive.id;
                item.type = courseVideo.videoLive.type;
            } else {
                item.canPlay = false;
            }

            item.knobbleId = courseVideo.id;
            item.title = courseVideo.name;
            if (courseVideo.leaveType == 3) {
                item.knobbleName = courseVideo.sectionName;
            }
            item.leaveType = courseVideo.leaveType;
            item.interruptDuration = i;
            mItems.add(item);
        }

        return mItems;
    }
    
    /**
     * 显示优惠券选择弹窗
     * <p>
     * 显示时会让背景变暗（透明度0.4），弹窗回调时通知 listener
     *
     * @param activity  上下文Activity
     * @param mRoot     根视图，用于显示弹窗
     * @param mCoupon   优惠券列表
     * @param catalogId 传给弹窗的目录ID
     * @param listener  弹窗回调
     */
    public void showCouponPopup(Context activity, ConstraintLayout mRoot,
                           List<CourseService.CouponInfo> mCoupon,
                           String catalogId, SimpleCallback listener) {
        if (mRoot == null || activity == null) {
            return;
        }
        // The context must be an Activity; otherwise this cast throws ClassCastException.
        Activity hostActivity = (Activity) activity;
        WindowManager.LayoutParams lp =
                hostActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        hostActivity.getWindow().setAttributes(lp);
        // catalogId goes to the popup's constructor. The listener may be null and is called only
        // when the popup reports a claimed coupon.
        ChoseCouponPopup popup = new ChoseCouponPopup(activity, catalogId);
        popup.setCoupons(mCoupon);
        popup.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
        popup.setOnCouponClaimedListener(new ChoseCouponPopup.OnCouponClaimedListener() {
            
            @Override
            public void onCouponClaimed() {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }
}
