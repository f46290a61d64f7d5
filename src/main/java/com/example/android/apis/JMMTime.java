package com.example.android.apis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class JMMTime {
	/** Now, formatted with a SimpleDateFormat pattern such as "HHmm". */
	public static String TIME(String inFormat) {
		return new SimpleDateFormat(inFormat, Locale.US).format(new Date());
	}
}
