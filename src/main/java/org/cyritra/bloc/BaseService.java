/*
 * Runs each start request through the user center, then through the live module if one exists. The
 * service handles only started work and refuses binding.
 */
package org.cyritra.bloc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.cyritra.bloc.usercenter.LiveImpl;
import org.cyritra.bloc.usercenter.UserCenterImpl;

/**
 * The user center's service: each start carries one action, which the user center and, once set up,
 * the live module handle.
 */
public class BaseService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UserCenterImpl.getInstance(this).handleOnServiceStart(this, intent);
		// getInstance may be null, and then the live module gets nothing from this start.
		LiveImpl live = LiveImpl.getInstance();
		if (live != null) {
			live.handleOnServiceStart(this, intent);
		}
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
