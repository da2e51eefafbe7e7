package cn.elrotia.vocation.home.presenter;

public interface BasePresenter {
}
