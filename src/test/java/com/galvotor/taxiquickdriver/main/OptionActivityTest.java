/*
 * Tests OptionActivity, whose "type" extra picks the mode: cost, charge or nobat, the queue entry.
 * Each mode refuses empty fields with a toast and no request, then posts a form with the token and
 * shows the reply. Queue entry also needs the GPS provider on and the lat/lng stored in @Before.
 * It sends them with the prices and flags, then stores the queue state and broadcasts "nobat", or
 * it opens the service list when it came from a service.
 */
package com.galvotor.taxiquickdriver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Costs, charges and queue entry. */
public class OptionActivityTest extends AppTest {

    @Before
    public void driver() {
        loggedIn("tok-1");
        // These exact strings appear as the lat and lng fields of every InNobat body below.
        prefs().edit().putString("lat", "35.7").putString("lng", "51.4").commit();
    }

    /**
     * The extras are copied into a new intent, so tests can add "service" and "id_service" next to
     * "type".
     */
    OptionActivity open(Intent extras) {
        Intent intent = new Intent(app, OptionActivity.class).putExtras(extras);
        return Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
    }

    OptionActivity open(String type) {
        return open(new Intent().putExtra("type", type));
    }

    static void type(OptionActivity option, int id, String text) {
        ((EditText) option.findViewById(id)).setText(text);
    }

    @Test
    public void costIsSentWithoutSeparatorsAndEmptyFieldsAreRefused() throws Exception {
        answer("/driver/set_cost", "success");
        OptionActivity option = open("cost");
        option.findViewById(R.id.card_set_cost).performClick();
        assertEquals("لطفا مقادیر را به درستی وارد نمایید ...", toastText());
        // No request reaches the server while a field is empty.
        assertEquals(0, server.getRequestCount());

        type(option, R.id.Et_type_cost, "بنزین");
        type(option, R.id.Et_price_cost, "1250000");
        // The price field adds thousands separators as the user types, so 1250000 reads
        // "1,250,000", yet the form sends 1250000 without commas.
        assertEquals("1,250,000", ((EditText) option.findViewById(R.id.Et_price_cost)).getText().toString());
        option.findViewById(R.id.card_set_cost).performClick();
        waitUntil(() -> toastText().equals("اطلاعات با موفقیت ثبت شد"));
        assertEquals("token=tok-1&type=بنزین&price=1250000", form(server.takeRequest()));
    }

    @Test
    public void chargeIsSentWithItsBankCode() throws Exception {
        // A charge needs both a price and a bank code. With only a price it is refused, and an
        // "error" reply gives the failure toast.
        answer("/driver/set_charge", "error");
        OptionActivity option = open("charge");
        type(option, R.id.Et_price_charge, "500000");
        option.findViewById(R.id.card_set_charge).performClick();
        assertEquals("لطفا مقادیر را به درستی وارد نمایید ...", toastText());

        type(option, R.id.Et_bank_code, "7788");
        option.findViewById(R.id.card_set_charge).performClick();
        waitUntil(() -> toastText().equals("خطا در ثبت اطلاعات"));
        assertEquals("token=tok-1&price=500000&bank_code=7788", form(server.takeRequest()));
    }

    LocationManager gps(boolean on) {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Switches the GPS provider on or off for the queue-entry checks, which depend on it.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return location;
    }

    @Test
    public void queueEntryWithoutServiceStoresTheStateAndTellsMain() throws Exception {
        gps(true);
        answer("/driver/InNobat", "{\"status\":\"success\"}");
        OptionActivity option = open("nobat");
        type(option, R.id.Et_price_service, "150000");
        type(option, R.id.Et_price_kar, "20000");
        ((CheckBox) option.findViewById(R.id.check_nesyeh)).setChecked(true);
        option.findViewById(R.id.card_nobat).performClick();

        waitUntil(() -> toastText().equals("درخواست ورود برای مرکز ارسال شد"));
        // Fields the user left empty go out empty (place, id_service) or as 0 (prices, see the
        // next test). The stored lat and lng are added at the end.
        assertEquals("token=tok-1&place=&price_service=150000&price_kar=20000&nesyeh=true&cancel=false&lat=35.7&lng=51.4&id_service=",
                form(server.takeRequest()));
        // A successful entry stores state "2" and broadcasts "nobat" with auto false, which
        // MainActivity handles without a dialog.
        assertEquals("2", prefs().getString("stauts_nobat", null));
        Intent nobat = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("nobat", nobat.getAction());
        assertEquals(false, nobat.getBooleanExtra("auto", true));
    }

    @Test
    public void queueEntryAfterAServiceOpensTheListAndFailureShowsTheOfficeMessage() throws Exception {
        gps(true);
        answer("/driver/InNobat", "{\"status\":\"success\"}");
        // Coming from a service, a successful entry sends id_service "77", starts
        // ListServiceActivity and finishes this activity.
        OptionActivity option = open(new Intent().putExtra("type", "nobat").putExtra("service", true).putExtra("id_service", "77"));
        option.findViewById(R.id.card_nobat).performClick();
        assertEquals(ListServiceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(option.isFinishing());
        assertEquals("token=tok-1&place=&price_service=0&price_kar=0&nesyeh=false&cancel=false&lat=35.7&lng=51.4&id_service=77",
                form(server.takeRequest()));

        // An "error" status shows the server's message in the dialog description.
        answer("/driver/InNobat", "{\"status\":\"error\",\"message\":\"ظرفیت نوبت پر است\"}");
        option = open("nobat");
        option.findViewById(R.id.card_nobat).performClick();
        assertEquals("ظرفیت نوبت پر است", text(latestDialog(), R.id.tv_description));
    }

    @Test
    public void queueEntryWithGpsOffAsksForLocation() {
        // With GPS off but the permission granted, opening the queue screen shows the location
        // dialog and sends nothing.
        gps(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open("nobat");
        assertEquals("سیستم موقعیت یاب", text(latestDialog(), R.id.tv_title));
        assertEquals(0, server.getRequestCount());
    }
}
