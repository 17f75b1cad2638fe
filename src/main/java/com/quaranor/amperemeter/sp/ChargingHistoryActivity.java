/*
 * Lists stored charging history rows and lets the user delete one row or clear them all. An
 * AsyncTask queries the SQLite helper off the main thread and posts the rows to data_handler as
 * message 0. On the main thread the handler reverses the rows, wraps them in an adapter and
 * toggles the empty text and clear-all icon. Delete taps set actionName (and selectedRowID for a
 * single row) before ConformDeleteDialog opens, and its Yes button reads them again. After the
 * delete it reloads through the same task path. The database is opened in SetView and closed in
 * onDestroy.
 */
package com.quaranor.amperemeter.sp;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.quaranor.amperemeter.sp.adapters.ChargingHistoryAdapter;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.classes.ChargingHistoryData;
import com.quaranor.amperemeter.sp.databases.SQLiteBatteryData;

import java.util.ArrayList;
import java.util.Collections;

public class ChargingHistoryActivity extends AppCompatActivity {

    RecyclerView rv_list;
    TextView txt_no_data;
    LottieAnimationView lottie_anim_view;
    Animation push_animation;
    ImageView img_clear_all;
    /**
     * Database id, not list position, of the row whose delete view was tapped; read by the Yes
     * button only when actionName is DELETE_SINGLE.
     */
    int selectedRowID;
    ChargingHistoryAdapter adapter_history;
    GetHistoryDataTask get_history_data_task;

    /**
     * Replaced wholesale on each load, on the main thread. The adapter and the delete handler both
     * read rows from this same list.
     */
    ArrayList<ChargingHistoryData> array_history = new ArrayList<>();
    /**
     * Empty until a delete or clear-all tap. The dialog text and its Yes button both branch on it
     * case-insensitively, so it must be set before ConformDeleteDialog is called.
     */
    String actionName = "";
    String DELETE_SINGLE = "delete_single";
    String CLEAR_ALL = "clear_all";

    SQLiteBatteryData dbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_charging_history);
        setUpActionBar();
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        lottie_anim_view = findViewById(R.id.animation_view);
        // Kept hidden until the load task's onPreExecute shows it.
        lottie_anim_view.setVisibility(View.GONE);
        rv_list = findViewById(R.id.rv_list);
        txt_no_data = findViewById(R.id.txt_nodata);
        // Opened before FillHistoryData because the background query and every delete use this
        // helper; onDestroy closes it.
        dbHelper = new SQLiteBatteryData(this);
        dbHelper.openDB();
        FillHistoryData();
    }

    /**
     * Builds a new task on every call because an AsyncTask instance can be executed only once;
     * runs on create and after each confirmed delete.
     */
    private void FillHistoryData() {
            //noinspection deprecation
            get_history_data_task = new GetHistoryDataTask();
            get_history_data_task.execute();

    }

    public void ShowProgressBar()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }
    public void DismissProgressBar()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    /**
     * The String parameters and result are unused; doInBackground always returns null, and the
     * rows travel through data_handler instead.
     */
    public class GetHistoryDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // Message 0 carries the rows to the main thread, where they replace the list, the
                // list is reversed and the adapter rebuilt. The loading animation is hidden
                // separately in onPostExecute.
                data_handler.sendMessage(data_handler.obtainMessage(0, dbHelper.GetChargingHistoryData()));

            } catch (Exception e) {
                // On a failed query no message is sent, so the list keeps its previous contents,
                // while onPostExecute still hides the animation.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            DismissProgressBar();
        }
    }

    private final Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        array_history = (ArrayList<ChargingHistoryData>) msg.obj;
                        if (array_history.size() > 0) {
                            // Reversed in place, so the last row the query returns is shown first:
                            // rows A, B, C display as C, B, A.
                            Collections.reverse(array_history);

                            txt_no_data.setVisibility(View.GONE);
                            adapter_history = new ChargingHistoryAdapter(array_history, ChargingHistoryActivity.this) {
                                @Override
                                public void onChargingHistoryAdapterClickItem(int pos, View view) {
                                    // Only taps on the delete view act. pos indexes the same
                                    // reversed list the adapter was built from, so the row looked
                                    // up is the one tapped.
                                    if (view.getId() == R.id.row_charging_rel_delete)
                                    {
                                        actionName = DELETE_SINGLE;
                                        selectedRowID = array_history.get(pos).rowID;
                                        ConformDeleteDialog();
                                    }
                                }
                            };
                            rv_list.setHasFixedSize(true);
                            rv_list.setLayoutManager(new LinearLayoutManager(ChargingHistoryActivity.this));
                            rv_list.setAdapter(adapter_history);

                            if (img_clear_all != null)
                            {
                                img_clear_all.setVisibility(View.VISIBLE);
                            }

                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                            rv_list.setAdapter(null);
                            if (img_clear_all != null)
                            {
                                img_clear_all.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 99 only hides the loading animation.
                case 99: {
                    DismissProgressBar();
                    break;
                }
            }
        }
    };


    /**
     * Builds a title-less dialog from the dialog_rate layout. Header, message and button labels
     * start from defaults and are replaced according to actionName. If actionName matches neither
     * constant, the defaults stay and Yes deletes nothing but still reloads.
     */
    private void ConformDeleteDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = "Delete";
        String message = "Are you sure you want to delete this data?";

        if (actionName.equalsIgnoreCase(DELETE_SINGLE))
        {
            btn_yes.setText("Delete");
            btn_no.setText("Cancel");
            message = "Are you sure you want to delete this history data?";
            header = "Delete";
        }
        else if (actionName.equalsIgnoreCase(CLEAR_ALL))
        {
            btn_yes.setText("Clear All");
            btn_no.setText("Cancel");
            message = "Are you sure you want to clear all history data?";
            header = "Clear All";
        }


        txt_header.setText(header);
        txt_message.setText(message);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionName.equalsIgnoreCase(DELETE_SINGLE)) {
                    dbHelper.DeleteChargingHistoryByID(selectedRowID);
                }
                else if (actionName.equalsIgnoreCase(CLEAR_ALL)) {
                    dbHelper.DeleteAllHistoryData();
                }

                // The reload runs after the delete call, so the list, the empty text and the
                // clear-all icon reflect the table as it now stands.
                FillHistoryData();
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.lbl_header_charging_history));

        ImageView imgBack = findViewById(R.id.tool_bar_img_back);
        // Stored in a field so the load handler can show or hide it depending on whether rows
        // exist.
        img_clear_all = findViewById(R.id.tool_bar_img_clear_all);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionName = CLEAR_ALL;
                ConformDeleteDialog();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Non-null here because setSupportActionBar was just given the toolbar.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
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
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        LoadBannerAd();
    }
    private void LoadBannerAd()
    {
        AdNetworkClass.ShowBannerAd(ChargingHistoryActivity.this,findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // Sets the shared EUGeneralHelper flag before finishing. overridePendingTransition(0, 0)
        // removes the exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}
