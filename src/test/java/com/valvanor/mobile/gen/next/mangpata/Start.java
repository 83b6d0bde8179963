package com.valvanor.mobile.gen.next.mangpata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The device's part of a start, with Robolectric as the device: it launches HomeActivity, plays
 * the taps given as -Dsuit and -Dslot on the layout's views, follows the intent to
 * GameBoardActivity, runs the clock until the result shows, prints what each screen shows and
 * saves each screen as target/home.png and target/board.png. Not a test: the README's start
 * command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        // the sound hardware: every data source plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView header = home.get().findViewById(R.id.textHeader);
        System.out.println("Home: " + header.getText());
        // The default taps, suit "1" and slot "4", pick h_5.
        home.get().getWindow().getDecorView().findViewWithTag(System.getProperty("suit", "1")).performClick();
        idle(3000);
        System.out.println("Home: " + header.getText());
        save(home.get(), "home");

        home.get().findViewById(R.id.cards_view).findViewWithTag(System.getProperty("slot", "4")).performClick();
        // Home pauses before the board is built and stops after it, as Android orders a switch.
        // This keeps the session open across the two screens.
        home.pause();
        ActivityController<GameBoardActivity> board = Robolectric.buildActivity(GameBoardActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        home.stop();
        System.out.println("Board: picked card " + Card.mangPata);
        TextView result = board.get().findViewById(R.id.win_status);
        // There are at most 53 steps of 800 ms, and the loop leaves as soon as a result shows.
        for (int tick = 0; tick <= 52 && result.length() == 0; tick++) {
            idle(800);
        }
        System.out.println("Board: " + result.getText());
        save(board.get(), "board");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // This throws if the screen has not been laid out and its width or height is zero. NATIVE
        // graphics mode makes draw put real pixels in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must exist under the working directory, or the stream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
