/*
 * Lets the player pick a suit, then one card of that suit, before the game starts. onColorClick
 * reads the suit index from the tapped view's tag, turns all 13 card views face down and starts
 * displayCards. Its CountDownTimer reveals deck[suit * 13 + n] on view n with a deal sound, one
 * card per tick. onClick turns a card view's tag into a rank, stores the id in Card.mangPata,
 * sends a CardSelected event and opens GameBoardActivity; it relies on color from the earlier suit
 * tap. onResume hides the cards again.
 */
package com.valvanor.mobile.gen.next.mangpata;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends NGMCBaseActivity {

    /**
     * 200 ms per card, so all 13 cards show after about 2600 ms.
     */
    private static final long DELAY_IN_MS = 200;
    private TextView textHeader;
    LinearLayout cards;
    /**
     * Suit index from 0 to 3 in the order c, h, s, d, matching the deck's suit blocks; it is 0
     * until a suit is tapped.
     */
    int color = 0;
    /**
     * One-based rank of the chosen card.
     */
    int pata = 0;

    /**
     * Holds card_0 to card_12 in order, so the list index equals the position within the suit.
     */
    ArrayList<ImageView> card_views = new ArrayList<ImageView>();

    CountDownTimer task;
    int nCount = 0;

    MediaPlayer m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        cards = findViewById(R.id.cards_view);
        textHeader = findViewById(R.id.textHeader);
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(task != null) {
            task.cancel();
        }

        if(m != null) {
            m.stop();
            m.reset();
            m.release();
            m = null;
        }
    }

    public void onColorClick(View view) {
        Localytics.tagScreen("Suite Selected.");
        Localytics.upload();

        // The tag must be a numeric string; anything else throws NumberFormatException.
        color = Integer.parseInt(view.getTag().toString());

        // 13 matches the number of views added in initViews.
        for (int i = 0; i < 13; i++) {
            card_views.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.card_back));
        }

        cards.setVisibility(View.VISIBLE);
        displayCards();
    }

    private void displayCards() {
        // Cancelling lets a second suit tap restart the deal without two timers writing to the
        // views.
        if(task != null) {
            task.cancel();
        }

        nCount = 0;
        // CountDownTimer ticks at once and then every interval while time remains, so 13
        // intervals give 13 ticks and nCount stays in range 0-12. For example, suit 2 reads
        // deck[26..38].
        task = new CountDownTimer(13 * DELAY_IN_MS, DELAY_IN_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the earlier suit blocks: for Heart (color 1), nCount 4 reads deck[17],
                // which is h_5.
                int indexOffSet = color * 13;
                Card card = Card.deck[nCount + indexOffSet];
                card_views.get(nCount).setImageBitmap(BitmapFactory.decodeResource(getResources(), card.res_id));
                nCount++;
                playFile("deal");
            }

            @Override
            public void onFinish() {
                // The header asks for a card only after the whole suit is shown.
                textHeader.setText(R.string.select_suitable_card);
            }
        };

        task.start();
    }

    public void onClick(View view) {
        // This order must match the color indices and the deck blocks; fullColors supplies
        // readable names for telemetry and logging.
        String colors[] = {"c", "h", "s", "d"};
        String fullColors[] =  {"Club", "Heart", "Spade", "Diamond"};

        pata = Integer.parseInt(view.getTag().toString());
        pata = pata + 1;    // zero based
        // A tag of 4 after a Heart tap gives pata 5 and mangPata h_5, which is sent as Suite
        // Heart, Card 5.
        Card.mangPata = colors[color] + "_" + pata;

        HashMap<String, String> attributes = new HashMap<>();

        attributes.put(TelemetryAttribute.Suite.name(), fullColors[color]);
        attributes.put(TelemetryAttribute.Card.name(), String.valueOf(pata));

        TelemetryManager.send(TelemetryEvent.CardSelected, attributes);

        Localytics.tagScreen("Card Selected.");
        Localytics.upload();

        NGMCLogger.d(NGMCLogger.TAG, String.format("CardSelected %s %d", fullColors[color], pata));

        Intent intentGameBoard = new Intent(this, GameBoardActivity.class);
        startActivity(intentGameBoard);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the game hides the previous suit's cards and asks for a suit again.
        cards.setVisibility(View.GONE);
        textHeader.setText(R.string.select_color_suite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        int id = item.getItemId();
        switch (id) {
            case R.id.action_profile_about:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void initViews() {

        cards.setVisibility(View.GONE);

        card_views.add(findViewById(R.id.card_0));
        card_views.add(findViewById(R.id.card_1));
        card_views.add(findViewById(R.id.card_2));
        card_views.add(findViewById(R.id.card_3));
        card_views.add(findViewById(R.id.card_4));
        card_views.add(findViewById(R.id.card_5));
        card_views.add(findViewById(R.id.card_6));
        card_views.add(findViewById(R.id.card_7));
        card_views.add(findViewById(R.id.card_8));
        card_views.add(findViewById(R.id.card_9));
        card_views.add(findViewById(R.id.card_10));
        card_views.add(findViewById(R.id.card_11));
        card_views.add(findViewById(R.id.card_12));

    }

    /**
     * Works the same as in GameBoardActivity: frees the previous player, streams name.wav from
     * assets, and prints and ignores any failure.
     */
    private void playFile(String file)  {
        try {
            if (m != null) {
                m.stop();
                m.reset();
                m.release();
                m = null;
            }

            m = new MediaPlayer();
            AssetFileDescriptor descriptor = getAssets().openFd(file + ".wav");

            m.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();

            m.prepare();
            m.setVolume(1f, 1f);
            m.setLooping(false);
            m.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
