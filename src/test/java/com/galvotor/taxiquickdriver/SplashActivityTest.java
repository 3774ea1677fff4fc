/*
 * Tests the startup chain SplashActivity runs against the mock server. It always checks the
 * version first, with a form body. With no stored token it then opens LoginActivity. With a token
 * it checks the token, then checks the queue and the city code before opening MainActivity. A
 * rejected token, an HTTP error or a missing network shows the retry row linear_refresh and, where
 * there is one, a dialog from the shared layout read through its tv_title.
 */
package com.galvotor.taxiquickdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.galvotor.taxiquickdriver.Login.LoginActivity;
import com.galvotor.taxiquickdriver.main.MainActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, as the launcher opens SplashActivity. */
public class SplashActivityTest extends AppTest {

    @Test
    public void withoutStoredTokenOpensLogin() throws Exception {
        answer("/driver/checkVersion", "{\"text\":\"no_update\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        RecordedRequest check = server.takeRequest();
        // The version check sends the app's version code and app name as a URL-encoded form.
        assertEquals("version_code=1.0&name_app=taxi_quick", form(check));
    }

    @Test
    public void acceptedTokenStoresQueueAndCityThenOpensMain() throws Exception {
        loggedIn("tok-1");
        answer("/driver/checkVersion", "{\"text\":\"no_update\"}");
        answer("/driver/checkToken", "ok");
        // The queue reply's nobat_option and code_driver end up in prefs as nobatOption and
        // code_driver, as asserted below.
        answer("/driver/checkNobat", "{\"status\":\"ok\",\"nobat_option\":\"1\",\"code_driver\":\"305\"}");
        answer("/driver/getCodeCity", "02");
        answer("/driver/set_times", "ok");
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // code_city is polled rather than asserted at once, because it may be stored after
        // MainActivity has already started.
        waitUntil(() -> prefs().getString("code_city", "").equals("02"));
        assertEquals("1", prefs().getString("nobatOption", null));
        assertEquals("305", prefs().getString("code_driver", null));
    }

    @Test
    public void rejectedTokenOpensAuthAlertWhoseLeftButtonAsksAgain() throws Exception {
        loggedIn("old");
        answer("/driver/checkVersion", "{\"text\":\"no_update\"}");
        answer("/driver/checkToken", "failed");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog auth = latestDialog();
        assertEquals("اعتبار سنجی", text(auth, R.id.tv_title));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linear_refresh).getVisibility());
        // The first request taken is the version check and is discarded; the second is the token
        // check, carrying the stored token "old".
        server.takeRequest();
        assertEquals("token=old", form(server.takeRequest()));

        auth.findViewById(R.id.linear_left).performClick();
        // The alert's left button sends the token check again, which makes it the third request.
        waitUntil(() -> server.getRequestCount() == 3);
        assertEquals("token=old", form(server.takeRequest()));
    }

    @Test
    public void httpErrorStatusesShowTheRetryRowAndTheQueueCheckStillOpensMain() {
        loggedIn("tok-1");
        // A 500 on the version check stops the chain, shows the retry row and hides the progress
        // bar.
        answers.put("/driver/checkVersion", new MockResponse().setResponseCode(500));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.linear_refresh);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.progress_splash).getVisibility());

        answer("/driver/checkVersion", "{\"text\":\"no_update\"}");
        // The retry runs the version check again and then meets a 401 on the token. That makes
        // three requests in all (500, ok, 401), and the retry row shows once more.
        answers.put("/driver/checkToken", new MockResponse().setResponseCode(401));
        retry.performClick();
        waitUntil(() -> server.getRequestCount() == 3 && retry.getVisibility() == View.VISIBLE);

        answer("/driver/checkToken", "ok");
        // A 500 on the queue check does not block startup, and MainActivity still opens.
        answers.put("/driver/checkNobat", new MockResponse().setResponseCode(500));
        retry.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void otherVersionTextOpensUpdateAlertWhoseRightButtonOpensTheLink() {
        // Any version text other than "no_update" is taken as a download link. The update alert's
        // right button opens it with ACTION_VIEW.
        answer("/driver/checkVersion", "{\"text\":\"http://127.0.0.1/driver.apk\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();

        Dialog update = latestDialog();
        assertEquals("بروزرسانی برنامه", text(update, R.id.tv_title));
        update.findViewById(R.id.linear_right).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/driver.apk", browser.getDataString());
    }

    @Test
    public void offlineWithTokenShowsRetryAndWifiAlert() {
        loggedIn("tok-1");
        answer("/driver/checkVersion", "{\"text\":\"no_update\"}");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app count as offline. The no-internet alert and the
        // retry row show, and no activity is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("عدم اتصال به اینترنت", text(latestDialog(), R.id.tv_title));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linear_refresh).getVisibility());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
