package cn.elrotia.vocation.studycircle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.practice.bean.UrlBean;
import cn.elrotia.vocation.studycircle.api.StudyCircleApi;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.MediaUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Asks before publishing a study-circle topic. On yes the pictures are uploaded one by one to
 * OSS, then the topic is sent with their URLs. Success clears the draft, posts
 * "topic_create_success" (the list reloads on it) and closes the compose screen.
 */
public class PublishDialog extends DialogFragment {

    /** OSS folder of topic pictures, as in StringUtil's topic image keys. */
    private static final String TOPIC_IMAGE_PATH = "career/topic/";

    private NavBaseActivity hostActivity;
    private String content;
    private String sourceId;
    private List<LocalMedia> mediaList = new ArrayList<>();

    /**
     * The host must be a NavBaseActivity: it shows the progress dialog and is finished on success.
     */
    public static PublishDialog newInstance(NavBaseActivity activity, String content, String sourceId, List<LocalMedia> mediaList) {
        PublishDialog dialog = new PublishDialog();
        dialog.hostActivity = activity;
        dialog.content = content;
        dialog.sourceId = sourceId;
        if (mediaList != null) {
            dialog.mediaList = mediaList;
        }
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.study_circle_publish_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        publish();
                    }
                })
                .create();
    }

    private void publish() {
        final NavBaseActivity host = hostActivity;
        if (host == null) {
            return;
        }
        host.showProgressDialog(R.string.study_circle_uploading, false);
        Observable.fromIterable(mediaList)
                .concatMap(new Function<LocalMedia, ObservableSource<UrlBean>>() {
                    @Override
                    public ObservableSource<UrlBean> apply(LocalMedia media) {
                        return MasterMatrixRepository.getInstance()
                                .uploadOssFile(new File(MediaUtils2.getMediaRealPath(media)), TOPIC_IMAGE_PATH);
                    }
                })
                .map(new Function<UrlBean, String>() {
                    @Override
                    public String apply(UrlBean urlBean) {
                        return urlBean.url;
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<String>, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(List<String> imageUrls) {
                        return StudyCircleApi.getInstance().addTopic(content, sourceId, imageUrls);
                    }
                })
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        host.dismissProgressDialog();
                        UserCache.setStudyCircleEdit("");
                        EventBus.getInstance().post("topic_create_success");
                        ToastUtils.show(BaseApplication.getContext(), R.string.study_circle_topic_success);
                        host.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The draft and the screen stay as they were, so the user can try again.
                        host.dismissProgressDialog();
                    }
                });
    }
}
