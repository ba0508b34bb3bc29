/*
 * Fragment for one page of the recommendation pager. It shows one reply group's apps in a
 * three-column grid under the group title, over a cover filled with a colour chosen by page
 * number. onCreate reads the group and its number from the arguments and attaches a new
 * RecommandPresenter. onViewCreated binds the views and either renders the passed reply or asks
 * the presenter for the group, and onDestroy detaches the presenter. mContext is set in onAttach
 * and cleared in onDetach, so the grid and its adapter are built only while attached.
 */
package com.zalmevik.hiphone.base.ui.recommand;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.RecommandAppItemAdapter;
import com.zalmevik.hiphone.base.bean.RecommandAppInfo;
import com.zalmevik.hiphone.base.ui.base.BaseUiFragment;
import com.zalmevik.hiphone.base.util.AppLog;
import com.zalmevik.hiphone.base.util.RecoAppUtil;

import java.util.List;

/**
 * 推荐app 推荐界面fragment
 */
public class RecommandFragment extends BaseUiFragment<RecommandPresenter> implements RecommandContract.View {
    private static final String KEY_NUM = "key_num";
    private static final String KEY_APP_REPLY = "key_reply";
    private View mRootView;
    private int mGroupNum;
    private TextView mDescTv;
    private RecyclerView mAppRecyclerview;
    private Context mContext;
    private RecommandAppItemAdapter mAppItemAdapter;
    /**
     * This fragment's own presenter: attached in onCreate and detached in onDestroy.
     */
    private RecommandPresenter mPresenter;
    private ImageView mCoverView;
    private MobileAppListReply mMobileAppListReply;

    /**
     * Variant with no reply. onViewCreated then falls back to mPresenter.getData with this
     * position.
     */
    public static RecommandFragment newInstance(int position) {
        AppLog.d(TAG, "newInstance " + position);
        RecommandFragment fragment = new RecommandFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_NUM, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used by RecoFragmentAdapter. The reply is stored in the arguments, which the FragmentManager
     * restores when it recreates the fragment.
     */
    public static RecommandFragment newInstance(int position, MobileAppListReply mobleAppListReply) {
        RecommandFragment fragment = new RecommandFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_NUM, position);
        args.putSerializable(KEY_APP_REPLY, mobleAppListReply);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments mGroupNum stays 0 and the reply stays null. The page then gets the
        // first cover colour and loads group 0 through the presenter.
        if (arguments != null) {
            mGroupNum = arguments.getInt(KEY_NUM);
            mMobileAppListReply = (MobileAppListReply) arguments.getSerializable(KEY_APP_REPLY);
        }
        mPresenter = new RecommandPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView " + this);
        return inflater.inflate(R.layout.fragment_recommand, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        mDescTv = (TextView) view.findViewById(R.id.tx_page_desc);
        mCoverView = (ImageView) view.findViewById(R.id.view_cover);
        setCoverColor();
        mAppRecyclerview = (RecyclerView) mRootView.findViewById(R.id.list_app);
        // mContext comes from onAttach and is non-null here, because view creation happens only
        // while attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mAppRecyclerview.setLayoutManager(gridLayoutManager);
        // A reply passed through the arguments is shown directly; only its absence triggers a
        // presenter load.
        if (mMobileAppListReply != null) {
            setAppInfos(mMobileAppListReply);
        } else {
            mPresenter.getData(mGroupNum);
        }
    }

    /**
     * Maps group numbers 0 to 3 to four colours. Any other number, for example 4, keeps the
     * default, the same colour as group 0.
     */
    private void setCoverColor() {
        int coverColor = R.color.color_29ACCB;
        if (mGroupNum == 0) {
            coverColor = R.color.color_29ACCB;
        } else if (mGroupNum == 1) {
            coverColor = R.color.color_F1BF23;
        } else if (mGroupNum == 2) {
            coverColor = R.color.color_FB5757;
        } else if (mGroupNum == 3) {
            coverColor = R.color.color_19B860;
        }
        mCoverView.setImageResource(coverColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void setAppInfoList(List<RecommandAppInfo> appInfoList) {
        AppLog.d(TAG, "setAppInfoList " + this + "," + appInfoList);
    }

    @Override
    public void setAppInfos(MobileAppListReply mobileAppListReply) {
        if (mobileAppListReply != null) {
            List<MobileAppInfo> invalidApps = RecoAppUtil.getInvalidApps(mobileAppListReply.getMobileAppInfos());
            mAppItemAdapter = new RecommandAppItemAdapter(invalidApps, mContext);
            mAppRecyclerview.setAdapter(mAppItemAdapter);
            mDescTv.setText(mobileAppListReply.getTitle());
        }

    }


    @Override
    public String toString() {
        return "fragment num:" + mGroupNum;
    }

}
