package com.galvotor.taxiquickdriver.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvotor.taxiquickdriver.Action.NotificationCreate;
import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.Server.SocketConnect;
import com.galvotor.taxiquickdriver.main.MainActivity;
import com.galvotor.taxiquickdriver.main.NotificationList.NotificationListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dispatchserver.DispatchServer;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * J14: live events from the office's socket.io server, here the replacement in stubs/. One test:
 * socket.io-client keeps its socket per address for the whole JVM, with the first token it was given.
 */
public class ResponseServiceTest extends AppTest {
    DispatchServer office;
    String base = System.getProperty("taxiquick.server");
    OkHttpClient http = new OkHttpClient();
    ServiceController<ResponseService> service;

    String call(String path, FormBody form) throws Exception {
        Request.Builder request = new Request.Builder().url(base + path);
        try (okhttp3.Response response = http.newCall(form == null ? request.build() : request.post(form).build()).execute()) {
            return response.body().string();
        }
    }

    @Before
    public void officeAndDriver() throws Exception {
        server.shutdown();
        URI address = URI.create(base);
        office = new DispatchServer(Paths.get("stubs/dispatchserver/seed.json"), address.getHost(), address.getPort());
        office.start();
        JsonObject login = JsonParser.parseString(call("/driver/login",
                new FormBody.Builder().add("mobile", "09121111111").add("password", "123456").build())).getAsJsonObject();
        loggedIn(login.get("token").getAsString());
        // The host plays no sound: every media file opens as an empty one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        NotificationCreate.show_notification = "ok";
        NotificationCreate.service_list = "no";
        NotificationCreate.service_public_list = "no";
        service = Robolectric.buildService(ResponseService.class).create().startCommand(0, 1);
        waitUntil(() -> SocketConnect.get_socket().connected());
        Thread.sleep(200);
    }

    @After
    public void stopOffice() {
        SocketConnect.get_socket().disconnect();
        office.stop();
    }

    /** Each NotificationCreate posts as id 1, so the newest event's notification is the one shown. */
    Notification shownOpening(Class<?> screen) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> {
            Notification n = shadowOf(manager).getNotification(1);
            return n != null && screen.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        });
        return shadowOf(manager).getNotification(1);
    }

    Intent broadcast(String action) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void eachEventGivesItsNotificationBroadcastOrStateAndTheServiceRestarts() throws Exception {
        assertEquals("ok", call("/center/new_service?driver=09121111111&service=3", null));
        Notification offer = shownOpening(ListServiceActivity.class);
        assertEquals(R.layout.service_notifi, offer.contentView.getLayoutId());

        NotificationCreate.service_list = "ok";
        call("/center/new_service?driver=09121111111&service=4", null);
        broadcast("new_service");
        NotificationCreate.service_public_list = "ok";
        call("/center/public_service?service=4", null);
        broadcast("new_service_public");

        call("/center/message?driver=09121111111&message=" + java.net.URLEncoder.encode("به دفتر بیایید", "UTF-8"), null);
        assertEquals(R.layout.message_notifi, shownOpening(NotificationListActivity.class).contentView.getLayoutId());

        call("/center/cancel_service?service=1", null);
        shownOpening(MainActivity.class);
        assertEquals(false, broadcast("cancel_service").getBooleanExtra("finish", true));
        shadowOf(app).clearBroadcastIntents();
        call("/center/finish_service?service=2", null);
        assertEquals(true, broadcast("cancel_service").getBooleanExtra("finish", false));

        List<Intent> nobat = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                nobat.add(intent);
            }
        }, new IntentFilter("nobat"));
        call("/center/nobat?driver=09121111111&status=2", null);
        waitUntil(() -> nobat.size() == 1);
        assertEquals("2", prefs().getString("stauts_nobat", null));
        assertEquals(true, nobat.get(0).getBooleanExtra("auto", false));

        // The "restartservice" broadcast from onDestroy starts it again through ResponseRestart.
        shadowOf(app).clearStartedServices();
        service.destroy();
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ResponseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
