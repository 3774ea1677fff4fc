/*
 * Drives the driver login screen and the activation code screen under Robolectric against the mock
 * server, with a reply registered for each path before the action that calls it. submit fills both
 * fields and clicks the login button, and assertStoredDriver checks that every member of DRIVER
 * ended up in the shared preferences. A good login leads to MainActivity. A login flagged
 * active_code leads to ActiveCodeActivity carrying the mobile. Error replies open a dialog chosen
 * by the error key, told apart by its title.
 */
package com.galvotor.taxiquickdriver.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in and activation. */
public class LoginActivityTest extends AppTest {
    /**
     * JSON members without braces, spliced into both the login reply and the activation reply, so
     * both paths must store the same driver.
     */
    static final String DRIVER = "\"token\":\"tk-9\",\"name\":\"علی رضایی\",\"inventory\":5000,\"car_name\":\"سمند\","
            + "\"name_office\":\"دفتر مرکزی\",\"type\":\"driver\"";
    LoginActivity login;

    @Before
    public void open() {
        // Registered before the screen is built. The first request the server records in the
        // good-login test is still the login form, so this reply is only used after login, and
        // assertStoredDriver waits for the city code it brings.
        answer("/driver/getCodeCity", "01");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void submit(String mobile, String password) {
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Validation runs on this click; a failing rule shows a toast instead of sending a
        // request.
        login.findViewById(R.id.Btn_login).performClick();
    }

    void assertStoredDriver() {
        // The city code comes from a second request made after the login reply, so the test polls
        // for it before reading the other keys.
        waitUntil(() -> "01".equals(prefs().getString("code_city", null)));
        assertEquals("tk-9", prefs().getString("token", null));
        assertEquals("علی رضایی", prefs().getString("name", null));
        assertEquals(5000, prefs().getInt("inventory", 0));
        assertEquals("سمند", prefs().getString("car_name", null));
        assertEquals("دفتر مرکزی", prefs().getString("name_office", null));
        assertEquals("driver", prefs().getString("type", null));
    }

    @Test
    public void goodMobileAndPasswordStoreTheDriverAndOpenMain() throws Exception {
        answer("/driver/login", "{\"auth\":\"true\",\"active_code\":false," + DRIVER + "}");
        submit("09121234567", "secret1");

        // nextStarted hands back the next activity started; MainActivity here follows from auth
        // true with active_code false.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // form renders the request body; mobile comes before password.
        assertEquals("mobile=09121234567&password=secret1", form(server.takeRequest()));
        assertStoredDriver();
        // The login screen finishes itself once MainActivity is started, so it does not stay on
        // the back stack.
        assertTrue(login.isFinishing());
    }

    @Test
    public void mobileAndPasswordRulesStopBeforeTheServer() {
        // Each row holds mobile, password and the expected toast. The following all fail the
        // mobile check: an empty mobile, ten digits with a leading 0, a leading 08, nine digits,
        // and digits in Persian script. 9121234567, ten digits without the leading 0, passes it,
        // which lets the password rules be reached: blanks only, and fewer than 6 characters.
        String[][] cases = {
                {"", "secret1", "لطفا شماره موبایل را وارد نمایید"},
                {"0912123456", "secret1", "شماره موبایل وارد شده معتبر نمی باشد."},
                {"08121234567", "secret1", "شماره موبایل وارد شده معتبر نمی باشد."},
                {"912123456", "secret1", "شماره موبایل وارد شده معتبر نمی باشد."},
                {"۰۹۱۲۱۲۳۴۵۶۷", "secret1", "شماره موبایل را به درستی وارد نمایید"},
                {"9121234567", "  ", "لطفا پسورد را وارد نمایید"},
                {"9121234567", "abc", "کلمه عبور حداقل باید شامل 6 کاراکتر باشد."}};
        for (String[] c : cases) {
            // Reset per case so toastText reads this case's toast, not an earlier one.
            ShadowToast.reset();
            submit(c[0], c[1]);
            // The mobile is the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], toastText());
        }
        // No case reached the network, and the login button is left visible for another try.
        assertEquals(0, server.getRequestCount());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.Btn_login).getVisibility());
    }

    @Test
    public void serverErrorsOpenTheSupportDialog() {
        answer("/driver/login", "{\"auth\":\"false\",\"error\":\"no_user\"}");
        submit("09121234567", "secret1");
        // An auth false reply opens a dialog whose title depends on the error key; no_user and
        // password give different titles.
        assertEquals("راننده", text(latestDialog(), R.id.tv_title));

        // Cleared so latestDialog returns the dialog of the second submit.
        org.robolectric.shadows.ShadowDialog.reset();
        answer("/driver/login", "{\"auth\":\"false\",\"error\":\"password\"}");
        submit("09121234567", "secret1");
        assertEquals("رمز عبور", text(latestDialog(), R.id.tv_title));
    }

    @Test
    public void accountAwaitingActivationOpensTheCodeScreenThatLogsIn() throws Exception {
        answer("/driver/login", "{\"auth\":\"true\",\"active_code\":true}");
        // The ten-digit mobile without leading 0 is handed to the code screen unchanged, as the
        // extra check shows.
        submit("9121234567", "secret1");
        Intent code = nextStarted();
        assertEquals(ActiveCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("9121234567", code.getStringExtra("mobile"));
        // Drops the login request so the next takeRequest returns the activation request.
        server.takeRequest();

        ActiveCodeActivity active = Robolectric.buildActivity(ActiveCodeActivity.class, code).setup().get();
        int[] fields = {R.id.Et_1, R.id.Et_2, R.id.Et_3, R.id.Et_4, R.id.Et_5};
        // Field i gets digit i+3, so Et_1 to Et_5 hold 3, 4, 5, 6, 7 and, read in field order, the
        // code sent is 34567.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) active.findViewById(fields[i])).setText(String.valueOf(i + 3));
        }
        // Same DRIVER members as the login reply, so a successful activation stores the driver
        // just as a direct login does.
        answer("/driver/activeCode", "{\"auth\":\"true\"," + DRIVER + "}");
        active.findViewById(R.id.card_send_code).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("active_code=34567&mobile=9121234567", form(server.takeRequest()));
        assertStoredDriver();
    }

    @Test
    public void wrongActivationCodeOrUnknownDriverOpenTheirDialogsAndTheCodeSentIsTheOneShown() throws Exception {
        // Built straight from an intent with the mobile extra, without going through login.
        ActiveCodeActivity active = Robolectric.buildActivity(ActiveCodeActivity.class,
                new Intent(app, ActiveCodeActivity.class).putExtra("mobile", "09121234567")).setup().get();
        int[] fields = {R.id.Et_1, R.id.Et_2, R.id.Et_3, R.id.Et_4, R.id.Et_5};
        // Each field gets one character of 14321, in order.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) active.findViewById(fields[i])).setText("14321".substring(i, i + 1));
        }
        answer("/driver/activeCode", "{\"auth\":\"false\",\"error\":\"active_code\"}");
        active.findViewById(R.id.card_send_code).performClick();
        assertEquals("کد فعال سازی", text(latestDialog(), R.id.tv_title));
        assertEquals("active_code=14321&mobile=09121234567", form(server.takeRequest()));

        // After the dialog is cleared, only Et_1 changes to 5 and the code sent becomes 54321, so
        // the fields are read again on every send.
        org.robolectric.shadows.ShadowDialog.reset();
        ((EditText) active.findViewById(R.id.Et_1)).setText("5");
        answer("/driver/activeCode", "{\"auth\":\"false\",\"error\":\"no_user\"}");
        active.findViewById(R.id.card_send_code).performClick();
        assertEquals("راننده", text(latestDialog(), R.id.tv_title));
        assertEquals("active_code=54321&mobile=09121234567", form(server.takeRequest()));

        // Clearing Et_2 and typing into Et_5 gives exactly one toast, shown without any send
        // click.
        ShadowToast.reset();
        ((EditText) active.findViewById(R.id.Et_2)).setText("");
        ((EditText) active.findViewById(R.id.Et_5)).setText("9");
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
