package com.eltedor.chinafk;

/**
 * One saved hint: it fires afterMin minutes after the start time in the hint file.
 */
public class hintBin {
	/**
	 * Minutes counted from the start time. The tests store zero and negative values too.
	 */
	int afterMin;
	String title;
	String content;
}
