package com.valvanor.mobile.gen.next.mangpata;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.localytics.android.Localytics;

/**
 * Base activity for every screen. It sets up analytics once and keeps the count of running
 * activities through the matching start and stop hooks.
 */
public class NGMCBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TelemetryManager.initialize(getApplication());
        Localytics.tagScreen(this.getClass().getSimpleName());
        Localytics.upload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart is paired with onStop, so a pause and resume without a stop, as under a
        // translucent screen, counts nothing twice.
        TelemetryManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TelemetryManager.onStop();
    }
}
