/*
 * Measures how long a user stays in one module screen and reports it. onStart creates a helper
 * that is already resumed. onPause and onResume add up only the time spent resumed. onDestroy
 * closes the last interval and uploads the whole seconds through UserCenterImpl. The upload
 * happens only if the total exceeds two seconds, and only once.
 */
package org.cyritra.bloc.usercenter;

import android.content.Context;

public class ModuleStayHelper {

	// context
	private Context m_context;

	// data
	private int startHour;
	private String stayKey;
	/**
	 * 0 means paused. onPause adds time only while this is nonzero, and onResume restarts timing
	 * only when it is zero, so repeated calls of either do not double count.
	 */
	private long resumeTime;
	private long stayMillis;
	private String stayRef;

	// utility data
	public static final String TYPE_PRODUCE_ZONE = "createzone";
	public static final String TYPE_PRODUCE = "bbs";
	public static final String TYPE_PRODUCE_AWARD = "bbsaward";
	public static final String TYPE_SPREAD = "spread";
	public static final String TYPE_TACTIC = "tactic";
	public static final String TYPE_SHOP = "shop";
	public static final String TYPE_MATCH = "match";

	// constructor
	ModuleStayHelper(Context context) {
		m_context = context.getApplicationContext();
	}

	public static ModuleStayHelper onStart(Context context, int startHour, String name, String ref) {
		ModuleStayHelper inst = new ModuleStayHelper(context);
		inst.startHour = startHour;
		inst.stayKey = name;
		inst.resumeTime = System.currentTimeMillis();
		inst.stayMillis = 0;
		inst.stayRef = ref;
		return inst;
	}

	/**
	 * Adds the latest resumed interval to stayMillis.
	 */
	public void onPause() {
		if (resumeTime > 0) {
			long millis = System.currentTimeMillis() - resumeTime;
			stayMillis += millis;
			resumeTime = 0;
		}
	}

	public void onResume() {
		if (resumeTime == 0) {
			resumeTime = System.currentTimeMillis();
		}
	}

	public void onDestroy() {
		onPause();

		String name = stayKey;
		// Integer division drops the remainder. For example, 2999 ms gives 2 seconds, which is not
		// uploaded, while 3000 ms gives 3 and is uploaded.
		long seconds = stayMillis / 1000;

		// Clearing the key makes a second onDestroy upload nothing.
		stayKey = null;
		stayMillis = 0;

		if (seconds > 2 && name != null && name.length() > 0) {
			UserCenterImpl instance = UserCenterImpl.getInstance();
			// Without a UserCenterImpl instance the stay is discarded, because the fields were
			// already cleared.
			if (instance != null) {
				instance.task_uploadModuleStay(name, this.startHour, seconds, this.stayRef);
			}
		}
	}

}
