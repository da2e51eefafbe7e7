/*
 * Fills listData on the calling thread with 20 generated items named item0 through item19.
 */
package cn.elrotia.vocation.supercourse.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.practice.bean.IndustryHomeBean;

import java.util.ArrayList;
import java.util.List;

public class SuperPracticeViewModel extends BasicAndroidViewModel {

    public MutableLiveData<List<IndustryHomeBean>> listData = new MutableLiveData<>();

    public SuperPracticeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * With isMine, even indices get type 2 and odd ones type 3, so item0 is 2 and item1 is 3;
     * otherwise every item gets type 1. Because it uses setValue, it must be called on the main
     * thread.
     */
    public void loadItems(boolean isMine) {
        List<IndustryHomeBean> beans = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            IndustryHomeBean bean = new IndustryHomeBean();
            bean.name = "item" + i;
            if (isMine) {
                if (i % 2 == 0) {
                    bean.type = 2;
                } else {
                    bean.type = 3;
                }
            } else {
                bean.type = 1;
            }
            beans.add(bean);
        }
        listData.setValue(beans);
    }
}
