/*
 * RecyclerView adapter that draws one card per DataModelServiceReport. onCreateViewHolder inflates
 * the item layout, and the viewholder looks up its child views once. onBindViewHolder then copies
 * one model's fields into those cached views each time a position scrolls into view. The list is
 * kept by reference, so getItemCount and binding follow whatever the caller's list holds. The id,
 * price, date and time go through ActionClass.SetNumberFa before display, while names, code,
 * addresses and client are shown as stored.
 */
package com.galvotor.taxiquickdriver.main.ServiceReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.R;

import java.util.List;

public class AdapterServiceReportList extends RecyclerView.Adapter<AdapterServiceReportList.viewholder> {

    Context context;
    /**
     * The caller's list itself, not a copy; changing it without notifying the adapter leaves the
     * RecyclerView out of step with getItemCount.
     */
    List<DataModelServiceReport> dataModelServiceReports;

    public AdapterServiceReportList(Context context, List<DataModelServiceReport> dataModelServiceReports) {
        this.context = context;
        this.dataModelServiceReports=dataModelServiceReports;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the item root its layout params from the
        // parent while leaving it to RecyclerView to add the view.
        View view= LayoutInflater.from(context).inflate(R.layout.item_service_report_list,parent,false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {

        DataModelServiceReport dataModelServiceReport=dataModelServiceReports.get(position);
        // The int id is turned into a string first, because SetNumberFa is given text.
        holder.tv_id_service.setText(ActionClass.SetNumberFa(String.valueOf(dataModelServiceReport.getId_service())));

        // When the status is null the text view is left untouched, so a recycled holder keeps an
        // earlier row's status text.
        if (dataModelServiceReport.getService_status()!=null) {
            holder.tv_service_status.setText(dataModelServiceReport.getService_status());
        }
        // The status is compared with one fixed value. That value gets a red background and one
        // heading, and every other status gets green and the other heading. Both branches set both
        // the colour and the heading, so a recycled holder never keeps the previous row's look.
        if (dataModelServiceReport.getService_status().equals("کنسلی")){
            holder.linear_service_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            holder.tv_title_service_status.setText("سرویس کنسلی");
        }


        else{
            holder.linear_service_status.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.tv_title_service_status.setText("سرویس انجام شده");
        }

        holder.tv_NameM.setText(dataModelServiceReport.getNameM());
        holder.tv_codeM.setText(dataModelServiceReport.getCodeM());

        // An empty price string shows a formatted zero. Any other string is passed to
        // GetformatInteger as-is, e.g. a stored "15000" is formatted and then followed by the
        // currency label.
        if (!dataModelServiceReport.getTotal_price().equals("")) {
            holder.tv_price.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(dataModelServiceReport.getTotal_price())) + " ریال ");
        }
        else {
            holder.tv_price.setText(ActionClass.SetNumberFa("0") + " ریال ");
        }
        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelServiceReport.getDate_service()));
        holder.tv_time_service.setText(ActionClass.SetNumberFa(dataModelServiceReport.getTime_service()));
        holder.tv_origin.setText(dataModelServiceReport.getAddress_origin());
        holder.tv_destination.setText(dataModelServiceReport.getAddress_destination());
        holder.tv_client.setText(dataModelServiceReport.getClient());
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so rows added to the caller's list appear only after the
        // adapter is notified.
        return dataModelServiceReports.size();
    }

    /**
     * Caches each child view once per created holder, so binding a recycled holder does no view
     * lookups.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        TextView tv_id_service, tv_service_status, tv_NameM, tv_codeM, tv_origin, tv_destination, tv_client, tv_price,
        tv_date_service, tv_time_service,tv_title_service_status;
        LinearLayout linear_service_status;

        public viewholder(@NonNull View itemView) {
            super(itemView);

            tv_id_service = itemView.findViewById(R.id.tv_id_service);
            tv_service_status = itemView.findViewById(R.id.tv_service_status);
            tv_NameM = itemView.findViewById(R.id.tv_NameM);
            tv_codeM = itemView.findViewById(R.id.tv_codeM);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_destination = itemView.findViewById(R.id.tv_destination);
            tv_client = itemView.findViewById(R.id.tv_client);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_date_service = itemView.findViewById(R.id.tv_date_service);
            tv_time_service = itemView.findViewById(R.id.tv_time_service);

            linear_service_status=itemView.findViewById(R.id.linear_service_status);
            tv_title_service_status=itemView.findViewById(R.id.tv_title_service_status);
        }
    }

}
