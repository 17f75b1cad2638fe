/*
 * Shows stored battery history as three chart cards (level, temperature, voltage) for a time
 * window picked from a spinner. Setup builds the toolbar, opens the database, fills the spinner
 * from a string array and maps the selected label to an interval code. That code drives loadData,
 * which queries usages from a computed start time up to now, builds the cards in fillData and
 * hands them to the recycler adapter. The adapter is created once and only updated after that. The
 * database handle is shared by every load: loadData reopens it if it was closed, and onDestroy
 * closes it.
 */
package com.quaranor.amperemeter.sp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.quaranor.amperemeter.sp.adapters.ChartRVAdapter;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.apputils.DateUtils;
import com.quaranor.amperemeter.sp.classes.ChartCard;
import com.quaranor.amperemeter.sp.storage.BatteryUsage;
import com.quaranor.amperemeter.sp.storage.GreenHubDb;

import io.realm.RealmResults;

import java.util.ArrayList;

public class BatteryChartsActivity extends AppCompatActivity {
    /**
     * Labels from the chart_time_intervals array; spinner positions index straight into it.
     */
    String[] arrayReportTypes;
    Spinner spinner_report_types;
    ArrayAdapter<String> adapter_report_type = null;
    String current_report_type;
    private RecyclerView mRecyclerView;
    private ChartRVAdapter mAdapter;
    /**
     * Interval code 1 to 5, read by loadData and passed to the adapter; onResume reloads with
     * whatever value it holds.
     */
    private int mSelectedInterval;
    /**
     * Replaced by a new list on every load, so the adapter never receives a list that is still
     * being filled.
     */
    private ArrayList<ChartCard> mChartCards;
    public GreenHubDb mDatabase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_battery_charts);
        setUpActionBar();
        // The handle must be open before the first loadData, which runs during
        // SetDefaultReportDuration a few lines below.
        mDatabase = new GreenHubDb();
        mDatabase.getDefaultInstance();
        mAdapter = null;
        spinner_report_types = findViewById(R.id.chart_spinner_time_interval);
        mRecyclerView = findViewById(R.id.chart_rv_data);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(rvLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        SetReportIntervalSpinner();
        int selectedPosition = spinner_report_types.getSelectedItemPosition();
        // Assumes the string array is non-empty, since the spinner only gets an adapter when it
        // is.
        current_report_type = arrayReportTypes[selectedPosition].trim();
        SetDefaultReportDuration(current_report_type);
        spinner_report_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                current_report_type = arrayReportTypes[position].trim();
                SetDefaultReportDuration(current_report_type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Leaves code 1 in place for the reload that onResume performs after onCreate.
        mSelectedInterval = 1;
    }

    private void SetDefaultReportDuration(String current_report_type) {
        // Labels are compared case-insensitively against string resources. A label that matches
        // none of them keeps the previous code, but data is still reloaded.
        if (current_report_type.equalsIgnoreCase(getResources().getString(R.string.lbl_24h))) {
            mSelectedInterval = 1;
        } else if (current_report_type.equalsIgnoreCase(getResources().getString(R.string.lbl_3_days))) {
            mSelectedInterval = 2;
        } else if (current_report_type.equalsIgnoreCase(getResources().getString(R.string.lbl_5_days))) {
            mSelectedInterval = 3;
        } else if (current_report_type.equalsIgnoreCase(getResources().getString(R.string.lbl_10_days))) {
            mSelectedInterval = 4;
        } else if (current_report_type.equalsIgnoreCase(getResources().getString(R.string.lbl_15_days))) {
            mSelectedInterval = 5;
        }
        loadData(mSelectedInterval);
    }

    private void SetReportIntervalSpinner() {
        arrayReportTypes = getResources().getStringArray(R.array.chart_time_intervals);
        if (arrayReportTypes.length > 0) {
            adapter_report_type = new ArrayAdapter<>(this, R.layout.spinner_list, arrayReportTypes);
            adapter_report_type.setDropDownViewResource(R.layout.spinner_dropdown_list);
            spinner_report_types.setAdapter(adapter_report_type);
        }
    }

    private void loadData(int interval) {
        // The end of the window is fixed once per load, so the query covers up to this call's
        // moment.
        long stopPoint = System.currentTimeMillis();
        mChartCards = new ArrayList<>();
        RealmResults<BatteryUsage> usages;
        // Reopens the shared handle if it has been closed, for example after onDestroy's close on
        // an instance that is still used.
        if (mDatabase.isClosed())
            mDatabase.getDefaultInstance();
        // Each code is passed unchanged to DateUtils.getMilliSecondsInterval to get the start
        // time. Any other value falls back to code 1.
        if (interval == 1) {
            long from = DateUtils.getMilliSecondsInterval(1);
            usages = mDatabase.betweenUsages(from, stopPoint);
        } else if (interval == 2) {
            long from = DateUtils.getMilliSecondsInterval(2);
            usages = mDatabase.betweenUsages(from, stopPoint);
        } else if (interval == 3) {
            long from = DateUtils.getMilliSecondsInterval(3);
            usages = mDatabase.betweenUsages(from, stopPoint);
        } else if (interval == 4) {
            long from = DateUtils.getMilliSecondsInterval(4);
            usages = mDatabase.betweenUsages(from, stopPoint);
        } else if (interval == 5) {
            long from = DateUtils.getMilliSecondsInterval(5);
            usages = mDatabase.betweenUsages(from, stopPoint);
        } else {
            long from = DateUtils.getMilliSecondsInterval(1);
            usages = mDatabase.betweenUsages(from, stopPoint);
        }


        fillData(usages);
        setAdapter(this.mSelectedInterval);
    }

    private void fillData(RealmResults<BatteryUsage> usages) {
        Log.e("Chart Results :", "Chart Results size :-" + usages.size());
        double min, max, sum;
        int color = getResources().getColor(R.color.battery_level_chart_circle_color);
        // Card ids run 1, 2, 3 in the order the cards are added, and the level card carries no
        // extras.
        ChartCard card = new ChartCard(1, getString(R.string.chart_battery_level), color);
        for (BatteryUsage usage : usages) {
            Entry entry = new Entry(usage.timestamp, usage.level);
            card.entries.add(entry);
        }
        mChartCards.add(card);
        // With data, min starts at the largest double and max at its negative, so the first
        // reading replaces both. With no data, all three stay 0, so extras read {0, 0, 0} and the
        // average never divides by zero.
        if (!usages.isEmpty()) {
            min = Double.MAX_VALUE;
            max = -Double.MAX_VALUE;
            sum = 0.0;
        } else {
            min = 0.0;
            max = 0.0;
            sum = 0.0;
        }

        color = getResources().getColor(R.color.battery_temp_chart_circle_color);
        card = new ChartCard(2, getString(R.string.chart_battery_temperature), color);
        for (BatteryUsage usage : usages) {
            Entry entry = new Entry(usage.timestamp, (float) usage.details.temperature);
            card.entries.add(entry);
            if (usage.details.temperature < min) {
                min = usage.details.temperature;
            }
            if (usage.details.temperature > max) {
                max = usage.details.temperature;
            }
            sum += usage.details.temperature;
        }
        // Worked example: temperatures 30.0, 32.5 and 31.0 give min 30.0, max 32.5 and sum 93.5.
        // The average is 93.5 / 3 ≈ 31.17, and extras become {30.0, 31.17, 32.5}.
        double avg = usages.isEmpty() ? 0.0 : sum / usages.size();
        card.extras = new double[]{min, avg, max};

        mChartCards.add(card);
        // Resets the running values so the voltage statistics don't inherit the temperature ones.
        if (!usages.isEmpty()) {
            min = Double.MAX_VALUE;
            max = -Double.MAX_VALUE;
            sum = 0.0;
        } else {
            min = 0.0;
            max = 0.0;
            sum = 0.0;
        }

        color = getResources().getColor(R.color.battery_voltage_chart_circle_color);
        card = new ChartCard(3, getString(R.string.chart_battery_voltage), color);
        for (BatteryUsage usage : usages) {
            Entry entry = new Entry(usage.timestamp, (float) usage.details.voltage);
            card.entries.add(entry);
            if (usage.details.voltage < min) {
                min = usage.details.voltage;
            }
            if (usage.details.voltage > max) {
                max = usage.details.voltage;
            }
            sum += usage.details.voltage;
        }
        avg = usages.isEmpty() ? 0.0 : sum / usages.size();
        // Extras are always ordered min, average, max, the same as on the temperature card.
        card.extras = new double[]{min, avg, max};

        mChartCards.add(card);
    }


    private void setAdapter(final int interval) {
        // The first load creates the adapter with the application context. Later loads set the
        // interval before swapping, so the adapter already holds the new interval when it gets the
        // new cards.
        if (mAdapter == null) {
            mAdapter = new ChartRVAdapter(mChartCards, interval, getApplicationContext());
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setInterval(interval);
            mAdapter.swap(mChartCards);
        }
        mRecyclerView.invalidate();
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.lbl_header_battery_charts));
        ImageView img_back = findViewById(R.id.tool_bar_img_back);
        // The custom back image routes through onBackPressed, so it gets the same flag and
        // transition handling as the system back.
        img_back.setOnClickListener(v -> onBackPressed());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The built-in title and up arrow are hidden because the layout's own title view and back
        // image replace them.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is handled as back, and the item is still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen shows data up to the current time.
        loadData(mSelectedInterval);
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first. BackScreen then sets the shared flag and finishes with
        // no transition animation.
        super.onBackPressed();
        BackScreen();
    }


    private void BackScreen() {
        // Static flag on EUGeneralHelper, set to true whenever this screen is left through back.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared handle. A later loadData on this instance would reopen it through the
        // isClosed check.
        mDatabase.close();
    }
}
