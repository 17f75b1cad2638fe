/*
 * Shows a two-column grid of ten theme thumbnails, with a custom toolbar and a banner ad. onCreate
 * builds the layout, creates the interstitial manager, sets up the toolbar and then fills the grid
 * from two parallel arrays. Every back action (the toolbar image, the home item and the system
 * back) goes through onBackPressed. onBackPressed tries the interstitial, and both of its
 * callbacks close the screen through BackScreen. The banner is requested again on every resume.
 */
package com.quaranor.amperemeter.sp;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.amperemeter.sp.adapters.ThemesAdapter;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.appads.MyInterstitialAdsManager;
import com.quaranor.amperemeter.sp.classes.ThemesData;

import java.util.ArrayList;

public class ThemesActivity extends AppCompatActivity {
    MyInterstitialAdsManager interstitialAdManager;
    RecyclerView rv_theme;
    GridLayoutManager gridLayoutManager;
    ArrayList<ThemesData> arrayThemes = new ArrayList<>();
    ThemesAdapter mAdapter;
    /**
     * Index-matched with arrayThemeNames: entry i gives the thumbnail for name i, so both arrays
     * must keep the same length and order.
     */
    int arrayThemeThumbs[] = {R.drawable.thumb_theme_1, R.drawable.thumb_theme_2, R.drawable.thumb_theme_3, R.drawable.thumb_theme_4, R.drawable.thumb_theme_5, R.drawable.thumb_theme_6, R.drawable.thumb_theme_7, R.drawable.thumb_theme_8, R.drawable.thumb_theme_9, R.drawable.thumb_theme_10};
    /**
     * FillThemes loops over the thumbnail array's length and indexes this array with the same i,
     * so a shorter names array would throw ArrayIndexOutOfBoundsException.
     */
    String arrayThemeNames[] = {"Theme 1", "Theme 2", "Theme 3", "Theme 4", "Theme 5", "Theme 6", "Theme 7", "Theme 8", "Theme 9", "Theme 10"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_themes);
        // Creating the manager here, before any input, makes onBackPressed take the interstitial
        // path instead of closing at once.
        LoadInterstitialAd();
        setUpActionBar();
        rv_theme = findViewById(R.id.rv_theme);
        gridLayoutManager = new GridLayoutManager(this, 2);
        rv_theme.setLayoutManager(gridLayoutManager);
        // mAdapter is still null at this point; FillThemes sets the real adapter once the list is
        // built.
        rv_theme.setAdapter(mAdapter);
        FillThemes();
    }

    private void FillThemes() {
        for (int i = 0; i < arrayThemeThumbs.length; i++) {
            ThemesData mData = new ThemesData();
            // Theme numbers are one-based: i = 0 gives theme_no 1, paired with "Theme 1".
            mData.theme_no = i + 1;
            mData.theme_thumb = arrayThemeThumbs[i];
            /* ---------------- Add Drawable --------------*/
            mData.theme_thumb_drawable = getResources().getDrawable(arrayThemeThumbs[i]);
            mData.theme_name = arrayThemeNames[i];
            arrayThemes.add(mData);
        }
        // With ten fixed entries this always holds; an empty list would leave the grid without its
        // built adapter.
        if (arrayThemes.size() > 0) {
            mAdapter = new ThemesAdapter(arrayThemes, this);
            rv_theme.setAdapter(mAdapter);
        }
    }


    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView tool_title = findViewById(R.id.toolbar_title);
        tool_title.setText(getResources().getString(R.string.lbl_header_themes));
        ImageView app_img_back = findViewById(R.id.tool_bar_img_back);
        app_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title and back arrow come from the custom TextView and ImageView, so the default
        // title and up arrow are hidden.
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
        switch (item.getItemId()) {
            // Routes the home item through onBackPressed, so it also passes through the
            // interstitial.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the banner is requested again after
        // returning from other screens.
        AdMobConsent();
    }

    /*--------------------------- Handle Ads Methods --------------------*/
    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    private void LoadInterstitialAd() {
        // Both callbacks end in BackScreen, so the screen closes whether the ad was shown or
        // failed.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // BackScreen ends both branches, once any ad shown is dismissed.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
    }

    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad=true;
        finish();
        // Called right after finish, so the closing transition runs with no animation.
        this.overridePendingTransition(0, 0);
    }
}
