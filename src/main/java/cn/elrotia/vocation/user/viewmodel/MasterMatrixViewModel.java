/*
 * Loads a user's question and comment lists from the master-matrix repository and, separately, one
 * expert profile tagged with the list position it belongs to. Each list has its own lazily created
 * event holder, which every call returns and which receives the new result, or null when the
 * request fails. The profile goes to a plain MutableLiveData created on first access through
 * getMasterLiveData. The callbacks also use that getter, so a result is never posted to a holder
 * that does not exist yet.
 */
package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.viewmodel.ApproveViewModel;


import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MasterMatrixViewModel extends ApproveViewModel {

    private MutableLiveEvent<List<QuestionDetail>> matrixList;

    private MutableLiveEvent<List<QuestionDetail>> masterList;

    private MutableLiveData<QuestionDetail.CommentSummary> masterLiveData;

    public MasterMatrixViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Passes fixed arguments 10 and 1 before userId, so each call repeats the same request for
     * that user.
     */
    public MutableLiveEvent<List<QuestionDetail>> getMasterList(String userId) {
        if (masterList == null) {
            masterList = new MutableLiveEvent<>();
        }
        MasterMatrixRepository.getInstance().fetchUserQuestions(10, 1, userId).subscribe(new CommonSubscriber<List<QuestionDetail>>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<QuestionDetail> makers) {
                masterList.postValue(makers);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                masterList.postValue(null);
            }
        });

        return masterList;
    }

    /**
     * The fetched summary is stamped with position so the observer can match it to a row; for
     * example, position 3 comes back as comment.position == 3. A null summary is posted untouched,
     * and a failure also posts null.
     */
    public void loadMasterPosition(String questionId, String makerId, final int position) {
        MasterMatrixRepository.getInstance().fetchExpertProfile(makerId,questionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<QuestionDetail.CommentSummary>() {
                    @Override
                    public void onNext(QuestionDetail.CommentSummary comment) {
                        if (comment != null) {
                            comment.position = position;
                        }
                        getMasterLiveData().postValue(comment);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getMasterLiveData().postValue(null);
                    }
                });
    }

    /**
     * Lazy getter, also called from the callbacks, so the holder exists even if nothing asked for
     * it before the response arrived.
     */
    public MutableLiveData<QuestionDetail.CommentSummary> getMasterLiveData() {
        if (masterLiveData == null) {
            masterLiveData = new MutableLiveData<>();
        }
        return masterLiveData;
    }


    /**
     * Requests the user's comments with the same fixed arguments 10 and 1 as getMasterList,
     * posting the list, or null on failure.
     */
    public MutableLiveEvent<List<QuestionDetail>> getMatrixList(String userId) {
        if (matrixList == null) {
            matrixList = new MutableLiveEvent<>();
        }
        MasterMatrixRepository.getInstance().fetchUserComments(10, 1, userId).subscribe(new CommonSubscriber<List<QuestionDetail>>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<QuestionDetail> questions) {
                matrixList.postValue(questions);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                matrixList.postValue(null);
            }
        });

        return matrixList;
    }
}
