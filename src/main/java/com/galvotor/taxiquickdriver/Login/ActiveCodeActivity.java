/*
 * Collects a five-digit activation code, one digit per field, and sends it with the mobile number
 * passed in by the login screen. Typing in any of the first four fields moves focus to the next
 * one. A watcher on the last field joins all five fields into code_send. The send card runs that
 * watcher again before posting. While the request runs, a progress wheel replaces the card;
 * success opens MainActivity and closes this screen, while an error restores the card and may show
 * a support dialog.
 */
package com.galvotor.taxiquickdriver.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.ShowAlert;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.MainActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ActiveCodeActivity extends AppCompatActivity {
    /**
     * Filled from the "mobile" intent extra that LoginActivity puts on the intent; it is sent
     * unchanged with the code and shown in the prompt text.
     */
    String mobile="";
    TextView phone_info;
    CardView card_send_code;
    ProgressWheel progress_active_code;
    /**
     * Field ids in digit order; the code is read in this order, and the send check compares the
     * code's length with this array's length of five.
     */
    int[] arrayid = {R.id.Et_1,R.id.Et_2,R.id.Et_3,R.id.Et_4,R.id.Et_5};
    /**
     * Reset to empty on each rebuild, so digits from an earlier attempt never carry over into the
     * next send.
     */
    String code_send="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_code);


        mobile = getIntent().getStringExtra("mobile");
        phone_info = findViewById(R.id.phone_info);
        card_send_code = findViewById(R.id.card_send_code);
        phone_info.setText(" کد فعال سازی که برای شماره " + ActionClass.SetNumberFa(mobile) + " ارسال شده است را جهت ورود به اپلیکیشن وارد نمایید ");

        progress_active_code = findViewById(R.id.progress_active_code);

        // Only the first four fields get a focus watcher, because the last one has no next field;
        // the last field gets the code watcher below instead.
        for (int i = 0;i < arrayid.length;i++){
            int next = i+1;
            final TextInputEditText field = findViewById(arrayid[i]);
            // move focus to the next digit field once this one changes
            if (arrayid.length-1 != i){
                final TextInputEditText nextField = findViewById(arrayid[next]);
                field.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // A typed digit moves focus forward; clearing a field keeps it there for the
                        // new digit.
                        if (editable.length() > 0) {
                            nextField.requestFocus();
                        }
                    }
                });
            }
        }
            // arrayid[4] is the last field. code_send is rebuilt when that field changes and again
            // on each send, so the code sent is the one on screen.
            TextInputEditText lastField = findViewById(arrayid[4]);
            final TextWatcher codeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Each rebuild starts from empty and appends the fields in order, so digits 1,
                    // 2, 3, 4, 5 give "12345". A field that is blank after trimming adds nothing
                    // and shows its own toast, so two blank fields give two toasts and a code of
                    // three characters.
                    code_send = "";
                    for (int i = 0;i < arrayid.length; i++){
                        TextInputEditText field = findViewById(arrayid[i]);
                        if (field.getText().toString().trim().isEmpty()){
                            ActionClass.CustomToast(ActiveCodeActivity.this,"لطفا کد ارسالی را بررسی کنید...");
                        }else {
                            code_send = code_send + field.getText().toString();
                        }
                    }
                }
            };
            lastField.addTextChangedListener(codeWatcher);
            card_send_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The watcher never reads its Editable argument, so passing null is enough to
                    // rebuild code_send from the current fields.
                    codeWatcher.afterTextChanged(null);
                    // An empty field has had its toast, and a short code is not sent.
                    if (code_send.length() < arrayid.length) {
                        return;
                    }
                    // Hiding the card stops a second tap from sending the code again until a
                    // callback brings the card back.
                    card_send_code.setVisibility(View.GONE);
                    progress_active_code.setVisibility(View.VISIBLE);
                    // ApiLogin stores the returned profile and city code itself before calling
                    // success, so this screen only has to handle navigation and dialogs.
                    new ApiLogin(ActiveCodeActivity.this).CheckActiveCode(mobile, code_send, new ApiLogin.ResponseBack() {
                        @Override
                        public void success(String id_user) {
                            progress_active_code.setVisibility(View.GONE);
                            card_send_code.setVisibility(View.VISIBLE);
                            // The id_user argument is not used; finish() removes this screen, so
                            // Back does not return to code entry after activation.
                            Intent intent = new Intent(ActiveCodeActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void error(String message) {
                            // Both views are restored first so the user can retry whatever the
                            // message is; only "no_user" and "active_code" open a dialog, and any
                            // other message, such as "error" from a network failure, just brings
                            // the card back.
                            progress_active_code.setVisibility(View.GONE);
                            card_send_code.setVisibility(View.VISIBLE);
                            if (message.equals("no_user")) {
                                new ShowAlert(ActiveCodeActivity.this).DialogSupport("no_user", "");
                            }
                            if (message.equals("active_code")) {
                                new ShowAlert(ActiveCodeActivity.this).DialogSupport("active_code", "");
                            }
                        }
                    });
                }
            });

    }

}
