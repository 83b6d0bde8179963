/*
 * Drives HomeActivity, GameBoardActivity and AboutActivity under Robolectric, tapping views by
 * their tags and moving the paused main looper forward with idle, so that timed deals, flips and
 * sounds run on a known clock. Assertions read each screen back through shadows: drawable resource
 * ids through face, media state through playing, and analytics lines logged under the tag
 * "Localytics" through analytics and sessions. Board tests share static state with the app,
 * Card.mangPata and GameBoardActivity.randomCards, so each one sets Card.mangPata before it builds
 * the board.
 */
package com.valvanor.mobile.gen.next.mangpata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of shared/JOBS.md, each through the activities as the manifest and layouts join them,
 * with the main looper's clock run forward, then the rules that they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameTest {

    @Before
    public void soundPlays() {
        // Every data source gets a length of 100 ms and no preparation delay, so each MediaPlayer
        // the app makes can prepare and start in every test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void startShowsTheSuitsAndHidesTheSlots() {
        // setup() runs create, start and resume, so the views exist before they are read or
        // tapped.
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            assertEquals(home.get().getString(R.string.select_color_suite), header(home).getText().toString());
            assertEquals(View.GONE, home.get().findViewById(R.id.cards_view).getVisibility());
            Menu menu = new RoboMenu(home.get());
            // Inflating into a RoboMenu checks the menu's titles without showing an action bar.
            assertTrue(home.get().onCreateOptionsMenu(menu));
            assertEquals(home.get().getString(R.string.about), menu.findItem(R.id.action_profile_about).getTitle());
        }
    }

    @Test
    public void pickingASuitDealsItsThirteenFacesWithTheSound() {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            tap(home, "1");
            assertEquals(View.VISIBLE, home.get().findViewById(R.id.cards_view).getVisibility());
            // idle(0) runs only the tasks due now, which is enough for the deal's sound to have
            // started.
            idle(0);
            assertTrue(playing(home.get().m));
            // 3000 ms lets the whole deal finish; the slots for suit tag "1" then hold
            // Card.deck[13] to Card.deck[25].
            idle(3000);
            assertSlots(home, 13);
            assertEquals(home.get().getString(R.string.select_suitable_card), header(home).getText().toString());
        }
    }

    @Test
    public void anotherSuitMidDealTurnsTheSlotsBackAndStartsOver() {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            tap(home, "0");
            idle(1000);
            tap(home, "3");
            // A second suit must turn every slot back to card_back at once, before the clock moves
            // again.
            for (int slot = 0; slot < 13; slot++) {
                assertEquals(R.drawable.card_back, face(home, slot));
            }
            idle(3000);
            // Suit tag "3" deals from offset 39, as suit tag "1" deals from offset 13.
            assertSlots(home, 39);
        }
    }

    @Test
    public void pickingACardSendsItAndStartsTheBoard() {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            tap(home, "1");
            idle(3000);
            // With suit "1" dealt, slot tag "4" holds Card.deck[13 + 4], which the app records as
            // "h_5" and reports as Card=5, Suite=Heart.
            home.get().findViewById(R.id.cards_view).findViewWithTag("4").performClick();
            assertEquals("h_5", Card.mangPata);
            assertTrue(analytics().contains("upload event CardSelected {Card=5, Suite=Heart}"));
            // The intent is only read back here; the board activity is never launched by this
            // test.
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(GameBoardActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theBoardFlipsCardsUntilThePickedOneDecidesBySide() throws InterruptedException {
        // Set before setup, so image2 shows the picked face h5h as soon as the board is built.
        Card.mangPata = "h_5";
        try (ActivityController<GameBoardActivity> board = Robolectric.buildActivity(GameBoardActivity.class).setup()) {
            GameBoardActivity game = board.get();
            assertEquals(R.drawable.h5h, face(game.image2));
            idle(0);
            assertTrue(playing(game.m));
            idle(400);
            List<Animation> flips = shadowOf(game.image1).getAnimations();
            // More than one animation on image1 after 400 ms, with the last one ended, shows that
            // a flip ran to completion.
            assertNotSame(flips.get(0), flips.get(flips.size() - 1));
            assertTrue(flips.get(flips.size() - 1).hasEnded());

            TextView result = game.findViewById(R.id.win_status);
            // At most 53 ticks of 800 ms; the loop stops as soon as the result text is set.
            for (int tick = 0; tick <= 52 && result.length() == 0; tick++) {
                idle(800);
            }
            int count = GameBoardActivity.randomCards.indexOf(Card.deck[13 + 4]);
            // The picked card's index in the shuffle is the count: index 7 is odd and wins with
            // the face on image3, while index 6 loses with the face on image1.
            boolean won = count % 2 == 1;
            assertEquals(game.getString(won ? R.string.won : R.string.lose), result.getText().toString());
            assertEquals(R.drawable.h5h, face(won ? game.image3 : game.image1));
            assertTrue(analytics().contains("upload event GameFinished {Card=h_5, OnCardCount=" + count
                    + ", Win=" + won + "}"));

            board.pause().stop().destroy();
            // The real sleeps around idle(0) give any work posted from outside the main looper
            // time to arrive before the looper is checked.
            Thread.sleep(1000);
            idle(0);
            Thread.sleep(1000);
            // After destroy nothing may be left queued on the main looper.
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        }
    }

    @Test
    public void comingBackToTheBoardMidDealDealsTheNewShuffleFromTheTop() {
        Card.mangPata = "h_5";
        try (ActivityController<GameBoardActivity> board = Robolectric.buildActivity(GameBoardActivity.class).setup()) {
            GameBoardActivity game = board.get();
            // Picking the last card of the shuffle keeps the deal from ending during the first
            // 2000 ms.
            Card.mangPata = GameBoardActivity.randomCards.get(51).id;
            idle(2000);
            board.pause().stop().restart().resume();
            // Coming back through restart must reset the count to zero.
            assertEquals(0, game.nCount);
            idle(400);
            // 400 ms after resuming, image1 must show the top card of randomCards, not the card
            // where the interrupted deal had stopped.
            assertEquals(GameBoardActivity.randomCards.get(0).res_id, face(game.image1));
        }
    }

    @Test
    public void aMatchOnAnEvenCountLosesOnTheLeftAndOnAnOddCountWinsOnTheRight() {
        for (int next = 0; next < 2; next++) {
            // A null pick keeps any card from matching during setup, so nCount reads the number of
            // cards dealt so far.
            Card.mangPata = null;
            try (ActivityController<GameBoardActivity> board = Robolectric.buildActivity(GameBoardActivity.class).setup()) {
                GameBoardActivity game = board.get();
                // next adds 0 on the first pass and 1 on the second, so the two passes pick
                // neighbouring cards of their shuffles.
                int count = game.nCount + next;
                Card.mangPata = GameBoardActivity.randomCards.get(count).id;
                idle(1600);
                boolean won = count % 2 == 1;
                TextView result = game.findViewById(R.id.win_status);
                assertEquals(game.getString(won ? R.string.won : R.string.lose), result.getText().toString());
                assertEquals(GameBoardActivity.randomCards.get(count).res_id, face(won ? game.image3 : game.image1));
            }
        }
    }

    @Test
    public void aboutOpensTheNoticesAndOkClosesThem() {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            // clickMenuItem goes through the activity's onOptionsItemSelected, which must start
            // AboutActivity.
            shadowOf(home.get()).clickMenuItem(R.id.action_profile_about);
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            try (ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, next).setup()) {
                ViewGroup content = about.get().findViewById(android.R.id.content);
                ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
                AlertDialog notices = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(notices.isShowing());
                assertEquals(about.get().getString(R.string.third_party_notices_title),
                        shadowOf(notices).getTitle().toString());
                notices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // The dismissal is posted, so the looper must run before isShowing turns false.
                idle(0);
                assertFalse(notices.isShowing());
            }
        }
    }

    @Test
    public void theSessionOpensOnceAndClosesWhenTheLastScreenStops() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pausing and resuming home must not open a second session.
        home.pause().resume();
        home.pause();
        // About starts before home stops, so the session stays open across the switch between
        // screens.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        home.stop();
        assertEquals(List.of("openSession"), sessions());
        // The session closes only when the last screen, About, stops.
        about.pause().stop();
        assertEquals(List.of("openSession", "closeSession"), sessions());
        home.destroy();
        about.destroy();
    }

    private static TextView header(ActivityController<HomeActivity> home) {
        return home.get().findViewById(R.id.textHeader);
    }

    private static void tap(ActivityController<HomeActivity> home, String suit) {
        // Searches the whole decor view, since the suit views are matched only by their tags.
        home.get().getWindow().getDecorView().findViewWithTag(suit).performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean playing(android.media.MediaPlayer player) {
        ShadowMediaPlayer.State state = shadowOf(player).getState();
        // PLAYBACK_COMPLETED also counts, because a 100 ms clip can finish within a single idle.
        return state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
    }

    private static int face(ImageView view) {
        // Gives the drawable resource id the bitmap was decoded from; a drawable that is not a
        // BitmapDrawable throws here.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static int face(ActivityController<HomeActivity> home, int slot) {
        // Slot views carry the tags "0" to "12" inside cards_view.
        return face(home.get().findViewById(R.id.cards_view).findViewWithTag(String.valueOf(slot)));
    }

    private static void assertSlots(ActivityController<HomeActivity> home, int offset) {
        for (int slot = 0; slot < 13; slot++) {
            // Each slot must hold the face at Card.deck[offset + slot].
            assertEquals(Card.deck[offset + slot].res_id, face(home, slot));
        }
    }

    private static List<String> analytics() {
        List<String> sent = new ArrayList<>();
        // Messages are kept in log order, so lines like "upload event ..." can be matched exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Localytics")) {
            sent.add(item.msg);
        }
        return sent;
    }

    private static List<String> sessions() {
        List<String> sessions = analytics();
        // Keeps only "openSession" and "closeSession", dropping the integrate and upload lines.
        sessions.removeIf(line -> !line.endsWith("Session"));
        return sessions;
    }
}
