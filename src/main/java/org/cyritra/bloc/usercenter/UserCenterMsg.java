/*
 * Serializable flags that travel with a BaseService start: a reset flag and a first-load flag.
 */
package org.cyritra.bloc.usercenter;

import java.io.Serializable;

/**
 * The message that goes with each start of BaseService, in the intent's "msg" extra.
 */
public class UserCenterMsg implements Serializable {

	/**
	 * Fixed so serialized messages stay readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	private boolean reset;
	private boolean firstLoad;

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public void markFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	public boolean isFirstLoad() {
		return firstLoad;
	}
}
