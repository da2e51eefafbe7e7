/*
 * Backs a course chapter screen. It loads chapter lists, playback stats, the last watched record,
 * payment orders, bookmarks, share links, practice results and comments, and pushes each outcome
 * into a public MutableLiveEvent that the screen observes. Some outcomes are also posted on the
 * EventBus for other screens. Each request kind holds its own Disposable: the load method disposes
 * the old one before starting, and the subscriber's onSubscribe stores the new one. The local
 * helpers save watch records to CourseRecordCache and turn playback flags or dialog choices into
 * toasts or event codes.
 */
package cn.elrotia.vocation.course.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.course.util.CourseRecordCache;
import cn.elrotia.vocation.course.model.ChapterRecord;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.model.ItemSummary;
import cn.elrotia.vocation.course.model.LinkItem;
import cn.elrotia.vocation.course.model.ResourceContent;
import cn.elrotia.vocation.course.model.ToggleItem;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.ProcedureBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.widget.LoadingDialog;


import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CourseChapterViewModel extends SectionCatalogViewModel {

    /**
     * One handle per request kind. A repeated call drops the older request, so only the newest
     * result reaches its LiveEvent; onDestroy disposes the handles it checks.
     */
    private Disposable chapterListDisposable;
    private Disposable courseInfoDisposable;
    private Disposable lastChapterDisposable;
    private Disposable collectDisposable;
    private Disposable shareUrlDisposable;
    private Disposable payDisposable;
    private Disposable commentDisposable;
    private Disposable practiceDisposable;

    /**
     * Most events are set with setValue inside callbacks that run after observeOn(mainThread);
     * lastChapterId and courseInfo use postValue instead.
     */
    public MutableLiveEvent<List<CourseApi.CourseInfo>> chapterList = new MutableLiveEvent<>();
    public MutableLiveEvent<CourseService.PlaybackStats> courseInfo = new MutableLiveEvent<>();
    public MutableLiveEvent<String> lastChapterId = new MutableLiveEvent<>();
    public MutableLiveEvent<Boolean> collectResult = new MutableLiveEvent<>();
    public MutableLiveEvent<String> shareUrl = new MutableLiveEvent<>();
    public MutableLiveEvent<PayService.CreatedOrder> payResult = new MutableLiveEvent<>();
    public MutableLiveEvent<Boolean> commentResult = new MutableLiveEvent<>();
    /**
     * Carries the code chosen in showPlayNextDialog: 1 is confirm with auto-play, 2 is confirm
     * without, 3 is cancel with auto-play and 4 is cancel without.
     */
    public MutableLiveEvent<Integer> nextPlayAction = new MutableLiveEvent<>();
    public MutableLiveEvent<TaskDetailBean> practiceResult = new MutableLiveEvent<>();
    public MutableLiveEvent<Boolean> autoPlayTip = new MutableLiveEvent<>();
    /**
     * Set by handleAutoPlay to the next chapter id when autoPlay is 2 and auto-play is off.
     */
    public MutableLiveEvent<String> pendingVideoId = new MutableLiveEvent<>();

    public CourseChapterViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Creates an order for the course and passes the coupon id only when useCoupon is true,
     * otherwise an empty string. With no cached account id it returns before any request, so
     * payResult gets no event.
     */
    public void requestPayment(final boolean useCoupon, final String courseId, final String couponId) {
        if (TextUtils.isEmpty(UserCache.getAccountId()))
            return;
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        PayManager.getInstance()
                .createCoursesOrder(courseId, useCoupon ? couponId : "", "")
                .subscribe(new CommonSubscriber<PayService.CreatedOrder>() {
                    @Override
                    public void onNext(PayService.CreatedOrder createdOrder) {
                        LoadingDialog.dismiss();
                        // Only status 2 counts as success. Then the bus event lets listeners
                        // refresh for this course and payResult carries the order. Any other
                        // status, or a null order, sends null, the same as an error.
                        if (createdOrder != null && createdOrder.status == 2) {
                            // Payment succeeded
                            CoursePayEvent coursePayEvent = new CoursePayEvent("refresh_course_ui_pay_success", courseId);
                            // The event's order id field is filled with the coupon id when a
                            // coupon was used, and is empty otherwise.
                            coursePayEvent.setOrderId(useCoupon ? couponId : "");
                            EventBus.getInstance().post(coursePayEvent);
                            payResult.setValue(createdOrder);
                        } else {
                            payResult.setValue(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                        payResult.setValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        payDisposable = d;
                    }
                });
    }

    /**
     * Wraps the id in a ProcedureBean and runs it on the io scheduler, delivering the task detail
     * on the main thread. On error practiceResult gets no event and only the loading dialog
     * closes.
     */
    public void loadPracticeResult(String procedureId) {
        if (practiceDisposable != null) {
            practiceDisposable.dispose();
        }
        ProcedureBean procedureBean = new ProcedureBean();
        procedureBean.procedureId = procedureId;
        PracticeRepository.getInstance()
                .executeProcedure(procedureBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TaskDetailBean>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull TaskDetailBean taskDetailBean) {
                        LoadingDialog.dismiss();
                        practiceResult.setValue(taskDetailBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        practiceDisposable = d;
                    }
                });
    }

    /**
     * Fetches the course's record list and publishes the chapterId of its last entry; records for
     * chapters a, b, c yield c. An empty or null list, or any error, publishes null. Errors skip
     * the base onError.
     */
    public void loadLastChapterId(String courseId) {
        if (lastChapterDisposable != null) {
            lastChapterDisposable.dispose();
        }
        CourseRepository.getInstance()
                .getCourseComments(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<ChapterRecord>>() {
                    @Override
                    public void onNext(List<ChapterRecord> chapterRecords) {
                        String chapterId = null;
                        if (chapterRecords != null && chapterRecords.size() > 0) chapterId = chapterRecords.get(chapterRecords.size() - 1).chapterId;
                        lastChapterId.postValue(chapterId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        lastChapterId.postValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        lastChapterDisposable = d;
                    }
                });
    }

    /**
     * An empty list is dropped, so observers get no event. Errors reach only CommonSubscriber's
     * own handling because onError is not overridden here.
     */
    public void loadChapterList(String courseId) {
        if (chapterListDisposable != null) {
            chapterListDisposable.dispose();
        }
        CourseRepository.getInstance()
                .getCourseSections(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseApi.CourseInfo>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<CourseApi.CourseInfo> courses) {
                        if (courses.size() <= 0) return;
                        chapterList.setValue(courses);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        chapterListDisposable = d;
                    }
                });
    }

    // Obtain the share link
    public void loadShareUrl(String contentId, String courseId) {
        if (shareUrlDisposable != null) {
            shareUrlDisposable.dispose();
        }
        // Looks up the base address by a fixed key before appending the content and course ids.
        CommonApiHelper
                .getInstance()
                .getUrl("app_course_shape_chapter")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        LoadingDialog.dismiss();
                        // For contentId c1 and courseId k2, a base B becomes
                        // B?id=c1&type=5&courseId=k2&customShare=true.
                        String url = result + "?id=" + contentId + "&type=5&courseId=" + courseId + "&customShare=true";
                        shareUrl.setValue(url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        shareUrlDisposable = d;
                    }
                });
    }

    public boolean isLandscape(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation; // Get device screen direction
        return ori == Configuration.ORIENTATION_LANDSCAPE; //Landscape screen
    }

    /**
     * Toasts appear only in landscape with autoPlay 1. With auto-play off they depend on the
     * course price; with auto-play on, the first call toasts and later calls raise autoPlayTip.
     * Separately, autoPlay 2 with auto-play off forwards nextChapterId to pendingVideoId, whatever
     * the orientation.
     */
    public void handleAutoPlay(Context context,
                               int autoPlay,
                               boolean isAutoPlay,
                               boolean isFirst,
                               String nextChapterId,
                               CourseApi.CourseInfo courseInfo) {
        //Full screen event processing
        if (isLandscape(context) && autoPlay == 1) {
            if (!isAutoPlay) {
                // A null courseInfo shows nothing in this branch.
                if (courseInfo != null) {
                    // chapterBuy picks the price to check: chapterPrice when true, the course
                    // price otherwise.
                    if (courseInfo.chapterBuy) {
                        // Paid
                        if (!TextUtils.isEmpty(courseInfo.chapterPrice)
                                && (new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(courseInfo.chapterPrice)) != 0)) {
                            // Reached for a non-empty price that is not zero. compareTo ignores
                            // scale, so "0.00" counts as free while "9.9" lands here. The toast
                            // then shows only when MyApplication.isHideCourse is set. A
                            // non-numeric price makes the BigDecimal constructor throw
                            // NumberFormatException out of this method.
                            if (MyApplication.isHideCourse) {
                                ToastUtils.show(context, context.getString(R.string.automatic_play_2));
                            }
                        } else {
                            // Free
                            ToastUtils.show(context, context.getString(R.string.automatic_play));
                        }
                    } else {
                        // Paid
                        if (!TextUtils.isEmpty(courseInfo.price) && (new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(courseInfo.price)) != 0)) {
                            // The same rule for the course price: a paid price toasts only under
                            // isHideCourse, and an empty or zero price falls through to the free
                            // toast.
                            if (MyApplication.isHideCourse) {
                                ToastUtils.show(context, context.getString(R.string.automatic_play_2));
                            }
                        } else {
                            // Free
                            ToastUtils.show(context, context.getString(R.string.automatic_play));
                        }
                    }
                }
            } else {
                // AutoPlay
                if (isFirst)
                    ToastUtils.show(context, context.getString(R.string.make_automatic_play));
                else
                    autoPlayTip.setValue(true);
            }
        }
        // Checked after the landscape branch and independent of it.
        if (autoPlay == 2 && !isAutoPlay) {
            pendingVideoId.setValue(nextChapterId);
        }
    }

    /**
     * Builds a ChapterRecord and saves it to CourseRecordCache with no network call. chapterId is
     * always containerId, while the stored container and type depend on type and containerId1.
     */
    public void recordVideoPlay(
            String courseId,
            String containerId,
            String containerId1,
            String videoId,
            int type,
            String courseName,
            String name,
            String videoSectionName,
            boolean completeFlag) {
        ChapterRecord back = new ChapterRecord();
        back.courseId = courseId;
        // Type 2 with containerId1 s1 stores container s1 and type 2. Type 2 with an empty
        // containerId1, or any type 1 call, stores containerId and type 1.
        if (type != 1 && !TextUtils.isEmpty(containerId1)) {
            back.containerId = containerId1;
            back.type = type;
        } else {
            back.containerId = containerId;
            back.type = 1;
        }
        back.videoId = videoId;
        back.chapterId = containerId;
        back.completeFlag = completeFlag;
        back.courseName = courseName;
        back.name = name;
        back.videoSectionName = videoSectionName;
        CourseRecordCache.getInstance().saveRecord(back);
    }

    //Submit comments
    public void submitComment(String content, String resourceId) {
        // The content is trimmed, so null content throws NullPointerException before any request.
        // This view model sends moduleType 8, while CourseDiscussViewModel sends 9.
        ResourceContent resourceContent = new ResourceContent();
        resourceContent.content = content.trim();
        resourceContent.resourceId = resourceId;
        resourceContent.moduleType = 8;
        if (commentDisposable != null) {
            commentDisposable.dispose();
        }
        CourseRepository.getInstance()
                .addComment(resourceContent)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        commentResult.setValue(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Success sets true and errors set false after base handling; the previous
                        // request is disposed only after the payload is built.
                        commentResult.setValue(true);
                        // Notify listeners that the comments changed
                        ItemSummary summary = new ItemSummary(null, null);
                        // The bus event carries position 3 with null data; CourseDiscussViewModel
                        // posts the same type with 13.
                        summary.setPosition(3);
                        EventBus.getInstance().post(summary);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentDisposable = d;
                    }
                });
    }

    /**
     * Refills the caller's list in place and returns that same list. It adds one entry per case
     * link, with fixed names for the first three only, then a final entry flagged clean. Two links
     * give three entries, and an empty caseItems gives only the final entry. If either argument is
     * null it returns null and leaves list untouched.
     */
    public List<LinkItem> buildCaseOptions(List<LinkItem> list, List<String> caseItems) {
        if (list == null || caseItems == null) return null;
        list.clear();
        for (int i = 0; i < caseItems.size(); i++) {
            LinkItem messageTextItem = new LinkItem();
            messageTextItem.link = caseItems.get(i);
            if (i == 0) {
                messageTextItem.name = "\u6848\u4f8b\u4e00";
            }
            if (i == 1) {
                messageTextItem.name = "\u6848\u4f8b\u4e8c";
            }
            if (i == 2) {
                messageTextItem.name = "\u6848\u4f8b\u4e09";
            }
            // Entries after the third keep their link but get no name here.
            list.add(messageTextItem);
        }
        // The closing entry has a name and the clean flag but no link.
        LinkItem messageTextItem = new LinkItem();
        messageTextItem.name = "\u53d6\u6d88";
        messageTextItem.clean = true;
        list.add(messageTextItem);
        return list;
    }

    /**
     * On success it posts a ToggleItem that marks this course as bookmarked, so listeners can
     * update. Failures set false and skip the base onError.
     */
    public void collectCourse(String courseId) {
        if (collectDisposable != null) {
            collectDisposable.dispose();
        }
        CourseRepository.getInstance()
                .addBookCourse(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object object) {
                        collectResult.setValue(true);
                        // Course List Bookmark Update
                        ToggleItem item = new ToggleItem(courseId, true);
                        EventBus.getInstance().post(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        collectResult.setValue(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        collectDisposable = d;
                    }
                });
    }

    /**
     * Builds a non-cancelable dialog whose text depends on whether a next id exists. The buttons
     * only emit codes on nextPlayAction and leave playback to the observer. The context must be an
     * AppCompatActivity because it is cast to reach the fragment manager.
     */
    public void showPlayNextDialog(Context context, String nextId, boolean isAutoPlay) {
        CustomDialog customDialog = new CustomDialog(0);
        if (TextUtils.isEmpty(nextId)) {
            customDialog.setContent(context.getString(R.string.course_play_next_1));
        } else {
            customDialog.setTitle(context.getString(R.string.course_play_next_2));
            customDialog.setContent(context.getString(R.string.course_play_next_3));
        }
        customDialog.setCancelText(context.getString(R.string.course_play_next_cancel));
        customDialog.setSubmitText(context.getString(R.string.course_play_next_ok));
        customDialog.setCancelable(false);
        customDialog.setCancelListener(new CustomDialog.CancelListener() {
            @Override
            public void cancel() {
                // Cancel maps to 3 or 4 and confirm to 1 or 2, so the observer can tell both the
                // button pressed and the auto-play flag.
                if (isAutoPlay) {
                    nextPlayAction.setValue(3);
                } else {
                    nextPlayAction.setValue(4);
                }
            }

        });
        customDialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (isAutoPlay) {
                    nextPlayAction.setValue(1);
                } else {
                    nextPlayAction.setValue(2);
                }
            }
        });
        customDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "mdf");
    }

    /**
     * Fetches playback stats and writes courseId into vid before posting, so observers can match
     * the result to its course. Errors are swallowed and courseInfo gets no event.
     */
    public void loadCourseInfo(String courseId) {
        if (courseInfoDisposable != null) {
            courseInfoDisposable.dispose();
        }
        CourseRepository.getInstance()
                .getPlaybackCount(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CourseService.PlaybackStats>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        courseInfoDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull CourseService.PlaybackStats course) {
                        course.vid = courseId;
                        courseInfo.postValue(course);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps callbacks from setting events after teardown. The null checks cover
        // handles for requests that never ran.
        super.onDestroy();
        if (chapterListDisposable != null)
            chapterListDisposable.dispose();
        if (courseInfoDisposable != null)
            courseInfoDisposable.dispose();
        if (lastChapterDisposable != null)
            lastChapterDisposable.dispose();
        if (collectDisposable != null)
            collectDisposable.dispose();
        if (shareUrlDisposable != null)
            shareUrlDisposable.dispose();
        if (payDisposable != null)
            payDisposable.dispose();
        if (practiceDisposable != null)
            practiceDisposable.dispose();
    }

}
