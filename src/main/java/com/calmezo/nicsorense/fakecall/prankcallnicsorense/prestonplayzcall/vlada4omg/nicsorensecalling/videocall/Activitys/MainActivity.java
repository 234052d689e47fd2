package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.R;

/**
 * Launcher. Offers the caller that ships with the app; choosing it opens DetailsActivity.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Bound from the layout's click attribute, as onCreate sets no listener, so the name and View
     * parameter must stay.
     */
    public void OpenCaller(View v) {
        // IMAGE names a file under assets/images/, VIDEO a raw resource.
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("TITLE", getString(R.string.caller_name));
        intent.putExtra("PHONE", getString(R.string.caller_phone));
        // The extras must equal callerIntent in DetailsActivityTest, which the other tests use as
        // this caller.
        intent.putExtra("IMAGE", "caller.png");
        intent.putExtra("VIDEO", "caller_video");
        startActivity(intent);
    }
}
