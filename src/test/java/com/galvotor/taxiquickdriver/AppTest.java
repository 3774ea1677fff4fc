/*
 * Base class for app tests under Robolectric. Before each test, a MockWebServer binds to the host
 * and port of taxiquick.server. It serves the bodies each test stores per path through answer or
 * answerLater, and 404 for every other path. online swaps it for the DispatchServer stub and a
 * live ResponseService socket. The helpers wait for results by running the main looper, where
 * Retrofit posts its callbacks, until a condition holds. They then read back toasts, dialogs,
 * started activities, notifications and the recorded requests.
 */
package com.galvotor.taxiquickdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.taxiquickdriver.Action.NotificationCreate;
import com.galvotor.taxiquickdriver.Server.SocketConnect;
import com.galvotor.taxiquickdriver.services.ResponseService;
import com.github.nkzawa.socketio.client.IO;
import com.google.gson.JsonParser;

import dispatchserver.DispatchServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against a MockWebServer on the address the build gives the app
 * (system property taxiquick.server). Each test names the answers by path.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MockWebServer server;
    /**
     * A concurrent map, since the dispatcher reads it on the server's threads while the test
     * thread writes.
     */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final String base = System.getProperty("taxiquick.server");
    protected DispatchServer office;

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Keyed by the encoded path alone, so the query string is ignored and one answer
                // serves repeated calls.
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        URI address = URI.create(base);
        // Bound to exactly that host and port, so the app's calls reach it without any change to
        // the app's address.
        server.start(InetAddress.getByName(address.getHost()), address.getPort());
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
        // office is set only by online. In that case the socket and the stub are closed here as
        // well.
        if (office != null) {
            SocketConnect.get_socket().disconnect();
            office.stop();
        }
    }

    /**
     * Puts the office replacement in stubs/ in the MockWebServer's place, logs in its first driver
     * and starts ResponseService on a new socket: socket.io-client otherwise keeps one per address
     * for the whole JVM, with the first token it was given.
     */
    protected ServiceController<ResponseService> online() throws Exception {
        // The MockWebServer is shut down first to free the port that the stub then binds.
        server.shutdown();
        URI address = URI.create(base);
        office = new DispatchServer(Paths.get("stubs/dispatchserver/seed.json"), address.getHost(), address.getPort());
        office.start();
        // Logs in with the seed's credentials through a real HTTP call and stores the returned
        // token the way a login would, so the service connects as that driver.
        loggedIn(JsonParser.parseString(call("/driver/login", new FormBody.Builder().add("mobile", "09121111111")
                .add("password", "123456").build())).getAsJsonObject().get("token").getAsString());
        // The host plays no sound: every media file opens as an empty one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        NotificationCreate.show_notification = "ok";
        NotificationCreate.service_list = "no";
        NotificationCreate.service_public_list = "no";
        // Reflection clears the library's private static manager map, so the next socket is built
        // fresh.
        Field managers = IO.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
        // create followed by a start command with flags 0 and start id 1, as the system would
        // start the service.
        ServiceController<ResponseService> service = Robolectric.buildService(ResponseService.class).create().startCommand(0, 1);
        // The connection happens on the library's own threads, so waitUntil keeps idling the main
        // looper meanwhile.
        waitUntil(() -> SocketConnect.get_socket().connected());
        Thread.sleep(200);
        return service;
    }

    /** Calls the office replacement: a GET without a form, else a POST. */
    protected String call(String path, FormBody form) throws IOException {
        Request.Builder request = new Request.Builder().url(base + path);
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(form == null ? request.build() : request.post(form).build()).execute()) {
            return response.body().string();
        }
    }

    /** Each NotificationCreate posts as id 1, so the newest event's notification is the one shown. */
    protected Notification shownOpening(Class<?> screen) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> {
            // Id 1 is overwritten by each event, so the check also matches the target screen,
            // waiting until the newest notification opens the expected class.
            Notification n = shadowOf(manager).getNotification(1);
            return n != null && screen.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        });
        return shadowOf(manager).getNotification(1);
    }

    /** The server answers this path (for example "/driver/checkToken") with this body. */
    protected void answer(String path, String body) {
        answers.put(path, new MockResponse().setBody(body));
    }

    /** Stores a driver as a login would. */
    protected void loggedIn(String token) {
        // commit writes synchronously, so the values are in the file before the test's next step.
        prefs().edit().putString("token", token).putString("name", "راننده یک")
                .putString("car_name", "پژو").putString("name_office", "دفتر مرکزی").commit();
    }

    protected android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("TaxiQuickDriver", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, as answers arrive on other threads. */
    protected void waitUntil(BooleanSupplier condition) {
        // Waits ten seconds at most. Each pass first runs everything queued on the main looper, so
        // callbacks posted there take effect before the check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout fails the test with an AssertionError instead of hanging it.
        throw new AssertionError("condition not reached");
    }

    /** Waits for the next activity the app starts. */
    protected Intent nextStarted() {
        // A one-element array lets the lambda hand out the intent it took, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next one.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected Dialog latestDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the newest ActionClass.CustomToast. */
    protected String toastText() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.Tv_title_toast)).getText().toString();
    }

    /** Measures and lays out a view tree, so that a RecyclerView creates its rows. */
    protected static void layout(View view) {
        // Exact 1080 by 1920 specs give the tree a fixed size with room for the rows to be bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The next request to this path, passing over the others. */
    protected RecordedRequest takeRequest(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            // takeRequest blocks until a request arrives. getPath includes the query, so a prefix
            // such as "/x" still finds "/x?y".
            request = server.takeRequest();
        } while (!request.getPath().startsWith(path));
        return request;
    }

    /** Waits until the server has taken this many requests, without running the main looper. */
    protected void requestsTaken(int count) throws InterruptedException {
        // The looper is not run here, so the callbacks of the counted requests stay queued until
        // the test idles it.
        while (server.getRequestCount() < count) {
            Thread.sleep(10);
        }
    }

    /** Answers this path after a delay, so that an earlier request's answer comes first. */
    protected void answerLater(String path, String body) {
        // Only the headers are delayed, by 300 ms, so a path answered without delay comes back
        // first.
        answers.put(path, new MockResponse().setBody(body).setHeadersDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    protected static String form(RecordedRequest request) {
        // Decodes the form body as UTF-8 so Persian values compare as written. Reading drains the
        // body buffer, so a second call on the same request gives an empty string.
        return java.net.URLDecoder.decode(request.getBody().readUtf8(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
