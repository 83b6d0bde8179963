/*
 * Runs one dealing round against the card in Card.mangPata. Each resume reshuffles a shared deck
 * copy, shows the chosen card on image2 and starts a CountDownTimer whose ticks begin a flip, on
 * image1 for even nCount and image3 for odd. When the first half of a flip ends, onAnimationEnd
 * draws randomCards[nCount], starts the second half and checks for a match; a match stops further
 * dealing and calls onGameFinish. Timer ticks and animation callbacks share nCount, mWhoWin and
 * pleaseDoNotRunAnyMore.
 */
package com.valvanor.mobile.gen.next.mangpata;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GameBoardActivity extends NGMCBaseActivity implements Animation.AnimationListener {

    ImageView image1, image2, image3;
    TextView yourTitle, resultText;
    /**
     * Static, so the list is built once from the deck and outlives this activity; each initCards
     * call only reshuffles it.
     */
    static List<Card> randomCards;
    /**
     * Spacing between ticks; with 52 cards the timer runs 52 * 800 = 41600 ms.
     */
    private static final int DELAY_IN_MS = 800;
    private boolean isBackOfCardShowing = true;
    private Animation animation1;
    private Animation animation2;
    CountDownTimer task;
    /**
     * Index of the next card to deal. It starts over at 0 with each resume's new shuffle, and
     * moves forward only when a flip animation ends, never on a timer tick.
     */
    int nCount = 0;
    MediaPlayer m;
    /**
     * 0 when the matching card landed on image1 (even nCount) and 1 when it landed on image3;
     * onGameFinish treats 0 as a loss and any other value as a win.
     */
    private int mWhoWin;
    /**
     * Set once a match is found; onTick checks it so that no card is dealt after the result.
     */
    public boolean pleaseDoNotRunAnyMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_board);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resultText.setText("");

        // The shuffle and the centre-card setup run before the counter reset, and any earlier
        // timer is cancelled so it stops dealing alongside the new one.
        initCards();
        nCount = 0;
        if (task != null) {
            task.cancel();
            task = null;
        }

        // one tick per card in the deck
        task = new CountDownTimer(Card.deck.length * DELAY_IN_MS, DELAY_IN_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                synchronized (this) {
                   if (!pleaseDoNotRunAnyMore) {
                        // Read here only for logging; the card actually drawn is chosen in
                        // onAnimationEnd, using nCount as it stands at that moment.
                        Card card = randomCards.get(nCount);
                        NGMCLogger.d(NGMCLogger.TAG, nCount + ". " + card.id + " == " + Card.mangPata);
                        playFile("deal");

                        // Alternates sides: the first card (nCount 0) goes to image1, the second
                        // to image3, and so on.
                        if (nCount % 2 == 0)
                            dealCard(image1);
                        else
                            dealCard(image3);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        task.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops ticks while the activity is stopped and frees the sound player; onResume builds a
        // fresh timer.
        task.cancel();

        if(m != null) {
            m.stop();
            m.reset();
            m.release();
            m = null;
        }
    }

    public void onGameFinish() {
        task.cancel();
        NGMCLogger.d(NGMCLogger.TAG, "onFinish at count " + nCount);
        resultText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        resultText.setSelected(true);

        boolean youWon = false;
        if (mWhoWin == 0) {
            resultText.setText(R.string.lose);
            blink(image1);
        } else {
            youWon = true;
            resultText.setText(R.string.won);
            blink(image3);
        }

        HashMap<String, String> attributes = new HashMap<>();

        // nCount is still the matched card's zero-based index, because onAnimationEnd increments
        // it only after this call returns. For example, a match on the third dealt card reports 2,
        // lands on image1 and counts as a loss.
        attributes.put(TelemetryAttribute.OnCardCount.name(), String.valueOf(nCount));
        attributes.put(TelemetryAttribute.Card.name(), Card.mangPata);
        attributes.put(TelemetryAttribute.Win.name(), String.valueOf(youWon));
        TelemetryManager.send(TelemetryEvent.GameFinished, attributes);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // animation = animation1 -> front card will be displayed.
        if (animation == animation1) {
            // nCount still names the card whose flip just reached the middle, because the
            // increment comes at the end of this branch.
            Card card = randomCards.get(nCount);
            if(nCount % 2 == 0)
                image1.setImageBitmap(BitmapFactory.decodeResource(getResources(), card.res_id));
            else
                image3.setImageBitmap(BitmapFactory.decodeResource(getResources(), card.res_id));
            (nCount % 2 == 0 ? image1 : image3).startAnimation(animation2);

            if (card.id.equalsIgnoreCase(Card.mangPata)) {
                pleaseDoNotRunAnyMore = true;
                NGMCLogger.d(NGMCLogger.TAG, " Match found " + card.id + " == " + Card.mangPata + " when nCount : " + nCount);

                if (nCount % 2 == 0) {
                    mWhoWin = 0;
                } else {
                    mWhoWin = 1;
                }
                onGameFinish();
            }
            nCount ++;
        } else {
            isBackOfCardShowing = !isBackOfCardShowing;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    private void initView() {
        image1 = findViewById(R.id.imageView1);
        image2 = findViewById(R.id.imageView2);
        image3 = findViewById(R.id.imageView3);
        yourTitle = findViewById(R.id.your_title);
        resultText = findViewById(R.id.win_status);

        // get the animation set from the xml file
        animation1 = AnimationUtils.loadAnimation(this, R.anim.to_middle);
        // set the listener
        animation1.setAnimationListener(this);

        // Both halves report to this activity, and onAnimationEnd tells them apart by comparing
        // against these fields.
        animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middle);
        animation2.setAnimationListener(this);
    }

    /**
     * Creates the deck copy only while the static list is still null, then shuffles it in place on
     * every call. It then finds the mangPata card in the unshuffled deck and shows it on image2.
     * If mangPata is null, equalsIgnoreCase returns false for each card and image2 keeps whatever
     * it showed.
     */
    private void initCards() {
        if (randomCards == null) {
            randomCards = new ArrayList<Card>();
            for (int i = 0; i < Card.deck.length; i++) {
                randomCards.add(Card.deck[i]);
            }
        }
        // let's shuffle it up a bit.
        Collections.shuffle(randomCards);

        Bitmap bitmap;

        for (int i = 0; i < Card.deck.length; i++) {
            Card thisCard = Card.deck[i];
            if(thisCard.id.equalsIgnoreCase(Card.mangPata)) {
                bitmap = BitmapFactory.decodeResource(getResources(), thisCard.res_id);
                if (bitmap == null) {
                    NGMCLogger.e(NGMCLogger.TAG, "Unable to decodeResource for " + thisCard.id);
                } else {
                    NGMCLogger.d(NGMCLogger.TAG, thisCard.id + " Center Card Setting Done.");
                    image2.setImageBitmap(bitmap);
                }
                break;
            }
        }
    }

    /**
     * Releases any earlier player first, so only one sound plays at a time, then streams name.wav
     * from assets. Any failure, such as a missing asset, is printed and swallowed, so the deal
     * stays silent.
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
            m.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            m.prepare();
            m.setVolume(1f, 1f);
            m.setLooping(false);
            m.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealCard(ImageView view) {
        // Clearing first lets a view that is still mid-flip start the new flip from the beginning.
        view.clearAnimation();
        view.setAnimation(animation1);
        view.startAnimation(animation1);
    }

    /* Blink and do not blink, until the activity is destroyed. */
    private void blink(final View view) {
        // The Handler binds to the calling thread's looper, here the main thread, so the
        // visibility toggle runs there while the 300 ms sleep runs on a new thread. Each toggle
        // calls blink again, which starts one thread per 300 ms step.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public static final int TIME_TO_BLINK = 300;

            @Override
            public void run() {
                // Blink TIME_TO_BLINK milliseconds
                try {
                    Thread.sleep(TIME_TO_BLINK);
                } catch (Exception e) {
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }

                        if (!isDestroyed())
                            blink(view);
                    }
                });
            }
        }).start();
    }
}
