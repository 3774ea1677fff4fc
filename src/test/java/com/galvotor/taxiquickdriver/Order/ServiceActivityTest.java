/*
 * Tests the single service screen, opened with the offer JSON in the service_info extra. An offer
 * is accepted by a long press on the accept panel. It is declined by a click, by the
 * cancel_service broadcast, or by its timer reaching 60 in time_progress. Acceptance fetches the
 * details and shows the first driving step. step long-presses the status area, then waits for the
 * request and the hidden progress bar, or for the screen to finish, since the last step closes it.
 */
package com.galvotor.taxiquickdriver.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.MainActivity;
import com.galvotor.taxiquickdriver.main.OptionActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** One service, from the offer to its end. */
public class ServiceActivityTest extends AppTest {
    /**
     * id_service_office 1001 matches the id_service of DETAILS, the record fetched once the offer
     * is accepted.
     */
    static final String OFFER = "{\"id_service\":\"45\",\"accept_service\":\"0\",\"name_user\":\"رضا\",\"id_service_office\":\"1001\","
            + "\"address_origin\":\"میدان آزادی\",\"address_destination\":\"فرودگاه\",\"total_price\":\"250000\",\"client\":\"شرکت نمونه\",\"notes\":\"دو چمدان\"}";
    /**
     * driving_status 0 makes the first step go to the origin. The origin, user mobile and office
     * phone here feed the route and call buttons.
     */
    static final String DETAILS = "{\"id_service\":\"1001\",\"date_service\":\"1405/9/3\",\"total_price\":\"250000\",\"mahmole\":\"-\",\"client\":\"شرکت نمونه\","
            + "\"notes\":\"دو چمدان\",\"driving_status\":0,\"origin\":{\"address_origin\":\"میدان آزادی\",\"lat_origin\":35.7,\"lng_origin\":51.3},"
            + "\"destination\":{\"address_destination\":\"فرودگاه\",\"lat_destination\":35.4,\"lng_destination\":51.1},"
            + "\"user_info\":{\"name_user\":\"رضا\",\"mobile_user\":\"09120000001\",\"code_user\":\"12\"},"
            + "\"Office\":{\"tel_office\":\"02188000000\"}}";
    ServiceActivity service;

    @Before
    public void driver() {
        loggedIn("tok-1");
        answer("/driver/get_details_service", DETAILS);
    }

    @After
    public void stopOfferTimer() {
        if (service != null) {
            // Set past the 60 at which an offer counts as run out, so an offer timer left running
            // by a test has reached its end.
            service.time_progress = 61;
        }
    }

    void open(String info) {
        service = Robolectric.buildActivity(ServiceActivity.class,
                new Intent(app, ServiceActivity.class).putExtra("service_info", info)).setup().get();
    }

    String shown(int id) {
        return ((TextView) service.findViewById(id)).getText().toString();
    }

    void accepted() {
        // accept_service 1 skips the offer panel, and the screen goes straight to the details and
        // their first step.
        open("{\"id_service\":\"45\",\"accept_service\":\"1\"}");
        waitUntil(() -> shown(R.id.tv_serviceMan_status).equals("به مبدا رسیدم"));
    }

    void step(String answer) {
        answer("/driver/set_service_status", answer);
        int before = server.getRequestCount();
        service.findViewById(R.id.linear_change_status).performLongClick();
        // The last step finishes the screen, which is why finishing also ends the wait.
        waitUntil(() -> server.getRequestCount() > before && service.findViewById(R.id.progress_set_status).getVisibility() == View.GONE
                || service.isFinishing());
    }

    @Test
    public void offerOpenedFromTheNewServiceNotificationIsAcceptedByLongPress() throws Exception {
        online();
        // The center call raises the new service notification, and its saved content intent, not
        // one built here, opens the screen.
        call("/center/new_service?driver=09121111111&service=3", null);
        service = Robolectric.buildActivity(ServiceActivity.class,
                shadowOf(shownOpening(ServiceActivity.class).contentIntent).getSavedIntent()).setup().get();
        assertEquals("۱۰۰۳", shown(R.id.tv_accept_id_service));
        assertEquals("۱۸۰,۰۰۰ ریال ", shown(R.id.tv_accept_price));
        assertEquals("حسن امینی", shown(R.id.tv_accept_name_user));

        // A long press on the accept panel accepts, and the details then replace the offer panel.
        service.findViewById(R.id.rel_get_request).performLongClick();
        waitUntil(() -> shown(R.id.tv_serviceMan_status).equals("به مبدا رسیدم"));
        assertEquals(View.VISIBLE, service.findViewById(R.id.rel_service).getVisibility());
        assertEquals("۱۴۰۵/۹/۲۱", shown(R.id.tv_date_service));
        assertEquals("میدان انقلاب", shown(R.id.address_origin));
    }

    @Test
    public void offerDeclinedByHandOrAfterTheTimeRunsOutAndOnceOverSendsNoLaterDecline() throws Exception {
        answer("/driver/get_request_service", "success");
        open(OFFER);
        // Kept so its timer can still be driven after the offer is cancelled.
        ServiceActivity cancelled = service;
        // cancel_service closes the open offer and starts another screen, taken here, without
        // sending any request.
        app.sendBroadcast(new Intent("cancel_service"));
        nextStarted();
        open(OFFER);
        service.findViewById(R.id.linear_no_accept).performClick();
        // Declining by hand returns to MainActivity and sends accept_service=0.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("token=tok-1&accept_service=0&id_service=45", form(server.takeRequest()));
        // Once their threads had a tick to see the offer over, both timers are put at 60 seconds.
        Thread.sleep(1100);
        cancelled.time_progress = 60;
        service.time_progress = 60;
        Thread.sleep(2000);
        // Only the manual decline reached the server: neither the cancelled offer nor the declined
        // one sent a decline when its timer ran out.
        assertEquals(1, server.getRequestCount());

        open(OFFER);
        // Two seconds short of the end, so the timer runs out within the test: back to
        // MainActivity, with a toast, and accept_service=0 sent.
        service.time_progress = 58;
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("سرویس توسط شما رد شد!", toastText());
        assertEquals("token=tok-1&accept_service=0&id_service=45", form(server.takeRequest()));
    }

    @Test
    public void anHttpErrorOnTheOfferIsToldAndOnTheDetailsLeavesForMain() {
        answers.put("/driver/get_request_service", new MockResponse().setResponseCode(500));
        open(OFFER);
        // An HTTP 500 on the accept shows a toast and keeps the offer panel, so the driver can
        // press again.
        service.findViewById(R.id.rel_get_request).performLongClick();
        assertEquals("مشکل در ارتباط با سرور بار دیگر تلاش کنید", toastText());
        assertEquals(View.VISIBLE, service.findViewById(R.id.rel_accept_service).getVisibility());

        ShadowToast.reset();
        answer("/driver/get_request_service", "success");
        // The accept succeeds but the details fail: the same toast, MainActivity started and this
        // screen finishing.
        answers.put("/driver/get_details_service", new MockResponse().setResponseCode(500));
        service.findViewById(R.id.rel_get_request).performLongClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("مشکل در ارتباط با سرور بار دیگر تلاش کنید", toastText());
        assertTrue(service.isFinishing());
    }

    @Test
    public void statusStepsRollBackWhenRefusedAndStepThreeOpensTheQueue() throws Exception {
        accepted();
        // An error body leaves the label at the first step; the step sent was driving_status 1.
        step("error");
        assertEquals("به مبدا رسیدم", shown(R.id.tv_serviceMan_status));
        assertEquals("token=tok-1&service_id=45&driving_status=1", form(takeRequest("/driver/set_service_status")));
        // An HTTP 500 also leaves the label as it was, once the progress bar is hidden again.
        answers.put("/driver/set_service_status", new MockResponse().setResponseCode(500));
        service.findViewById(R.id.linear_change_status).performLongClick();
        waitUntil(() -> service.findViewById(R.id.progress_set_status).getVisibility() == View.GONE);
        assertEquals("به مبدا رسیدم", shown(R.id.tv_serviceMan_status));

        // The retry sends step 1 again; on ok the label moves on and the destination card appears.
        step("ok");
        assertEquals("token=tok-1&service_id=45&driving_status=1", form(takeRequest("/driver/set_service_status")));
        assertEquals("به مقصد رسیدم", shown(R.id.tv_serviceMan_status));
        assertEquals(View.VISIBLE, service.findViewById(R.id.card_destination).getVisibility());
        step("ok");
        assertEquals("پایان سرویس", shown(R.id.tv_serviceMan_status));
        // The third ok ends the service: OptionActivity opens with type nobat and this screen
        // finishes.
        step("ok");
        Intent nobat = nextStarted();
        assertEquals(OptionActivity.class.getName(), nobat.getComponent().getClassName());
        assertEquals("nobat", nobat.getStringExtra("type"));
        assertTrue(service.isFinishing());
    }

    @Test
    public void routeAndCallButtons() {
        accepted();
        // Granted so the call buttons start ACTION_CALL intents the test can read back.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        service.findViewById(R.id.card_route).performClick();
        // The route uses the origin coordinates of DETAILS while the first step is still pending.
        assertEquals("geo:35.7,51.3?q=35.7,51.3", nextStarted().getDataString());
        // The user call dials mobile_user; the office call dials Office.tel_office.
        service.findViewById(R.id.card_call_user).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09120000001", call.getDataString());
        service.findViewById(R.id.card_call_office).performClick();
        assertEquals("tel:02188000000", nextStarted().getDataString());
    }

    @Test
    public void cancelOpensTheQueueEntry() throws Exception {
        accepted();
        answer("/driver/cancel_service", "success");
        // On success OptionActivity opens with the service flag set, a toast is shown, and the
        // request carries the token and id_service 45.
        service.findViewById(R.id.linear_cancel_service).performLongClick();
        Intent nobat = nextStarted();
        assertEquals(OptionActivity.class.getName(), nobat.getComponent().getClassName());
        assertEquals(true, nobat.getBooleanExtra("service", false));
        assertEquals("سرویس با موفقیت کنسل شد", toastText());
        assertEquals("token=tok-1&id_service=45", form(takeRequest("/driver/cancel_service")));
    }

    @Test
    public void cancelledByTheOfficeReturnsToMain() {
        accepted();
        // cancel_service with finish false returns to MainActivity with a toast and sets
        // stauts_nobat to 1 in the preferences.
        app.sendBroadcast(new Intent("cancel_service").putExtra("finish", false));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("سرویس توسط مرکز کنسل شد !", toastText());
        assertEquals("1", prefs().getString("stauts_nobat", null));
    }
}
