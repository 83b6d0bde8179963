/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves: the
 * Android framework's Activity, with the action bar that the app's theme gives.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the real class, this has no Theme.AppCompat check and no getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
