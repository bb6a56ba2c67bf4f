/*
 * Writes the current time as 24-hour "HH:mm" into one TextView, and the weekday, day and short
 * month into another, using the default locale and time zone.
 */
package com.elvovex.lockscreen;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeAndDateSetter {
    private TextView tvTime;
    private TextView tvDate;

    public TimeAndDateSetter(final TextView timeView, final TextView dateView) {
        this.tvTime = timeView;
        this.tvDate = dateView;
    }

    public void setTimeAndDate() {
        // Nothing is written if either view is null.
        if (this.tvTime == null || this.tvDate == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String currentTime = timeFormat.format(calendar.getTime());

        tvTime.setText(currentTime);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
        String dayAndMonth = dateFormat.format(new Date());

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");

        String weekday = dayFormat.format(calendar.getTime());

        // For example, on Tuesday the 5th of March in an English locale, the date view reads "Tue,
        // 05 Mar".
        tvDate.setText(weekday + ", " + dayAndMonth);
    }
}
