/*
 * Fragment that fetches a service list and a totals object through ApiServiceReport as soon as its
 * view is built. It shows the list in a RecyclerView and the totals in a collapsible panel.
 * onCreateView inflates the layout, Cast binds every view and creates the API helper, and GetData
 * then sends the request; its callbacks fill the list, the totals or the retry panel. The stored
 * office name decides both which totals panel SumData shows and how tall the expanded panel
 * becomes, and isCollapsed carries the panel state between taps.
 */
package com.galvotor.taxiquickdriver.main.ServiceReport.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Action.InfoAction;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.ServiceReport.AdapterServiceReportList;
import com.galvotor.taxiquickdriver.main.ServiceReport.ApiServiceReport;
import com.galvotor.taxiquickdriver.main.ServiceReport.DataModelServiceReport;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReport extends Fragment {

    /**
     * Root inflated in onCreateView; Cast and the click handlers find every child through it, so
     * it must be set before Cast runs.
     */
    View view;

    RecyclerView recyclerview_service_report;

    LinearLayout show_all_data_report,linear_report_total, linear_search, linear_refresh, linear_no_data;
    ImageView img_show_sumData;

    TextView Tv_title;
    ImageView Im_close;
    TextView tv_count_service;

    Button btn_get_data;

    RelativeLayout rel_payment_show;
    TextView tv_payment_show;

    AdapterServiceReportList adapterServiceReportList;
    ApiServiceReport apiServiceReport;

    /**
     * Starts true because the totals panel is laid out at its collapsed height; each tap on
     * img_show_sumData flips it.
     */
    boolean isCollapsed = true;

    TextView tv_sumkol, tv_SumBimeh, tv_commission, tv_sahm_driver, tv_HP, tv_nesyeh, tv_old_bedehi,tv_old_bedehiM, tv_payment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_service, container, false);

        // Must run before GetData, which uses apiServiceReport and the bound views; calling it
        // later would leave them null when the request starts.
        Cast();

        GetData();

        img_show_sumData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both heights are read from dimension resources on every tap and rounded to whole
                // pixels.
                int original_dimension = Math.round(getResources().getDimension(R.dimen.original_lienar_layout_height));
                int newDimension;
                // this office only shows the payment total, so the expanded panel is smaller
                if (new InfoAction(getContext()).GetInfo("name_office").equals("دفتر نمونه")){
                newDimension = Math.round(getResources().getDimension(R.dimen.new_linear_layout_show_payment));
                }else {

                    newDimension = Math.round(getResources().getDimension(R.dimen.new_linear_layout_complete));
                }

                // When collapsed, the arrow rotates, the panel's height change is animated to the
                // expanded height and the new state is recorded; the else branch reverses each
                // step.
                if (isCollapsed){
                    img_show_sumData.setRotation(180);
                    TransitionSet transition = new TransitionSet();
                    transition.addTransition(new ChangeBounds());

                    // beginDelayedTransition has to be called before the height changes, so that
                    // ChangeBounds animates from the old bounds to the new ones instead of
                    // jumping.
                    TransitionManager.beginDelayedTransition(linear_report_total, transition);
                    ViewGroup.LayoutParams layoutParams = linear_report_total.getLayoutParams();
                    layoutParams.height = newDimension;
                    linear_report_total.setLayoutParams(layoutParams);

                    isCollapsed = false;
                }else {
                    // A 360 degree rotation looks the same as none, so the arrow returns to its
                    // first orientation.
                    img_show_sumData.setRotation(360);
                    TransitionSet transition = new TransitionSet();
                    transition.addTransition(new ChangeBounds());
                    TransitionManager.beginDelayedTransition(linear_report_total, transition);
                    ViewGroup.LayoutParams layoutParams = linear_report_total.getLayoutParams();
                    layoutParams.height = original_dimension;
                    linear_report_total.setLayoutParams(layoutParams);
                    isCollapsed = true;
                }
            }
        });


        return view;
    }

    /**
     * Binds views, sets the title and wires the close and retry buttons; onCreateView calls it
     * once, before any request.
     */
    void Cast(){

        Tv_title = view.findViewById(R.id.Tv_title);
        Im_close = view.findViewById(R.id.Im_close);

        Tv_title.setText("لیست سرویس های تسویه نشده");
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the whole host activity rather than removing only this fragment.
                getActivity().finish();
            }
        });

        show_all_data_report = view.findViewById(R.id.show_all_data_report);
        rel_payment_show = view.findViewById(R.id.rel_payment_show);
        tv_payment_show = view.findViewById(R.id.tv_payment_show);

        tv_count_service = view.findViewById(R.id.tv_count_service);
        apiServiceReport = new ApiServiceReport(getContext());
        recyclerview_service_report = view.findViewById(R.id.recyclerview_service_report);

        linear_report_total = view.findViewById(R.id.linear_report_total);

        linear_search = view.findViewById(R.id.linear_search);
        linear_refresh = view.findViewById(R.id.linear_refresh);
        linear_no_data = view.findViewById(R.id.linear_no_data);

        btn_get_data = view.findViewById(R.id.btn_get_data);

        img_show_sumData = view.findViewById(R.id.img_show_sumData);

        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the searching panel and hides the retry panel before resending the same
                // request, so Error can bring the retry panel back if it fails again.
                linear_search.setVisibility(View.VISIBLE);
                linear_refresh.setVisibility(View.GONE);

                GetData();
            }
        });

        tv_sumkol = view.findViewById(R.id.tv_sumkol);
        tv_SumBimeh = view.findViewById(R.id.tv_SumBimeh);
        tv_commission = view.findViewById(R.id.tv_commission);
        tv_sahm_driver = view.findViewById(R.id.tv_sahm_driver);
        tv_HP = view.findViewById(R.id.tv_HP);
        tv_nesyeh = view.findViewById(R.id.tv_nesyeh);
        tv_old_bedehi = view.findViewById(R.id.tv_old_bedehi);
        tv_old_bedehiM = view.findViewById(R.id.tv_old_bedehiM);
        tv_payment = view.findViewById(R.id.tv_payment);
    }

    /**
     * Sends one request; ApiServiceReport answers through list, SumData or Error, and these
     * callbacks only change visibility and text without sending another request.
     */
    void GetData(){
        apiServiceReport.GetServiceReportList(new ApiServiceReport.ServiceReportList() {
            @Override
            public void list(List<DataModelServiceReport> list) {

                // A non-empty list shows its size, run through GetformatInteger and SetNumberFa
                // with a count suffix, hides the search and retry panels and installs a new
                // adapter; an empty list swaps the searching panel for the no-data panel.
                if (list.size() > 0){

                    String count_service = ActionClass.SetNumberFa(ActionClass.GetformatInteger(String.valueOf(list.size())));
                    tv_count_service.setText(count_service+" عدد ");

                    linear_search.setVisibility(View.GONE);
                    linear_refresh.setVisibility(View.GONE);

                    recyclerview_service_report.setVisibility(View.VISIBLE);

                    // A new layout manager and adapter are set on every successful load, replacing
                    // whatever an earlier load showed.
                    recyclerview_service_report.setLayoutManager(new LinearLayoutManager(getContext()));

                    adapterServiceReportList = new AdapterServiceReportList(getContext(), list);

                    recyclerview_service_report.setAdapter(adapterServiceReportList);

                }else {
                    linear_search.setVisibility(View.GONE);
                    linear_no_data.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void SumData(JSONObject jsonObject) {

                try {
                    // An empty object leaves every total as it was.
                    if (jsonObject.length() > 0){

                        InfoAction infoAction = new InfoAction(getContext());
                        // Same office check as the expand handler, so the panel shown here matches
                        // the height that handler picks.
                        if (infoAction.GetInfo("name_office").equals("دفتر نمونه")){
                            show_all_data_report.setVisibility(View.GONE);
                            rel_payment_show.setVisibility(View.VISIBLE);

                            tv_payment_show.setText(farsiPrice(jsonObject.getInt("Payment")));

                        }else {
                            rel_payment_show.setVisibility(View.GONE);
                            show_all_data_report.setVisibility(View.VISIBLE);

                            // getInt throws JSONException when a key is missing or not numeric;
                            // the catch then stops the filling, so fields before the bad key show
                            // new values and later ones keep their old text.
                            tv_sumkol.setText(farsiPrice(jsonObject.getInt("Sumkol")));
                            tv_SumBimeh.setText(farsiPrice(jsonObject.getInt("SumBimeh")));
                            tv_commission.setText(farsiPrice(jsonObject.getInt("Comision")));
                            tv_sahm_driver.setText(farsiPrice(jsonObject.getInt("SahmDriver")));
                            tv_nesyeh.setText(farsiPrice(jsonObject.getInt("Nesyeh")));

                            // Both previous-debt fields are always shown as zero, whatever the
                            // response holds.
                            tv_old_bedehi.setText(farsiPrice(0));
                            tv_old_bedehiM.setText(farsiPrice(0));

                            tv_HP.setText(farsiPrice(jsonObject.getInt("HP")));
                            tv_payment.setText(farsiPrice(jsonObject.getInt("Payment")));

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error() {
                // A failure replaces the searching panel with the retry panel, whose button reruns
                // GetData.
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds display text from an amount: its decimal string goes through GetformatInteger and
     * then SetNumberFa, and the rial label is appended, so 0 still gives a labelled zero.
     */
    String farsiPrice(int price){
        return ActionClass.SetNumberFa(ActionClass.GetformatInteger(String.valueOf(price)))+" ریال ";
    }

}
