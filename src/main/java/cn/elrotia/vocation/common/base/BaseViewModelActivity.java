/*
 * A base activity that owns one ViewModel on top of NavBaseActivity. The subclass's
 * createViewModel builds it, at most once per activity instance. Observers are registered in
 * initViewObservable after super.onCreate has set up the layout.
 */
package cn.elrotia.vocation.common.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.elrotia.vocation.common.NavBaseActivity;

/**
 * 带ViewModel的Activity基类
 * <p>
 * 页面布局、toolbar 与 NavBaseActivity 相同（getContentLayoutRes / hasToolbar）。
 * ViewModel 由子类的 createViewModel 创建，布局注入之后 initViewObservable 注册观察者。
 */
public abstract class BaseViewModelActivity<VM extends ViewModel> extends NavBaseActivity {

    private VM viewModel;

    /**
     * 创建页面的ViewModel
     */
    public abstract VM createViewModel();

    /**
     * Created on first use, so a subclass may reach it even before onCreate has finished.
     */
    public VM getViewModel() {
        if (null == viewModel) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    /**
     * 注册ViewModel数据的观察者。在布局注入并绑定之后调用一次。
     */
    public void initViewObservable() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the layout and toolbar from NavBaseActivity exist before
        // observers touch views.
        super.onCreate(savedInstanceState);
        getViewModel();
        initViewObservable();
    }
}
