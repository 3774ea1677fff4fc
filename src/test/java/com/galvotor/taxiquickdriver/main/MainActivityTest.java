/*
 * Tests MainActivity as it opens after login, with the driver code "305" and queue state "1"
 * stored beforehand. They check the header values, the screen each card or menu item opens with
 * its "type" extra, the stored GPS location, the reaction to "nobat" broadcasts, and the dialogs
 * shown for the request-money and queue-check replies. They also check the toggle of the active
 * state. The shared field main is rebuilt whenever a test needs a different starting condition,
 * such as a granted permission.
 */
package com.galvotor.taxiquickdriver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.NotificationList.NotificationListActivity;
import com.galvotor.taxiquickdriver.main.Panel.EditUserActivity;
import com.galvotor.taxiquickdriver.main.Panel.InventoryActivity;
import com.galvotor.taxiquickdriver.main.ServiceReport.ServiceReportActivity;
import com.galvotor.taxiquickdriver.services.ResponseService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the app opens it after log in. */
public class MainActivityTest extends AppTest {
    MainActivity main;

    @Before
    public void openMain() {
        loggedIn("tok-1");
        // The key "stauts_nobat" is spelled as the app reads it. Value "1" shows the out-of-queue
        // text, and "2" shows the in-queue text.
        prefs().edit().putString("code_driver", "305").putString("stauts_nobat", "1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredDriverStartsTheServiceAndOpensEveryScreen() {
        assertEquals("راننده یک", shown(R.id.tv_name_driver));
        assertEquals("پژو", shown(R.id.tv_driver_car));
        assertEquals("دفتر مرکزی", shown(R.id.tv_name_office));
        // The stored code "305" is shown in Persian digits.
        assertEquals("۳۰۵", shown(R.id.tv_code_driver));
        assertEquals("شما خارج از نوبت هستید", shown(R.id.tv_text_nobat));
        // Opening the screen also starts ResponseService.
        assertEquals(ResponseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Each row holds the view to click, the activity it must open, and the "type" extra
        // expected on that intent. Null means the intent carries no type.
        Object[][] opens = {
                {R.id.card_in_nobat, OptionActivity.class, "nobat"},
                {R.id.card_set_cost, OptionActivity.class, "cost"},
                {R.id.card_set_charge, OptionActivity.class, "charge"},
                {R.id.card_service_report, ServiceReportActivity.class, "service"},
                {R.id.card_tservice_report, ServiceReportActivity.class, "tservice"},
                {R.id.card_run_service, ListServiceActivity.class, null},
                {R.id.rel_bell, NotificationListActivity.class, null}};
        for (Object[] open : opens) {
            main.findViewById((int) open[0]).performClick();
            // nextStarted takes each started intent off the queue, so the next click's intent is
            // the one read.
            Intent started = nextStarted();
            assertEquals(((Class<?>) open[1]).getName(), started.getComponent().getClassName());
            assertEquals(open[2], started.getStringExtra("type"));
        }
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_edit_user, 0);
        assertEquals(EditUserActivity.class.getName(), nextStarted().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_inventory, 0);
        assertEquals(InventoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void keepsTheDeviceLocationForTheQueue() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity is built again after the permission is granted, so this instance can
        // receive location updates.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Coordinates are stored as the strings of the doubles: 35.7 becomes "35.7".
        waitUntil(() -> prefs().getString("lat", "").equals("35.7"));
        assertEquals("51.4", prefs().getString("lng", null));
    }

    @Test
    public void queueChangedByTheOfficeShowsItsDialogAndState() {
        prefs().edit().putString("stauts_nobat", "2").commit();
        // A local broadcast with auto true shows a dialog that matches stauts_nobat. State "2"
        // gives the queue-entry dialog, and state "1" gives the removed-by-office text.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("nobat").putExtra("auto", true));
        Dialog dialog = latestDialog();
        assertEquals("ورود به نوبت", text(dialog, R.id.tv_title));
        assertEquals("شما در نوبت هستید", shown(R.id.tv_text_nobat));

        ShadowDialog.reset();
        prefs().edit().putString("stauts_nobat", "1").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("nobat").putExtra("auto", true));
        assertEquals("شما توسط مرکز از نوبت خارج شده اید", text(latestDialog(), R.id.tv_description));

        // OptionActivity's own entry (auto false) refreshes the state without a dialog.
        ShadowDialog.reset();
        prefs().edit().putString("stauts_nobat", "2").commit();
        // This one is sent through the app context with auto false. It is polled, because that
        // delivery is not immediate, and it only updates the text without raising a dialog.
        app.sendBroadcast(new Intent("nobat").putExtra("auto", false));
        waitUntil(() -> shown(R.id.tv_text_nobat).equals("شما در نوبت هستید"));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * Opens the request-money notes dialog from the menu, types a note and confirms. The form
     * sends the token, the note and status=468, the notes dialog is dismissed, and the dialog that
     * replaces it, built from the reply, is returned.
     */
    Dialog requestMoney(String answer) throws Exception {
        ShadowDialog.reset();
        answer("/driver/request_money", answer);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_request_money, 0);
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.Et_notes_cancel_service)).setText("کرایه هفته");
        notes.findViewById(R.id.linear_right).performClick();
        // Waits until a different dialog, the reply dialog, has replaced the notes dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != notes);
        assertEquals("token=tok-1&notes=کرایه هفته&status=468", form(server.takeRequest()));
        assertFalse(notes.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void requestMoneyShowsTheDialogOfEachAnswer() throws Exception {
        // The answers "success", "has" and "error" each produce their own description text.
        assertEquals("درخواست وجه شما با موفقیت در سامانه ثبت شد", text(requestMoney("success"), R.id.tv_description));
        assertEquals("در خواست شما در سامانه ثبت شده است لطفا  تا درخواست شما بررسی شود شکیبا باشید",
                text(requestMoney("has"), R.id.tv_description));
        assertEquals("خطا در ثبت درخواست وجه. لطفا بار دیگر تلاش فرمایید", text(requestMoney("error"), R.id.tv_description));
    }

    @Test
    public void checkQueueShowsInOrOut() {
        answer("/driver/checkNobatServer", "in");
        main.findViewById(R.id.card_check_nobat).performClick();
        assertEquals("شما در لیست نوبت رانندگان هستید", text(latestDialog(), R.id.tv_description));

        ShadowDialog.reset();
        answer("/driver/checkNobatServer", "out");
        main.findViewById(R.id.card_check_nobat).performClick();
        assertEquals("شما خارج از نوبت هستید لطفا وارد نوبت شوید", text(latestDialog(), R.id.tv_description));
    }

    @Test
    public void driverStateKeepsWhatTheOfficeAnswered() throws Exception {
        // The reply "1" is stored as status_state "1", and the panels swap: rel_active shows and
        // rel_no_active is gone.
        answer("/driver/set_status_state", "1");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_no_active).getVisibility());
        main.findViewById(R.id.rel_no_active).performClick();
        waitUntil(() -> "1".equals(prefs().getString("status_state", null)));
        assertEquals("token=tok-1&status=1", form(server.takeRequest()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_active).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rel_no_active).getVisibility());
    }
}
