/*
 * Shows a RecyclerView list of ways, each a name with a checkbox, and keeps a caller-supplied list
 * of selected way codes in step with the checkboxes. onBindViewHolder sets each box from that list
 * and, when the user toggles one, adds or removes that row's code and reports the whole list plus
 * the row name through CheckedCheckbox. The selection list is the caller's own object, so changes
 * made here are seen by the caller directly, and updateData replaces the rows in the list held
 * here before redrawing.
 */
package com.galvotor.taxiquickdriver.Order.SetSign.Ways;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.taxiquickdriver.Order.ApiService;
import com.galvotor.taxiquickdriver.R;

import java.util.ArrayList;
import java.util.List;

public class WayAdapter extends RecyclerView.Adapter<WayAdapter.viewholder> {
    Context context;
    List<DataModelWays> dataModelWays;
    ApiService apiService;
    CheckedCheckbox checkedCheckbox;
    /**
     * Shared with the caller; each code is held at most once because additions are guarded by
     * contains.
     */
    private ArrayList<Integer> selectedCodes; // لیست کدهای انتخاب‌شده

    public WayAdapter(Context context, List<DataModelWays> dataModelWays, ArrayList<Integer> selectedCodes, CheckedCheckbox checkedCheckbox) {
        this.context = context;
        this.dataModelWays = dataModelWays;
        this.selectedCodes = selectedCodes;
        this.checkedCheckbox = checkedCheckbox;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_way, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        DataModelWays dataModelWay = dataModelWays.get(position);

        holder.tv_name_way.setText(dataModelWay.getName());

        // همیشه listener قبلی را پاک کن تا تداخل بین ویوهای Recycler رخ ندهد
        holder.check_select_way.setOnCheckedChangeListener(null);

        // وضعیت انتخاب را بر اساس selectedCodes تنظیم کن
        if (selectedCodes != null) {
            boolean isChecked = selectedCodes.contains(dataModelWay.getCode());
            // When selectedCodes is null the box keeps whatever checked state the recycled view
            // last had.
            holder.check_select_way.setChecked(isChecked);
        }

        // تنظیم listener برای تغییر حالت چک‌باکس
        holder.check_select_way.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!selectedCodes.contains(dataModelWay.getCode())) {
                    selectedCodes.add(dataModelWay.getCode());
                }
            } else {
                // Boxing to Integer makes remove drop the matching code by value; remove(int)
                // would treat it as an index, so code 3 would remove the fourth entry instead.
                selectedCodes.remove(Integer.valueOf(dataModelWay.getCode()));
            }

            // Called after the list has been updated, so the receiver sees the new selection; the
            // same list object is passed on every toggle.
            checkedCheckbox.Check(isChecked, selectedCodes, dataModelWay.getName());
        });
    }
    // متد برای به‌روزرسانی داده‌ها
    public void updateData(List<DataModelWays> newData) {
        this.dataModelWays.clear();
        this.dataModelWays.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataModelWays.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position
        // and never moved to another row.
        return position;
    }

    public class viewholder extends RecyclerView.ViewHolder {
        TextView tv_name_way;
        CheckBox check_select_way;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            tv_name_way = itemView.findViewById(R.id.tv_name_way);
            check_select_way = itemView.findViewById(R.id.check_select_way);
        }
    }

    /**
     * Receives the new checked state, the shared selection list after the change, and the toggled
     * row's name.
     */
    public interface CheckedCheckbox {
        void Check(boolean check, ArrayList<Integer> codways, String name);
    }
}
