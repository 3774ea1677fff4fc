/*
 * Screen where the driver sets a new password. onCreate inflates the layout and calls Cast, which
 * binds the views, prefills the name field from InfoAction's stored "name", and wires the close
 * icon and the update button. Pressing update hides the button behind a progress wheel and runs
 * Validate. Only when validation passes is the confirmation text sent through ApiPanel.UpdateUser.
 * The button comes back either right after a failed validation or when the server callback fires.
 */
package com.galvotor.taxiquickdriver.main.Panel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class EditUserActivity extends AppCompatActivity {

    ImageView Im_close;
    TextView Tv_title;
    ApiPanel apiPanel;

    TextInputEditText user_name, password,re_password;
    Button Btn_update_user;
    ProgressWheel progress_update_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        Cast();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the layout
     * inflated there.
     */
    void Cast() {
        apiPanel = new ApiPanel(this);
        Im_close = findViewById(R.id.Im_close);
        Tv_title = findViewById(R.id.Tv_title);
        Tv_title.setText("ویرایش حساب کاربری");
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        user_name=findViewById(R.id.user_name);
        password=findViewById(R.id.password);
        re_password=findViewById(R.id.re_password);

        Btn_update_user=findViewById(R.id.Btn_update_user);
        progress_update_user=findViewById(R.id.progress_update_user);

        //Get user data for show
        InfoAction infoAction = new InfoAction(this);
        // Only the name is prefilled; the two password fields start empty, so Validate fails until
        // both are typed.
        user_name.setText(infoAction.GetInfo("name"));


        //Btn Edit User Click
        Btn_update_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUser();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so at most one field gets an error per
     * press. For example, with both fields empty only password is marked, and re_password is
     * checked only once password has text. Matching is exact string equality, so "abc" and "abc "
     * count as different.
     */
    boolean Validate(){
        boolean valid;
        if (password.getText().toString().isEmpty()){
            password.setError("لطفا کلمه عبور مد نظر را وارد کنید");
            valid=false;
        }
        else if (re_password.getText().toString().isEmpty()){
            re_password.setError("لطفا کلمه عبور مد نظر را وارد کنید");
            valid=false;
        }
        else if (!re_password.getText().toString().equals(password.getText().toString())){
            re_password.setError("تکرار کلمه عبور با اصل برابر نیست !");
            valid=false;
        }
        else {
            valid=true;
        }


        return valid;
    }

    /**
     * Hiding the button before validating and showing it again in every branch keeps a second
     * press from starting another request while one is in flight.
     */
    void UpdateUser(){
        Btn_update_user.setVisibility(View.GONE);
        progress_update_user.setVisibility(View.VISIBLE);

        if (Validate()){
            // re_password is sent rather than password; once Validate has passed the two strings
            // are equal, so either gives the same value.
            apiPanel.UpdateUser(re_password.getText().toString(),new ApiPanel.UpdateCallBack() {
                @Override
                public void CallBack(String Type) {
                    progress_update_user.setVisibility(View.GONE);
                    Btn_update_user.setVisibility(View.VISIBLE);

                    // Only an exact body of "success" counts as a change made. Any other body,
                    // including the "error" that ApiPanel uses for failures, shows the second
                    // toast.
                    if (Type.equals("success")){
                        ActionClass.CustomToast(EditUserActivity.this,"تغییر کلمه عبور با موفقیت انجام شد");
                    }
                    else{
                        ActionClass.CustomToast(EditUserActivity.this,"مشکل در ارتباط با سرور");
                    }

                }
            });
        }
        else {
            progress_update_user.setVisibility(View.GONE);
            Btn_update_user.setVisibility(View.VISIBLE);
        }


    }


}
