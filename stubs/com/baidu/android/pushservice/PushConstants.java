// Stand-in for the Baidu push SDK PushConstants: the login types of PushManager.startWork.
package com.baidu.android.pushservice;

public final class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;

	private PushConstants() {
	}
}
