package com.garteno.exception;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps for the crash report.
 */
public class TimeHandler {

	private static final TimeHandler instance = new TimeHandler();

	public static TimeHandler getInstance() {
		return instance;
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
