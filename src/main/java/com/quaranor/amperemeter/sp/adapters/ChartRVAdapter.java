package com.quaranor.amperemeter.sp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.quaranor.amperemeter.sp.R;
import com.quaranor.amperemeter.sp.classes.ChartCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One chart per ChartCard, with min, average and max below the cards that have them. The x values
 * are sample times, labelled by hour for the 24 hour interval and by day for the longer ones.
 */
public class ChartRVAdapter extends RecyclerView.Adapter<ChartRVAdapter.ChartViewHolder> {

    private ArrayList<ChartCard> mChartCards;
    private int mInterval;
    private final Context mContext;

    public ChartRVAdapter(ArrayList<ChartCard> chartCards, int interval, Context context) {
        this.mChartCards = chartCards;
        this.mInterval = interval;
        this.mContext = context;
    }

    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    public void swap(ArrayList<ChartCard> chartCards) {
        this.mChartCards = chartCards;
        notifyDataSetChanged();
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_min, txt_avg, txt_max;
        LineChart chart;
        LinearLayout lin_extras;

        public ChartViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.chart_card_txt_title);
            chart = itemView.findViewById(R.id.chart_card_chart);
            lin_extras = itemView.findViewById(R.id.chart_card_lin_extras);
            txt_min = itemView.findViewById(R.id.chart_card_txt_min);
            txt_avg = itemView.findViewById(R.id.chart_card_txt_avg);
            txt_max = itemView.findViewById(R.id.chart_card_txt_max);
        }
    }

    @NonNull
    @Override
    public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_chart_card, parent, false);
        return new ChartViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChartViewHolder holder, int position) {
        ChartCard card = mChartCards.get(position);
        holder.txt_title.setText(card.label);

        LineDataSet set = new LineDataSet(card.entries, card.label);
        set.setColor(card.color);
        set.setCircleColor(card.color);
        set.setDrawValues(false);
        holder.chart.getDescription().setEnabled(false);
        holder.chart.getAxisRight().setEnabled(false);
        final SimpleDateFormat format = new SimpleDateFormat(mInterval == 1 ? "HH:mm" : "dd MMM", Locale.getDefault());
        holder.chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return format.format(new Date((long) value));
            }
        });
        holder.chart.setData(new LineData(set));
        holder.chart.notifyDataSetChanged();

        // Extras are {min, avg, max}; card 2 is the temperature, card 3 the voltage.
        if (card.extras != null) {
            String pattern = card.id == 2 ? "%.1f ℃" : "%.2f V";
            holder.lin_extras.setVisibility(View.VISIBLE);
            holder.txt_min.setText("Min: " + String.format(Locale.getDefault(), pattern, card.extras[0]));
            holder.txt_avg.setText("Avg: " + String.format(Locale.getDefault(), pattern, card.extras[1]));
            holder.txt_max.setText("Max: " + String.format(Locale.getDefault(), pattern, card.extras[2]));
        } else {
            holder.lin_extras.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mChartCards.size();
    }
}
