/*
 * Static helpers: a throwable's full stack trace as a string, the current time in a caller-given
 * format, and a test for null or empty strings.
 */
package com.qualerex.tool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	/**
	 * The throwable's stack trace, causes included, as text.
	 */
	public static String getThrowableInfo(Throwable e) {
		StringWriter writer = new StringWriter();
		// printStackTrace writes into the in-memory writer, so toString() returns the whole trace.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String getCurrentTimeStr(SimpleDateFormat format) {
		return format.format(new Date());
	}

	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
