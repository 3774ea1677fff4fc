/*
 * Static helpers with no state of their own. SetNumberFa and GetformatInteger reshape number text
 * for display, and CustomToast shows a long toast built from the app's own layout. The three
 * checks ask system services about the network, the GPS provider and running services, so each
 * needs a live Context.
 */
package com.galvotor.taxiquickdriver.Action;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.taxiquickdriver.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Static helpers shared by the screens: Persian digits, thousands separators, the app's toast and
 * the device checks.
 */
public class ActionClass {

    /**
     * Latin digits become Persian digits, for example "1402" becomes "۱۴۰۲". Other characters stay.
     */
    public static String SetNumberFa(String text) {
        // A null input gives null back rather than an exception.
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Only ASCII '0' to '9' are shifted, and each keeps its offset from '0', so '7'
            // becomes the Persian seven. Letters, commas and Persian digits already present pass
            // through, so a second call changes nothing.
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('۰' + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }

    /**
     * Groups the digits by thousands with commas, for example "1250000" becomes "1,250,000". Text
     * that is not a number is returned unchanged.
     */
    public static String GetformatInteger(String number) {
        try {
            // US symbols fix the grouping mark as a comma and the decimal mark as a dot whatever
            // the device locale, which is what trimCommaOfString removes. At most two fraction
            // digits are kept, so "1250.5" gives "1,250.5".
            DecimalFormat format = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(Locale.US));
            // BigDecimal keeps every digit of a long price, with no double rounding. Surrounding
            // spaces are trimmed before parsing.
            return format.format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * A long toast whose view is R.layout.custom_toast, with the text in Tv_title_toast.
     */
    public static void CustomToast(Context context, String text) {
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView Tv_title_toast = layout.findViewById(R.id.Tv_title_toast);
        Tv_title_toast.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static boolean internetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network gives null and counts as offline, and a network that exists but
        // is not yet connected also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the GPS provider is switched on.
     */
    public static boolean Check_GPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Fully qualified class names are compared, so only a service of exactly that class
        // matches. Integer.MAX_VALUE asks for every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
