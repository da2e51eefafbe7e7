package cn.elrotia.vocation.association.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.util.MediaUtils2;

import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Base for the club view models that upload media. All uploads report through one shared
 * ossResult.
 */
public class OssViewModel extends BasicAndroidViewModel {

    private MutableLiveData<ClubApi.UploadResult> ossResult;

    public OssViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Created lazily and shared by every upload, so observers cannot tell which upload a result
     * belongs to.
     */
    public MutableLiveData<ClubApi.UploadResult> getOssResult() {

        if (ossResult == null) {
            ossResult = new MutableLiveData<>();
        }

        return ossResult;
    }


    /**
     * Posts null on every failure path: no media, a resolved path with no existing file, or a
     * request error. A success posts the server's UploadResult. profile is passed through
     * unchanged.
     */
    public void uploadMedia(LocalMedia media, String profile) {


        if (media == null) {
            getOssResult().postValue(null);
            return;
        }

        File file = new File(MediaUtils2.getMediaRealPath(media));

        if (!file.exists()) {
            getOssResult().postValue(null);
            return;
        }


        AssociationRepository.getInstance()
                .uploadConfigFile(file, profile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ClubApi.UploadResult>() {
                    @Override
                    public void onNext(@NotNull ClubApi.UploadResult uploadResult) {
                        getOssResult().postValue(uploadResult);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then null is posted so observers always
                        // get a result, even on failure.
                        super.onError(e);
                        getOssResult().postValue(null);
                    }
                });
    }

}
