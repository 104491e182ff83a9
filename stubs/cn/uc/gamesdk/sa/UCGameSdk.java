// Stand-in for the UC game SDK (sign-in service): it takes the game's calls and does nothing else;
// no sign-in is rebuilt.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

public class UCGameSdk {
	private static final UCGameSdk sdk = new UCGameSdk();

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	public void lifeCycle(Activity activity, ActivityLifeCycle step) {
	}

	public void setCallback(int type, SDKCallbackListener listener) {
	}

	public void setCallback(int type, UCCallbackListener<String> listener) {
	}

	public void init(Activity activity, Bundle params) {
	}

	public void exit(Activity activity) {
	}
}
