/*
 * Handles actions on a course discussion list and reports each outcome through LiveEvents.
 * deleteComment and loadDiscuss call the repository and echo the caller's list position back with
 * the result, so the screen can update the matching row; indexOfDiscuss finds that row by id.
 * submitComment sends a comment, then sets submitResult and posts an ItemSummary on the EventBus.
 * Delete and submit each hold one Disposable, which is disposed before a new call and in
 * onDestroy; loadDiscuss holds none.
 */
package cn.elrotia.vocation.course.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.CourseComment;
import cn.elrotia.vocation.course.model.ItemSummary;
import cn.elrotia.vocation.course.model.LikeState;
import cn.elrotia.vocation.course.model.ResourceContent;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.widget.LoadingDialog;

import java.util.List;
import io.reactivex.disposables.Disposable;

public class CourseDiscussViewModel extends BasicAndroidViewModel {

    public MutableLiveEvent<LikeState> discussData = new MutableLiveEvent<>();
    public MutableLiveEvent<Integer> deletedPosition = new MutableLiveEvent<>();
    public  MutableLiveEvent<Boolean> submitResult = new MutableLiveEvent<>();
    private  Disposable submitDisposable;

    private Disposable deleteDisposable;

    public CourseDiscussViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Calls cancelLike with the id and, on success, emits the caller's position on
     * deletedPosition. On error nothing is emitted.
     */
    public void deleteComment(String id, int position) {
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }
        CourseRepository.getInstance()
                .cancelLike(id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        deletedPosition.setValue(position);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        deleteDisposable = d;
                    }
                });
    }

    /**
     * Sends a ResourceRef with resourceType 2 and moduleType 9. On success it emits a LikeState
     * marked liked, with the returned string as likeId and the given position. Calls are never
     * cancelled, so every call that succeeds emits.
     */
    public void loadDiscuss(String id, final int position) {
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = id;
        resourceRef.resourceType = 2;
        resourceRef.moduleType = 9;
        CourseRepository
                .getInstance()
                .sendComment(resourceRef)
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        LikeState state = new LikeState();
                        state.like = true;
                        state.likeId = result;
                        state.position = position;
                        discussData.setValue(state);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
    }

    /**
     * Returns -1 for an empty id, an empty or null list, no match, or any exception. Null entries
     * are skipped.
     */
    public int indexOfDiscuss(String id, List<CourseComment> courseComments) {
        try {
            if (TextUtils.isEmpty(id))
                return -1;
            if (courseComments == null || courseComments.size() <= 0) return -1;
            for (int i = 0; i < courseComments.size(); i++) {
                CourseComment courseComment = courseComments.get(i);
                // Uses TextUtils.equals and returns on the first hit, so ids x, y, x give 0 when
                // searching for x.
                if (courseComment != null && TextUtils.equals(courseComment.id, id)) {
                    return i;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    //Submit comments
    public void submitComment(String content, String resourceId) {
        // The content is trimmed, so null content throws NullPointerException before any request.
        // moduleType is 9 here.
        ResourceContent resourceContent = new ResourceContent();
        resourceContent.content = content.trim();
        resourceContent.resourceId = resourceId;
        resourceContent.moduleType = 9;
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
        CourseRepository.getInstance()
                .addComment(resourceContent)
                .subscribe(new CommonSubscriber<Object>() {
                    // On error submitResult gets no event; only the loading dialog closes after
                    // the base handling.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        LoadingDialog.dismiss();
                        submitResult.setValue(true);
                        // Notify listeners that the comments changed
                        ItemSummary summary = new ItemSummary(null, null);
                        // This screen posts the bus event with position 13 and null data after a
                        // comment is accepted.
                        summary.setPosition(13);
                        EventBus.getInstance().post(summary);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        submitDisposable = d;
                    }
                });
    }

}
