/*
 * Shows one grid cell per theme and keeps track of which theme is chosen. The chosen number is
 * read from SaveSharedPreferences once, when the adapter is built. Each bind compares the row's
 * theme_no with that number to show or hide the selected mark. A tap replaces the number, stores
 * it and rebinds every row so the mark moves.
 */
package com.quaranor.amperemeter.sp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.amperemeter.sp.Preferences.SaveSharedPreferences;
import com.quaranor.amperemeter.sp.R;
import com.quaranor.amperemeter.sp.classes.ThemesData;

import java.util.ArrayList;

/**
 * A grid cell per theme with its thumbnail and name. The chosen theme is marked, and a tap chooses
 * and stores another.
 */
public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemeViewHolder> {

    ArrayList<ThemesData> array_themes;
    Context mContext;
    /**
     * Read once in the constructor. After that, only a tap in this adapter changes it.
     */
    int selected_theme_no;

    public ThemesAdapter(ArrayList<ThemesData> array_themes, Context mContext) {
        this.array_themes = array_themes;
        this.mContext = mContext;
        selected_theme_no = new SaveSharedPreferences(mContext).getThemeNo();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumb;
        TextView txt_name, txt_selected;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            img_thumb = itemView.findViewById(R.id.row_theme_img_thumb);
            txt_name = itemView.findViewById(R.id.row_theme_txt_name);
            txt_selected = itemView.findViewById(R.id.row_theme_txt_selected);
        }
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_theme, parent, false);
        return new ThemeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThemeViewHolder holder, int position) {
        ThemesData data = array_themes.get(position);
        holder.img_thumb.setImageDrawable(data.theme_thumb_drawable);
        holder.txt_name.setText(data.theme_name);
        // Rows are matched by theme_no, not by position. Two entries with the same number would
        // both show the mark.
        holder.txt_selected.setVisibility(data.theme_no == selected_theme_no ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of being captured at bind, because
                // rows can move after binding. NO_POSITION means the row is being removed or is
                // not laid out yet, so the tap is ignored.
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    selected_theme_no = array_themes.get(position).theme_no;
                    new SaveSharedPreferences(mContext).saveThemeNo(selected_theme_no);
                    // A full refresh is used because two rows change: the one that loses the mark
                    // and the one that gains it.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return array_themes.size();
    }
}
