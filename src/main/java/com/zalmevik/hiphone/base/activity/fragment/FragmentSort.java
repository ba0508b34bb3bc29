/*
 * Shows a ranking screen of up to four child list fragments, one per radio button, with one shown
 * at a time. A factory puts the rank type in the arguments. onCreate reads it back, or reads the
 * saved type and page after a restore, and onCreateView inflates the layout for that type.
 * onActivityCreated builds the child array, hides every child already added, links the radio group
 * to setCheck and, when the page is visible or was sorted, selects the current page. setCheck
 * swaps children with hide, show or add transactions, and the public reload, refresh and title
 * methods act on the child at currentPosition.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hitv.logging.HiLog;

/**
 * 排行页面
 *
 */
public class FragmentSort extends Fragment {
    private static final String TAG = FragmentSort.class.getSimpleName();

    /**
     * 排行类型 0 store应用排行
     */
    private static final int RANKLIST_TYPE_SR = 0;
    /**
     * Type values pick both the layout in onCreateView and the child set in onActivityCreated.
     */
    private static final int RANKLIST_TYPE_GR = 1;
    private static final int RANKLIST_TYPE_SGR = 2;

    /**
     * 参数的当前页面
     */
    private static final String PARAME_CURRENTPAGE = "parame_currentpage";

    /**
     * 排行TYPE参数
     */
    private static final String PARAME_LIST_TYPE = "parame_list_type";

    /**
     * One tag per child slot, indexed by position through fragmentTagGroup, so a restored child
     * can be found again.
     */
    private static final String FRAGMENT_TAG_1 = "fragment_tag_1";
    private static final String FRAGMENT_TAG_2 = "fragment_tag_2";
    private static final String FRAGMENT_TAG_3 = "fragment_tag_3";
    private static final String FRAGMENT_TAG_4 = "fragment_tag_4";

    /**
     * Index of the shown child; setCheck treats -1 as "nothing added yet" and adds rather than
     * swaps.
     */
    private int currentPosition = 0;

    private Handler handler = new Handler();
    private FragmentChildAppList[] mFragmentChilds;

    private RadioGroup mRadioGroup;
    /**
     * One of the RANKLIST_TYPE_* values, taken from the arguments or the saved state.
     */
    private int ranklistType = 0;
    /**
     * 0:默认状态
     * 1:界面被下载过了,但是没有刷新
     * 2:刷新过了
     */
    private int isDownload = 0;

    /**
     * Set by refreshData so that a later onActivityCreated selects a page even while the hint says
     * not visible.
     */
    private boolean isSort = false;

    public static FragmentSort newStoreRanklist() {
        FragmentSort fragment = new FragmentSort();
        Bundle b = new Bundle();

        // Store builds get the store ranking, others the game ranking; both use the two-slot or
        // four-slot layouts matched in onCreateView.
        if(HiAppBaseStore.getApplication().isStore()){
            b.putInt(PARAME_LIST_TYPE, RANKLIST_TYPE_SR);
        }else{
            b.putInt(PARAME_LIST_TYPE, RANKLIST_TYPE_GR);
        }

        fragment.setArguments(b);
        return fragment;

    }

    public static FragmentSort newGameRanklist() {
        FragmentSort fragment = new FragmentSort();
        Bundle b = new Bundle();
        b.putInt(PARAME_LIST_TYPE, RANKLIST_TYPE_SGR);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, so the page the user was on survives recreation.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(PARAME_CURRENTPAGE);
            ranklistType = savedInstanceState.getInt(PARAME_LIST_TYPE);

        } else {
            ranklistType = getArguments().getInt(PARAME_LIST_TYPE);
        }

    }

    private String[] fragmentTagGroup = { FRAGMENT_TAG_1, FRAGMENT_TAG_2, FRAGMENT_TAG_3, FRAGMENT_TAG_4 };

    /**
     * Looks the slot's tag up in the child manager first, so after a restore the child the system
     * re-added is reused instead of a second copy being made; only when none exists is a new child
     * created with typeId.
     */
    private FragmentChildAppList getFragmentOrSaved(Bundle bundle, int position, int typeId) {

        String fragmentTag = fragmentTagGroup[position];
        FragmentManager manager = getChildFragmentManager();
        Fragment savedFragment = manager.findFragmentByTag(fragmentTag);

        if (savedFragment == null) {
            savedFragment = FragmentChildAppList.newInstance(typeId);
        } else {
            HiLog.d(TAG, "get fragment from saved tag >> " + fragmentTag);

        }
        return (FragmentChildAppList) savedFragment;
    };

    public void reloadNet() {
        // The child array is only built in onActivityCreated, so calls arriving earlier do
        // nothing.
        if (mFragmentChilds != null && currentPosition != -1) {
            FragmentChildAppList rFragment = mFragmentChilds[currentPosition];
            rFragment.reloadNet();
        }
    }

    public void notHaveNet() {
        if (mFragmentChilds != null && currentPosition != -1) {
            FragmentChildAppList rFragment = mFragmentChilds[currentPosition];
            rFragment.notHaveNet();
        }
    }


    public void refresh() {
        // Defers the child refresh by 500 ms; the runnable checks isVisible when it runs, not when
        // posted.
        handler.postDelayed(refreshThread, 500);
    }
    private Runnable refreshThread = new Runnable() {
        @Override
        public void run() {
            if (isVisible() && mFragmentChilds != null && currentPosition != -1) {
                FragmentChildAppList rFragment = mFragmentChilds[currentPosition];
                // Calls the child's onResume directly to make it reload, outside the normal
                // lifecycle.
                rFragment.onResume();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(PARAME_CURRENTPAGE, currentPosition);
        outState.putInt(PARAME_LIST_TYPE, ranklistType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        // Only the two store and game layouts bind sortLlTitle; for RANKLIST_TYPE_SGR it stays
        // null, which the title animations depend on.
        switch (ranklistType) {
        case RANKLIST_TYPE_SR:
            contentView = inflater.inflate(R.layout.fragment_ranklist_store, container, false);
            sortLlTitle = (LinearLayout) contentView.findViewById(R.id.sort_ll_title);
            break;
        case RANKLIST_TYPE_GR:
            contentView = inflater.inflate(R.layout.fragment_ranklist_game, container, false);
            sortLlTitle = (LinearLayout) contentView.findViewById(R.id.sort_ll_title);
            break;
        case RANKLIST_TYPE_SGR:
            contentView = inflater.inflate(R.layout.fragment_ranklist_store_game, container, false);
            break;
        }

        if (contentView != null) {
            mRadioGroup = (RadioGroup) contentView.findViewById(R.id.sort_radiogroup);
        }

        return contentView;
    }

    boolean mIsVisible;
    private int positionTitle;
    private LinearLayout sortLlTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pixel distance the title bar slides up in refreshTopHide.
        mSensityY = getResources().getDimensionPixelSize(R.dimen.demen_40);
        switch (ranklistType) {
        case RANKLIST_TYPE_SR:
            // Each slot gets a fixed list type id, e.g. for the store ranking slot 0 shows list 3
            // and slot 2 shows list 0, so slot order must match the radio button order.
            mFragmentChilds = new FragmentChildAppList[4];
            mFragmentChilds[0] = getFragmentOrSaved(savedInstanceState, 0, 3);
            mFragmentChilds[1] = getFragmentOrSaved(savedInstanceState, 1, 1);
            mFragmentChilds[2] = getFragmentOrSaved(savedInstanceState, 2, 0);
            mFragmentChilds[3] = getFragmentOrSaved(savedInstanceState, 3, 2);
            break;
        case RANKLIST_TYPE_GR:
            mFragmentChilds = new FragmentChildAppList[2];
            mFragmentChilds[0] = getFragmentOrSaved(savedInstanceState, 0, 3);
            mFragmentChilds[1] = getFragmentOrSaved(savedInstanceState, 1, 1);
            break;
        case RANKLIST_TYPE_SGR:
            mFragmentChilds = new FragmentChildAppList[4];
            mFragmentChilds[0] = getFragmentOrSaved(savedInstanceState, 0, 5);
            mFragmentChilds[1] = getFragmentOrSaved(savedInstanceState, 1, 4);
            mFragmentChilds[2] = getFragmentOrSaved(savedInstanceState, 2, 7);
            mFragmentChilds[3] = getFragmentOrSaved(savedInstanceState, 3, 6);
            break;
        }

        // setUserVisibleHint can run before the children exist, so the stored visibility is pushed
        // to them here.
        setFragmentVisible(mIsVisible);

        // Check to see which radio button is selected.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to a slot; equal positions are skipped so clicking the shown
                // tab does no transaction.
                if (checkedId == R.id.sort_radiobutton1) {
                    if (currentPosition != 0) {
                        setCheck(0);
                    }
                } else if (checkedId == R.id.sort_radiobutton2) {
                    if (currentPosition != 1) {
                        setCheck(1);
                    }
                } else if (checkedId == R.id.sort_radiobutton3) {
                    if (currentPosition != 2) {
                        setCheck(2);
                    }
                } else if (checkedId == R.id.sort_radiobutton4) {
                    if (currentPosition != 3) {
                        setCheck(3);
                    }
                }

            }

        });

        FragmentTransaction tr = getChildFragmentManager().beginTransaction();

        // Hides every child the manager already holds, such as ones restored by tag, so only the
        // page setCheck picks ends up shown.
        for (Fragment f : mFragmentChilds) {
            if (f.isAdded())
                tr.hide(f);
        }

        tr.commitAllowingStateLoss();

        if (mIsVisible||isSort) {
            // 如果fragment从默认值，没有任何恢复,直接点击第一个
            if (currentPosition == -1) {
                mRadioGroup.getChildAt(0).performClick();
                setCheck(0);
            } else {
                // performClick alone would not swap, because the listener skips the current
                // position; the direct setCheck after it does the add or show.
                mRadioGroup.getChildAt(currentPosition).performClick();
                setCheck(currentPosition);
            }
        }
        // Marks the page as built but not yet reset to the first tab; refreshTopShow and
        // refreshData then move it to 2.
        isDownload = 1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is kept in mIsVisible because the children may not exist yet;
        // onActivityCreated applies it later.
        if (getUserVisibleHint()) {
            mIsVisible = true;
        } else {
            mIsVisible = false;
        }
        Log.i(TAG, "setUserVisibleHint " + mIsVisible);
        setFragmentVisible(mIsVisible);
    }

    private void setFragmentVisible(boolean isVisibleToUser) {
        if (mFragmentChilds != null) {
            for(FragmentChildAppList childAppList : mFragmentChilds) {
                childAppList.setParentFragmentVisible(isVisibleToUser);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setCheck(int position) {

        FragmentTransaction tr = getChildFragmentManager().beginTransaction();

        FragmentChildAppList addF = mFragmentChilds[position];
        String fragmentTag = fragmentTagGroup[position];
        HiLog.d(TAG, "fragmentTag " + fragmentTag + addF.isAdded());
        // Shows the child's sort header only when switching to a different slot.
        if (currentPosition != position) {
            addF.showTitleHeaderSortListInterface(true);
        }
        if (currentPosition == -1) {
            tr.add(R.id.fragment_contioner, addF, fragmentTag).commitAllowingStateLoss();
        } else {
            // When position equals currentPosition, as on first selection with both 0, rmvF and
            // addF are the same child: if added it is hidden then shown, otherwise added once.
            FragmentChildAppList rmvF = mFragmentChilds[currentPosition];
            if (addF.isAdded() && rmvF.isAdded()) {
                tr.hide(rmvF).show(addF).commitAllowingStateLoss();
            } else if (!addF.isAdded() && rmvF.isAdded()) {
                tr.hide(rmvF).add(R.id.fragment_contioner, addF, fragmentTag).commitAllowingStateLoss();
            } else if (addF.isAdded() && !rmvF.isAdded()) {
                tr.show(addF).commitAllowingStateLoss();
            } else {
                tr.add(R.id.fragment_contioner, addF, fragmentTag).commitAllowingStateLoss();
            }
            // Order matters: in the same-child case the last call leaves it visible.
            rmvF.setVisible(false);
            addF.setVisible(true);
        }

        // Updated last, since the branches above compare the old value with position.
        currentPosition = position;
    }

    public void reloadData(View v) {
    }


    int mSensityY;
    public void refreshTopHide() {
        Log.d("hxyyzx", "FragmentSort.refreshTopHide");
        // Slides the title bar up by mSensityY pixels over 100 ms.
        ViewCompat.animate(sortLlTitle).translationY(-mSensityY)
                .setDuration(100).setInterpolator(new DecelerateInterpolator()).withLayer().start();
    }

    public void refreshTopShow() {
        // Only the first call after onActivityCreated resets to the first tab; afterwards
        // isDownload is 2 and only the animation runs.
        if (isDownload == 1) {
            mRadioGroup.getChildAt(0).performClick();
            setCheck(0);
            isDownload = 2;
        }
        Log.d("hxyyzx", "FragmentSort.refreshTopPaddingShow");
        ViewCompat.animate(sortLlTitle).translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator())
                .withLayer().start();
    }
    public void refreshData(){
        // Same one-time reset as refreshTopShow, without the title animation.
        if (isDownload == 1) {
            mRadioGroup.getChildAt(0).performClick();
            setCheck(0);
            isDownload = 2;
        }
        isSort = true;
    }
}
