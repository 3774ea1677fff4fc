/*
 * Shows one row per notification with its date, time and text, and lets the driver delete a row. A
 * delete click asks ApiNotificationList to remove the item on the server and shows a progress
 * wheel in place of the delete image until the callback arrives. Only when the callback reports
 * "success" is the item dropped from the list and the RecyclerView told. The adapter keeps the
 * very list it was given, so removals change the caller's list too.
 */
package com.galvotor.taxiquickdriver.main.NotificationList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.Action.ActionClass;
import com.galvotor.taxiquickdriver.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.viewholder> {
    List<DataModelNotificationList>dataModelNotificationLists;
    Context context;

    public AdapterNotificationList(Context context, List<DataModelNotificationList>dataModelNotificationLists){
        this.context=context;
        this.dataModelNotificationLists=dataModelNotificationLists;
    }
    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification_list, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, int position) {
        final DataModelNotificationList dataModelNotificationList=dataModelNotificationLists.get(position);

        // Date and time strings pass through ActionClass.SetNumberFa before display, while the
        // message text is shown exactly as it comes.
        holder.tv_date_message.setText(ActionClass.SetNumberFa(dataModelNotificationList.getDate_message()));
        holder.tv_time_message.setText(ActionClass.SetNumberFa(dataModelNotificationList.getTime_message()));
        String message=dataModelNotificationList.getMessage();
        holder.tv_text_message.setText(message);
        holder.img_delete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the wheel swap here and swap back at the start of the callback,
                // whatever the result, so a failed delete leaves the image ready for another try.
                holder.img_delete_message.setVisibility(View.GONE);
                holder.progress_del_message.setVisibility(View.VISIBLE);
                // A new ApiNotificationList is built per click. The model object captured here,
                // not the row position, identifies what to remove once the server answers.
                new ApiNotificationList(context).DeleteNotification(dataModelNotificationList.getId(), new ApiNotificationList.Deleted() {
                    @Override
                    public void backData(String data) {
                        holder.img_delete_message.setVisibility(View.VISIBLE);
                        holder.progress_del_message.setVisibility(View.GONE);
                        if (data.equals("success"))
                        {
                            // Found by the message, as an earlier delete may have moved its row.
                            removeAt(dataModelNotificationLists.indexOf(dataModelNotificationList));
                            ActionClass.CustomToast(context,"پیام با موفقیت پاک شد");
                        }
                        else {
                            ActionClass.CustomToast(context,"خطا در حذف پیام");
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelNotificationLists.size();
    }
    /**
     * Returning the position gives every row its own view type, e.g. rows 0, 1, 2 get types 0, 1,
     * 2, so a holder is only reused for the same position. onCreateViewHolder ignores the type and
     * inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Expects an index inside the list. After removal the item animates out and the rows from that
     * index on are rebound, since each has moved up one place.
     */
    public void removeAt(int position) {
        dataModelNotificationLists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataModelNotificationLists.size());
    }

    /**
     * Looks up the row's views once at creation so that binding does not search the layout again.
     */
    public class viewholder extends RecyclerView.ViewHolder{
        ImageView img_delete_message;
        TextView tv_date_message;
        TextView tv_time_message;
        TextView tv_text_message;
        ProgressWheel progress_del_message;
        public viewholder(@NonNull View itemView) {
            super(itemView);
            img_delete_message=itemView.findViewById(R.id.img_delete_message);
            tv_date_message=itemView.findViewById(R.id.tv_date_message);
            tv_time_message=itemView.findViewById(R.id.tv_time_message);
            tv_text_message=itemView.findViewById(R.id.tv_text_message);
            progress_del_message=itemView.findViewById(R.id.progress_del_message);
        }
    }
}
