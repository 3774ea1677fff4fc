/*
 * Runs the startup checks as a chain of asynchronous Retrofit calls, each started from the
 * previous one's callback. CheckVersion sends the installed version name. If the server answers
 * "no_update", a stored token leads to CheckToken and then CheckNobat, which opens MainActivity,
 * and no token leads to LoginActivity. Any other answer offers an update link. Failures at the
 * version and token steps show a retry button that restarts the chain from the version check.
 */
package com.galvotor.taxiquickdriver;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Action.ShowAlert;
import com.galvotor.taxiquickdriver.Login.ApiLogin;
import com.galvotor.taxiquickdriver.Login.LoginActivity;
import com.galvotor.taxiquickdriver.Order.ServiceActivity;
import com.galvotor.taxiquickdriver.Server.ApiInterface;
import com.galvotor.taxiquickdriver.Server.NetworkClient;
import com.galvotor.taxiquickdriver.Server.ServerData;
import com.galvotor.taxiquickdriver.main.ApiMain;
import com.galvotor.taxiquickdriver.main.MainActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    TextView tv_versionApp;
    String version = "";
    ShowAlert showAlert;
    LinearLayout linear_refresh;
    ProgressWheel progress_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The version name is both shown on screen and sent to the server. Looking up the app's
        // own package should not fail, and if it does, the activity crashes with a
        // RuntimeException.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Cast and showAlert must be ready before CheckVersion, because its callbacks touch the
        // retry button, the progress wheel and the dialog helper.
        Cast();
        showAlert = new ShowAlert(this);

        CheckVersion();
    }

    void Cast() {
        tv_versionApp = findViewById(R.id.tv_versionApp);
        linear_refresh = findViewById(R.id.linear_refresh);
        progress_splash = findViewById(R.id.progress_splash);
        tv_versionApp.setText("ورژن برنامه : " + ActionClass.SetNumberFa(version));
        linear_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry swaps the button for the progress wheel and reruns the whole chain from
                // the version check.
                linear_refresh.setVisibility(View.GONE);
                progress_splash.setVisibility(View.VISIBLE);
                CheckVersion();
            }
        });
    }

    void CheckVersion() {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.Update> call = apiInterface.checkVersion(version, "taxi_quick");
        Callback<ServerData.Update> callback = new Callback<ServerData.Update>() {
            @Override
            public void onResponse(Call<ServerData.Update> call, Response<ServerData.Update> response) {
                if (response.isSuccessful()) {
                    // Any text other than "no_update" is taken to be the download address that the
                    // update dialog opens.
                    if (response.body().getText().equals("no_update")) {
                        // GetInfo returns the text "null" when no token is stored, so this branch
                        // means the driver has logged in before.
                        if (!new InfoAction(SplashActivity.this).GetInfo("token").equals("null")) {
                            // A logged-in driver who is offline gets the retry button plus the
                            // Wi-Fi dialog, and the token is not checked.
                            if (!ActionClass.internetConnection(SplashActivity.this)) {
                                linear_refresh.setVisibility(View.VISIBLE);
                                progress_splash.setVisibility(View.GONE);
                                AlertInternet();
                            } else {
                                CheckToken();
                            }
                        } else {
                            // Without a token, the login screen opens only when a connection is
                            // present.
                            if (ActionClass.internetConnection(SplashActivity.this)) {
                                Intent login = new Intent(SplashActivity.this, LoginActivity.class);
                                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(login);
                                finish();
                            } else {
                                linear_refresh.setVisibility(View.VISIBLE);
                                progress_splash.setVisibility(View.GONE);
                                AlertInternet();
                            }
                        }
                    } else {
                        // The right button opens the update address in a browser. The left button
                        // calls onBackPressed, which leaves the splash screen.
                        showAlert.AlertDialog("update", null, new ShowAlert.ClickOfLinear() {
                            @Override
                            public void linear_right(Dialog dialog) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getText()));
                                startActivity(browserIntent);
                            }

                            @Override
                            public void linear_left(Dialog dialog) {
                                onBackPressed();
                            }
                        });
                    }
                } else {
                    // An HTTP error status takes the same path as a network failure; the null
                    // Throwable is never read.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ServerData.Update> call, Throwable t) {
                // A network failure or an HTTP error status shows only the retry button; no dialog
                // is opened.
                linear_refresh.setVisibility(View.VISIBLE);
                progress_splash.setVisibility(View.GONE);
            }
        };
        call.enqueue(callback);
    }

    void CheckToken() {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // Sends the stored token. An empty store would send the text "null".
        Call<String> call = apiInterface.checkToken(new InfoAction(SplashActivity.this).GetInfo("token"));
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // "failed" or "catch" means the token was rejected. The dialog's right button
                    // logs out through ExitApp, and its left button asks the server again. Any
                    // other successful body counts as valid and moves on to CheckNobat.
                    if (response.body().equals("failed") || response.body().equals("catch")) {
                        linear_refresh.setVisibility(View.VISIBLE);
                        progress_splash.setVisibility(View.GONE);
                        showAlert.AlertDialog("auth", null, new ShowAlert.ClickOfLinear() {
                            @Override
                            public void linear_right(Dialog dialog) {
                                new InfoAction(SplashActivity.this).ExitApp();
                            }

                            @Override
                            public void linear_left(Dialog dialog) {
                                dialog.dismiss();
                                CheckToken();
                            }
                        });
                    } else {
                        CheckNobat();
                    }
                } else {
                    // An HTTP error status gets the retry button, as a network failure does.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                linear_refresh.setVisibility(View.VISIBLE);
                progress_splash.setVisibility(View.GONE);
            }
        };
        call.enqueue(callback);
    }

    /**
     * The right button opens Wi-Fi settings. The left button opens data-usage settings on Android
     * 9 and later; on older versions it only closes the dialog.
     */
    void AlertInternet() {
        showAlert.AlertDialog("wifi", null, new ShowAlert.ClickOfLinear() {
            @Override
            public void linear_right(Dialog dialog) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }

            @Override
            public void linear_left(Dialog dialog) {
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks whether the driver has an active service. Status "ok" with a service-man status other
     * than 2 reopens ServiceActivity for that service, marked as accepted. A status other than
     * "ok" opens MainActivity. Status "ok" with service-man status 2 starts nothing.
     */
    void CheckService() {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.HasService> call = apiInterface.hasService(new InfoAction(SplashActivity.this).GetInfo("token"));
        Callback<ServerData.HasService> callback = new Callback<ServerData.HasService>() {
            @Override
            public void onResponse(Call<ServerData.HasService> call, Response<ServerData.HasService> response) {
                if (call.isExecuted()) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("ok")) {
                            if (response.body().getService_man_status() != 2) {
                                Intent service = new Intent(SplashActivity.this, ServiceActivity.class);
                                // The JSON carries the service id and accept_service "1", in the
                                // same service_info extra format that NotificationCreate passes.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("id_service", response.body().getId_service());
                                    jsonObject.put("accept_service", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                service.putExtra("service_info", jsonObject.toString());
                                service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(service);
                                finish();
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        } else {
                            // SetTimes("open") runs before MainActivity starts, as it does in
                            // CheckNobat.
                            new ApiMain(SplashActivity.this).SetTimes("open");
                            Intent main = new Intent(SplashActivity.this, MainActivity.class);
                            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(main);
                            finish();
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerData.HasService> call, Throwable t) {
                linear_refresh.setVisibility(View.VISIBLE);
                progress_splash.setVisibility(View.GONE);
            }
        };
        call.enqueue(callback);
    }

    /**
     * Last step before the main screen. When the server status is not "error", it saves the queue
     * option and the driver code as strings. It then calls SetTimes("open") and GetCodeCity and
     * opens MainActivity.
     */
    void CheckNobat() {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.CheckNobat> call = apiInterface.checkNobat(new InfoAction(SplashActivity.this).GetInfo("token"));
        Callback<ServerData.CheckNobat> callback = new Callback<ServerData.CheckNobat>() {
            @Override
            public void onResponse(Call<ServerData.CheckNobat> call, Response<ServerData.CheckNobat> response) {
                // A null body, as on an unsuccessful response, is handled as a network failure.
                if (response.body() != null) {
                    // With status "error", nothing is saved, but the driver still reaches the main
                    // screen.
                    if (!response.body().getStatus().equals("error")) {
                        String nobatOption = response.body().getNobat_option();
                        String code_driver = response.body().getCode_driver();
                        Map<String, String> values = new HashMap<>();
                        values.put("nobatOption", nobatOption);
                        values.put("code_driver", code_driver);
                        // Stored through InfoAction so other screens can read them with GetInfo;
                        // both values go in one apply.
                        new InfoAction(SplashActivity.this).setValues(values);
                    }
                    new ApiMain(SplashActivity.this).SetTimes("open");
                    new ApiLogin(SplashActivity.this).GetCodeCity();
                    // FLAG_ACTIVITY_NEW_TASK with finish() keeps the splash screen out of the back
                    // stack.
                    Intent main = new Intent(SplashActivity.this, MainActivity.class);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ServerData.CheckNobat> call, Throwable t) {
                new ApiMain(SplashActivity.this).SetTimes("open");
                new ApiLogin(SplashActivity.this).GetCodeCity();
                Intent main = new Intent(SplashActivity.this, MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        };
        call.enqueue(callback);
    }
}
