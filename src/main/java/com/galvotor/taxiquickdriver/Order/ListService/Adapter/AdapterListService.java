/*
 * Shows a driver's list of service orders in a RecyclerView and moves each order through its steps
 * from the row itself. Binding fills a row from its DataModelListService and wires a long press, a
 * call button and two address taps. A long press calls SetStatusService, which either accepts the
 * order through ApiService or sends the next driving step, updates the model on success and
 * reports back through BackData. When the step sent reaches 3, FinishServiceFunc removes the row
 * via removeAt and opens SetSignActivity or OptionActivity, chosen by the price marker and the
 * digital-sign flag. The list given to the constructor is held by reference and shrinks as orders
 * finish.
 */
package com.galvotor.taxiquickdriver.Order.ListService.Adapter;

import android.Manifest;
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
import com.galvotor.taxiquickdriver.Action.SetPermission;
import com.galvotor.taxiquickdriver.Order.ApiService;
import com.galvotor.taxiquickdriver.Order.ListService.DataModel.DataModelListService;
import com.galvotor.taxiquickdriver.Order.SetSign.SetSignActivity;
import com.galvotor.taxiquickdriver.R;
import com.galvotor.taxiquickdriver.main.OptionActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class AdapterListService extends RecyclerView.Adapter<AdapterListService.viewholder> {
    Context context;
    /**
     * Shared with the caller: removeAt deletes from this same list, so the caller's list loses
     * finished orders too.
     */
    List<DataModelListService> dataModelListServices;
    /**
     * Replaced on every SetStatusService call with a new client built for that order's id, so it
     * always refers to the latest request.
     */
    ApiService apiService;


    public AdapterListService(Context context, List<DataModelListService> dataModelListServices) {
        this.context = context;
        this.dataModelListServices = dataModelListServices;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the item layout params from the
        // RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        DataModelListService dataModelListService = dataModelListServices.get(position);

        holder.tv_name_user.setText(dataModelListService.getUser_info().getName_user());
        holder.tv_id_service.setText(ActionClass.SetNumberFa(dataModelListService.getId_service()));
        holder.tv_service_client.setText(dataModelListService.getClient());

        String total_price = dataModelListService.getTotal_price();
        if (position == 0) {
            holder.linear_service_status.setVisibility(View.VISIBLE);
        }

        // "-100" is a marker, not an amount: it gets a fixed label here and, with a digital-sign
        // flag of "1", sends the finished order to SetSignActivity. An empty price falls back to
        // "0", so "" and "0" display alike.
        if (total_price.equals("-100")) {
            holder.tv_total_price.setText("قبضی");
        } else {
            if (!total_price.equals("")) {
                holder.tv_total_price.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(total_price)));
            } else {
                holder.tv_total_price.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger("0")));
            }
        }


        holder.tv_service_mahmole.setText(dataModelListService.getMahmole());
        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_service_notes.setText(dataModelListService.getNotes());
        holder.tv_des.setText(dataModelListService.getDestination().getAddress());


        int driving_status = dataModelListService.getDriving_status();
        // An accept_service of "0" means the order is not yet accepted: the origin stays hidden
        // behind a prompt and the status label asks for acceptance. Any other value shows the
        // origin and the label for the next step.
        if (!dataModelListService.getAccept_service().equals("0")) {
            holder.tv_origin.setText(dataModelListService.getOrigin().getAddress());

            // The label matches the step a long press will send: driving_status 0 sends 1, 1 sends
            // 2 and 2 sends 3, which finishes the order. Values outside 0 to 2 leave the label as
            // the layout or an earlier bind set it.
            switch (driving_status) {
                case 0:
                    holder.tv_text_status.setText("به مبدا رسیدم");
                    break;

                case 1:
                    holder.tv_text_status.setText("به مقصد رسیدم");
                    break;

                case 2:
                    holder.tv_text_status.setText("پایان سرویس");
                    break;

            }

        } else {
            holder.tv_text_status.setText("تایید سرویس");
            holder.tv_origin.setText("برای دیدن آدرس اول سرویس را تایید کنید");
        }


        // set status service
        holder.linear_accept_service.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Check_GPS gates the request; when it fails only a toast is shown and nothing is
                // sent. The label is swapped for the progress wheel until BackData answers.
                if (ActionClass.Check_GPS(context)) {
                    holder.tv_text_status.setVisibility(View.GONE);
                    holder.progress_request_service.setVisibility(View.VISIBLE);
                    SetStatusService(dataModelListService, new BackData() {
                        @Override
                        public void ResponseBack(String type) {
                            holder.progress_request_service.setVisibility(View.GONE);
                            holder.tv_text_status.setVisibility(View.VISIBLE);
                            // The row is not rebound after the model changes, so the labels are
                            // refreshed here by repeating the bind logic against the updated
                            // values. For example, a successful accept sets accept_service to "1"
                            // and the label switches to the one for driving_status 0.
                            if (type.equals("success")) {
                                if (!dataModelListService.getAccept_service().equals("0")) {
                                    holder.tv_origin.setText(dataModelListService.getOrigin().getAddress());

                                    switch (dataModelListService.getDriving_status()) {
                                        case 0:
                                            holder.tv_text_status.setText("به مبدا رسیدم");
                                            break;

                                        case 1:
                                            holder.tv_text_status.setText("به مقصد رسیدم");
                                            break;

                                        case 2:
                                            holder.tv_text_status.setText("پایان سرویس");
                                            break;

                                    }

                                } else {
                                    holder.tv_text_status.setText("تایید سرویس");
                                    holder.tv_origin.setText("برای دیدن آدرس اول سرویس را تایید کنید");
                                }

                            } else {
                                // "finish_service" arrives only when step 3 was confirmed with
                                // "ok"; the bind-time position is passed on, but FinishServiceFunc
                                // finds the row by its model.
                                if (type.equals("finish_service")) {
                                    FinishServiceFunc(dataModelListService, position);
                                } else {
                                    ActionClass.CustomToast(context, "مشکل در ارتباط با سرور بار دیگر تلاش فرمایید");
                                }
                            }

                        }
                    });
                } else {
                    ActionClass.CustomToast(context, "لطفا اول لوکشین خود را روشن کنید");
                }

                // Returning false reports the long press as not consumed, whatever the request's
                // outcome.
                return false;
            }
        });

        // call user
        holder.card_call_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE permission, as judged by CheckPermission, the tap does
                // nothing. ACTION_CALL places the call to the user's mobile number directly
                // instead of opening a dialer.
                if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE)) {
                    Intent callintent = new Intent(Intent.ACTION_CALL);
                    callintent.setData(Uri.parse("tel:" + dataModelListService.getUser_info().getMobile_user()));
                    // NEW_TASK lets startActivity work when context is not an Activity; every
                    // intent this adapter starts sets the same flag.
                    callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(callintent);
                }
            }
        });


        // set location origin
        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!dataModelListService.getAccept_service().equals("0")) {
                    double lat_origin = dataModelListService.getOrigin().getLat();
                    double lng_origin = dataModelListService.getOrigin().getLng();

                    // A latitude of exactly 0 is taken to mean no location was set. With lat 10.5
                    // and lng 20.25 the URI is geo:10.5,20.25?q=10.5,20.25, where the q part asks
                    // the map app to mark that point.
                    if (lat_origin != 0) {
                        Uri gmmIntentUri = Uri.parse("geo:" + lat_origin + "," + lng_origin + "?q=" + lat_origin + "," + lng_origin);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mapIntent);
                    } else {
                        ActionClass.CustomToast(context, "برای این مبدا لوکشین ست نشده است");
                    }

                } else {
                    ActionClass.CustomToast(context, "لطفا ابتدا تایید سرویس را بزنید");
                }


            }
        });

        // set location destination
        holder.tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the origin, the destination opens without the order being accepted; the
                // same zero-latitude rule applies.
                double lat_destination = dataModelListService.getDestination().getLat();
                double lng_destination = dataModelListService.getDestination().getLng();
                if (lat_destination != 0) {
                    Uri gmmIntentUri = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                } else {
                    ActionClass.CustomToast(context, "برای این مقصد لوکشین ست نشده است");
                }
            }
        });

    }

    /**
     * Sends one of two requests, chosen by accept_service, and answers backData with "success",
     * "finish_service" or "error". The row's views are updated only by the caller's callback.
     */
    void SetStatusService(DataModelListService dataModelListService, BackData backData) {
        apiService = new ApiService(context, dataModelListService.getId());
        if (!dataModelListService.getAccept_service().equals("0")) {
            // The next step is sent, not the current one: with driving_status 1 the request
            // carries 2, and an "ok" reply stores 2 in the model.
            int driving_status = dataModelListService.getDriving_status() + 1;
            apiService.setServiceStatus(driving_status, new ApiService.ServiceStatusBack() {
                @Override
                public void response(String data) {
                    // The step sent is the one recorded, so a second reply for the same step
                    // changes nothing. The model is written only on "ok" and only below 3, so a
                    // failed request can be retried with the same step.
                    if (data.equals("ok")) {
                        if (driving_status == 3) {
                            backData.ResponseBack("finish_service");

                        } else {
                            dataModelListService.setDriving_status(driving_status);
                            backData.ResponseBack("success");
                        }

                    } else {
                        backData.ResponseBack("error");
                    }
                }
            });

        } else {
            // An unaccepted order is accepted first; only a "success" reply marks it with "1", so
            // the next long press takes the driving-step branch.
            apiService.getRequestService(1, new ApiService.RequestService() {
                @Override
                public void BackResponse(String type) {
                    if (type.equals("success")) {
                        dataModelListService.setAccept_service("1");
                        backData.ResponseBack("success");

                    } else {
                        backData.ResponseBack("error");
                        ActionClass.CustomToast(context, "مشکل در ارتباط با سرور بار دیگر تلاش کنید");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so it drops by one after each removeAt.
        return dataModelListServices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever bound to its own
        // position. The one-way VISIBLE on row 0 relies on this.
        return position;
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only sets values; the
     * ids come from item_list_service as inflated in onCreateViewHolder.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        TextView tv_name_user, tv_id_service, tv_service_client, tv_service_mahmole, tv_total_price,
                tv_date_service, tv_service_notes, tv_origin, tv_des, tv_text_status;
        ProgressWheel progress_request_service;
        RelativeLayout card_call_user;
        LinearLayout linear_service_status, linear_accept_service;

        public viewholder(@NonNull View view) {
            super(view);
            tv_name_user = view.findViewById(R.id.tv_name_user);
            tv_id_service = view.findViewById(R.id.tv_id_service);
            tv_service_client = view.findViewById(R.id.tv_service_client);
            tv_service_mahmole = view.findViewById(R.id.tv_service_mahmole);
            card_call_user = view.findViewById(R.id.card_call_user);
            tv_total_price = view.findViewById(R.id.tv_total_price);
            tv_date_service = view.findViewById(R.id.tv_date_service);
            tv_service_notes = view.findViewById(R.id.tv_service_notes);
            tv_origin = view.findViewById(R.id.tv_origin);
            tv_des = view.findViewById(R.id.tv_des);
            tv_text_status = view.findViewById(R.id.tv_text_status);
            linear_service_status = view.findViewById(R.id.linear_service_status);
            linear_accept_service = view.findViewById(R.id.linear_accept_service);
            progress_request_service = view.findViewById(R.id.progress_request_service);


        }
    }

    void FinishServiceFunc(DataModelListService dataModelListService, int position) {
        // A null digital-sign flag counts as "0", which always leads to the OptionActivity route.
        String digitalsign = "0";
        if (dataModelListService.getDigitalsign() != null) {
            digitalsign = dataModelListService.getDigitalsign();
        }

        // Only a "-100" price together with a digital-sign flag of "1" opens SetSignActivity,
        // passing the order's identifiers and user details. Every other case opens OptionActivity
        // with type "nobat", the service flag and the service id.
        if (dataModelListService.getTotal_price().equals("-100") && digitalsign.equals("1")) {
            Intent setsign = new Intent(context, SetSignActivity.class);
            setsign.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            setsign.putExtra("id_service", dataModelListService.getId_service());
            setsign.putExtra("date_service", dataModelListService.getDate_service());
            setsign.putExtra("name_user", dataModelListService.getUser_info().getName_user());
            setsign.putExtra("code_user", dataModelListService.getUser_info().getCode_user());
            setsign.putExtra("id", dataModelListService.getId());
            setsign.putExtra("client",dataModelListService.getClient());
            // The row is removed before the next screen starts. It is found by its service, as
            // the bind-time position may be stale by now.
            removeAt(dataModelListServices.indexOf(dataModelListService));
            context.startActivity(setsign);

        } else {
            Intent nobat = new Intent(context, OptionActivity.class);
            nobat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nobat.putExtra("type", "nobat");
            nobat.putExtra("service", true);
            nobat.putExtra("id_service", dataModelListService.getId_service());
            removeAt(dataModelListServices.indexOf(dataModelListService));
            context.startActivity(nobat);
        }
    }

    public void removeAt(int position) {
        // -1: the row is already gone, as after a second finish reply for it.
        if (position < 0) {
            return;
        }
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows from the removed index onward refreshes the positions their listeners
        // captured at bind time.
        notifyItemRangeChanged(position, dataModelListServices.size());

    }

    /**
     * Carries "success", "finish_service" or "error" from SetStatusService back to the long-press
     * handler.
     */
    public interface BackData {
        void ResponseBack(String type);
    }
}
