/*
 * Shows the driver's remaining balance. onCreate sets the title and the close icon, then asks
 * ApiPanel.GetInventory for the amount, and the progress wheel stays visible until that answer
 * arrives. The callback then either shows an error heading in red or reveals the amount field. In
 * that case the body is formatted through ActionClass and followed by the currency label.
 */
package com.galvotor.taxiquickdriver.main.Panel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class InventoryActivity extends AppCompatActivity {

    TextView Tv_title, tv_title_inventory, tv_inventory;
    ImageView Im_close;
    ProgressWheel progress_inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        Tv_title = findViewById(R.id.Tv_title);
        Tv_title.setText("مانده شارژ");
        tv_title_inventory = findViewById(R.id.tv_title_inventory);
        tv_inventory = findViewById(R.id.tv_inventory);
        Im_close = findViewById(R.id.Im_close);
        progress_inventory = findViewById(R.id.progress_inventory);

        Im_close.setOnClickListener(v -> onBackPressed());

        new ApiPanel(this).GetInventory(new ApiPanel.PriceInventory() {
            @Override
            public void Price(String price) {
                // The wheel is hidden in both outcomes, so it never stays spinning after the
                // callback.
                progress_inventory.setVisibility(View.GONE);

                // "error" is the failure value from ApiPanel. Any other body is treated as the
                // amount and handed to GetformatInteger unchanged.
                if (price.equals("error")) {
                    tv_title_inventory.setText("خطا در دریافت اطلاعات");
                    tv_title_inventory.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_title_inventory.setText("مانده شارژ شما");
                    // The amount field is revealed only on this path, so on error only the heading
                    // is visible.
                    tv_inventory.setVisibility(View.VISIBLE);
                    tv_inventory.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(price)) + " ریال ");

                }

            }
        });


    }
}
