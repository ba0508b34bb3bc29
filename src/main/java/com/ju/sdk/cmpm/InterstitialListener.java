package com.ju.sdk.cmpm;

/**
 * Every callback gets the start mode given to load(): 0 for load(), 1 for the reload after
 * returning from the background. show() failures report -13, -23 or -24.
 */
public interface InterstitialListener {
    /**
     * 介入方加载广告请求回调<br>
     * @see #onAdFail(int, int)
     * @param iStartMode    介入方请求广告时传入的启动模式参数.
     */
    void onAdReceive(int iStartMode);

    /**
     * 介入方广告加载失败回调<br>
     * @param iStartMode    介入方请求广告时传入的启动模式参数.
     * @param iErrorInfo    介入方广告加载失败原因.
     */
    void onAdFail(int iStartMode, int iErrorInfo);

    /**
     * 介入方广告展示成功回调<br>
     * @param iStartMode    介入方请求广告时传入的启动模式参数.
     */
    void onAdPresent(int iStartMode);

    /**
     * 介入方广告关闭回调<br>
     * @param iStartMode    介入方请求广告时传入的启动模式参数.
     */
    void onAdDismissed(int iStartMode);

    /**
     * 介入方广告点击回调<br>
     * @param iStartMode    介入方请求广告时传入的启动模式参数.
     */
    void onAdClicked(int iStartMode);
}
