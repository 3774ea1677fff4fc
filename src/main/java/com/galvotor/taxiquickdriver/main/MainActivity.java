/*
 * Driver's home screen. onCreate builds the helpers, starts ResponseService if it is not running,
 * wires views and clicks in Cast, and registers one "nobat" receiver on two channels. onResume
 * redraws from stored values through ShowDriver and, with location permission, starts GPS updates
 * that onPause stops. Server calls go through ApiMain and come back in lambdas that show a dialog
 * or toast; for the active state, the answer is stored and the screen redrawn. Every displayed
 * driver value is read again from InfoAction on each ShowDriver.
 */
package com.galvotor.taxiquickdriver.main;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Action.ShowAlert;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.NotificationList.NotificationListActivity;
import com.galvotor.taxiquickdriver.main.Panel.EditUserActivity;
import com.galvotor.taxiquickdriver.main.Panel.InventoryActivity;
import com.galvotor.taxiquickdriver.main.ServiceReport.ServiceReportActivity;
import com.galvotor.taxiquickdriver.services.ResponseService;
import com.google.android.material.navigation.NavigationView;

/**
 * Main screen: the stored driver and queue state, the way into every other screen, requesting
 * money, checking the queue with the office and the driver's active state. It keeps the device's
 * last location under "lat" and "lng" for ApiMain.InNobat.
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout drawer_layout;
    NavigationView nav_view;
    Toolbar toolbar;
    TextView tv_name_driver, tv_driver_car, tv_name_office, tv_code_driver, tv_text_nobat;
    CardView card_in_nobat, card_set_cost, card_set_charge, card_check_nobat, card_run_service,
            card_service_report, card_tservice_report;
    RelativeLayout rel_bell, rel_active, rel_no_active;
    InfoAction infoAction;
    ApiMain apiMain;
    ShowAlert showAlert;
    BroadcastReceiver nobatReceiver;
    LocationManager locationManager;
    LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The three helpers are created before Cast and the receiver, because their listeners and
        // callbacks use them.
        infoAction = new InfoAction(this);
        apiMain = new ApiMain(this);
        showAlert = new ShowAlert(this);
        // The live events need the service; started here as ListServiceActivity does.
        if (!ActionClass.isMyServiceRunning(this, ResponseService.class)) {
            Intent ResponseService = new Intent(this, ResponseService.class);
            // From Android O a background service start is refused, so startForegroundService is
            // used there, and the service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(ResponseService);
            } else {
                startService(ResponseService);
            }
        }
        // Cast only looks up views and sets listeners. The first fill of the views is left to
        // onResume, which always follows onCreate.
        Cast();

        // "nobat" comes from OptionActivity through sendBroadcast (auto false) and from
        // ResponseService through LocalBroadcastManager (auto true, the office changed the queue).
        nobatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowDriver();
                // The extra defaults to false, so a plain broadcast only redraws. With auto true,
                // a dialog is also chosen from the stored queue state: "2" gives nobat_success and
                // anything else gives nobat_error.
                if (intent.getBooleanExtra("auto", false)) {
                    showAlert.DialogSupport(infoAction.GetInfo("stauts_nobat").equals("2") ? "nobat_success" : "nobat_error", null);
                }
            }
        };
        // As a non-exported receiver it only gets broadcasts from this app, which covers
        // OptionActivity's sendBroadcast.
        ContextCompat.registerReceiver(this, nobatReceiver, new IntentFilter("nobat"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Local broadcasts travel a separate path, so the same receiver is registered again to
        // hear ResponseService. Both registrations are undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(nobatReceiver, new IntentFilter("nobat"));
    }

    void Cast() {
        drawer_layout = findViewById(R.id.drawer_layout);
        nav_view = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer_layout.addDrawerListener(toggle);
        // syncState sets the toolbar icon to match whether the drawer is open now.
        toggle.syncState();

        tv_name_driver = findViewById(R.id.tv_name_driver);
        tv_driver_car = findViewById(R.id.tv_driver_car);
        tv_name_office = findViewById(R.id.tv_name_office);
        tv_code_driver = findViewById(R.id.tv_code_driver);
        tv_text_nobat = findViewById(R.id.tv_text_nobat);
        rel_active = findViewById(R.id.rel_active);
        rel_no_active = findViewById(R.id.rel_no_active);

        card_in_nobat = findViewById(R.id.card_in_nobat);
        card_set_cost = findViewById(R.id.card_set_cost);
        card_set_charge = findViewById(R.id.card_set_charge);
        card_check_nobat = findViewById(R.id.card_check_nobat);
        card_run_service = findViewById(R.id.card_run_service);
        card_service_report = findViewById(R.id.card_service_report);
        card_tservice_report = findViewById(R.id.card_tservice_report);
        rel_bell = findViewById(R.id.rel_bell);

        card_in_nobat.setOnClickListener(v -> OpenOption("nobat"));
        card_set_cost.setOnClickListener(v -> OpenOption("cost"));
        card_set_charge.setOnClickListener(v -> OpenOption("charge"));
        card_service_report.setOnClickListener(v -> OpenReport("service"));
        card_tservice_report.setOnClickListener(v -> OpenReport("tservice"));
        card_run_service.setOnClickListener(v -> startActivity(new Intent(this, ListServiceActivity.class)));
        rel_bell.setOnClickListener(v -> startActivity(new Intent(this, NotificationListActivity.class)));
        card_check_nobat.setOnClickListener(v -> CheckNobat());
        // Each badge asks for the opposite state: tapping rel_active, shown while active, sends
        // "0", and tapping rel_no_active sends "1".
        rel_active.setOnClickListener(v -> SetStatusState("0"));
        rel_no_active.setOnClickListener(v -> SetStatusState("1"));

        // Every item closes the drawer first. Returning true marks the item as handled, even for
        // an id that matches none of the three.
        nav_view.setNavigationItemSelectedListener(item -> {
            drawer_layout.closeDrawers();
            if (item.getItemId() == R.id.nav_edit_user) {
                startActivity(new Intent(this, EditUserActivity.class));
            } else if (item.getItemId() == R.id.nav_inventory) {
                startActivity(new Intent(this, InventoryActivity.class));
            } else if (item.getItemId() == R.id.nav_request_money) {
                RequestMoney();
            }
            return true;
        });
    }

    /**
     * The stored driver, the queue state ("2" in the queue) and the active state ("1" active).
     */
    void ShowDriver() {
        tv_name_driver.setText(infoAction.GetInfo("name"));
        tv_driver_car.setText(infoAction.GetInfo("car_name"));
        tv_name_office.setText(infoAction.GetInfo("name_office"));
        // code_driver is stored by the start's checkNobat, so right after a log in there is none yet.
        String code_driver = infoAction.GetInfo("code_driver");
        // The text "null" shows as an empty code. Any other value is shown with Persian digits, so
        // "12" becomes "۱۲".
        tv_code_driver.setText(code_driver.equals("null") ? "" : ActionClass.SetNumberFa(code_driver));
        if (infoAction.GetInfo("stauts_nobat").equals("2")) {
            tv_text_nobat.setText("شما در نوبت هستید");
        } else {
            tv_text_nobat.setText("شما خارج از نوبت هستید");
        }
        // Exactly one of the two badges is visible. Any stored value other than "1" counts as
        // inactive.
        boolean active = infoAction.GetInfo("status_state").equals("1");
        rel_active.setVisibility(active ? View.VISIBLE : View.GONE);
        rel_no_active.setVisibility(active ? View.GONE : View.VISIBLE);
    }

    void OpenOption(String type) {
        Intent option = new Intent(this, OptionActivity.class);
        // The chosen card travels as the "type" extra, one of "nobat", "cost" or "charge"; reports
        // likewise pass "service" or "tservice".
        option.putExtra("type", type);
        startActivity(option);
    }

    void OpenReport(String type) {
        Intent report = new Intent(this, ServiceReportActivity.class);
        report.putExtra("type", type);
        startActivity(report);
    }

    void RequestMoney() {
        showAlert.AlertShowNotes("request_money", new ShowAlert.ClickOfNotes() {
            @Override
            public void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String notes) {
                // Whatever the answer, the button row is shown again and the progress hidden
                // before the dialog closes.
                apiMain.requestMoneyApi(notes, request -> {
                    linear_show_progress.setVisibility(View.GONE);
                    linear_show_btn.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    // "success" and "has" each get their own dialog. Every other answer, including
                    // a failed call, gives money_error.
                    if (request.equals("success")) {
                        showAlert.DialogSupport("money_success", null);
                    } else if (request.equals("has")) {
                        showAlert.DialogSupport("money_has", null);
                    } else {
                        showAlert.DialogSupport("money_error", null);
                    }
                });
            }

            @Override
            public void linear_left(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    void CheckNobat() {
        apiMain.CheckNobatServer(callStatus -> {
            // "in" and "out" each get a dialog. Any other value is treated as a failed call and
            // only shows a toast.
            if (callStatus.equals("in")) {
                showAlert.DialogSupport("nobat_in", null);
            } else if (callStatus.equals("out")) {
                showAlert.DialogSupport("nobat_out", null);
            } else {
                ActionClass.CustomToast(this, "مشکل در ارتباط با سرور بار دیگر تلاش فرمایید");
            }
        });
    }

    /**
     * Sends the new state; what the office answers is kept as status_state.
     */
    void SetStatusState(String status) {
        apiMain.SetStatusState(status, state -> {
            // Only the literal "error" counts as a failure. Any other answer is stored as the new
            // state and drawn at once; for example, "0" hides rel_active and shows rel_no_active.
            if (state.equals("error")) {
                ActionClass.CustomToast(this, "مشکل در ارتباط با سرور بار دیگر تلاش فرمایید");
            } else {
                infoAction.SetStatusState(state);
                ShowDriver();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every return, so changes made in the store while this screen was hidden
        // appear.
        ShowDriver();
        // Without fine location permission nothing is tracked, locationListener stays null, and
        // onPause has nothing to remove.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // All four methods: before API 30 the framework's interface has no defaults for them.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    SaveLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // The last fix is stored at once, so lat and lng have a value before the first update
            // arrives. With no fix yet it returns null and nothing is stored.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                SaveLocation(last);
            }
            // Updates come at most every 10000 ms and only after a move of at least 10 metres.
            // They are delivered on this thread's looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
        }
    }

    void SaveLocation(Location location) {
        // Both keys are written in one call, so lat and lng always come from the same fix. They
        // are stored as decimal strings such as "35.7".
        infoAction.SetValue(new String[]{"lat", "lng"},
                new String[]{String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())});
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is null when permission was missing at resume. Removing and clearing the listener
        // here means each resume adds exactly one.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are undone before super, so the receiver can no
        // longer call ShowDriver on a destroyed screen.
        unregisterReceiver(nobatReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nobatReceiver);
        super.onDestroy();
    }
}
