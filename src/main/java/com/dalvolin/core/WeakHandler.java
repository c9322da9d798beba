/*
 * A Handler that holds its target only weakly, passes each message with the target to onMessage,
 * and drops messages once the target has been collected.
 */
package com.dalvolin.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * android.os.Handler的子类。持有一对象的弱引用
 */
public abstract class WeakHandler extends Handler {

	private final WeakReference<?> ref;

	public WeakHandler(Object object) {
		this.ref = new WeakReference<Object>(object);
	}

	protected abstract void onMessage(Object object, Message msg);

	@Override
	public final void handleMessage(Message msg) {
		Object object = ref.get();
		if (object != null) {
			onMessage(object, msg);
		}
	}

}
