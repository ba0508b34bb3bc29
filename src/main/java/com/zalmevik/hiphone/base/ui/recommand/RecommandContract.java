/*
 * Contract for the recommendation page. The fragment-side View accepts either a RecommandAppInfo
 * list or a whole reply group, and the Presenter loads a group by number.
 */
package com.zalmevik.hiphone.base.ui.recommand;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.hiphone.base.bean.RecommandAppInfo;
import com.zalmevik.hiphone.base.ui.base.BaseContract;

import java.util.List;

public interface RecommandContract {
    interface View extends BaseContract.IBaseView {
        void setAppInfoList(List<RecommandAppInfo> appInfoList);

        void setAppInfos(MobileAppListReply mobileAppListReply);
    }

    interface Presenter extends BaseContract.IBasePresenter<View> {
        void getData(int num);
    }
}
