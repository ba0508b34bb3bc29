/*
 * Abstract support-library fragment whose subclasses must implement a boolean visibility setter.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {


    public abstract void setVisiable(boolean isShow);

}
