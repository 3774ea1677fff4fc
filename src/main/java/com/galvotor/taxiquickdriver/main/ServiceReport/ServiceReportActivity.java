/*
 * Hosts one of two report fragments in its container, picked from the "type" extra of the
 * launching intent. The value "service" picks ServiceReport, and any other value picks
 * TServiceReport. The choice is made in onCreate after the layout is set, so the container id
 * exists when the transaction runs.
 */
package com.galvotor.taxiquickdriver.main.ServiceReport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.ServiceReport.Fragment.ServiceReport;
import com.galvotor.taxiquickdriver.main.ServiceReport.Fragment.TServiceReport;

public class ServiceReportActivity extends AppCompatActivity {

    FragmentContainerView fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_report);
        fragmentContainer=findViewById(R.id.fragmentContainer);

        // Read from the intent each time onCreate runs, including when the activity is recreated.
        String type=getIntent().getStringExtra("type");

        openFragment(type);

    }

    /**
     * replace empties the container before adding, so it holds one fragment. After recreation the
     * fragment manager's restored fragment is swapped for a new instance.
     */
    void openFragment(String type){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Exact, case-sensitive comparison, so e.g. "Service" opens TServiceReport.
        if (type.equals("service")){
            ServiceReport serviceReport=new ServiceReport();
            fragmentTransaction.replace(R.id.fragmentContainer,serviceReport);
            fragmentTransaction.commit();
        }
        else{
            TServiceReport tServiceReport=new TServiceReport();
            fragmentTransaction.replace(R.id.fragmentContainer,tServiceReport);
            fragmentTransaction.commit();
        }

    }


}
