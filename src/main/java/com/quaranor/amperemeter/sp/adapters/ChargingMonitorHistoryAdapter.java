/*
 * Binds daily monitor records to rows that show a date, total screen-on and screen-off time, and
 * total charging and discharging time. The adapter is abstract: a tap on a row's delete area is
 * passed with the row's current position to the subclass's onScreenHistoryAdapterClickItem. The
 * list is held by a final reference to the caller's own list, so changes the caller makes appear
 * after it notifies the adapter.
 */
package com.quaranor.amperemeter.sp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.amperemeter.sp.R;
import com.quaranor.amperemeter.sp.classes.ChargingMonitorHistoryData;

import java.util.ArrayList;

public abstract class ChargingMonitorHistoryAdapter extends RecyclerView.Adapter<ChargingMonitorHistoryAdapter.ViewHolder> {
    /**
     * The reference never changes, but the list's contents can. Rows follow whatever the caller
     * puts into it.
     */
    private final ArrayList<ChargingMonitorHistoryData> array_data;

    public ChargingMonitorHistoryAdapter(ArrayList<ChargingMonitorHistoryData> array_data) {
        this.array_data = array_data;
    }

    @NonNull
    @Override
    public ChargingMonitorHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context. attachToRoot is false because RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_charging_monitor_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChargingMonitorHistoryAdapter.ViewHolder holder, int position) {
        ChargingMonitorHistoryData object = array_data.get(position);

        holder.txt_date.setText(object.mDate);
        // The durations are already strings in the data object and are shown as they are, with no
        // formatting here.
        holder.txt_screen_on_time.setText(object.total_screen_on_time);
        holder.txt_screen_off_time.setText(object.total_screen_off_time);
        holder.txt_total_charging_time.setText(object.total_charging_time);
        holder.txt_total_discharging_time.setText(object.total_discharging_time);
        holder.rel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up at click time so that shifts from earlier deletes do not give a stale
                // index. It may be -1 while the row is being removed.
                int position = holder.getBindingAdapterPosition();
                onScreenHistoryAdapterClickItem(position, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }

    /**
     * Subclasses handle the delete, for example by removing the record and notifying this adapter.
     */
    public abstract void onScreenHistoryAdapterClickItem(int pos, View mView);

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date, txt_screen_on_time, txt_screen_off_time, txt_total_charging_time, txt_total_discharging_time;
        RelativeLayout rel_delete;

        /**
         * The view lookups run once per holder and are reused each time the row is bound again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.row_history_txt_date);
            txt_screen_on_time = itemView.findViewById(R.id.row_history_txt_total_screen_on_time);
            txt_screen_off_time = itemView.findViewById(R.id.row_history_txt_total_screen_off_time);
            txt_total_charging_time = itemView.findViewById(R.id.row_history_txt_total_charging_time);
            txt_total_discharging_time = itemView.findViewById(R.id.row_history_txt_total_discharging_time);
            rel_delete = itemView.findViewById(R.id.row_history_rel_delete);
        }
    }
}
