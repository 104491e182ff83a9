// Stand-in for Umeng analytics: nothing is counted or sent.
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {
	public static void init(Context context) {
	}
}
