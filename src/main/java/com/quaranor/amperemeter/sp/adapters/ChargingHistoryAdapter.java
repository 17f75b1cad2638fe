/*
 * Binds charging-session records to rows that show the date, the start and end times and the start
 * and end battery percentages. The adapter is abstract: a tap on a row's delete area is passed to
 * the subclass's onChargingHistoryAdapterClickItem with the row's current position. The list is
 * kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.quaranor.amperemeter.sp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.amperemeter.sp.R;
import com.quaranor.amperemeter.sp.classes.ChargingHistoryData;
import com.quaranor.amperemeter.sp.databases.SQLiteBatteryData;

import java.util.ArrayList;

public abstract class ChargingHistoryAdapter extends RecyclerView.Adapter<ChargingHistoryAdapter.ItemViewHolder> {
    ArrayList<ChargingHistoryData> array_data;
    Context mContext;
    Animation push_animation;
    SQLiteBatteryData dbHelper;

    public ChargingHistoryAdapter(ArrayList<ChargingHistoryData> array_data, Context mContext) {
        this.array_data = array_data;
        this.mContext = mContext;
        // Loaded once per adapter from the given context, not per row.
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.view_push);
        dbHelper = new SQLiteBatteryData(mContext);
        // The database is opened when the adapter is built, so the helper's lifetime follows this
        // adapter instance.
        this.dbHelper.openDB();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date, txt_start_time, txt_end_time, txt_start_percentage, txt_end_percentage;
        RelativeLayout rel_delete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.row_charging_txt_date);
            txt_start_percentage = itemView.findViewById(R.id.row_charging_start_percentage);
            txt_start_time = itemView.findViewById(R.id.row_charging_start_time);
            txt_end_percentage = itemView.findViewById(R.id.row_charging_end_percentage);
            txt_end_time = itemView.findViewById(R.id.row_charging_end_time);
            rel_delete = itemView.findViewById(R.id.row_charging_rel_delete);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.row_charging_history, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ChargingHistoryData object = array_data.get(position);

        // Example: start 20 and end 85 give 65. The value is only logged and is not shown in the
        // row.
        int percentageDifference = object.endPercentage - object.startPercentage;
        Log.e("HistoryAdapter", "Percentage Difference :- " + percentageDifference);
        holder.txt_date.setText(object.mDate);
        holder.txt_start_time.setText(object.startTime);
        holder.txt_end_time.setText(object.endTime);
        // Integers get a percent sign appended, e.g. 85 becomes "85%".
        holder.txt_start_percentage.setText(object.startPercentage + "%");
        holder.txt_end_percentage.setText(object.endPercentage + "%");
        holder.rel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time rather than the bound one, so the index stays
                // correct after other rows move. It can be RecyclerView.NO_POSITION (-1) if the
                // row is being removed.
                int position = holder.getBindingAdapterPosition();
                onChargingHistoryAdapterClickItem(position, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reflects the caller's shared list, so the count changes only as that list changes.
        return array_data.size();
    }

    /**
     * Subclasses decide what happens on delete, such as removing the record and the list entry and
     * then notifying.
     */
    public abstract void onChargingHistoryAdapterClickItem(int pos, View mView);
}
