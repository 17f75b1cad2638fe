/*
 * Collects a security question and answer after a new PIN, or checks the answer when the PIN is
 * forgotten; the static flag EUGeneralHelper.is_from_forget_pin picks the mode. In set mode the
 * Done button saves the PIN held in SetPINActivity.password, the chosen question index and the
 * answer, then reopens ChargingAntiTheftActivity after five seconds. In forget mode a
 * case-insensitive match of the stored answer clears the alarm state kept in EnterPINActivity's
 * static fields and closes the task. Screens reach each other through public static activity
 * references rather than results.
 */
package com.quaranor.amperemeter.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.services.ChargerSensorService;

public class SecurityQuestionActivity extends AppCompatActivity {
    /**
     * Assigned in SetView so other screens can finish this instance; it still points here after
     * this activity is destroyed.
     */
    public static Activity security_question_activity;
    Spinner spinner_question;
    /**
     * Updated by the spinner listener on every selection and saved as the question number in set
     * mode.
     */
    int spinPosition;
    EditText edt_answer;
    RelativeLayout rel_questions, rel_done, rel_done_animation;
    TextView txt_done;
    Animation objAnimation;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so the delayed navigation runs on the UI thread; onDestroy clears it.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    /**
     * The click listener reads edt_answer, which InitViews assigns only afterwards; this works
     * because no click can arrive before onCreate returns.
     */
    private void SetView() {
        setContentView(R.layout.activity_security_question);
        security_question_activity = this;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        setUpActionBar();

        rel_questions = findViewById(R.id.security_rel_questions);
        rel_questions.setVisibility(View.VISIBLE);

        rel_done = findViewById(R.id.security_rel_done);
        txt_done = findViewById(R.id.security_txt_done);
        rel_done_animation = findViewById(R.id.security_rel_done_animation);

        // The button label reflects the mode: checking an existing answer shows "Done", storing a
        // new one shows "Set Answer".
        if (EUGeneralHelper.is_from_forget_pin) {
            txt_done.setText("Done");
        } else {
            txt_done.setText("Set Answer");
        }

        rel_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String answer = edt_answer.getText().toString();

                // An empty answer never reaches either branch and only shows the prompt toast at
                // the end.
                if (answer.length() > 0) {

                    if (EUGeneralHelper.is_from_forget_pin) {
                        // Comparison ignores case, so a stored "Paris" accepts "paris" or "PARIS".
                        if (answer.equalsIgnoreCase(StoredPreferencesData.GetSecurityAnswer(SecurityQuestionActivity.this))) {

                            Log.e("Security", "Answer correct!");

                            // Only when EnterPINActivity.pos is 3 does a correct answer also
                            // untick the anti-theft switch, stop ChargerSensorService and save
                            // charging detection as off.
                            if (EnterPINActivity.pos == 3) {
                                if (ChargingAntiTheftActivity.switch_enable_antitheft != null)
                                    ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(false);

                                if (EnterPINActivity.vibrator != null)
                                    EnterPINActivity.vibrator.cancel();

                                stopService(new Intent(SecurityQuestionActivity.this, ChargerSensorService.class));
                                StoredPreferencesData.SetChargingDetectionOnOff(SecurityQuestionActivity.this, false);
                            }
                            // The alarm sound is stopped for every pos value, not only for 3.
                            if (EnterPINActivity.mediaPlayer != null)
                                EnterPINActivity.mediaPlayer.stop();

                            if (EnterPINActivity.enter_pin_activity != null)
                                EnterPINActivity.enter_pin_activity.finish();

                            // Removes the whole task, not just this screen, after the PIN screen
                            // is finished above.
                            finishAndRemoveTask();
                        } else {
                            Toast.makeText(SecurityQuestionActivity.this, "Security answer Incorrect Try again!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Hides the form so the answer cannot be submitted again while the delayed
                        // navigation is pending.
                        rel_questions.setVisibility(View.GONE);
                        rel_done_animation.setVisibility(View.VISIBLE);

                        // The new PIN is persisted here, not in SetPINActivity, which only kept it
                        // in its static field.
                        StoredPreferencesData.SetPassword(SecurityQuestionActivity.this, SetPINActivity.password);
                        Toast.makeText(SecurityQuestionActivity.this, "PIN Set Successfully!", Toast.LENGTH_SHORT).show();
                        StoredPreferencesData.SetQuestionNO(SecurityQuestionActivity.this, spinPosition);
                        StoredPreferencesData.SetSecurityAnswer(SecurityQuestionActivity.this, answer);
                        Toast.makeText(SecurityQuestionActivity.this, "Security question set successfully!", Toast.LENGTH_SHORT).show();

                        // Earlier screens are finished now so that only the fresh
                        // ChargingAntiTheftActivity launched below remains.
                        if (ChargingAntiTheftActivity.charging_anti_theft_activity != null)
                            ChargingAntiTheftActivity.charging_anti_theft_activity.finish();
                        if (SetPINActivity.set_pin_activity != null)
                            SetPINActivity.set_pin_activity.finish();

                        // Waits 5000 ms while the done animation is shown; if the activity is
                        // destroyed first, onDestroy removes this runnable and no navigation
                        // happens.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent antiTheftIntent = new Intent(SecurityQuestionActivity.this, ChargingAntiTheftActivity.class);
                                // Passes the confirmed PIN under the extra key "pos".
                                antiTheftIntent.putExtra("pos", SetPINActivity.confirmed_pin);
                                startActivity(antiTheftIntent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }, 5000);
                    }
                } else {
                    Toast.makeText(SecurityQuestionActivity.this, "Please enter security question answer!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        InitViews();
    }

    public void InitViews() {
        edt_answer = findViewById(R.id.security_et_answer);

        spinner_question = findViewById(R.id.security_spinner_question);
        ArrayAdapter<CharSequence> adapter_question = ArrayAdapter.createFromResource(this,
                R.array.security_questions, R.layout.spinner_list);
        adapter_question.setDropDownViewResource(R.layout.spinner_dropdown_list);
        spinner_question.setAdapter(adapter_question);
        spinner_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                spinPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A stored value of -1 is treated as no saved question.
        int questionNo = StoredPreferencesData.GetQuestionNO(SecurityQuestionActivity.this);

        if (EUGeneralHelper.is_from_forget_pin) {
            // Forget mode shows the question saved earlier, so the user answers the same one.
            spinner_question.setSelection(questionNo);
        } else {
            // In set mode a missing question (-1) falls back to the first entry; otherwise the
            // previous choice is preselected.
            if (questionNo == -1) {
                spinner_question.setSelection(0);
            } else {
                spinner_question.setSelection(questionNo);
            }
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.lbl_header_security_question));
        ImageView img_back = findViewById(R.id.tool_bar_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The built-in title and up arrow are hidden because the custom TextView and back image
        // replace them.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is routed to onBackPressed, so it obeys the same forget-mode block.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a new native ad view is inflated and shown each time the screen
        // returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadNativeAd();
    }

    private void LoadNativeAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);

        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated without a parent; ShowNativeAd is given the frame and outer layout to place it
        // in.
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.layout_native_ad, null);
        AdNetworkClass.ShowNativeAd(this, frameLayout, ad_layout, adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        AdNetworkClass.DestroyNativeAd();
    }

    @Override
    public void onBackPressed() {
        // In forget mode back does nothing, so the user must answer correctly to leave.
        if (!EUGeneralHelper.is_from_forget_pin) {
            super.onBackPressed();
            // super.onBackPressed already finishes this activity; BackScreen also closes the PIN
            // screens and sets is_show_open_ad.
            BackScreen();
        }
    }

    private void BackScreen() {
        if (SetPINActivity.set_pin_activity != null) {
            SetPINActivity.set_pin_activity.finish();
        }

        if (EnterPINActivity.enter_pin_activity != null) {
            EnterPINActivity.enter_pin_activity.finish();
        }

        EUGeneralHelper.is_show_open_ad = true;
        SecurityQuestionActivity.this.finish();
        SecurityQuestionActivity.this.overridePendingTransition(0, 0);
    }
}
