/*
 * Tests the screen that lists the driver's own services on one tab and services without driver on
 * the second tab, each loaded from its own path into a RecyclerView. service builds one row's
 * JSON. open builds the screen, waits for the adapter and lays out the rows so that row can fetch
 * their view holders. press long-presses the first row's accept area and waits for both the
 * request and the reply. The tests walk a service through its status steps, where a refused or
 * failed step leaves the label unchanged and is sent again. They also check row removal, the error
 * and empty views, and the reloads that the new_service and new_service_public broadcasts trigger.
 */
package com.galvotor.taxiquickdriver.Order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.Order.SetSign.SetSignActivity;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.OptionActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The driver's own services and the services without driver. */
public class ListServiceActivityTest extends AppTest {
    ListServiceActivity list;

    /**
     * id_service is the id with 00 appended, so service 7 comes back as 700 in intent extras. A
     * total_price of -100 marks a billed service. accept, status and sign fill accept_service,
     * driving_status and digitalsign.
     */
    static String service(String id, String price, String accept, int status, String sign) {
        return "{\"id\":\"" + id + "\",\"id_service\":\"" + id + "00\",\"client\":\"شرکت نمونه\",\"total_price\":\"" + price
                + "\",\"mahmole\":\"-\",\"date_service\":\"1405/9/3\",\"notes\":\"-\",\"accept_service\":\"" + accept
                + "\",\"driving_status\":" + status + ",\"digitalsign\":\"" + sign + "\","
                + "\"origin\":{\"address\":\"میدان آزادی\",\"lat\":35.7,\"lng\":51.3},"
                + "\"destination\":{\"address\":\"فرودگاه\",\"lat\":35.4,\"lng\":51.1},"
                + "\"user_info\":{\"name_user\":\"رضا\",\"mobile_user\":\"09120000001\",\"code_user\":\"12\"}}";
    }

    @Before
    public void driver() {
        // Logs in with token tok-1, which every request form below starts with.
        loggedIn("tok-1");
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned on in the shadow location manager before any screen opens.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    RecyclerView open(int recyclerId) {
        list = Robolectric.buildActivity(ListServiceActivity.class).setup().get();
        // The decor view is laid out first so the RecyclerView gets a size to bind rows into.
        layout(list.getWindow().getDecorView());
        RecyclerView recycler = list.findViewById(recyclerId);
        // The list arrives asynchronously, so the adapter is only there once the reply has been
        // handled.
        waitUntil(() -> recycler.getAdapter() != null);
        // Laid out again after the adapter is set so its rows get view holders.
        layout(recycler);
        return recycler;
    }

    static View row(RecyclerView recycler, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // lay the list out again after rows change.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String status(RecyclerView recycler) {
        return ((TextView) row(recycler, 0).findViewById(R.id.tv_text_status)).getText().toString();
    }

    void press(RecyclerView recycler, String path, String answer) {
        answer(path, answer);
        // Counted before the press so the wait below sees this press's request, not one already
        // recorded.
        int before = server.getRequestCount();
        View first = row(recycler, 0);
        first.findViewById(R.id.linear_accept_service).performLongClick();
        // Both conditions are needed: the count rises when the request arrives, but the row only
        // settles after the reply, when its progress bar is hidden again.
        waitUntil(() -> server.getRequestCount() > before
                && first.findViewById(R.id.progress_request_service).getVisibility() == View.GONE);
    }

    @Test
    public void ownServiceIsAcceptedSteppedAndFinishedToTheQueue() throws Exception {
        answer("/driver/get_list_public_service", "[]");
        // Service 7 is unaccepted and priced 250000; service 8 is billed and already accepted.
        answer("/driver/get_list_service", "[" + service("7", "250000", "0", 0, "0") + "," + service("8", "-100", "1", 0, "1") + "]");
        RecyclerView recycler = open(R.id.recyclerview_list_service);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // accept_service 0 makes the first row offer acceptance.
        assertEquals("تایید سرویس", status(recycler));
        // 250000 is shown grouped by thousands, in Persian digits.
        assertEquals("۲۵۰,۰۰۰", ((TextView) row(recycler, 0).findViewById(R.id.tv_total_price)).getText().toString());
        // A total_price of -100 is shown as a word in place of a number.
        assertEquals("قبضی", ((TextView) row(recycler, 1).findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(View.GONE, row(recycler, 1).findViewById(R.id.linear_service_status).getVisibility());

        // Accepting sends accept_service=1 for id 7, and on success the row moves to its first
        // driving step.
        press(recycler, "/driver/get_request_service", "success");
        assertEquals("token=tok-1&accept_service=1&id_service=7", form(takeRequest("/driver/get_request_service")));
        assertEquals("به مبدا رسیدم", status(recycler));
        assertEquals("میدان آزادی", ((TextView) row(recycler, 0).findViewById(R.id.tv_origin)).getText().toString());

        // An error body counts as a refusal: a toast is shown and the step label stays.
        press(recycler, "/driver/set_service_status", "error");
        assertEquals("مشکل در ارتباط با سرور بار دیگر تلاش فرمایید", toastText());
        assertEquals("به مبدا رسیدم", status(recycler));
        // The refused step was driving_status 1.
        assertEquals("token=tok-1&service_id=7&driving_status=1", form(takeRequest("/driver/set_service_status")));

        press(recycler, "/driver/set_service_status", "ok");
        // The retry sends driving_status 1 again, so a refused step is never skipped.
        assertEquals("token=tok-1&service_id=7&driving_status=1", form(takeRequest("/driver/set_service_status")));
        assertEquals("به مقصد رسیدم", status(recycler));
        press(recycler, "/driver/set_service_status", "ok");
        assertEquals("پایان سرویس", status(recycler));
        press(recycler, "/driver/set_service_status", "ok");
        // Drops the driving_status 2 request so the next one taken is the last step, 3.
        takeRequest("/driver/set_service_status");
        assertEquals("token=tok-1&service_id=7&driving_status=3", form(takeRequest("/driver/set_service_status")));

        // Finishing the last step opens OptionActivity with type nobat and the service's
        // id_service, 7 giving 700.
        Intent nobat = nextStarted();
        assertEquals(OptionActivity.class.getName(), nobat.getComponent().getClassName());
        assertEquals("nobat", nobat.getStringExtra("type"));
        assertEquals("700", nobat.getStringExtra("id_service"));
        // The finished service is removed, leaving service 8.
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void aSecondPressBeforeTheReplySendsTheSameStepOnceAndAnEmptyReloadHidesTheList() throws Exception {
        answer("/driver/get_list_public_service", "[]");
        // accept_service 1 with driving_status 0 makes the first press send step 1.
        answer("/driver/get_list_service", "[" + service("7", "250000", "1", 0, "0") + "]");
        RecyclerView recycler = open(R.id.recyclerview_list_service);
        answer("/driver/set_service_status", "ok");
        View status = row(recycler, 0).findViewById(R.id.linear_accept_service);
        // Two presses before any reply, yet the label below moves on by one step only.
        status.performLongClick();
        status.performLongClick();
        requestsTaken(4);
        // Both replies come within this time on this machine.
        Thread.sleep(300);
        waitUntil(() -> row(recycler, 0).findViewById(R.id.progress_request_service).getVisibility() == View.GONE);
        assertEquals("به مقصد رسیدم", status(recycler));
        press(recycler, "/driver/set_service_status", "ok");
        assertEquals("پایان سرویس", status(recycler));

        // An empty list reloaded by the new_service broadcast hides the RecyclerView and shows the
        // no-data view next to it.
        answer("/driver/get_list_service", "[]");
        app.sendBroadcast(new Intent("new_service"));
        waitUntil(() -> recycler.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ((View) recycler.getParent()).findViewById(R.id.linear_no_data).getVisibility());
    }

    @Test
    public void billedServiceWithDigitalSignFinishesToTheSignScreen() {
        answer("/driver/get_list_public_service", "[]");
        // A billed service with a digital sign at driving_status 2, so a single press completes
        // it.
        answer("/driver/get_list_service", "[" + service("8", "-100", "1", 2, "1") + "]");
        RecyclerView recycler = open(R.id.recyclerview_list_service);
        press(recycler, "/driver/set_service_status", "ok");
        // Completion opens SetSignActivity rather than the queue screen, passing id_service, id,
        // the user name and the user code.
        Intent sign = nextStarted();
        assertEquals(SetSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("800", sign.getStringExtra("id_service"));
        assertEquals("8", sign.getStringExtra("id"));
        assertEquals("رضا", sign.getStringExtra("name_user"));
        assertEquals("12", sign.getStringExtra("code_user"));
        // The row is removed as the sign screen opens.
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    @Test
    public void emptyListErrorAndReloadOnNewService() {
        answer("/driver/get_list_public_service", "[]");
        // An HTTP 500 on the own list shows the refresh view inside the pager.
        answers.put("/driver/get_list_service", new MockResponse().setResponseCode(500));
        list = Robolectric.buildActivity(ListServiceActivity.class).setup().get();
        layout(list.getWindow().getDecorView());
        View refresh = list.findViewById(R.id.viewPager).findViewById(R.id.linear_refresh);
        waitUntil(() -> refresh.getVisibility() == View.VISIBLE);

        answer("/driver/get_list_service", "[]");
        // btn_get_data reloads the list; an empty reply switches to the no-data view.
        refresh.findViewById(R.id.btn_get_data).performClick();
        View noData = list.findViewById(R.id.viewPager).findViewById(R.id.linear_no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);

        answer("/driver/get_list_service", "[" + service("9", "90000", "0", 0, "0") + "]");
        // new_service reloads even while the no-data view is shown, and a one-item reply gives the
        // RecyclerView an adapter with that row.
        app.sendBroadcast(new Intent("new_service"));
        RecyclerView recycler = list.findViewById(R.id.recyclerview_list_service);
        waitUntil(() -> recycler.getAdapter() != null);
        layout(recycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    /** Services 5 and 6 without driver, on the list's second tab. */
    RecyclerView openPublicList() {
        // The own list stays empty, so only the second tab holds rows.
        answer("/driver/get_list_service", "[]");
        answer("/driver/get_list_public_service", "[" + service("5", "120000", "0", 0, "0") + "," + service("6", "80000", "0", 0, "0") + "]");
        RecyclerView recycler = open(R.id.recyclerview_list_public_service);
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        return recycler;
    }

    @Test
    public void serviceWithoutDriverIsTakenOrDroppedWhenAnotherDriverHasIt() throws Exception {
        RecyclerView recycler = openPublicList();
        assertEquals(2, recycler.getAdapter().getItemCount());

        // A busy reply is a refusal: a toast is shown and both rows remain.
        press(recycler, "/driver/get_request_public_service", "busy");
        assertEquals("مشکل در ارتباط با سرور بار دیگر تلاش کنید", toastText());
        assertEquals(2, recycler.getAdapter().getItemCount());
        ShadowToast.reset();
        // An HTTP 500 gives the same toast as busy, and both rows stay.
        answers.put("/driver/get_request_public_service", new MockResponse().setResponseCode(500));
        row(recycler, 0).findViewById(R.id.linear_accept_service).performLongClick();
        assertEquals("مشکل در ارتباط با سرور بار دیگر تلاش کنید", toastText());
        assertEquals(2, recycler.getAdapter().getItemCount());

        // success removes the taken row and broadcasts new_service, the same broadcast that
        // reloads the own list.
        press(recycler, "/driver/get_request_public_service", "success");
        assertEquals("قبول سرویس با موفقیت انجام شد", toastText());
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("new_service", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Every press so far was on row 0, service 5, so after one earlier request is dropped the
        // next one still carries id_service=5.
        takeRequest("/driver/get_request_public_service");
        assertEquals("token=tok-1&accept_service=1&id_service=5", form(takeRequest("/driver/get_request_public_service")));

        // Laid out again because removing a row leaves the remaining holder to rebind.
        layout(recycler);
        // driver means another driver has the service: a toast is shown and this row is dropped as
        // well, leaving none.
        press(recycler, "/driver/get_request_public_service", "driver");
        assertEquals("سرویس توسط راننده دیگری گرفته شده", toastText());
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    @Test
    public void twoServicesTakenBeforeEitherReplyAreBothDroppedAndAnEmptyReloadHidesTheList() throws Exception {
        RecyclerView recycler = openPublicList();
        // The first take gets its reply at once; the second take's reply is registered with
        // answerLater after the first request is in.
        answer("/driver/get_request_public_service", "success");
        row(recycler, 0).findViewById(R.id.linear_accept_service).performLongClick();
        requestsTaken(3);
        answerLater("/driver/get_request_public_service", "success");
        row(recycler, 1).findViewById(R.id.linear_accept_service).performLongClick();
        // Each success removes its own row, so the list ends empty.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 0);

        answer("/driver/get_list_public_service", "[]");
        // new_service_public reloads the second tab, where an empty reply hides that RecyclerView.
        app.sendBroadcast(new Intent("new_service_public"));
        waitUntil(() -> recycler.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ((View) recycler.getParent()).findViewById(R.id.linear_no_data).getVisibility());
    }
}
