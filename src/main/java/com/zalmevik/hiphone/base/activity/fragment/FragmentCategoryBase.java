/*
 * Abstract fragment contract: subclasses handle view-triggered reloads, network reloads and the
 * no-network state.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class FragmentCategoryBase extends Fragment {


    public abstract void reloadData(View view);

    public abstract void reloadNet();

    public abstract void notHaveNet();
}
