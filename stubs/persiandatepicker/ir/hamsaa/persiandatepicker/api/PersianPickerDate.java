/*
 * Stand-in for the Persian date picker library (ir.hamsaa.persiandatepicker), which no registry
 * reachable here serves. Written from the app's callers (TServiceReport); not the library's code.
 */
package ir.hamsaa.persiandatepicker.api;

/**
 * A date of the Persian (Jalali) calendar; months 1 to 12.
 */
public interface PersianPickerDate {
    int getPersianYear();

    int getPersianMonth();

    int getPersianDay();
}
