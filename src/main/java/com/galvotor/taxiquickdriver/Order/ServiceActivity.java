/*
 * Shows one taxi service to the driver in two stages on a single screen. When the intent's
 * service_info JSON has accept_service "0", an offer panel runs a 60-second countdown. The
 * countdown shows as a progress animation and also runs on a background thread that declines the
 * offer when time runs out. A long press accepts the offer and a tap declines it, both through
 * ApiService. Once accepted, the screen switches to a service panel that loads the details and
 * moves driving_status forward one step per long press, handing off to OptionActivity at step 3. A
 * "cancel_service" broadcast closes the screen at either stage, and time_progress and
 * accept_service are shared between the countdown thread and the UI callbacks to stop the
 * automatic decline.
 */
package com.galvotor.taxiquickdriver.Order;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Action.SetPermission;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.MainActivity;
import com.galvotor.taxiquickdriver.main.OptionActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends AppCompatActivity {
    Handler handler;
    Runnable runnable;
    ProgressBar progressBarAccept;
    RelativeLayout rel_get_request,rel_accept_service,rel_service;
    TextView tv_accept_name_user,tv_accept_id_service,tv_accept_destination,tv_accept_origin,tv_accept_price,tv_accept_client,tv_accept_notes;
    LinearLayout linear_no_accept,linear_change_status,linear_cancel_service,linear_progress_cancel;
   TextView tv_user_name,tv_date_service,tv_service_mahmole,tv_serviceMan_status,tv_service_id_service,tv_title_price,tv_service_price,tv_service_price_text,tv_type_payment,
          tv_service_client,tv_service_notes,address_origin,address_destination;
    CardView card_origin,card_destination,card_call_user,card_call_office,card_route;
    String mobile_user;
    ProgressWheel progress_set_status;
    String id_service;
    ApiService apiService;
    BroadcastReceiver broadcastReceiver;
    /**
     * All four coordinates stay 0 until GetDetailService returns, and GoRoute reads a latitude of
     * 0 as a place with no location set.
     */
    double lat_origin,lng_origin,lat_destination,lng_destination;
    /**
     * time_progress counts countdown seconds, and any value above 60 ends the thread loop.
     * accept_service becomes 1 once the offer is accepted, which stops the automatic decline.
     * driving_status is the trip step reported by the server, where 0 to 2 have labels in
     * SetTextStatus and 3 ends the service.
     */
    int time_progress = 0, accept_service = 0,driving_status;
    JSONObject service_info;
    String tel_office = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, as soon as the service screen opens.
        notificationManager.cancelAll();
        rel_accept_service = findViewById(R.id.rel_accept_service);
        rel_service = findViewById(R.id.rel_service);
        try {
            // service_info must be a JSON string. A missing extra or a missing field ends this
            // block through the catch below, which only prints the stack trace.
            service_info = new JSONObject(getIntent().getStringExtra("service_info"));
            id_service = service_info.getString("id_service");
            apiService = new ApiService(this, id_service);
            // Only the exact string "0" counts as not yet accepted. Any other value goes straight
            // to the service panel and its detail request.
            if(service_info.getString("accept_service").equals("0")){
                CastAcceptService();
                tv_accept_name_user.setText(service_info.getString("name_user"));
                tv_accept_id_service.setText(ActionClass.SetNumberFa(service_info.getString("id_service_office")));
                tv_accept_origin.setText(service_info.getString("address_origin"));
                tv_accept_destination.setText(service_info.getString("address_destination"));
                String total_price = service_info.getString("total_price");
                // "-100" is a marker total that gets a fixed label. Any other value is passed
                // through GetformatInteger, then SetNumberFa, and is followed by the rial unit.
                if(total_price.equals("-100"))
                    tv_accept_price.setText("قبضی");
                else
                    tv_accept_price.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(total_price)) + " ریال ");
                tv_accept_client.setText(service_info.getString("client"));
                tv_accept_notes.setText(service_info.getString("notes"));
            }else {
                AcceptedService();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An absent extra reads as false and picks the first message. Either way the
                // screen closes and returns to MainActivity.
                boolean finish_service = intent.getBooleanExtra("finish",false);
                time_progress = 61; // the offer is over: its timer ends and sends no decline
                Intent Main = new Intent(ServiceActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(!finish_service)
                     ActionClass.CustomToast(ServiceActivity.this,"سرویس توسط مرکز کنسل شد !");
                else
                    ActionClass.CustomToast(ServiceActivity.this,"سرویس شما توسط مرکز به اتمام رسید");
                // Stores nobat status "1" through InfoAction before MainActivity opens.
                new InfoAction(ServiceActivity.this).SetStatusNobat("1");
                startActivity(Main);
                finish();
                overridePendingTransition(R.anim.enter,R.anim.exit);
            }
        };
        // RECEIVER_NOT_EXPORTED lets only broadcasts sent from within this app reach the receiver.
        // It is unregistered in onDestroy.
        ContextCompat.registerReceiver(this,broadcastReceiver, new IntentFilter("cancel_service"),RECEIVER_NOT_EXPORTED);
    }
    void CastAcceptService(){
        linear_no_accept = findViewById(R.id.linear_no_accept);
        tv_accept_name_user = findViewById(R.id.tv_accept_name_user);
        tv_accept_id_service = findViewById(R.id.tv_accept_id_service);
        tv_accept_origin = findViewById(R.id.tv_accept_origin);
        tv_accept_destination = findViewById(R.id.tv_accept_destination);
        tv_accept_price = findViewById(R.id.tv_accept_price);
        tv_accept_client = findViewById(R.id.tv_accept_client);
        tv_accept_notes = findViewById(R.id.tv_accept_notes);
        progressBarAccept = findViewById(R.id.progressBarAccept);
        rel_get_request = findViewById(R.id.rel_get_request);

        // The progress animation and the thread below both last 60 seconds, so the bar empties at
        // about the moment the automatic decline is sent.
        startAnimation();



        handler = new Handler();

        new Thread(new Runnable() {
            public void run() {
                //order service declination

                while (time_progress<=60){
                    time_progress++;

                    try {
                        Thread.sleep(1000);
                        // The decline is sent at most once per countdown. If the server call
                        // fails, the default branch of get_requestService only shows a toast, and
                        // the loop then runs out without retrying.
                        if (time_progress==60){

                            // Skipped once an accept has set accept_service to 1, either in
                            // get_requestService or in Cast.
                            if (accept_service==0){

                                get_requestService(0);

                                 }

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        rel_get_request.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press accepts the offer. Returning false leaves the event unconsumed.
                get_requestService(1);
                return false;
            }
        });


        linear_no_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap declines the offer at once through the same request the timeout uses.
                get_requestService(0);
            }
        });

    }

    void Cast(){
        // Setting the flag here also covers services opened as already accepted, so a countdown
        // thread from the offer stage can no longer decline.
        accept_service = 1;
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_date_service = findViewById(R.id.tv_date_service);
        tv_service_mahmole = findViewById(R.id.tv_service_mahmole);
        tv_service_id_service = findViewById(R.id.tv_service_id_service);
        tv_title_price = findViewById(R.id.tv_title_price);
        tv_service_price = findViewById(R.id.tv_service_price);
        tv_service_price_text = findViewById(R.id.tv_service_price_text);
        tv_type_payment = findViewById(R.id.tv_type_payment);
        tv_service_client = findViewById(R.id.tv_service_client);
        tv_service_notes = findViewById(R.id.tv_service_notes);
        card_origin = findViewById(R.id.card_origin);
        address_origin = findViewById(R.id.address_origin);
        card_destination = findViewById(R.id.card_destination);
        address_destination = findViewById(R.id.address_destination);
        linear_change_status = findViewById(R.id.linear_change_status);
        linear_cancel_service = findViewById(R.id.linear_cancel_service);
        linear_progress_cancel = findViewById(R.id.linear_progress_cancel);
        tv_serviceMan_status = findViewById(R.id.tv_serviceMan_status);
        progress_set_status = findViewById(R.id.progress_set_status);
        card_call_user = findViewById(R.id.card_call_user);
        card_call_office = findViewById(R.id.card_call_office);
        card_route = findViewById(R.id.card_route);
        card_call_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials only when SetPermission.CheckPermission returns true. ACTION_CALL places
                // the call directly, which Android allows only with CALL_PHONE granted.
                if (SetPermission.CheckPermission(ServiceActivity.this, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mobile_user));
                    startActivity(intent);
                }
            }
        });

        card_call_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SetPermission.CheckPermission(ServiceActivity.this, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // tel_office holds its empty initial value until the detail response sets it.
                    intent.setData(Uri.parse("tel:" + tel_office));
                    startActivity(intent);
                }
            }
        });

        linear_change_status.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                tv_serviceMan_status.setVisibility(View.GONE);
                progress_set_status.setVisibility(View.VISIBLE);
                // The step is raised before the request and lowered again if the reply is not
                // "ok". For example, at step 1 a long press sends 2: on "ok" the label for step 2
                // is shown, and on failure the step goes back to 1 and the old label returns.
                driving_status++;
                apiService.setServiceStatus(driving_status, new ApiService.ServiceStatusBack() {
                    @Override
                    public void response(String data) {
                        if (data.equals("ok")) {
                            // Step 3 is the last one, so the screen hands over to OptionActivity
                            // with type "nobat" and the service flag instead of updating its
                            // label.
                            if(driving_status==3) {
                                Intent nobat = new Intent(ServiceActivity.this, OptionActivity.class);
                                nobat.putExtra("type","nobat");
                                nobat.putExtra("service",true);
                                startActivity(nobat);
                                finish();
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }else {
                                SetTextStatus();
                            }
                        }else {
                            driving_status--;
                            tv_serviceMan_status.setVisibility(View.VISIBLE);
                            progress_set_status.setVisibility(View.GONE);
                            ActionClass.CustomToast(ServiceActivity.this,"مشکل در ارتباط با سرور بار دیگر تلاش فرمایید");
                        }
                    }


                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        card_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GoRoute();
            }
        });


        linear_cancel_service.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The button is hidden while the request runs, so a second long press cannot send
                // another cancel.
                linear_cancel_service.setVisibility(View.GONE);
                linear_progress_cancel.setVisibility(View.VISIBLE);
                // Only the error callback is handled here, and it puts the cancel button back.
                apiService.CancelService(new ApiService.ErrorCancel() {
                    @Override
                    public void error() {
                        ActionClass.CustomToast(ServiceActivity.this,"خطا در انجام عملیات بار دیگر تلاش فرمایید");
                        linear_progress_cancel.setVisibility(View.GONE);
                        linear_cancel_service.setVisibility(View.VISIBLE);
                    }
                });
                return false;
            }
        });
    }
    void SetTextStatus(){
        progress_set_status.setVisibility(View.GONE);
        tv_serviceMan_status.setVisibility(View.VISIBLE);
        // The label names the next step the driver will confirm. Values outside 0 to 2 leave the
        // text unchanged, but the spinner is still hidden.
        switch (driving_status){
            case 0:
                tv_serviceMan_status.setText("به مبدا رسیدم");
                break;
            case 1:
                tv_serviceMan_status.setText("به مقصد رسیدم");
                // From step 1 the destination card replaces the origin card.
                card_origin.setVisibility(View.GONE);
                card_destination.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_serviceMan_status.setText("پایان سرویس");
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, the device home screen is opened.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    void get_requestService(int accept){
        apiService.getRequestService(accept, new ApiService.RequestService() {
            @Override
            public void BackResponse(String type) {

                switch (type){

                    case "success":
                        // accept is 1 for an accept and 0 for a decline, so a successful reply
                        // either switches to the service panel or closes the screen.
                        if (accept==1){
                            accept_service = 1;
                            handler.removeCallbacks(runnable);
                            AcceptedService();
                        }else {
                            // A successful decline also marks the countdown as over, so the thread
                            // stops without sending a second decline.
                            time_progress = 61; // the offer is over: its timer ends and sends no decline
                            ActionClass.CustomToast(ServiceActivity.this, "سرویس توسط شما رد شد!");
                            startActivity(new Intent(ServiceActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            finish();

                        }

                        break;

                    // Any reply other than "success" shows a toast and keeps the screen as it is,
                    // so the driver can try again.
                    default:
                        ActionClass.CustomToast(ServiceActivity.this, "مشکل در ارتباط با سرور بار دیگر تلاش کنید");

                }

            }
        });
    }
    void AcceptedService(){
        rel_accept_service.setVisibility(View.GONE);
        rel_service.setVisibility(View.VISIBLE);
        // Cast must run before the request because it binds the views that the Data callback
        // writes to.
        Cast();
        // These fields fill in asynchronously. Until Data arrives, the coordinates stay 0,
        // mobile_user stays null and driving_status stays 0; if it fails, the screen closes.
        apiService.GetDetailService(new ApiService.ResponseDetail() {
            @Override
            public void Data(ServiceData.Data service) {
                tv_user_name.setText(service.getUserInfo().getName_user());
                tv_date_service.setText(ActionClass.SetNumberFa(service.getDate_service()));
                tv_service_mahmole.setText(service.getMahmole());
                String total_price = service.getTotal_price();
                // The "-100" marker also replaces the price title, the trailing text and the
                // payment type. For any other total, those three keep the text from the layout.
                if(total_price.equals("-100")) {
                    tv_title_price.setText("هزینه به صورت قبضی میباشد");
                    tv_service_price.setText("قبضی");
                    tv_service_price_text.setText("میباشد");
                    tv_type_payment.setText("نسیه ای");
                }else {
                    tv_service_price.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(total_price)) + " ریال ");
                }
                tv_service_id_service.setText(ActionClass.SetNumberFa(service.getId_service()));
                tv_service_client.setText(service.getClient());
                tv_service_notes.setText(service.getNotes());
                address_origin.setText(service.getOrigin().getAddress_origin());
                lat_origin = service.getOrigin().getLat_origin();
                lng_origin = service.getOrigin().getLng_origin();
                address_destination.setText(service.getDestination().getAddress_destination());
                lat_destination = service.getDestination().getLat_destination();
                lng_destination = service.getDestination().getLng_destination();
                mobile_user = service.getUserInfo().getMobile_user();
                // Using the server's step lets a reopened service resume where it left off.
                // SetTextStatus below then shows that step's label.
                driving_status = service.getDriving_status();
                Log.e("TAG", "Data: "+service.getOffice());
                tel_office = service.getOffice().getTel_office();
                SetTextStatus();

            }

            @Override
            public void Error(String type) {
                // Without the details the steps and calls would send defaults, so the driver is
                // told and goes back to the main screen.
                ActionClass.CustomToast(ServiceActivity.this, "مشکل در ارتباط با سرور بار دیگر تلاش کنید");
                startActivity(new Intent(ServiceActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    private void startAnimation() {
        // The bar value goes linearly from 1000 to 0 over 60000 ms, which is about 16.7 units per
        // second, matching the thread's 60 one-second ticks.
        int progressStartValue = 1000;
        int progressEndValue = 0;
        int durationInMilliseconds = 60000;
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBarAccept, "progress", progressStartValue, progressEndValue);
        progressAnimator.setDuration(durationInMilliseconds);
        progressAnimator.setInterpolator(new LinearInterpolator());

        // Start the animation.
        progressAnimator.start();
    }

    void GoRoute(){
        // At step 2 the driver is only allowed to end the service, so no map is opened.
        if(driving_status==2){
            ActionClass.CustomToast(this,"شما در حال حاضر مجاز به استفاده این بخش نیستید");
        }else {
            // Step 0 routes to the origin, and every other step below 2 routes to the destination.
            if (driving_status==0) {
                // Only the latitude is checked, and 0 is taken to mean no location was set.
                if(lat_origin!=0) {

                    // For example, latitude 35.7 and longitude 51.4 give
                    // "geo:35.7,51.4?q=35.7,51.4". The q part asks the map app to mark that point.
                    Uri location = Uri.parse("geo:" + lat_origin + "," + lng_origin + "?q=" + lat_origin + "," + lng_origin + "");
                    Intent map = new Intent(Intent.ACTION_VIEW, location);
                    startActivity(map);
                }else
                    ActionClass.CustomToast(this,"برای این مبدا لوکشین ست نشده است");

            } else {
                if(lat_destination!=0) {
                    Uri location = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                    Intent map = new Intent(Intent.ACTION_VIEW, location);
                    startActivity(map);
                }else
                    ActionClass.CustomToast(this,"برای این مقصد لوکشین ست نشده است");
            }


        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
