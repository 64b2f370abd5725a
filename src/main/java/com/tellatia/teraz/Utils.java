/*
 * Turns a past moment into a short label relative to now. It gives a count of seconds, minutes or
 * hours when the moment falls on the current date. Within three days it gives a yesterday or
 * day-before-yesterday label with the hour and minute. Anything else gets a day, month name and
 * year.
 */
package com.tellatia.teraz;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.util.Calendar;

public class Utils {
	public static String getTimeSpan(Context context, long time, long currentTime) {
		Resources res = context.getResources();
		long span = currentTime - time;

		// generate timestamp
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(time);
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		int day = date.get(Calendar.DAY_OF_MONTH);
		int month = date.get(Calendar.MONTH);
		int year = date.get(Calendar.YEAR);

		Calendar currentDate = Calendar.getInstance();
		currentDate.setTimeInMillis(currentTime);

		// Both tests are needed, since the day of month alone would also match a month back. For
		// example, time 10:00 and now 13:30 on the same date give a span of 12,600,000 ms, so the
		// hours branch is taken with 3.
		if (span < 2 * DateUtils.DAY_IN_MILLIS && date.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH)) {
			long num;
			int resId;
			if (span < DateUtils.MINUTE_IN_MILLIS) {
				resId = R.plurals.num_seconds_ago;
				num = span / DateUtils.SECOND_IN_MILLIS;
			} else if (span < DateUtils.HOUR_IN_MILLIS) {
				resId = R.plurals.num_minutes_ago;
				num = span / DateUtils.MINUTE_IN_MILLIS;
			} else {
				resId = R.plurals.num_hours_ago;
				num = span / DateUtils.HOUR_IN_MILLIS;
			}
			String text = res.getQuantityString(resId, (int)num);

			return String.format(text, num);

		} else if (span < 3 * DateUtils.DAY_IN_MILLIS) {
			Calendar dayBefore = Calendar.getInstance();
			dayBefore.setTimeInMillis(time);

			// Moving the stored moment one day forward and matching today's day of month marks
			// yesterday; a second move marks two days back.
			dayBefore.add(Calendar.DAY_OF_MONTH, 1);

			if (dayBefore.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH))
				return context.getString(R.string.yesterday, hour, minute);

			dayBefore.add(Calendar.DAY_OF_MONTH, 1);

			if (dayBefore.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH))
				return context.getString(R.string.the_day_before_yesterday, hour, minute);
		}

		String[] months = res.getStringArray(R.array.months);
		return context.getString(R.string.date, day, months[month], year);
	}
}
