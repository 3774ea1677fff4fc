/*
 * Stand-in for the Persian date picker library (ir.hamsaa.persiandatepicker), which no registry
 * reachable here serves. Written from the app's callers (TServiceReport); not the library's code:
 * a dialog with year, month and day pickers of the Persian calendar.
 */
package ir.hamsaa.persiandatepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

public class PersianDatePickerDialog {
    final Context context;
    String positiveText = "OK", negativeText = "Cancel", todayText = "Today";
    boolean todayVisible, bottomSheet;
    int minYear = 1300, maxYear = -1, titleType;
    int initYear, initMonth, initDay;
    int actionTextColor = 0xFF000000;
    Typeface typeface;
    PersianPickerListener listener;
    Dialog dialog;
    NumberPicker yearPicker, monthPicker, dayPicker;
    TextView title;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
        int[] today = today();
        initYear = today[0];
        initMonth = today[1];
        initDay = today[2];
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    /** A year of 0 or below stands for this Persian year. */
    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    /** Accepted for the caller's chain; the day range follows the month chosen. */
    public PersianDatePickerDialog setMaxDay(int day) {
        // The day passed in is dropped in this stub, unlike the library, where setMaxDay caps the
        // latest date the pickers will offer; here the day picker only ever stops at the chosen
        // month's length.
        return this;
    }

    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    /** 2 shows the chosen date as the dialog's title; other types show no title. */
    public PersianDatePickerDialog setTitleType(int type) {
        titleType = type;
        return this;
    }

    public PersianDatePickerDialog setShowInBottomSheet(boolean bottomSheet) {
        this.bottomSheet = bottomSheet;
        return this;
    }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(typeface);
        root.addView(title);

        LinearLayout pickers = new LinearLayout(context);
        int lastYear = maxYear > 0 ? maxYear : today()[0];
        yearPicker = picker(minYear, Math.max(lastYear, initYear), initYear);
        monthPicker = picker(1, 12, initMonth);
        dayPicker = picker(1, daysInMonth(initYear, initMonth), initDay);
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> dateChanged();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(dayPicker);
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        Button positive = button(positiveText);
        Button negative = button(negativeText);
        Button today = button(todayText);
        buttons.addView(positive);
        buttons.addView(negative);
        if (todayVisible) {
            buttons.addView(today);
        }
        root.addView(buttons);

        final boolean[] chosen = {false};
        positive.setOnClickListener(v -> {
            chosen[0] = true;
            final int year = yearPicker.getValue(), month = monthPicker.getValue(), day = dayPicker.getValue();
            dialog.dismiss();
            if (listener != null) {
                listener.onDateSelected(new PersianPickerDate() {
                    public int getPersianYear() {
                        return year;
                    }

                    public int getPersianMonth() {
                        return month;
                    }

                    public int getPersianDay() {
                        return day;
                    }
                });
            }
        });
        negative.setOnClickListener(v -> dialog.dismiss());
        today.setOnClickListener(v -> {
            int[] now = today();
            yearPicker.setMaxValue(Math.max(yearPicker.getMaxValue(), now[0]));
            yearPicker.setValue(now[0]);
            monthPicker.setValue(now[1]);
            dateChanged();
            dayPicker.setValue(now[2]);
            dateChanged();
        });
        dialog.setOnDismissListener(d -> {
            if (!chosen[0] && listener != null) {
                listener.onDismissed();
            }
        });
        dialog.setContentView(root);
        if (bottomSheet) {
            // This stub only moves a plain Dialog to the bottom of the window, unlike the library,
            // which shows its pickers in a Material bottom sheet when this flag is set.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dateChanged();
        dialog.show();
    }

    NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    Button button(String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(actionTextColor);
        button.setTypeface(typeface);
        return button;
    }

    void dateChanged() {
        dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
        title.setText(titleType == 2 ? yearPicker.getValue() + "/" + monthPicker.getValue() + "/" + dayPicker.getValue() : "");
    }

    static int daysInMonth(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        return isLeap(year) ? 30 : 29;
    }

    /** The 33-year cycle of the Persian calendar: years whose remainder is one of these are leap years. */
    static boolean isLeap(int year) {
        switch (Math.floorMod(year, 33)) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return true;
            default:
                return false;
        }
    }

    /** Today's date in the Persian calendar, as year, month, day. */
    static int[] today() {
        Calendar now = Calendar.getInstance();
        return toPersian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    static int[] toPersian(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186) {
            return new int[]{jy, 1 + days / 31, 1 + days % 31};
        }
        return new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }
}
