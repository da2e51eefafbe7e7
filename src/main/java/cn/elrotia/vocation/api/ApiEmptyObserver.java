/*
 * Discards every emitted value and leaves errors to CommonSubscriber.
 */
package cn.elrotia.vocation.api;

/**
 * 不关心结果的请求：忽略返回的数据，错误按 CommonSubscriber 的方式提示
 */
public class ApiEmptyObserver<T> extends CommonSubscriber<T> {

    @Override
    public void onNext(T t) {
    }
}
