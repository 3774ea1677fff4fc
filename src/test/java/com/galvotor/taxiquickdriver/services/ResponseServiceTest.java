/*
 * Checks how the background service reacts to pushes from the office's socket.io server. Each
 * office action is triggered over HTTP with call, and the test then looks for the notification,
 * broadcast or stored preference the action should cause. One long test runs the events in order
 * against a single service started by online(). It then destroys that service and checks that a
 * restart is requested and that only the new instance handles the next push.
 */
package com.galvotor.taxiquickdriver.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvotor.taxiquickdriver.AppTest;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.Order.ServiceActivity;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.Server.SocketConnect;
import com.galvotor.taxiquickdriver.main.MainActivity;
import com.galvotor.taxiquickdriver.main.NotificationList.NotificationListActivity;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Live events from the office's socket.io server, here the replacement in stubs/. */
public class ResponseServiceTest extends AppTest {
    /**
     * Kept so the test can destroy the running service at the end.
     */
    ServiceController<ResponseService> service;

    @Before
    public void officeAndDriver() throws Exception {
        service = online();
    }

    String content(Notification notification) {
        // The notification's RemoteViews are inflated into a throwaway parent so the text it would
        // show can be read.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.content)).getText().toString();
    }

    Intent broadcast(String action) {
        // A one-element array is used because the polling lambda cannot assign to a local
        // variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Keeps the last matching intent. Callers clear the list first whenever an earlier
            // broadcast with the same action would otherwise satisfy the wait at once.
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
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded so the sounds can be checked at the
        // end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        assertEquals("ok", call("/center/new_service?driver=09121111111&service=3", null));
        Notification offer = shownOpening(ServiceActivity.class);
        assertEquals(R.layout.service_notifi, offer.contentView.getLayoutId());

        // An open list reloads instead; closed on its second tab, notifications come back.
        ActivityController<ListServiceActivity> list = Robolectric.buildActivity(ListServiceActivity.class).setup();
        call("/center/new_service?driver=09121111111&service=4", null);
        broadcast("new_service");
        TabLayout tabs = list.get().findViewById(R.id.tabLayout);
        // With the list on its second tab, a public service also reaches the list as a broadcast.
        tabs.selectTab(tabs.getTabAt(1));
        call("/center/public_service?service=4", null);
        broadcast("new_service_public");
        list.pause().stop().destroy();
        call("/center/public_service?service=3", null);
        shownOpening(ListServiceActivity.class);

        call("/center/message?driver=09121111111&message=Please+see+the+office", null);
        Notification message = shownOpening(NotificationListActivity.class);
        assertEquals(R.layout.message_notifi, message.contentView.getLayoutId());
        assertEquals("Please see the office", content(message));

        call("/center/cancel_service?service=1", null);
        shownOpening(MainActivity.class);
        assertEquals(false, broadcast("cancel_service").getBooleanExtra("finish", true));
        // Without this clearing, the finish check would match the earlier cancel intent at once
        // and read its false extra.
        shadowOf(app).clearBroadcastIntents();
        call("/center/finish_service?service=2", null);
        assertEquals(true, broadcast("cancel_service").getBooleanExtra("finish", false));

        List<Intent> nobat = new ArrayList<>();
        // The nobat event is delivered through LocalBroadcastManager, which the application's
        // broadcast list does not record, so a receiver collects it instead.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                nobat.add(intent);
            }
        }, new IntentFilter("nobat"));
        call("/center/nobat?driver=09121111111&status=2", null);
        waitUntil(() -> nobat.size() == 1);
        // The status is stored under this key exactly as it is spelled here.
        assertEquals("2", prefs().getString("stauts_nobat", null));
        assertEquals(true, nobat.get(0).getBooleanExtra("auto", false));

        // Each event's sound is released once played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(7, sounds.size());
        for (ShadowMediaPlayer sound : sounds) {
            assertEquals(ShadowMediaPlayer.State.END, sound.getState());
        }

        // The "restartservice" broadcast from onDestroy starts it again through ResponseRestart;
        // the restarted service alone answers the next event.
        shadowOf(app).clearStartedServices();
        service.destroy();
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ResponseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitUntil(() -> !SocketConnect.get_socket().connected());
        Robolectric.buildService(ResponseService.class).create().startCommand(0, 1);
        waitUntil(() -> SocketConnect.get_socket().connected());
        // Gives the server time to finish handling the new connection before the office sends its
        // next push.
        Thread.sleep(200);
        shadowOf(app).clearBroadcastIntents();
        call("/center/cancel_service?service=2", null);
        broadcast("cancel_service");
        // A pause followed by an idle lets any duplicate delivery arrive before the count is
        // taken.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast shows that the destroyed instance no longer reacts to pushes.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "cancel_service".equals(i.getAction())).count());
    }
}
