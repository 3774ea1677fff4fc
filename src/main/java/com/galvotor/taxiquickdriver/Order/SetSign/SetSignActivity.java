/*
 * Reads six service details from the launching Intent, packs them into a JSONObject and shows a
 * SignFragment built from it. The fragment sits under a fixed title, and the close icon is hidden.
 */
package com.galvotor.taxiquickdriver.Order.SetSign;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvotor.taxiquickdriver.Order.SetSign.Fragments.SignFragment;
import com.galvotor.taxiquickdriver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSignActivity extends AppCompatActivity {
    TextView Tv_title;
    ImageView Im_close;
    /**
     * These initial values are always overwritten in onCreate, and getStringExtra gives null for a
     * missing extra, so callers must pass every key.
     */
    String id_service = "187572859";
    String date_service = "1403/10/30";
    String name_user = "کاربر نمونه";
    String code_user = "100";
    String id = "";
    String client = "مشتری نمونه";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sign);
        id_service = getIntent().getStringExtra("id_service");
        date_service = getIntent().getStringExtra("date_service");
        name_user = getIntent().getStringExtra("name_user");
        code_user = getIntent().getStringExtra("code_user");
        id = getIntent().getStringExtra("id");
        client = getIntent().getStringExtra("client");
        // The JSON keys repeat the Intent extra names, so SignFragment reads the same six fields
        // under the same names.
        JSONObject data = new JSONObject();
        try {
            data.put("id_service", id_service);
            data.put("date_service", date_service);
            data.put("name_user", name_user);
            data.put("code_user", code_user);
            data.put("id", id);
            data.put("client", client);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, which ends onCreate before the fragment is
            // added.
            throw new RuntimeException(e);
        }


        // replace removes any fragment already in fragmentContainer, such as one restored after
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new SignFragment(data))
                .commit();

        Tv_title = findViewById(R.id.Tv_title);
        Im_close = findViewById(R.id.Im_close);
        Tv_title.setText("ثبت نهایی قبض");
        Im_close.setVisibility(View.GONE);
    }


}
