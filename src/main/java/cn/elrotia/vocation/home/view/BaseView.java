package cn.elrotia.vocation.home.view;

import cn.elrotia.vocation.home.presenter.BasePresenter;

public interface BaseView<P extends BasePresenter> {
    void setPresenter(P presenter);
}
