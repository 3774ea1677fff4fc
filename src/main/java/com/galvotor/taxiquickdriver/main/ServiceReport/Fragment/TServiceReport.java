/*
 * Fragment that asks the user for a date and then fetches the services and totals for that date
 * through ApiServiceReport, showing them in a list and a collapsible totals panel. Unlike the
 * ServiceReport fragment, it always fills the full totals panel. onCreateView binds views in Cast,
 * loads the font, wires the expand arrow and opens the date picker. No request is sent until a
 * date is picked or the retry button is pressed. selected_date is the shared state:
 * CreateDialogPicker reads it to seed the picker, onDateSelected writes it, GetData sends it, and
 * onDismissed closes the activity while it is still empty.
 */
package com.galvotor.taxiquickdriver.main.ServiceReport.Fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.ServiceReport.AdapterServiceReportList;
import com.galvotor.taxiquickdriver.main.ServiceReport.ApiServiceReport;
import com.galvotor.taxiquickdriver.main.ServiceReport.DataModelServiceReport;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TServiceReport extends Fragment {

    View view;

    RecyclerView recyclerview_tservice_report;

    LinearLayout linear_report_total, linear_search, linear_refresh, linear_no_data;
    ImageView img_show_sumData;

    TextView Tv_title;
    ImageView Im_close;
    TextView tv_count_service;

    Button btn_get_data;

    TextView tv_date_select;
    AdapterServiceReportList adapterServiceReportList;

    ApiServiceReport apiServiceReport;

    /**
     * Starts true because the totals panel is laid out collapsed; each tap on the arrow flips it.
     */
    boolean isCollapsed = true;

    PersianDatePickerDialog picker;

    /**
     * Passed to every picker built by CreateDialogPicker, so it has to be loaded before the first
     * call or that picker is built with a null typeface.
     */
    Typeface iranianSansFont;

    /**
     * Empty until a date is picked; afterwards it holds year, month and day joined by slashes
     * without zero padding, the form CreateDialogPicker splits apart again.
     */
    String selected_date = "";

    TextView tv_sumkol, tv_SumBimeh, tv_commission, tv_sahm_driver, tv_HP, tv_nesyeh, tv_old_bedehi,tv_old_bedehiM, tv_payment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tservice, container, false);

        Cast();


        // Loaded after Cast but before CreateDialogPicker below, which hands it to the picker.
        iranianSansFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/iranian_sans.ttf");

        img_show_sumData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int original_dimension = Math.round(getResources().getDimension(R.dimen.original_lienar_layout_height));
                // This screen has no office-based variant, so the expanded height is always the
                // complete-panel dimension.
                int new_dimension = Math.round(getResources().getDimension(R.dimen.new_linear_layout_complete));
                if (isCollapsed){
                    img_show_sumData.setRotation(180);
                    TransitionSet transition = new TransitionSet();
                    transition.addTransition(new ChangeBounds());

                    TransitionManager.beginDelayedTransition(linear_report_total, transition);
                    ViewGroup.LayoutParams layoutParams = linear_report_total.getLayoutParams();
                    layoutParams.height = new_dimension;
                    linear_report_total.setLayoutParams(layoutParams);

                    isCollapsed = false;
                }else {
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

        // Opens the picker right away; the list stays empty until a date is chosen.
        CreateDialogPicker();

        return view;
    }

    void Cast(){

        Tv_title = view.findViewById(R.id.Tv_title);
        Im_close = view.findViewById(R.id.Im_close);

        Tv_title.setText("لیست سرویس های تسویه شده");
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });

        tv_count_service = view.findViewById(R.id.tv_count_service);
        tv_date_select = view.findViewById(R.id.tv_date_select);
        apiServiceReport = new ApiServiceReport(getContext());
        recyclerview_tservice_report = view.findViewById(R.id.recyclerview_tservice_report);

        linear_report_total = view.findViewById(R.id.linear_report_total);

        linear_search = view.findViewById(R.id.linear_search);
        linear_refresh = view.findViewById(R.id.linear_refresh);
        linear_no_data = view.findViewById(R.id.linear_no_data);

        btn_get_data = view.findViewById(R.id.btn_get_data);

        img_show_sumData = view.findViewById(R.id.img_show_sumData);

        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // GetData shows the searching panel itself as well, so here the retry panel is the
                // only visible change made before the request.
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

        // Each tap builds a new picker, so it opens on the last chosen date instead of the
        // default.
        tv_date_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDialogPicker();
            }
        });
    }

    /**
     * Hides the previous list and the no-data panel and shows the searching panel before each
     * request, so results for an earlier date are never visible while a new one loads.
     */
    void GetData(){

        recyclerview_tservice_report.setVisibility(View.GONE);
        linear_no_data.setVisibility(View.GONE);
        linear_search.setVisibility(View.VISIBLE);

        // If retry is pressed before any date was chosen, the empty selected_date is what gets
        // sent.
        apiServiceReport.GetTServiceReportList(selected_date,new ApiServiceReport.TServiceReportList() {
            @Override
            public void list(List<DataModelServiceReport> list) {
                if (list.size() > 0){

                    String count_service = ActionClass.SetNumberFa(ActionClass.GetformatInteger(String.valueOf(list.size())));
                    tv_count_service.setText(count_service+" عدد ");

                    linear_search.setVisibility(View.GONE);
                    linear_refresh.setVisibility(View.GONE);

                    recyclerview_tservice_report.setVisibility(View.VISIBLE);

                    recyclerview_tservice_report.setLayoutManager(new LinearLayoutManager(getContext()));

                    adapterServiceReportList = new AdapterServiceReportList(getContext(), list);

                    recyclerview_tservice_report.setAdapter(adapterServiceReportList);

                }else {
                    // Unlike the unsettled list, the empty case also hides the retry panel, so
                    // only the no-data panel remains visible.
                    linear_search.setVisibility(View.GONE);
                    linear_no_data.setVisibility(View.VISIBLE);
                    linear_refresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void SumData(JSONObject jsonObject) {

                try {
                    // No office branch here: every total is filled whenever the object is
                    // non-empty. A missing or non-numeric key throws, is caught below and leaves
                    // the remaining fields with their old text.
                    if (jsonObject.length() > 0){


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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error() {

                // A failure swaps the searching panel for the retry panel, whose button calls
                // GetData again.
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same formatting as in ServiceReport: the digits go through GetformatInteger and SetNumberFa,
     * followed by the rial label.
     */
    String farsiPrice(int price){
        return ActionClass.SetNumberFa(ActionClass.GetformatInteger(String.valueOf(price)))+" ریال ";
    }

    /**
     * Builds and shows a new picker on every call, seeded with selected_date when it is set and
     * otherwise with the fixed default year, month and day.
     */
    void CreateDialogPicker(){

        int year = 1401, month = 8, day = 8;


        if (!selected_date.equals("")){
            // Relies on the form written by onDateSelected: splitting on "/" gives exactly three
            // numeric parts, parsed as year, month and day in that order.
            String[] arrayDate = selected_date.split("/");
            year = Integer.parseInt(arrayDate[0]);
            month = Integer.parseInt(arrayDate[1]);
            day = Integer.parseInt(arrayDate[2]);
        }

        picker = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setMaxDay(-3)
                .setInitDate(year,month,day)
                .setTypeFace(iranianSansFont)
                .setActionTextColor(Color.BLUE)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // selected_date is stored before GetData runs, because GetData reads it
                        // for the request; the label is updated afterwards with the same string.
                        selected_date = persianPickerDate.getPersianYear()+"/"+persianPickerDate.getPersianMonth()+"/"+persianPickerDate.getPersianDay();

                        GetData();

                        tv_date_select.setText(ActionClass.SetNumberFa(selected_date)+" : ");


                    }

                    @Override
                    public void onDismissed() {
                        // leaving the picker without ever choosing a date closes the screen
                        if (selected_date.equals("")){
                            getActivity().finish();
                        }
                    }
                });

        // Shown as a bottom sheet; dismissing it without a choice closes the activity through
        // onDismissed.
        picker.show();
    }

}
