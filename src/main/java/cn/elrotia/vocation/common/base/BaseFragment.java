/*
 * A base fragment that owns one ViewModel and wires the lazy-load lifecycle. onCreate creates the
 * ViewModel and then calls initViewObservable to register observers. LazyLoadFragment later calls
 * lazyLoad when the fragment first becomes visible, and lazyLoad forwards to onLoadData.
 */
package cn.elrotia.vocation.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.widget.LoadingDialog;

/**
 * 带ViewModel的Fragment基类
 * <p>
 * 可见性由 LazyLoadFragment 分发（onVisible / onInvisible），第一次可见时调用 onLoadData。
 */
public abstract class BaseFragment<VM extends ViewModel> extends LazyLoadFragment {

    private VM viewModel;

    /**
     * 创建页面的ViewModel
     */
    public abstract VM createViewModel();

    /**
     * Created on first use, so a subclass may reach it before onCreate has finished.
     */
    public VM getViewModel() {
        // createViewModel is called at most once per fragment instance, on the first getViewModel
        // call.
        if (null == viewModel) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    /**
     * 注册ViewModel数据的观察者。在onCreate中调用一次，观察者以本Fragment为生命周期。
     */
    public void initViewObservable() {
    }

    /**
     * 第一次对用户可见时加载数据
     */
    protected void onLoadData() {
    }

    @Override
    protected boolean lazyLoad() {
        // Subclasses put their first-visible load in onLoadData; this method always reports true
        // afterwards.
        onLoadData();
        return true;
    }

    /**
     * 关闭加载中的弹窗
     */
    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is created before observers are registered, so initViewObservable always
        // finds it ready.
        getViewModel();
        initViewObservable();
    }
}
