/*
 * Keeps a foreground service running that holds a Socket.IO connection for the driver and turns
 * server events into notifications, sounds and broadcasts. onCreate moves the service to the
 * foreground, opens the socket with the stored token and registers one listener per event, then
 * publishes the socket through SocketConnect for other code. Listeners read the static
 * NotificationCreate flags to choose between notifying and broadcasting. onDestroy unregisters
 * everything, disconnects and broadcasts to ResponseRestart, which starts the service again.
 */
package com.galvotor.taxiquickdriver.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Action.NotificationCreate;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.Server.Config;
import com.galvotor.taxiquickdriver.Server.SocketConnect;
import com.galvotor.taxiquickdriver.services.Restarter.ResponseRestart;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseService extends Service {

    public ResponseService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only as a started service.
        return null;
    }

    Handler handler;
    Socket socket;

    @Override
    public void onCreate() {
        // From Android O on, a foreground notification must use a channel, so the channel path
        // runs there; below O, a bare Notification with id 100 is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(100, new Notification());
        }
        handler = new Handler();
        try {
            // The stored token goes into the connection query. For example, token abc gives
            // group=driver&token=abc.
            String token = new InfoAction(ResponseService.this).GetInfo("token");
            IO.Options options = new IO.Options();
            options.query = "group=driver" + "&token=" + token;
            socket = IO.socket(Config.baseUrlSocket, options);
            socket.connect();
            socket.on("message", MessageListener);
            socket.on("new_service", NewServiceListener);
            socket.on("public_service", NewPublicServiceListener);
            socket.on("cancel_service", CancelServiceListener);
            socket.on("finish_service", FinishServiceListener);
            socket.on("ResponseNobat", ExitNobatListener);
            // Published through SocketConnect so other code can use this same connection.
            SocketConnect.set_Socket(socket);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public final Emitter.Listener MessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The first event argument is cast to a JSON object, and its message text is passed to
            // NotificationCreate as a one-element array with no service info.
            JSONObject req = (JSONObject) args[0];

            final String[] data = new String[1];
            try {
                data[0] = req.getString("message");
                new NotificationCreate(ResponseService.this).Create("message", null, data);
                MediaPlayer MediaNoti = MediaPlayer.create(ResponseService.this, R.raw.noti_sound);
                // Every event creates a new player, so releasing it in the completion callback
                // frees each one once its sound ends.
                MediaNoti.setOnCompletionListener(player -> player.release());
                MediaNoti.start();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public Emitter.Listener NewServiceListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject service_info = (JSONObject) args[0];
            try {
                String type = service_info.getString("type");
                // When service_list is "ok", the event is only broadcast as new_service with no
                // extras. Any other service_list value shows a notification, even when
                // show_notification is not "ok": with "no" for both flags, the last branch still
                // notifies.
                if (NotificationCreate.show_notification.equals("ok") && NotificationCreate.service_list.equals("no")) {
                    new NotificationCreate(ResponseService.this).Create(type, service_info, null);
                } else if (NotificationCreate.service_list.equals("ok")) {
                    Intent intent = new Intent("new_service");
                    sendBroadcast(intent);
                } else {
                    new NotificationCreate(ResponseService.this).Create(type, service_info, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The sound plays on every event, including when reading type threw and the
            // JSONException was caught.
            MediaPlayer mediaPlayer = MediaPlayer.create(ResponseService.this, R.raw.service_sound);
            mediaPlayer.setOnCompletionListener(player -> player.release());
            mediaPlayer.start();
        }
    };

    public Emitter.Listener NewPublicServiceListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject service_info = (JSONObject) args[0];
            try {
                String type = service_info.getString("type");
                // Same choice as for new_service, but driven by service_public_list and
                // broadcasting new_service_public.
                if (NotificationCreate.show_notification.equals("ok") && NotificationCreate.service_public_list.equals("no")) {
                    new NotificationCreate(ResponseService.this).Create(type, service_info, null);
                } else if (NotificationCreate.service_public_list.equals("ok")) {
                    Intent intent = new Intent("new_service_public");
                    sendBroadcast(intent);
                } else {
                    new NotificationCreate(ResponseService.this).Create(type, service_info, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MediaPlayer mediaPlayer = MediaPlayer.create(ResponseService.this, R.raw.service_sound);
            mediaPlayer.setOnCompletionListener(player -> player.release());
            mediaPlayer.start();
        }
    };

    public Emitter.Listener CancelServiceListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Cancel and finish share the cancel_service broadcast action. Receivers tell them
            // apart by the boolean finish extra, which is false here and true in
            // FinishServiceListener.
            if (NotificationCreate.show_notification.equals("ok")) {
                new NotificationCreate(ResponseService.this).Create("cancel_service", null, null);
            }
            MediaPlayer mediaPlayer = MediaPlayer.create(ResponseService.this, R.raw.noti_sound);
            mediaPlayer.setOnCompletionListener(player -> player.release());
            mediaPlayer.start();
            Intent intent = new Intent("cancel_service");
            intent.putExtra("finish", false);
            sendBroadcast(intent);
        }
    };

    public Emitter.Listener FinishServiceListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (NotificationCreate.show_notification.equals("ok")) {
                new NotificationCreate(ResponseService.this).Create("finish_service", null, null);
            }
            MediaPlayer mediaPlayer = MediaPlayer.create(ResponseService.this, R.raw.noti_sound);
            mediaPlayer.setOnCompletionListener(player -> player.release());
            mediaPlayer.start();
            Intent intent = new Intent("cancel_service");
            intent.putExtra("finish", true);
            sendBroadcast(intent);
        }
    };

    public Emitter.Listener ExitNobatListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject object = (JSONObject) args[0];
            try {
                String status_nobat = object.getString("status_nobat");
                // The new status is saved through InfoAction before the broadcast goes out.
                new InfoAction(ResponseService.this).SetStatusNobat(status_nobat);
                Intent intent = new Intent("nobat");
                intent.putExtra("auto", true);
                // Unlike the other events, this one goes through LocalBroadcastManager, so only
                // receivers registered with it in this process get it. Every such broadcast from
                // here sets auto to true.
                LocalBroadcastManager.getInstance(ResponseService.this).sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "example.permanence";
        String channelName = "Background Service";
        // The channel must exist before the notification below can name it. VISIBILITY_SECRET
        // keeps it off the lock screen.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A null NotificationManager ends startup with an AssertionError, because the channel
        // cannot be created without it.
        if (manager == null) {
            throw new AssertionError();
        }
        manager.createNotificationChannel(chan);

        Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("تاکسی کوئیک رانندگان")
                .setContentText("سرویس اپ تاکسی کوئیک رانندگان")
                .setSmallIcon(R.drawable.logo_test)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .build();
        // Id 200 differs from the pre-O id 100; startForeground only requires a non-zero id.
        startForeground(200, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // This runs on every start request, and startTimer cancels any earlier timer first, so
        // repeated starts leave only one.
        startTimer();
        // START_STICKY makes the system recreate the service after it is killed, which runs
        // onCreate again and opens a new socket.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped first so its thread does not outlive the service.
        stoptimertask();
        // The restarted service connects again: this one's listeners and connection end here.
        socket.off("message", MessageListener);
        socket.off("new_service", NewServiceListener);
        socket.off("public_service", NewPublicServiceListener);
        socket.off("cancel_service", CancelServiceListener);
        socket.off("finish_service", FinishServiceListener);
        socket.off("ResponseNobat", ExitNobatListener);
        socket.disconnect();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        // The explicit target class delivers the broadcast to ResponseRestart, so every destroy is
        // followed by a start request.
        broadcastIntent.setClass(this, ResponseRestart.class);
        this.sendBroadcast(broadcastIntent);
    }

    private Timer timer;
    private TimerTask timerTask;
    public int counter = 0;

    public void startTimer() {
        stoptimertask();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // no periodic work
            }
        };
        // The task first runs after one second, then every 1000 ms until the timer is cancelled.
        timer.schedule(timerTask, 1000, 1000);
    }

    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            // Nulling the field makes a second call skip the cancel, so both startTimer and
            // onDestroy can call this freely.
            timer = null;
        }
    }

}
