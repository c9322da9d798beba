package com.dalvolin.core;

/**
 * 状态监听器。实现这个接口的类的实例可以得到状态的变化消息
 */
public interface StateListener {

	/**
	 * 通知状态消息
	 * @param key 状态编号
	 * @param value 状态值
	 */
	public void onStatus(int key, boolean value);
	
	/**
	 * 通知列表更新
	 * @param pairs 更新后的（编号, 值）列表
	 */
	public void onListUpdate(Iterable pairs);
}
