package com.eltedor.chinafk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tool {
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// num padded with leading zeros to len digits, e.g. (5, 2) gives "05"
	public static String getNumStrFor0(int num, int len) {
		// A number with len or more digits is returned unchanged.
		String str = "" + num;
		while (str.length() < len) {
			str = "0" + str;
		}
		return str;
	}

	// The time now as "yyyy-MM-dd HH:mm:ss"
	public static String getCurrentTimeStrReal() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	// time plus minutes, in the same form; a time that can't be read is returned as it is
	public static String addMinTime(String time, int minutes) {
		// SimpleDateFormat holds parse state, so each call makes its own rather than sharing one
		// between threads.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(time));
			// Minutes carry into hours, days and months: 23:50 plus 20 gives 00:10 of the next
			// day. Negative minutes go back.
			calendar.add(Calendar.MINUTE, minutes);
			return format.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// true when time1 is strictly earlier than time2
	public static boolean isDateBefore(String time1, String time2) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		try {
			return format.parse(time1).before(format.parse(time2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unreadable time gives false, the same as not before. Equal times also give false.
		return false;
	}
}
