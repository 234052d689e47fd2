/*
 * Lets the user review a fake caller before scheduling the call. It fills the name, number, video
 * duration and picture from the intent extras, and turns the spinner position into a delay in
 * seconds. StartProgres packs the edited name, the original extras and that delay into an intent
 * for BroadcastService and starts it once camera permission is granted. The service is started as
 * a foreground service on Android O and later, and the task is then moved to the back so the app
 * leaves the screen. The rest of the class covers ad display and empty ad callbacks.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.R;
import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Services.BroadcastService;
import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Utils.GetVideoDuration;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class DetailsActivity extends Activity {

    TextInputEditText etName, etNumber, etDuration;
    CircularImageView circularImageView;
    Spinner spinner;
    String[] spinnerArrays;
    /**
     * Delay in seconds chosen in the spinner. It holds 0 until a selection is reported, and it is
     * copied into the service intent under DURA.
     */
    int DURA;
    String title, phone, image, video;
    /**
     * Request code used to match the camera permission result.
     */
    static final int MY_PERMISSIONS_REQUEST_CAMERA = 1242;
    private MaxAdView adView;
    private MaxInterstitialAd interstitialAd;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    private int retryAttempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details);
        // Fails fast with a NullPointerException when there are no extras; the reads below call
        // getExtras() again.
        Objects.requireNonNull(getIntent().getExtras());
        title = getIntent().getExtras().getString("TITLE");

        phone = getIntent().getExtras().getString("PHONE");
        image = getIntent().getExtras().getString("IMAGE");
        video = getIntent().getExtras().getString("VIDEO");
        etDuration = findViewById(R.id.etDuration);
        etName = findViewById(R.id.etName);
        etNumber = findViewById(R.id.etNumber);
        circularImageView = findViewById(R.id.circularImageView);
        spinner = findViewById(R.id.spinner);
        // The spinner labels come from a string array resource, and the listener below maps them
        // to delays by position, so their order must match.
        spinnerArrays = getResources().getStringArray(R.array.Spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(DetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, spinnerArrays);
        spinner.setAdapter(adapter);

        etName.setText(title);

        try {
            // The field shows the GetVideoDuration value for the VIDEO name followed by the
            // localized word for seconds. An IOException here is rethrown unchecked and stops
            // onCreate.
            etDuration.setText(GetVideoDuration.Duration(DetailsActivity.this, video) + " " + getResources().getString(R.string.second));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        etNumber.setText(phone);

        try {
            // A missing asset under images is printed and leaves the picture as the layout set it.
            InputStream ims = getAssets().open("images/" + image);
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            circularImageView.setImageBitmap(bitmap);
            // closing the stream
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Positions 0 to 6 give 1, 5, 15, 30, 60, 300 and 600 seconds; for example,
                // position 3 stores 30. Any other position leaves DURA unchanged.
                switch (position) {
                    case 0:
                        DURA = 1;
                        break;
                    case 1:
                        DURA = 5;
                        break;
                    case 2:
                        DURA = 15;
                        break;
                    case 3:
                        DURA = 30;
                        break;
                    case 4:
                        DURA = 60;
                        break;
                    case 5:
                        DURA = 300;
                        break;
                    case 6:
                        DURA = 600;
                        break;
                }
            }

            // With nothing selected, DURA keeps its previous value.
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Shows the interstitial only when mInterstitialAd holds an ad; otherwise a toast says it did
     * not load.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(DetailsActivity.this);
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds a banner for the banner ad unit string and adds it straight to the content root, on
     * top of the existing layout.
     */
    private void applovinbanner() {

        adView = new MaxAdView( getString(R.string.banner), this );

        ViewGroup rootView = findViewById(android.R.id.content);
        rootView.addView( adView );

        // Load the ad
        adView.loadAd();

    }

    /**
     * The name comes from the edit field, so the user's changes reach the service, but PHONE is
     * the original extra rather than the text of etNumber.
     */
    public void StartProgres(View v) {
        final Intent intent = new Intent(this, BroadcastService.class);
        intent.putExtra("TITLE", etName.getText().toString());
        intent.putExtra("PHONE", phone);
        intent.putExtra("IMAGE", image);
        intent.putExtra("VIDEO", video);
        intent.putExtra("DURA", DURA);
        // The service is started at once only when permission is already granted. Otherwise
        // permission is requested, also when a rationale is due after a denial, and the user must
        // tap again after granting it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                // The rationale is the same message, shown before permission is asked for again.
                Toast.makeText(this, getResources().getString(R.string.permision_Error), Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);

            } else {
                // Request the permission
                Toast.makeText(this, getResources().getString(R.string.permision_Error), Toast.LENGTH_SHORT).show();

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);

            }
        } else {
            StartCallService(intent);
        }
    }

    /**
     * Android O and later take startForegroundService, and earlier versions take startService.
     * Both branches move the task to the back. The toast joins the delay and a localized suffix;
     * for example, DURA 30 gives "30 " followed by the after_second string.
     */
    public void StartCallService(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
            moveTaskToBack(true);
            Log.i("Android 10", "Servis isteği gönderildi.");
        } else {
            startService(intent);
            moveTaskToBack(true);
        }
        Toast.makeText(DetailsActivity.this, DURA + " " + getResources().getString(R.string.after_second), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_CAMERA: {
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            }
        }
    }

    public void onAdLoaded(MaxAd ad) {

    }

    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    public void onAdDisplayed(MaxAd ad) {

    }

    public void onAdHidden(MaxAd ad) {

    }

    public void onAdClicked(MaxAd ad) {

    }

    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    public void onAdExpanded(MaxAd ad) {

    }

    public void onAdCollapsed(MaxAd ad) {

    }

}
