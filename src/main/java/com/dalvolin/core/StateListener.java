package com.dalvolin.core;

/**
 * 状态监听器。实现这个接口的类的实例可以得到状态的变化消息
 */
public interface StateListener {

	/**
	 * 通知状态消息
	 * @param level 状态级别
	 * @param wifiPurchaseEnabled 是否允许购买wifi
	 */
	public void onStatus(int level, boolean wifiPurchaseEnabled);
	
	/**
	 * 通知列表更新
	 * @param sortedGames 更新后的列表
	 */
	public void onListUpdate(Iterable sortedGames);
}
