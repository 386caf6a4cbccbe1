package com.priberio.ui;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

import com.priberio.R;

import java.util.Calendar;

final class EditProfileScreen$2 implements DatePickerDialog.OnDateSetListener {
    final EditProfileScreen screen;

    EditProfileScreen$2(EditProfileScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The user must be at least 13 years old
        Time time = new Time();
        // Whole years are compared first, then months, then days, the latter only when exactly 13
        // years apart. Both month values are zero-based.
        time.setToNow();
        time.year -= year;
        boolean tooYoung = time.year < 13;
        // Example: 13 years apart with the birth month still ahead of the current month gives a
        // negative month difference, so the date is rejected.
        if (time.year == 13) {
            time.month -= monthOfYear;
            if (time.month < 0) {
                tooYoung = true;
            } else if (time.month == 0) {
                time.monthDay -= dayOfMonth;
                if (time.monthDay < 0) {
                    tooYoung = true;
                }
            }
        }
        if (!tooYoung) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);
            this.screen.setBirthday(cal);
            return;
        }
        // When the user is too young, the stored birthday stays unchanged.
        Navigation.showToastResource(this.screen, R.string.signup_screen_too_young_user_message, 0);
    }
}
