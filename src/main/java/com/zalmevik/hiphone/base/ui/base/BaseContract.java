/*
 * Pairs a view contract with a presenter typed on that view, so implementations avoid casts.
 */
package com.zalmevik.hiphone.base.ui.base;

/**
 * 使用范型，在子中可以不用强转。
 */
public interface BaseContract {
    public interface IBaseView {
        void showLoading();
    }

    public interface IBasePresenter<T extends IBaseView> {
        void attachView(T baseView);

        void detachView();
    }
}
