/*
 * Tests the hint service under Robolectric: a hint file is written in the binary layout the
 * service reads, then the tests check which hints it loads, which it drops as past, and that a due
 * hint becomes a notification and is removed. The end-to-end test leaves the game through
 * jniTouchExit, builds the service from the intent it started, wakes its worker thread, and
 * finally stops the service and waits for that thread to end. After each test the hint file is
 * deleted, and its folder too when a test created it.
 */
package com.eltedor.chinafk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class messageServiceTest {
	private final File hintFile = new File(chinafk.getSaveHintStrPath() + "chinafk1");
	/**
	 * Set when a mkdirs call created the folder, so cleanup removes the parent folder only if this
	 * run made it.
	 */
	private boolean madeFolder;

	@After
	public void removeHintFile() {
		// Deleting a missing file just returns false, so no check is needed for tests that wrote
		// no file.
		hintFile.delete();
		if (madeFolder) {
			hintFile.getParentFile().delete();
		}
	}

	// Writes count, then each (afterMin, title, content), then the start time if there is one.
	private void writeHintFile(int count, Calendar start, Object... hints) throws IOException {
		// The |= keeps true once set, since a later mkdirs on an existing folder returns false.
		madeFolder |= hintFile.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(hintFile));
		out.writeInt(count);
		for (int i = 0; i < hints.length; i += 3) {
			out.writeInt((Integer) hints[i]);
			out.writeUTF((String) hints[i + 1]);
			out.writeUTF((String) hints[i + 2]);
		}
		if (start != null) {
			out.writeInt(start.get(Calendar.YEAR));
			// Calendar months start at 0, so one is added to store the 1-based month.
			out.writeInt(start.get(Calendar.MONTH) + 1);
			out.writeInt(start.get(Calendar.DAY_OF_MONTH));
			out.writeInt(start.get(Calendar.HOUR_OF_DAY));
			out.writeInt(start.get(Calendar.MINUTE));
		}
		out.close();
	}

	// Interrupts the hint thread's 30 s sleep, so that it polls at once.
	private static Thread wakeHintThread() {
		Thread hintThread = null;
		// Every live MessageThread found is interrupted and the last one is returned; the result
		// is null if none is running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof messageService.MessageThread) {
				thread.interrupt();
				hintThread = thread;
			}
		}
		return hintThread;
	}

	@Test
	public void hintsAfterExitArePostedWhenDue() throws Exception {
		chinafk game = Robolectric.buildActivity(chinafk.class).setup().get();
		// The due hint fires at a minute's start, 5 to 65 s from now.
		Calendar start = Calendar.getInstance();
		// Adding 65 s and then zeroing seconds lands on a minute start 5 to 65 s ahead: at
		// 10:00:50, plus 65 s is 10:01:55, cut to 10:01:00, 10 s away.
		start.add(Calendar.SECOND, 65);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// Offsets of -10, 0 and 600 minutes give one past hint, one due at start and one far off.
		writeHintFile(3, start, -10, "past", "gone", 0, "due", "come back", 600, "later", "not yet");

		chinafk.jniTouchExit();
		Intent intent = shadowOf(game).getNextStartedService();
		assertEquals(messageService.class.getName(), intent.getComponent().getClassName());
		ServiceController<messageService> controller = Robolectric.buildService(messageService.class, intent).create();
		messageService service = controller.get();
		// The -10 hint is past at load time, so two remain, with the due one first.
		assertEquals(2, service.hintBinVec.size());
		assertEquals("due", ((hintBin) service.hintBinVec.get(0)).title);

		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sleeps until a second after start, then interrupts the 30 s sleep so the poll runs now
		// instead of up to 30 s later.
		Thread.sleep(start.getTimeInMillis() - new Date().getTime() + 1000);
		Thread hintThread = wakeHintThread();
		// Waits at most 50 × 100 ms, about 5 s, for the notification to appear.
		for (int i = 0; i < 50 && shadowOf(manager).size() == 0; i++) {
			Thread.sleep(100);
		}
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("due", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("come back", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Posting the due hint removes it, leaving only the far-off one.
		assertEquals(1, service.hintBinVec.size());

		chinafk.callStopHintServer();
		assertEquals(intent.getComponent(), shadowOf(game).getNextStoppedService().getComponent());
		controller.destroy();
		// The timeout makes a thread that never stops fail the assert instead of hanging the run.
		hintThread.join(5000);
		assertFalse(hintThread.isAlive());
	}

	@Test
	public void checkHintBinVecDropsHintsAlreadyPast() {
		// 23:30 on the last day of the month before last: every offset crosses an hour and a month end.
		ZonedDateTime start = LocalDate.now().withDayOfMonth(1).minusMonths(1).atStartOfDay(ZoneId.systemDefault()).minusMinutes(30);
		// In March, for example, start is 1 February 00:00 minus 30 minutes, i.e. 31 January
		// 23:30, and toNow counts whole minutes from then.
		int toNow = (int) ChronoUnit.MINUTES.between(start, ZonedDateTime.now());
		messageService.startTime = start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		Vector vec = new Vector();
		// 40 minutes passed long ago and toNow - 1 a minute ago; toNow + 2 leaves a margin for the
		// test's own run time, so only it survives.
		for (int afterMin : new int[] {40, toNow - 1, toNow + 2}) {
			hintBin bin = new hintBin();
			bin.afterMin = afterMin;
			vec.add(bin);
		}
		messageService.checkHintBinVec(vec);
		assertEquals(1, vec.size());
		assertEquals(toNow + 2, ((hintBin) vec.get(0)).afterMin);
	}

	@Test
	public void getHintBinVecReadsWhatTheFileHolds() throws Exception {
		// With no file written yet, reading gives an empty vector rather than failing.
		assertTrue(messageService.getHintBinVec().isEmpty());
		// A null start writes no start time after the hint, and the one hint is still expected to
		// be read.
		writeHintFile(2, null, 5, "first", "read");
		Vector vec = messageService.getHintBinVec();
		assertEquals(1, vec.size());
		assertEquals("first", ((hintBin) vec.get(0)).title);
	}
}
