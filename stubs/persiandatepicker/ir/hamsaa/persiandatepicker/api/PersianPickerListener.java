/*
 * Stand-in for the Persian date picker library (ir.hamsaa.persiandatepicker), which no registry
 * reachable here serves. Written from the app's callers (TServiceReport); not the library's code.
 */
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {
    /** The positive button was pressed with this date. */
    void onDateSelected(PersianPickerDate persianPickerDate);

    /** The dialog was left without choosing a date. */
    void onDismissed();
}
