package com.elvovex.lockscreen;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes the current time and a short weekday and date into two text views.
 */
public class TimeAndDateSetter {
    private TextView tvTime;
    private TextView tvDate;

    public TimeAndDateSetter(final TextView timeView, final TextView dateView) {
        this.tvTime = timeView;
        this.tvDate = dateView;
    }

    public void setTimeAndDate() {
        // Does nothing unless both views are present, so a layout missing either one is left
        // untouched.
        if (this.tvTime == null || this.tvDate == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Uses the 24-hour clock and the default locale, for example "14:05" and "Mon, 03 Jun".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentDate = sdf.format(calendar.getTime());

        tvTime.setText(currentDate);

        SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM");
        Date date = new Date();
        String dayName = sdf_.format(date);

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");

        Calendar cal = Calendar.getInstance();
        String weekday = dayFormat.format(cal.getTime());

        tvDate.setText(weekday + ", " + dayName);
    }
}
