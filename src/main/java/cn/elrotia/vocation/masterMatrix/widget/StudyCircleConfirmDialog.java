/*
 * Confirmation dialog that, on OK, shows the host's progress dialog and posts a topic through
 * MasterMatrixRepository. On success it clears the cached draft for the chosen source and records
 * the media paths in MyApplication.map under the returned id. It then uploads the media files one
 * at a time, each response (success or error) starting the next file. The dialog is dismissed and
 * the host finished right after the topic succeeds, while the upload chain may still be running.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.masterMatrix.MasterMatrixCreateActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.request.QuestionAddRequest;
import cn.elrotia.vocation.masterMatrix.model.ForumRefreshEvent;
import cn.elrotia.vocation.masterMatrix.model.NamedCount;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.MediaUtils2;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks for confirmation, submits a topic, then uploads its media. The arguments but the host are held
 * in static fields, so a later newInstance call replaces them for every instance. The host must be a
 * MasterMatrixCreateActivity because it is cast to one.
 */
public class StudyCircleConfirmDialog extends DialogFragment {

    private static String content;
    private static String title;
    private static int sourceType;
    private static boolean reloadOnSuccess;
    private static int index;

    private static List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Set by newInstance, then overwritten in onAttach by the context the fragment is attached to.
     */
    private Activity hostActivity;
    /**
     * Position in pendingFiles of the file being uploaded; reset to 0 by uploadFiles.
     */
    private int uploadIndex = 0;
    /**
     * Files confirmed to exist, uploaded in list order by the uploadFile chain.
     */
    private List<File> pendingFiles = new ArrayList<>();

    /**
     * Runs from the OK button: shows the host's uploading progress dialog before the request
     * starts.
     */
    private void startUpload() {
        ((MasterMatrixCreateActivity) hostActivity).showProgressDialog(R.string.study_circle_uploading, false);
        submitTopic();
    }

    /**
     * Every argument except the activity goes into static fields rather than a Bundle. InopenType is stored as index.
     */
    public static StudyCircleConfirmDialog newInstance(Activity activity, String title, String content, List<LocalMedia> mediaList,
                                                       int sourceType, boolean reloadOnSuccess, int InopenType) {
        StudyCircleConfirmDialog dialog = new StudyCircleConfirmDialog();
        dialog.hostActivity = activity;
        StudyCircleConfirmDialog.title = title;
        StudyCircleConfirmDialog.content = content;
        StudyCircleConfirmDialog.mediaList = mediaList;
        StudyCircleConfirmDialog.sourceType = sourceType;
        StudyCircleConfirmDialog.reloadOnSuccess = reloadOnSuccess;
        StudyCircleConfirmDialog.index = InopenType;
        return dialog;
    }

    /**
     * Builds the request from the static fields, with mediaCount equal to the number of selected
     * items. It subscribes on the io scheduler and observes on the main thread, so the callbacks
     * below run where they can touch views and the host.
     */
    private void submitTopic() {
        QuestionAddRequest request = new QuestionAddRequest();
        request.content = content;
        request.title = title;
        request.mediaCount = mediaList.size();
        request.flag = Boolean.TRUE;
        MasterMatrixRepository.getInstance()
                .submitComment(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(String s) {
                        // Clears the UserCache draft fields matching sourceType: 1 selects the
                        // first set, and any other value selects the second.
                        if (sourceType == 1) {
                            UserCache.setMasterEdit1("");
                            UserCache.setMasterId1("");
                            UserCache.setMasterName1("");
                            UserCache.setMasterImages1(new ArrayList<>());//马斯特矩阵发布帖子成功
                        } else {
                            UserCache.setMasterEdit2("");
                            UserCache.setMasterIdPrimary("");
                            UserCache.setMasterName2("");
                            UserCache.setMasterImages2(new ArrayList<>());
                        }
                        // Only when media were chosen: builds a comma-terminated path list (two
                        // items give "a.jpg,b.jpg,"). It stores that list with the count under the
                        // returned id, then starts the uploads.
                        if (mediaList.size() != 0) {
                            ((MasterMatrixCreateActivity) hostActivity).showProgressDialog(R.string.study_circle_uploading, false);
                            String path = "";

                            for (int i = 0; i < mediaList.size(); i++) {
                                path = path + MediaUtils2.getMediaRealPath(mediaList.get(i)) + ",";
                            }
                            NamedCount namedCount = new NamedCount(s, mediaList.size(), path);
                            // Keyed by the response string s, which is also passed as the
                            // commentId for every upload.
                            MyApplication.map.put(s, namedCount);
                            uploadFiles(s);
                        }

                        // Runs whether or not media exist, so the host finishes without waiting
                        // for the uploads.
                        EventBus.getInstance().post(new ForumRefreshEvent(reloadOnSuccess, false));
                        ToastUtils.show(BaseApplication.getContext(), R.string.study_circle_topic_success);
                        StudyCircleConfirmDialog.this.dismiss();
                      hostActivity.finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Dismisses this dialog and the host's progress dialog but leaves the host
                        // activity open.
                        super.onError(t);
                        StudyCircleConfirmDialog.this.dismiss();
                        try {
                            ((MasterMatrixCreateActivity) hostActivity).dismissProgressDialog();
                        } catch (Exception e) {
                            t.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks that every media path exists before any upload starts. A missing file shows a toast
     * and aborts the whole batch, so nothing is uploaded.
     */
    private void uploadFiles(String commentId) {
        Log.e("文件个数", mediaList.size() + "");
        pendingFiles.clear();
        uploadIndex = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            LocalMedia localMedia = mediaList.get(i);
            File photo = new File(MediaUtils2.getMediaRealPath(localMedia));
            if (!photo.exists()) {
                Log.e("文件大小", "文件不存在!");
                ToastUtils.show(getContext(), getString(R.string.error_no_file));
                return;
            }
            pendingFiles.add(photo);
        }
        // Needs at least one file; the only caller checks that mediaList is non-empty first.
        uploadFile(pendingFiles.get(0), commentId);
    }

    /**
     * Uploads one file for commentId, and each callback starts the next, so at most one upload is
     * in flight. With 3 files the index goes 0→1→2→3, and the chain stops at 3.
     */
    private void uploadFile(File photo, String commentId) {
        MasterMatrixRepository.getInstance()
                .uploadQuestionImage(photo, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Object s) {
                        uploadIndex++;
                        if (uploadIndex < pendingFiles.size()) {
                            uploadFile(pendingFiles.get(uploadIndex), commentId);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Errors advance the index just like success, so a failed file is skipped,
                        // not retried.
                        uploadIndex++;
                        if (uploadIndex < pendingFiles.size()) {
                            uploadFile(pendingFiles.get(uploadIndex), commentId);
                        }
                    }
                });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context must be an Activity, since it is cast here and later to
        // MasterMatrixCreateActivity.
        hostActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title area and makes the window background transparent, so only the inflated
        // layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_study_circle_confirm, container);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpload();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyCircleConfirmDialog.this.dismiss();
            }
        });
        return view;
    }

    /**
     * Sizes the window once it exists: 75% of screen width with height wrapping content, and
     * touches outside do not dismiss it.
     */
    @Override
    public void onStart() {
        super.onStart();
        //设置弹框宽度
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            // Example: a 1080 px wide screen gives 810.0, truncated to 810 px.
            double d = dm.widthPixels * 0.75;
            window.setLayout((int) d, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
