/*
 * Robolectric tests that take SetSignActivity from a drawn signature through its service form to a
 * multipart upload on the mock server, and that check how ApiService.ListWay reports each kind of
 * reply. The shared fields controller and sign are set by open, so open must run before
 * signAndContinue, view or pickTime. Every flow goes the same way: open stores code_city and
 * starts the activity with the service extras, signAndContinue moves from the pad to the form, and
 * a long click on card_set_data validates the form and submits it. The code_city value decides
 * whether destinations are picked from a searched list or typed by hand.
 */
package com.galvotor.taxiquickdriver.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.Order.SetSign.SetSignActivity;
import com.galvotor.taxiquickdriver.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTimePickerDialog;

/** Sign and close a billed service. */
public class SetSignActivityTest extends AppTest {
    /**
     * Kept as well as the activity so that the recreate test can rebuild the same activity and
     * then read the new instance back into sign.
     */
    ActivityController<SetSignActivity> controller;
    SetSignActivity sign;

    @Before
    public void driver() {
        // Each test runs with token "tok-1", and the assertions expect it in both the request
        // header and the upload body.
        loggedIn("tok-1");
    }

    void open(String codeCity) {
        // commit writes synchronously, so the value is in place before the activity reads it. "01"
        // leads to the searchable list that fills maghsad_codes, and "02" leads to the typed field
        // sent as maghsad_dasti.
        prefs().edit().putString("code_city", codeCity).commit();
        // Two extras are checked later: id_service "800" becomes the upload file name 800.png and
        // the JSON id_service, and id "8" becomes the JSON id.
        Intent intent = new Intent(app, SetSignActivity.class).putExtra("id_service", "800").putExtra("date_service", "1405/9/3")
                .putExtra("name_user", "رضا").putExtra("code_user", "12").putExtra("id", "8").putExtra("client", "شرکت نمونه");
        controller = Robolectric.buildActivity(SetSignActivity.class, intent).setup();
        sign = controller.get();
        layout(sign.getWindow().getDecorView());
    }

    /**
     * Draws one stroke from four points with a single downTime t. The down event uses point 0, the
     * moves come at t+20, t+40 and t+60, and the up event comes at t+100 on the last point, so
     * event times keep rising and the pad ends up holding a drawn path.
     */
    void draw(SignaturePad pad) {
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 20}, {120, 90}, {220, 60}, {320, 140}};
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, points[3][0], points[3][1], 0));
    }

    /** Signs (after trying the clear button) and goes on to the data form. */
    void signAndContinue() {
        SignaturePad pad = sign.findViewById(R.id.signature_pad);
        draw(pad);
        // Clearing a drawn pad and then asserting isEmpty shows that the clear button really
        // resets it.
        sign.findViewById(R.id.btn_clear).performClick();
        assertTrue(pad.isEmpty());
        // Continuing with an empty pad must only show the toast below, so a second draw is needed
        // before the form appears.
        sign.findViewById(R.id.btn_set_data_service).performClick();
        assertEquals("ابتدا امضای را وارد کنید", toastText());
        draw(pad);
        sign.findViewById(R.id.btn_set_data_service).performClick();
        // The form card is polled until it exists, and the decor view is laid out again so that
        // its new views have bounds before they are clicked.
        waitUntil(() -> sign.findViewById(R.id.card_set_data) != null);
        layout(sign.getWindow().getDecorView());
    }

    TextView view(int id) {
        return sign.findViewById(id);
    }

    /**
     * Clicking the field opens a TimePickerDialog, which the shadow returns as the latest dialog.
     * updateTime and then the positive button write the value, and the later JSON assertions show
     * it is zero-padded: 8 and 5 give "08:05".
     */
    void pickTime(int id, int hour, int minute) {
        view(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signedFormIsValidatedAndUploadedWithTheSignature() throws Exception {
        open("01");
        signAndContinue();
        assertEquals("رضا", view(R.id.tv_name_user).getText().toString());
        // A long click, not a plain click, submits the form. With no times set, the first error
        // lands on the start time, which shows that validation checks the time before the
        // destinations.
        sign.findViewById(R.id.card_set_data).performLongClick();
        assertEquals("لطفا ساعت شروع را وارد کنید", view(R.id.tv_start_time).getError().toString());
        pickTime(R.id.tv_start_time, 8, 5);
        pickTime(R.id.tv_end_time, 9, 40);
        sign.findViewById(R.id.card_set_data).performLongClick();
        assertEquals("لطفا مقصد ها را وارد کنید", view(R.id.tv_maghsad).getError().toString());

        // The reply is set before the click, so the search that follows finds an answer at that
        // path.
        answer("/driver/listWay", "[{\"code\":3,\"name\":\"آزادی\"},{\"code\":4,\"name\":\"آزادگان\"}]");
        view(R.id.tv_maghsad).performClick();
        assertEquals(View.VISIBLE, sign.findViewById(R.id.rel_search_way).getVisibility());
        ((EditText) view(R.id.et_search_way)).setText("آزاد");
        // The search starts only once the main looper's clock moves on. 700 ms of idle time is
        // enough for it to fire, and the typed text then goes out as the filter query parameter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        RecyclerView ways = sign.findViewById(R.id.recyclerview_way);
        waitUntil(() -> ways.getAdapter() != null);
        // The first recorded request is the search, with the token carried in the x-access-token
        // header.
        RecordedRequest search = server.takeRequest();
        assertEquals("آزاد", search.getRequestUrl().queryParameter("filter"));
        assertEquals("tok-1", search.getHeader("x-access-token"));
        layout(ways);
        ((CheckBox) ways.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_select_way)).setChecked(true);
        assertEquals(" آزادگان", view(R.id.tv_maghsad).getText().toString());
        // Back only hides the search panel, making it INVISIBLE, while the activity stays open on
        // the form.
        sign.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.INVISIBLE, sign.findViewById(R.id.rel_search_way).getVisibility());

        ((EditText) view(R.id.et_notes)).setText("بار زیاد");
        ((CheckBox) view(R.id.check_koler)).setChecked(true);
        answer("/driver/set_sign", "success");
        sign.findViewById(R.id.card_set_data).performLongClick();
        // A "success" reply leads the activity to start ListServiceActivity.
        assertEquals(ListServiceActivity.class.getName(), nextStarted().getComponent().getClassName());

        RecordedRequest upload = server.takeRequest();
        assertEquals("/driver/set_sign", upload.getPath());
        String body = upload.getBody().readUtf8();
        // The body is multipart: a file part named after id_service and holding PNG data, a token
        // part, and a data part carrying JSON.
        assertTrue(body.contains("name=\"file\"; filename=\"800.png\""));
        assertTrue(body.contains("Content-Type: image/png"));
        assertTrue(body.contains("PNG"));
        assertTrue(body.contains("name=\"token\"") && body.contains("tok-1"));
        // The JSON is cut from the first '{' after the data part's name to the last '}' in the
        // whole body, so this relies on no later part containing a closing brace.
        String data = body.substring(body.indexOf('{', body.indexOf("name=\"data\"")), body.lastIndexOf('}') + 1);
        org.json.JSONObject json = new org.json.JSONObject(data);
        assertEquals("800", json.getString("id_service"));
        assertEquals("8", json.getString("id"));
        assertEquals("08:05", json.getString("start_time"));
        assertEquals("09:40", json.getString("end_time"));
        assertEquals("[4]", json.getString("maghsad_codes"));
        assertEquals("01", json.getString("code_city"));
        assertEquals("بار زیاد", json.getString("notes"));
        assertEquals(true, json.getBoolean("koler"));
        // The unchecked barghasht box is sent as false next to the checked koler box, so both
        // flags are always present.
        assertEquals(false, json.getBoolean("barghasht"));
    }

    @Test
    public void typedDestinationForCity02AndTheServerErrorDialogForAnErrorTextOrStatus() throws Exception {
        open("02");
        signAndContinue();
        // With city "02" the typed destination field is visible instead of the search list.
        assertEquals(View.VISIBLE, sign.findViewById(R.id.et_maghsad_dasti).getVisibility());
        pickTime(R.id.tv_start_time, 8, 5);
        pickTime(R.id.tv_end_time, 9, 40);
        sign.findViewById(R.id.card_set_data).performLongClick();
        assertEquals("لطفا مقصد های خود را وارد کنید", ((EditText) view(R.id.et_maghsad_dasti)).getError().toString());

        ((EditText) view(R.id.et_maghsad_dasti)).setText("ونک، تجریش");
        answer("/driver/set_sign", "error");
        // The dialog list is reset so that latestDialog can only return the dialog raised by this
        // submission.
        org.robolectric.shadows.ShadowDialog.reset();
        sign.findViewById(R.id.card_set_data).performLongClick();
        // An "error" text reply shows the dialog titled for saving data, and the form stays on
        // screen with tv_card_set_data visible.
        assertEquals("ثبت اطلاعات", text(latestDialog(), R.id.tv_title));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("\"maghsad_dasti\":\"ونک، تجریش\""));
        // With city "02" the body carries maghsad_dasti and no maghsad_codes at all.
        assertTrue(!body.contains("maghsad_codes"));
        assertEquals(View.VISIBLE, view(R.id.tv_card_set_data).getVisibility());

        org.robolectric.shadows.ShadowDialog.reset();
        // An HTTP 500 takes the same dialog path as an "error" text.
        answers.put("/driver/set_sign", new MockResponse().setResponseCode(500));
        sign.findViewById(R.id.card_set_data).performLongClick();
        assertEquals("ثبت اطلاعات", text(latestDialog(), R.id.tv_title));
    }

    @Test
    public void recreatedOnTheFormItStartsAgainFromThePadWithTheServiceData() {
        open("02");
        signAndContinue();
        // After recreate the activity starts again on the pad, so signAndContinue is run a second
        // time. The user and client names still show, because they come from the intent extras.
        controller.recreate();
        sign = controller.get();
        layout(sign.getWindow().getDecorView());
        signAndContinue();
        assertEquals("رضا", view(R.id.tv_name_user).getText().toString());
        assertEquals("شرکت نمونه", view(R.id.et_name_client).getText().toString());
    }

    @Test
    public void listWaySortsEmptyErrorElementAndServerFailure() {
        List<String> errors = new ArrayList<>();
        // ApiService is built directly with id "8", without any activity. The callback records
        // "data" for a list and the string it receives for an error.
        ApiService api = new ApiService(app, "8");
        ApiService.ResponseListWay collect = new ApiService.ResponseListWay() {
            @Override
            public void Data(List<com.galvotor.taxiquickdriver.Order.SetSign.Ways.DataModelWays> dataList) {
                errors.add("data");
            }

            @Override
            public void error(String error) {
                errors.add(error);
            }
        };
        // Three replies map to three errors. An empty array gives "no_data". An array whose first
        // element has an "error" key gives that value, "no_city", even though a valid element
        // follows. A 500 gives "server". Waiting after each call keeps the order fixed.
        answer("/driver/listWay", "[]");
        api.ListWay("x", collect);
        waitUntil(() -> errors.size() == 1);
        answer("/driver/listWay", "[{\"error\":\"no_city\"},{\"code\":1,\"name\":\"آزادی\"}]");
        api.ListWay("x", collect);
        waitUntil(() -> errors.size() == 2);
        answers.put("/driver/listWay", new MockResponse().setResponseCode(500));
        api.ListWay("x", collect);
        waitUntil(() -> errors.size() == 3);
        assertEquals(List.of("no_data", "no_city", "server"), errors);
    }
}
