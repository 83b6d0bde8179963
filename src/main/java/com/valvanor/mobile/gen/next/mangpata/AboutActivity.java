/*
 * Shows the About screen and, on request, a dialog with the third-party notices text, whose links
 * respond to taps and which only its OK button closes.
 */
package com.valvanor.mobile.gen.next.mangpata;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.localytics.android.Localytics;

public class AboutActivity extends NGMCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tags a screen named About Screen before super.onCreate, and the base class then tags the
        // class name too, so one opening records two screen tags.
        Localytics.tagScreen("About Screen");
        Localytics.upload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @SuppressWarnings("unused")
    public void ThirdPartyNotices(View v) {
        TextView textThirdPartyNotices = new TextView(this);
        textThirdPartyNotices.setText(R.string.thirds_party_notices_content);
        // Without this movement method, links in the notices text would not respond to taps.
        textThirdPartyNotices.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(this)
                .setTitle(R.string.third_party_notices_title)
                .setView(textThirdPartyNotices)
                .setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                )
                .setCancelable(false)
                .show();
    }
}
