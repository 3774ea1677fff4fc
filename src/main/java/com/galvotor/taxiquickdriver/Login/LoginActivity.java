/*
 * Shows the driver login form with the app version and a terms link, checks the mobile number and
 * password locally, and then passes them to ApiLogin.LoginProcesses. On each tap a progress wheel
 * replaces the login button, and the button comes back when validation fails or ApiLogin reports
 * an error code. On a successful login, ApiLogin opens MainActivity and closes this screen. The
 * "none" code instead opens ActiveCodeActivity with the mobile number as typed.
 */
package com.galvotor.taxiquickdriver.Login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.SetAnimation;
import com.galvotor.taxiquickdriver.Action.ShowAlert;
import com.galvotor.taxiquickdriver.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoginActivity extends AppCompatActivity {
    TextInputEditText Et_mobile, Et_password;
    Button Btn_login;
    TextView tv_versionApp, tv_roles;
    ProgressWheel progress_login;
    CardView card_fa;
    /**
     * Filled from the package's versionName in onCreate, then shown through
     * ActionClass.SetNumberFa in tv_versionApp.
     */
    String version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This looks up the app's own package name; if the lookup fails, the exception is rethrown
        // unchecked instead of being shown to the user.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Cast runs after version is read, because it writes the version text into tv_versionApp.
        Cast();
    }

    /**
     * Looks up the views and wires the terms link and the login button; it must run after
     * setContentView so that findViewById finds this layout's views.
     */
    void Cast() {
        card_fa = findViewById(R.id.card_fa);
        tv_versionApp = findViewById(R.id.tv_versionApp);
        new SetAnimation(LoginActivity.this).animation(Techniques.BounceInDown, card_fa.getId(), 2000, 0, false, null);
        tv_versionApp.setText("ورژن برنامه : " + ActionClass.SetNumberFa(version));
        tv_roles = findViewById(R.id.tv_roles);
        tv_roles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms page in whichever app handles ACTION_VIEW for the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://driver-app.example/terms/driver"));
                startActivity(intent);
            }
        });

        Et_mobile = findViewById(R.id.mobile);
        Et_password = findViewById(R.id.password);
        Btn_login = findViewById(R.id.Btn_login);
        progress_login = findViewById(R.id.progress_login);
        Btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress wheel is shown before validation, so every failed check has to
                // bring the button back through ShowBtn.
                ShowProgress();
                // Because of short-circuit evaluation, the password is checked, and can show a
                // toast, only after the mobile number passes.
                if (!validateMobile() || !validatePassword()) {
                    ShowBtn();
                } else {
                    // The mobile number is sent as typed, so both the 11-digit and the 10-digit
                    // forms accepted below reach the server unchanged.
                    String mobile = Et_mobile.getText().toString();
                    String password = Et_password.getText().toString();
                    new ApiLogin(LoginActivity.this).LoginProcesses(mobile, password,new ApiLogin.ErrorCallBack() {
                        @Override
                        public void ErrorMessage(String type) {
                            // The button comes back for every error code; "empty" and "failure"
                            // need nothing more, because ApiLogin has already shown a toast for
                            // them.
                            ShowBtn();
                            if (type.equals("none")) {
                                Intent intent = new Intent(LoginActivity.this,ActiveCodeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // ActiveCodeActivity reads this "mobile" extra to show the number
                                // and to send it with the code.
                                intent.putExtra("mobile",mobile);
                                startActivity(intent);
                            }
                            if (type.equals("no_user") || type.equals("password")) {
                                new ShowAlert(LoginActivity.this).DialogSupport(type,null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Accepts digits only, either 11 of them starting with "09" or 10 starting with "9". For
     * example, "09123456789" and "9123456789" pass, but "0912345678" has 10 digits starting with 0
     * and fails. Letters, spaces or a leading + fail the digit pattern first, and each failure
     * shows one toast and returns false.
     */
    boolean validateMobile() {
        String editmobile = Et_mobile.getText().toString();
        if (editmobile.isEmpty()) {
            ActionClass.CustomToast(this, "لطفا شماره موبایل را وارد نمایید");
            return false;
        } else {
            String numberPattern = "[0-9]+";
            if (editmobile.matches(numberPattern)) {
                if (editmobile.length() == 11) {
                    if (editmobile.substring(0, 2).equals("09")) {
                        return true;
                    } else {
                        ActionClass.CustomToast(this, "شماره موبایل وارد شده معتبر نمی باشد.");
                        return false;
                    }
                } else if (editmobile.length() == 10) {
                    if (editmobile.substring(0, 1).equals("9")) {
                        return true;
                    } else {
                        ActionClass.CustomToast(this, "شماره موبایل وارد شده معتبر نمی باشد.");
                        return false;
                    }
                } else {
                    ActionClass.CustomToast(this, "شماره موبایل وارد شده معتبر نمی باشد.");
                    return false;
                }
            } else {
                ActionClass.CustomToast(this, "شماره موبایل را به درستی وارد نمایید");
                return false;
            }
        }
    }

    /**
     * Emptiness is tested on the trimmed text, but the minimum of six is counted on the field's
     * untrimmed length, so "  ab  " (six characters with spaces) is not empty, has length 6 and
     * passes.
     */
    boolean validatePassword() {
        String editpassword = Et_password.getText().toString().trim();
        if (editpassword.isEmpty()) {
            ActionClass.CustomToast(this, "لطفا پسورد را وارد نمایید");
            return false;
        } else if (Et_password.length() < 6) {
            ActionClass.CustomToast(this, "کلمه عبور حداقل باید شامل 6 کاراکتر باشد.");
            return false;
        }
        return true;

    }

    /**
     * ShowProgress and ShowBtn each set both views, so after either call exactly one of the button
     * and the wheel is visible.
     */
    void ShowProgress() {
        Btn_login.setVisibility(View.GONE);
        progress_login.setVisibility(View.VISIBLE);
    }

    void ShowBtn() {
        Btn_login.setVisibility(View.VISIBLE);
        progress_login.setVisibility(View.GONE);
    }


}
