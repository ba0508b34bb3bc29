/*
 * Base fragment that writes a debug line through AppLog for each lifecycle callback except
 * onCreateView, tagging it with the fragment's own toString. Subclasses that override toString, as
 * RecommandFragment does, get readable names in these logs. Each override calls super first and
 * logs afterwards, so the framework's behaviour is unchanged. It also meets the base view contract
 * with an empty showLoading.
 */
package com.zalmevik.hiphone.base.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevik.hiphone.base.util.AppLog;

public class BaseUiFragment<T extends BaseContract.IBasePresenter> extends Fragment implements BaseContract.IBaseView {
    /**
     * Public so subclasses log under the same tag; RecommandFragment uses it in its own log calls.
     */
    public final static String TAG = BaseUiFragment.class.getSimpleName();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLog.d(TAG, "onAttach " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.d(TAG, "onDetach " + this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(TAG, "onCreate " + this);
    }

    /**
     * Not logged here. Subclasses that inflate a layout override this and do their own logging.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.d(TAG, "onViewCreated " + this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.d(TAG, "onActivityCreated " + this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.d(TAG, "onDestroyView " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy " + this);
    }


    /**
     * Empty default, so a subclass overrides it only when it has a loading state to show.
     */
    @Override
    public void showLoading() {
    }

}
