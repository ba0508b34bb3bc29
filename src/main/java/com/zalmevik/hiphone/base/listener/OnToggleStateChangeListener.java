package com.zalmevik.hiphone.base.listener;

/**
 * 开关改变监听器接口
 */
public interface OnToggleStateChangeListener {
	/**
	 * 返回状态值的监听方法
	 * 
	 * @param state
	 *            当前的状态值,true为打开，false为关闭
	 */
	void onToggleStateChange(boolean state);
}
