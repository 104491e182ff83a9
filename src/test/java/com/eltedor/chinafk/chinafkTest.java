package com.eltedor.chinafk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.uc.paysdk.SDKCore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class chinafkTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Launches the game as Android does, with the given SIM operator.
	private chinafk launch(String simOperator) {
		ActivityController<chinafk> controller = Robolectric.buildActivity(chinafk.class);
		// The operator is set before setup() runs onCreate, so the game sees it at launch.
		TelephonyManager tm = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(simOperator);
		return controller.setup().get();
	}

	@Test
	public void startShowsTheGameView() {
		chinafk game = launch("46000");
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(game, chinafk.gameObj);
	}

	@Test
	public void buyHandsTheOrderToUcPayByCarrier() throws Exception {
		// Each MCC+MNC picks one of the three codes passed to doSendSms. An unknown operator sends
		// no pay code.
		String[][] carriers = {{"46000", "mm"}, {"46001", "uni"}, {"46011", "tel"}, {"99999", null}};
		for (String[] carrier : carriers) {
			launch(carrier[0]);
			chinafk.doSendSms("mm", "tel", "uni", "hint", 600);
			assertEquals(carrier[0], carrier[1], SDKCore.getLastOrder().getStringExtra("pay_code"));
		}
		Intent order = SDKCore.getLastOrder();
		// The price argument is in hundredths: 600 gives "6.0".
		assertEquals("6.0", order.getStringExtra("order_amount"));
		assertEquals("购买物品IDmm", order.getStringExtra("product_name"));
		// -1 means no answer yet. The answer arrives on the main looper, and the stub's unpaid
		// reply then gives 0.
		assertEquals(-1, chinafk.getPayResult());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, chinafk.getPayResult());

		// The stub's answer is static, so it is reset in finally to keep later tests unpaid.
		SDKCore.answerPaid(true);
		try {
			chinafk.doSendSms("mm", "tel", "uni", "hint", 600);
			assertEquals(-1, chinafk.getPayResult());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, chinafk.getPayResult());
		} finally {
			SDKCore.answerPaid(false);
		}
	}

	@Test
	public void moreGameOpensTheUrlOnTheMainThread() {
		chinafk game = launch("46000");
		chinafk.moreGame("https://example.com/games");
		// Nothing starts until the main looper runs the posted task.
		assertNull(shadowOf(game).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/games"), intent.getData());
	}

	@Test
	public void exitGameFinishesTheActivity() {
		chinafk game = launch("46000");
		chinafk.exitGame();
		assertTrue(game.isFinishing());
	}

	@Test
	public void channelIdComesFromMmiapXml() throws Exception {
		chinafk game = launch("46000");
		// The value is read from the mmiap.xml test resource.
		assertEquals("0000000000", chinafk.getChannelID());
		assertNull(chinafk.getResFileContent("no-such-file.xml", game));

		// A package without mmiap.xml has no channel ID.
		File channelFile = new File(chinafk.class.getClassLoader().getResource("mmiap.xml").toURI());
		File aside = new File(channelFile.getPath() + ".aside");
		assertTrue(channelFile.renameTo(aside));
		// The channel ID is cached in a static field. Clearing it forces a fresh read.
		chinafk.channelID = null;
		try {
			assertNull(chinafk.getChannelID());
		} finally {
			aside.renameTo(channelFile);
		}
	}

	@Test
	public void saveFileEmptiesTheFileAndPrintsFailures() throws Exception {
		File file = folder.newFile("save");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {1, 2, 3});
		out.close();
		chinafk.saveFile(file.getPath());
		// saveFile truncates an existing file to zero bytes.
		assertEquals(0, file.length());
		File missing = new File(folder.getRoot(), "missing/save");
		// A missing parent folder is not created and throws nothing out.
		chinafk.saveFile(missing.getPath());
		assertFalse(missing.exists());
	}

	@Test
	public void saveLocationIsTheFirstWritableMount() {
		List<String> paths = chinafk.getSDCardPaths();
		String sd = chinafk.getSDPath();
		assertEquals(paths.get(0), sd);
		File dir = new File(sd);
		assertTrue(dir.isDirectory() && dir.canWrite());
		assertTrue(chinafk.getSaveHintStrPath().startsWith(sd));
	}

	@Test
	public void deviceInfoForCpp() throws Exception {
		chinafk game = launch("46000");
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("11:22:33:44:55:66");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals("860000000000001", new JSONObject(chinafk.getDeviceInfo(game)).getString("device_id"));
		// With no device ID, the Wi-Fi MAC address is used instead.
		shadowOf(tm).setDeviceId(null);
		assertEquals("11:22:33:44:55:66", new JSONObject(chinafk.getDeviceInfo(game)).getString("device_id"));

		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 5,000,000 bytes shows as "5.00 MB", so a megabyte here is 10^6 bytes, not 2^20 (which
		// would give 4.77).
		info.availMem = 5000000;
		shadowOf(am).setMemoryInfo(info);
		assertEquals("5.00 MB", chinafk.getMemoryStr());

		assertTrue(game.isRunning(game.getApplicationInfo().processName));
		assertFalse(game.isRunning("com.example.other"));
	}
}
