package com.quaranor.amperemeter.sp;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.amperemeter.sp.adapters.ChargingMonitorHistoryAdapter;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.classes.ChargingMonitorHistoryData;
import com.quaranor.amperemeter.sp.databases.SQLiteBatteryData;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The charging monitor's daily totals, newest day first. The delete area of a row removes that day.
 */
public class ChargingMonitorHistoryActivity extends AppCompatActivity {

    RecyclerView rv_list;
    TextView txt_no_data;
    SQLiteBatteryData dbHelper;
    ArrayList<ChargingMonitorHistoryData> array_history = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_charging_monitor_history);
        setUpActionBar();
        rv_list = findViewById(R.id.rv_list);
        txt_no_data = findViewById(R.id.txt_nodata);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        dbHelper = new SQLiteBatteryData(this);
        dbHelper.openDB();
        FillHistoryData();
    }

    private void FillHistoryData() {
        array_history = dbHelper.GetMonitorHistoryData();
        Collections.reverse(array_history);
        txt_no_data.setVisibility(array_history.isEmpty() ? View.VISIBLE : View.GONE);
        rv_list.setAdapter(new ChargingMonitorHistoryAdapter(array_history) {
            @Override
            public void onScreenHistoryAdapterClickItem(int pos, View mView) {
                if (pos != RecyclerView.NO_POSITION && mView.getId() == R.id.row_history_rel_delete) {
                    dbHelper.DeleteMonitorHistoryByID(array_history.get(pos).rowID);
                    FillHistoryData();
                }
            }
        });
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.lbl_header_charging_monitor_history));
        ImageView imgBack = findViewById(R.id.tool_bar_img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
