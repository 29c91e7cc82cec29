package com.cyrarix.basic;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/** Stand-in of the framework: date helpers, in the default time zone. */
public class DateUtil {

	public static long difference(Date from, Date to) {
		return to.getTime() - from.getTime();
	}

	public static Date adjustToDayEnd(Date date) {
		ZoneId zone = ZoneId.systemDefault();
		return Date.from(date.toInstant().atZone(zone).toLocalDate().atTime(LocalTime.MAX).atZone(zone).toInstant());
	}

	public static Date addDays(Date date, int days) {
		return Date.from(date.toInstant().atZone(ZoneId.systemDefault()).plusDays(days).toInstant());
	}
}
