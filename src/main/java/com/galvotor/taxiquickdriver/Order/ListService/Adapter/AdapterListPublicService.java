/*
 * Shows public services as a list of rows and lets the driver accept one with a long press on its
 * accept area. Each row is bound from the DataModelListService list passed to the constructor, and
 * that same list object is shared with the caller. Accepting calls ApiService with the service's
 * id and waits for a reply string. A "success" or "driver" reply removes the row through removeAt,
 * which shrinks the shared list. Tapping an origin or destination address opens it in a map app
 * when coordinates are set, or shows a toast when they are not.
 */
package com.galvotor.taxiquickdriver.Order.ListService.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.Order.ApiService;
import com.galvotor.taxiquickdriver.Order.ListService.DataModel.DataModelListService;
import com.galvotor.taxiquickdriver.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class AdapterListPublicService extends RecyclerView.Adapter<AdapterListPublicService.viewholder> {

    /**
     * The caller's own list, not a copy. removeAt takes items out of it and getItemCount reads its
     * size, so any change the caller makes to it shows up here as well.
     */
    List<DataModelListService> dataModelListServices;
    Context context;

    public AdapterListPublicService(Context context, List<DataModelListService> dataModelListServices) {
        this.dataModelListServices = dataModelListServices;
        this.context = context;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params from the
        // parent while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, @SuppressLint("RecyclerView") int position) {
        DataModelListService dataModelListService = dataModelListServices.get(position);
        holder.tv_id_service.setText(ActionClass.SetNumberFa(dataModelListService.getId_service()));
        holder.tv_service_client.setText(dataModelListService.getClient());
        // equals is called on this value and on getAccept_service below, so a null in either
        // throws while binding.
        String total_price = dataModelListService.getTotal_price();
        // There is no else branch to hide the strip again. Because getItemViewType gives each
        // position its own type, the holder bound here is only ever rebound at position 0.
        if (position == 0) {
            holder.linear_service_status.setVisibility(View.VISIBLE);
        }
        // Only the exact string "-100" gets the fixed label. Every other value goes through
        // GetformatInteger and then SetNumberFa.
        if (total_price.equals("-100")) {
            holder.tv_total_price.setText("قبضی");
        } else {
            holder.tv_total_price.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(total_price)));
        }
        holder.tv_service_mahmole.setText(dataModelListService.getMahmole());
        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_service_notes.setText(dataModelListService.getNotes());
        holder.tv_origin.setText(dataModelListService.getOrigin().getAddress());
        holder.tv_des.setText(dataModelListService.getDestination().getAddress());
        // Hidden on every row, whatever the service data holds.
        holder.card_call_user.setVisibility(View.GONE);
        // The label text is only set when accept_service is "0". Otherwise it keeps the text from
        // the layout.
        if (dataModelListService.getAccept_service().equals("0")) {
            holder.tv_text_status.setText("قبول سرویس");
        }
        // While the request runs, the progress wheel replaces the label. The callback puts the
        // label back on every reply, before it checks the type.
        holder.linear_accept_service.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.tv_text_status.setVisibility(View.GONE);
                holder.progress_request_service.setVisibility(View.VISIBLE);
                // Built with getId(), which differs from getId_service() shown on the row. The
                // row's model object is captured so the callback can find the row again later.
                ApiService apiService = new ApiService(context, dataModelListService.getId());
                apiService.getRequestPublicService(1, new ApiService.RequestPublicService() {
                    @Override
                    public void BackResponse(String type) {
                        holder.progress_request_service.setVisibility(View.GONE);
                        holder.tv_text_status.setVisibility(View.VISIBLE);
                        // "success" broadcasts "new_service" and drops the row. "driver" means
                        // another driver took the service, and the row is also dropped. Any other
                        // reply keeps the row so it can be tried again. The row is found by its
                        // service, as earlier replies may have moved it.
                        if (type.equals("success")) {
                            Intent intent = new Intent("new_service");
                            context.sendBroadcast(intent);
                            ActionClass.CustomToast(context, "قبول سرویس با موفقیت انجام شد");
                            removeAt(dataModelListServices.indexOf(dataModelListService));
                        } else if (type.equals("driver")) {
                            ActionClass.CustomToast(context, "سرویس توسط راننده دیگری گرفته شده");
                            removeAt(dataModelListServices.indexOf(dataModelListService));
                        } else {
                            ActionClass.CustomToast(context, "مشکل در ارتباط با سرور بار دیگر تلاش کنید");
                        }
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For lat 35.7 and lng 51.4, the URI becomes "geo:35.7,51.4?q=35.7,51.4". The q
                // part places a marker at the same point the map centres on.
                double lat_origin = dataModelListService.getOrigin().getLat();
                double lng_origin = dataModelListService.getOrigin().getLng();
                // Only the latitude is tested. A set latitude with a zero longitude still opens
                // the map.
                if (lat_origin != 0.0) {
                    Uri location = Uri.parse("geo:" + lat_origin + "," + lng_origin + "?q=" + lat_origin + "," + lng_origin);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                    // Needed because context is a plain Context. Starting an activity from a
                    // non-Activity context requires a new task.
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                } else {
                    ActionClass.CustomToast(context, "برای این مبدا لوکشین ست نشده است");
                }
            }
        });
        // Same flow as the origin click, using the destination's coordinates and its own toast
        // text.
        holder.tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat_destination = dataModelListService.getDestination().getLat();
                double lng_destination = dataModelListService.getDestination().getLng();
                if (lat_destination != 0.0) {
                    Uri location = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                } else {
                    ActionClass.CustomToast(context, "برای این مقصد لوکشین ست نشده است");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelListServices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position index.
        return position;
    }

    /**
     * Holds the views found once per inflated row, so binding does not search the layout again.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        TextView tv_name_user, tv_id_service, tv_service_client, tv_service_mahmole;
        RelativeLayout card_call_user;
        TextView tv_total_price, tv_date_service, tv_service_notes;
        TextView tv_origin, tv_des;
        LinearLayout linear_service_status,linear_accept_service;
        TextView tv_text_status;
        ProgressWheel progress_request_service;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            tv_name_user = itemView.findViewById(R.id.tv_name_user);
            tv_id_service = itemView.findViewById(R.id.tv_id_service);
            tv_service_client = itemView.findViewById(R.id.tv_service_client);
            tv_service_mahmole = itemView.findViewById(R.id.tv_service_mahmole);
            card_call_user = itemView.findViewById(R.id.card_call_user);
            tv_total_price = itemView.findViewById(R.id.tv_total_price);
            tv_date_service = itemView.findViewById(R.id.tv_date_service);
            tv_service_notes = itemView.findViewById(R.id.tv_service_notes);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_des = itemView.findViewById(R.id.tv_des);
            tv_text_status = itemView.findViewById(R.id.tv_text_status);
            linear_service_status = itemView.findViewById(R.id.linear_service_status);
            linear_accept_service = itemView.findViewById(R.id.linear_accept_service);
            progress_request_service = itemView.findViewById(R.id.progress_request_service);
        }
    }

    /**
     * Removes from the list that was passed to the constructor, so the caller's list shrinks too.
     * A position of -1, a row already removed by an earlier reply, changes nothing. The range
     * change makes the rows after it rebind with their new positions.
     */
    public void removeAt(int position) {
        if (position < 0) {
            return;
        }
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataModelListServices.size());
    }
}
