/*
 * Shows one of three forms picked by the "type" extra: a cost entry, a charge entry, or, for any
 * other value, the nobat entry. Each form's button hides itself, shows a progress wheel and sends
 * the field values through ApiMain. The callback puts the button back and reports the result with
 * a toast. The nobat form also checks location first, fills empty prices with "0" and sets
 * checkRun so back navigation is refused while the request runs. On success it either opens
 * ListServiceActivity or sends a "nobat" broadcast. Every view field is filled in Cast, which
 * onCreate calls before it touches any of them.
 */
package com.galvotor.taxiquickdriver.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.Action.NumberTextWatcherForThousand;
import com.galvotor.taxiquickdriver.Action.SetAnimation;
import com.galvotor.taxiquickdriver.Action.ShowAlert;
import com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity;
import com.galvotor.taxiquickdriver.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class OptionActivity extends AppCompatActivity {

    ApiMain apiMain;
    SetAnimation setAnimation;

    /**
     * True only when the launching intent has a "service" extra. After a successful nobat request
     * it makes the activity open the service list and finish, instead of broadcasting and staying
     * open.
     */
    boolean hasService = false;
    /**
     * Set at the start of InNobat and cleared in its callback. While it is true, onBackPressed and
     * the close icon leave the screen open.
     */
    boolean checkRun = false;
    /**
     * Stays empty unless the "service" extra is present. It is sent with every nobat request
     * either way.
     */
    String id_service = "";


    TextView Tv_title;
    ImageView Im_close;
    RelativeLayout rel_cost,rel_charge,rel_nobat;

    TextInputEditText Et_type_cost,Et_price_cost;
    CardView card_set_cost;
    ProgressWheel progress_cost;

    TextInputEditText Et_price_charge,Et_bank_code;
    CardView card_set_charge;
    ProgressWheel progress_charge;

    TextInputEditText Et_price_service,Et_price_kar;
    CheckBox check_nesyeh,check_cancel;
    CardView card_nobat;
    ProgressWheel progress_nobat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Cast();
        // Read after Cast because each branch below shows and animates views that Cast looks up.
        String type = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("service")){
            hasService = true;
            id_service = getIntent().getStringExtra("id_service");
        }

        if (type.equals("cost")){
            Tv_title.setText("ثبت هزینه ها");
            rel_cost.setVisibility(View.VISIBLE);
            RelAnimation(rel_cost);
        }else if(type.equals("charge")){
            Tv_title.setText("ثبت شارژ های خود");
            rel_charge.setVisibility(View.VISIBLE);
            RelAnimation(rel_charge);
        }else {
            // At this point the location check only prompts the user, and the form is shown
            // anyway. The check that actually blocks sending is repeated when card_nobat is
            // tapped.
            if (!ActionClass.Check_GPS(this)){
                OffLocation();
            }
            Tv_title.setText("ورود به نوبت");
            InfoAction infoAction = new InfoAction(this);
            String type_account = infoAction.GetInfo("type");
            // Agency accounts never see Et_price_kar. Its text stays empty, so InNobat sends "0"
            // for it.
            if (type_account.equals("agency")){
                Et_price_kar.setVisibility(View.GONE);
            }
            rel_nobat.setVisibility(View.VISIBLE);
            RelAnimation(rel_nobat);
        }

    }



    void Cast(){
        setAnimation = new SetAnimation(this);
        apiMain = new ApiMain(this);
        Tv_title = findViewById(R.id.Tv_title);
        Im_close = findViewById(R.id.Im_close);
        // Closing goes through onBackPressed so the checkRun guard also covers the close icon.
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rel_cost = findViewById(R.id.rel_cost);
        rel_charge = findViewById(R.id.rel_charge);
        rel_nobat = findViewById(R.id.rel_nobat);
        Et_type_cost = findViewById(R.id.Et_type_cost);
        Et_price_cost = findViewById(R.id.Et_price_cost);
        card_set_cost = findViewById(R.id.card_set_cost);
        Et_price_charge = findViewById(R.id.Et_price_charge);
        Et_bank_code = findViewById(R.id.Et_bank_code);
        card_set_charge = findViewById(R.id.card_set_charge);
        Et_price_service = findViewById(R.id.Et_price_service);
        Et_price_kar = findViewById(R.id.Et_price_kar);
        card_nobat = findViewById(R.id.card_nobat);

        progress_cost = findViewById(R.id.progress_cost);
        progress_charge = findViewById(R.id.progress_charge);
        progress_nobat = findViewById(R.id.progress_nobat);
        check_nesyeh = findViewById(R.id.check_nesyeh);
        check_cancel = findViewById(R.id.check_cancel);

        // All four price fields get the thousands watcher. Each value is passed through
        // trimCommaOfString before it is sent.
        Et_price_cost.addTextChangedListener(new NumberTextWatcherForThousand(Et_price_cost));
        Et_price_charge.addTextChangedListener(new NumberTextWatcherForThousand(Et_price_charge));
        Et_price_service.addTextChangedListener(new NumberTextWatcherForThousand(Et_price_service));
        Et_price_kar.addTextChangedListener(new NumberTextWatcherForThousand(Et_price_kar));

        card_set_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the request starts so it cannot be tapped again
                // while the call is pending. Every path in SetCost shows it again.
                card_set_cost.setVisibility(View.GONE);
                progress_cost.setVisibility(View.VISIBLE);
                SetCost();
            }
        });

        card_set_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_set_charge.setVisibility(View.GONE);
                progress_charge.setVisibility(View.VISIBLE);
                SetCharge();
            }
        });

        card_nobat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location is checked again at tap time because the user may have switched it on
                // or off after the screen opened. Without location the request is not sent and the
                // button stays visible.
                if (ActionClass.Check_GPS(OptionActivity.this)){
                    card_nobat.setVisibility(View.GONE);
                    progress_nobat.setVisibility(View.VISIBLE);
                    InNobat();
                }else{
                    OffLocation();
                }
            }
        });

    }


    void RelAnimation(RelativeLayout relativeLayout){
        // Passes the layout's id rather than the view itself. The same bounce of 2000 is used for
        // whichever form is shown.
        setAnimation.animation(Techniques.BounceInDown,relativeLayout.getId(),2000,0,false,null);
    }

    void SetCost(){
        String price_cost = Et_price_cost.getText().toString();
        price_cost = NumberTextWatcherForThousand.trimCommaOfString(price_cost);
        String type_cost = Et_type_cost.getText().toString();
        // Both fields must be non-empty after comma trimming. A price made only of commas fails
        // this check.
        if (!type_cost.isEmpty() && !price_cost.isEmpty()){
            // The callback runs only for requests that were actually sent, so it is the one that
            // restores the button in this branch.
            apiMain.SetCost(type_cost, price_cost, new ApiMain.ResponseCost() {
                @Override
                public void CallBack(String type) {
                    progress_cost.setVisibility(View.GONE);
                    card_set_cost.setVisibility(View.VISIBLE);
                    // Any type other than "success" is reported as a failure. There is no separate
                    // message for different errors.
                    if (type.equals("success")){
                        ActionClass.CustomToast(OptionActivity.this,"اطلاعات با موفقیت ثبت شد");
                    }else{
                        ActionClass.CustomToast(OptionActivity.this,"خطا در ثبت اطلاعات");
                    }
                }
            });
        }else{
            ActionClass.CustomToast(this,"لطفا مقادیر را به درستی وارد نمایید ...");
            // No request was sent, so no callback will restore the button; it is restored here
            // instead.
            progress_cost.setVisibility(View.GONE);
            card_set_cost.setVisibility(View.VISIBLE);
        }
    }

    void SetCharge(){
        String price_charge = Et_price_charge.getText().toString();
        price_charge = NumberTextWatcherForThousand.trimCommaOfString(price_charge);
        String bank_code = Et_bank_code.getText().toString();
        // Uses the same rule as SetCost: the amount and the bank code must both be non-empty, or
        // the button comes back at once.
        if (!price_charge.isEmpty() && !bank_code.isEmpty()){
            // Reuses the ResponseCost callback type, so the charge result is handled the same way
            // as a cost result.
            apiMain.SetCharge(price_charge, bank_code, new ApiMain.ResponseCost() {
                @Override
                public void CallBack(String type) {
                    progress_charge.setVisibility(View.GONE);
                    card_set_charge.setVisibility(View.VISIBLE);
                    if (type.equals("success")){
                        ActionClass.CustomToast(OptionActivity.this,"اطلاعات با موفقیت ثبت شد");
                    }else{
                        ActionClass.CustomToast(OptionActivity.this,"خطا در ثبت اطلاعات");
                    }
                }
            });
        }else{
            ActionClass.CustomToast(this,"لطفا مقادیر را به درستی وارد نمایید ...");
            progress_charge.setVisibility(View.GONE);
            card_set_charge.setVisibility(View.VISIBLE);
        }
    }

    void InNobat(){
        // blocks back navigation until the server answers
        checkRun = true;
        // Empty fields fall back to "0" instead of blocking the request. For example, if both
        // fields are empty, the request carries "0" and "0". A field with text is sent after its
        // commas are trimmed.
        String price_service = "0";
        String price_kar = "0";
        if (!Et_price_service.getText().toString().isEmpty()){
            price_service = Et_price_service.getText().toString();
            price_service = NumberTextWatcherForThousand.trimCommaOfString(price_service);
        }

        if (!Et_price_kar.getText().toString().isEmpty()){
            price_kar = Et_price_kar.getText().toString();
            price_kar = NumberTextWatcherForThousand.trimCommaOfString(price_kar);
        }
        boolean nesyeh = check_nesyeh.isChecked();
        boolean cancel = check_cancel.isChecked();
        // The first argument is always an empty string. id_service is empty unless the activity
        // was opened with the "service" extra.
        apiMain.InNobat("", price_service, price_kar, nesyeh, cancel, id_service, new ApiMain.ResponseNobat() {
            @Override
            public void CallBack(String type, String message) {
                progress_nobat.setVisibility(View.GONE);
                card_nobat.setVisibility(View.VISIBLE);
                // Cleared before checking the result, so back navigation works again after a
                // failure dialog as well as after a success.
                checkRun = false;
                if (type.equals("success")){
                    // Records status "2" locally, and only after the server reports success.
                    new InfoAction(OptionActivity.this).SetStatusNobat("2");
                    if (hasService){
                        Intent main_show = new Intent(OptionActivity.this, ListServiceActivity.class);
                        startActivity(main_show);
                        OptionActivity.this.finish();
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }else{
                        // Without a service the activity stays open and notifies listeners through
                        // a "nobat" broadcast with auto set to false.
                        Intent intent = new Intent("nobat");
                        intent.putExtra("auto",false);
                        sendBroadcast(intent);
                        ActionClass.CustomToast(OptionActivity.this,"درخواست ورود برای مرکز ارسال شد");
                    }
                }else{
                    // The server's message is passed to the support dialog with the "in_nobat"
                    // key.
                    new ShowAlert(OptionActivity.this).DialogSupport("in_nobat",message);
                }
            }
        });
    }

    void OffLocation(){
        // Permission is requested, with code 101, only when both fine and coarse location are
        // denied. If either one is granted, the code goes to the dialog asking the user to turn
        // location on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        }else{
            String des = "برای ورود به نوبت نیاز به موقعیت مکانی فعلی شما میباشد لطفا مکان یاب خود را روشن کنید";
            new ShowAlert(this).AlertDialog("location", des, new ShowAlert.ClickOfLinear() {
                @Override
                public void linear_right(Dialog dialog) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void linear_left(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While a nobat request is running, back presses show a wait toast instead of closing the
        // screen. This keeps the callback from updating a screen that has already closed.
        if (!checkRun){
            super.onBackPressed();
        }else{
            ActionClass.CustomToast(this,"در حال ثبت اطلاعات هستیم لطفا شکیبا باشین");
        }

    }
}
