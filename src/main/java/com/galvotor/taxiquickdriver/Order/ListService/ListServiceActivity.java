/*
 * Screen that lists services under two tabs backed by a ViewPager. On creation it first starts
 * ResponseService if it is not already running. It then sets the static flags
 * NotificationCreate.service_list and service_public_list so other code can tell whether this
 * screen, and its second tab, are showing. Tab taps and page swipes are linked both ways, so each
 * one moves the other. onDestroy sets both flags back to "no".
 */
package com.galvotor.taxiquickdriver.Order.ListService;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.NotificationCreate;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.services.ResponseService;

public class ListServiceActivity extends AppCompatActivity {

    ImageView Im_close;
    TextView Tv_title;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the layout is set, so the service runs as long as this screen exists.
        if (!ActionClass.isMyServiceRunning(this, ResponseService.class)) {
            Intent ResponseService = new Intent(this, ResponseService.class);
            // From Android O onward, a service started from the app has to go through
            // startForegroundService. The service must then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(ResponseService);
            } else {
                startService(ResponseService);
            }
        }
        setContentView(R.layout.activity_list_service);
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewPager);
        // Indexes 0 and 1 are also the page indexes. The tab count of 2 is what AdapterFragment
        // receives.
        tabLayout.addTab(tabLayout.newTab().setText("سرویس های شما"),0);
        tabLayout.addTab(tabLayout.newTab().setText("فاقد راننده"),1);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final AdapterFragment adapter=new AdapterFragment(getSupportFragmentManager(),this,tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab indicator. The tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Attached after the tabs are added, so it only reports selections made after this point.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {

                    // Records in a shared flag whether tab 1 is showing. The flag changes when a
                    // tab is selected, and onDestroy sets it back to "no".
                    NotificationCreate.service_public_list = "ok";

                } else {
                    NotificationCreate.service_public_list = "no";
                }
                // Runs after the flag is set, so the flag already matches the page that is being
                // shown.
                viewPager.setCurrentItem(tab.getPosition());


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e("Tab", "onTabUnselected: "+tab.getPosition() );


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        Cast();
        // Set last, after the tabs and header are ready.
        NotificationCreate.service_list = "ok";
    }

    /**
     * Looks up the header views, sets the fixed title, and makes the close icon act like the back
     * button.
     */
    void Cast() {

        Im_close = findViewById(R.id.Im_close);
        Tv_title = findViewById(R.id.Tv_title);
        Tv_title.setText("لیست سرویس ها");
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both flags are reset before super.onDestroy.
        NotificationCreate.service_list = "no";
        NotificationCreate.service_public_list = "no";
        super.onDestroy();
    }
}
