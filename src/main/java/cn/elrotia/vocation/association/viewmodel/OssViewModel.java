package cn.elrotia.vocation.association.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.u;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.util.MediaUtils2;

import com.luck.picture.lib.entity.LocalMedia;

import h.a.e1.b_2;
import h.a.s0.d.a_2;
import h.a.u0.c_2;

import java.io.File;

import k.b.a.d_2;

/**
 * Base for the club view models that upload media. All uploads report through one shared
 * ossResult.
 */
public class OssViewModel extends BasicAndroidViewModel {

    private u<ClubApi.UploadResult> ossResult;

    public OssViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Created lazily and shared by every upload, so observers cannot tell which upload a result
     * belongs to.
     */
    public u<ClubApi.UploadResult> getOssResult() {

        if (ossResult == null) {
            ossResult = new u<>();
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
            getOssResult().n(null);
            return;
        }

        File file = new File(MediaUtils2.getMediaRealPath(media));

        if (!file.exists()) {
            getOssResult().n(null);
            return;
        }


        AssociationRepository.getInstance()
                .uploadConfigFile(file, profile)
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .subscribe(new CommonSubscriber<ClubApi.UploadResult>() {
                    @Override
                    public void onNext(@d_2 ClubApi.UploadResult uploadResult) {
                        getOssResult().n(uploadResult);
                    }

                    @Override
                    public void onSubscribe(c_2 d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then null is posted so observers always
                        // get a result, even on failure.
                        super.onError(e);
                        getOssResult().n(null);
                    }
                });
    }

}
