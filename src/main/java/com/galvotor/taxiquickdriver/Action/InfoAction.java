/*
 * Stores and reads the driver's session data in one private SharedPreferences file, and wipes that
 * data on logout. The setters write typed values under fixed or caller-given keys and apply them
 * asynchronously. GetInfo reads only strings, so keys written with putInt, such as "inventory" and
 * "noti_count", must be read through SharedPreferences directly. ExitApp clears the whole file and
 * relaunches the app.
 */
package com.galvotor.taxiquickdriver.Action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

public class InfoAction {
    /**
     * Opened once in the constructor; every setter edits this instance.
     */
    SharedPreferences sharedPreferences;
    String name_ShP = "TaxiQuickDriver";
    Context context;

    public InfoAction(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(name_ShP, Context.MODE_PRIVATE);
    }

    public boolean SetInfo(String token, String name, int inventory, String car_name, String name_office, String type) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", token);
        editor.putString("name", name);
        editor.putInt("inventory", inventory);
        editor.putString("car_name", car_name);
        editor.putString("name_office", name_office);
        editor.putString("type", type);
        editor.apply();
        return true;
    }

    /**
     * Reopens the same file, then returns the stored string or the literal text "null" when the
     * key is absent. Callers therefore compare against "null" rather than against a null
     * reference, as SplashActivity does for "token".
     */
    public String GetInfo(String name) {
        sharedPreferences = context.getSharedPreferences(name_ShP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "null");
    }

    public boolean SetCountNoti(int count) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("noti_count", count);
        editor.apply();
        return true;
    }

    public boolean SetStatusNobat(String status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("stauts_nobat", status);
        editor.apply();
        return true;
    }

    public boolean SetStatusState(String status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("status_state", status);
        editor.apply();
        return true;
    }

    /**
     * Pairs key[i] with name[i]. name must be at least as long as key; otherwise an
     * ArrayIndexOutOfBoundsException stops the loop after the earlier pairs have already been
     * applied.
     */
    public void SetValue(String key[], String name[]) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < key.length; i++) {
            editor.putString(key[i], name[i]);
            editor.apply();
        }
    }

    public void SetValue(String key, String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, name);
        editor.apply();
    }

    /**
     * All entries go into one editor and are applied together after the loop, so an empty map
     * writes nothing.
     */
    public void setValues(Map<String, String> data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * commit() writes the cleared file synchronously, so the wipe is on disk before System.exit
     * ends the process; apply() would not guarantee that.
     */
    public void ExitApp() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().commit();
        // An alarm set one millisecond ahead fires the app's launch intent after the process has
        // exited, which restarts the app from its launcher activity with no stored session.
        Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent intent = PendingIntent.getActivity(context, 0, restartIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1, intent);
        System.exit(2);
    }
}
