package com.zalmevik.hiphone.base.ui.base;

/**
 * Holds the attached view; mView is null before attachView and after detachView, so subclasses
 * check it before each use.
 */
public abstract class BasePresenter<V extends BaseContract.IBaseView> implements BaseContract.IBasePresenter<V> {
    protected V mView;

    @Override
    public void attachView(V baseView) {
        mView = baseView;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
