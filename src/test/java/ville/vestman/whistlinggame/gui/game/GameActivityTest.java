/*
 * Robolectric tests of the game activity that feed synthetic microphone samples into the whistle
 * loop and inspect the game scene it advances. Before each test, setUp detects the sample rate,
 * backs the drawn surface with a fresh 320x470 bitmap, stores a player count of 0 and builds the
 * activity. Afterwards the fake audio source is cleared. One test lets the loop thread read a
 * real-time fake microphone, then steps the loop by hand with generated frames. The others cover
 * pausing by tap or by system bars, the back key, and recreation bringing back a paused game with
 * its timer, notes, tracks and particles.
 */
package ville.vestman.whistlinggame.gui.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSurfaceView;

import app.game.GameScene;
import app.game.NoteEvent;
import app.game.WhistleLoop;
import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GameActivityTest.DrawnSurface.class)
public class GameActivityTest {
    /** A surface whose canvas draws into a bitmap, so that what the game draws can be seen. */
    @Implements(SurfaceView.class)
    public static class DrawnSurface extends ShadowSurfaceView {
        /**
         * Set by setUp before the activity is built; every canvas the holder hands out draws into
         * it.
         */
        static Bitmap bitmap;
        final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // Each lock returns a new Canvas on the same bitmap, so everything drawn stays in
                // one image the test can read.
                return new Canvas(bitmap);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * A fixed seed keeps the noise, and so the detected pitches, the same on every run.
     */
    final Random random = new Random(1);
    ActivityController<GameActivity> controller;

    @Before
    public void setUp() {
        WhistleLoop.detectSampleRate();
        DrawnSurface.bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // commit writes the value synchronously, so it is stored before the activity is built on
        // the next line.
        App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putInt("playerCount", 0).commit();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Samples of a whistle at the given pitch (0 for none) over faint noise. */
    short[] whistle(double hz, int count, int start) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            // Amplitude 8000 in the 16-bit range; using start + i for the phase lets successive
            // calls with an advancing start join into one continuous sine.
            double tone = hz == 0 ? 0 : 8000 * Math.sin(2 * Math.PI * hz * (start + i) / WhistleLoop.sampleRate);
            // Gaussian noise with standard deviation 30 stays faint next to the 8000 tone.
            samples[i] = (short) (tone + random.nextGaussian() * 30);
        }
        return samples;
    }

    /** Feeds 20 ms frames, whistling the note's pitch (none if null) while the playhead nears it, until the playhead passes time. */
    void whistleUntil(WhistleLoop loop, float time, NoteEvent note) {
        GameScene game = loop.game;
        while (game.playheadY < time) {
            // A note counts as near while the playhead is within one note spacing of its time.
            boolean near = note != null && Math.abs(note.time - game.playheadY) < game.levelState.noteSpacing;
            // The loop ends only if processAudio moves playheadY forward; each frame restarts the
            // sine at phase 0.
            loop.processAudio(whistle(near ? note.lane : 0, WhistleLoop.frameSize, 0));
        }
    }

    @Test
    public void practiceTracksTheMicrophoneAndCatchesWhistledNotes() throws Exception {
        GameActivity activity = controller.get();
        WhistleLoop loop = activity.gameView.getGameLoop();
        GameScene game = loop.game;
        // The microphone whistles at 1500 Hz in real time while the loop thread runs and draws
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // position carries the phase from one read to the next, so the tone has no breaks.
                System.arraycopy(whistle(1500, size, position), 0, data, offset, size);
                position += size;
                try {
                    // Sleeping for as long as the samples last keeps the source at real-time pace;
                    // for example, 441 samples at 44100 Hz sleep 10 ms.
                    Thread.sleep(size * 1000L / WhistleLoop.sampleRate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Calling surfaceCreated directly is expected to start the loop thread that reads this
        // source and draws.
        activity.gameView.surfaceCreated(activity.gameView.getHolder());
        Thread.sleep(1500);
        activity.gameView.stopLoop();
        assertFalse("a track follows the whistle", game.sequencer.tracks.isEmpty());
        // Allows 60 Hz either side of the whistled 1500.
        assertEquals(1500, game.sequencer.tracks.get(0).values.get(0), 60);
        // The pixel at x = grid width, y = 5 must have been drawn, so it is no longer black.
        assertNotEquals(Color.BLACK, DrawnSurface.bitmap.getPixel((int) game.grid.width, 5));

        NoteEvent first = game.levelState.notes.get(0);
        NoteEvent second = game.levelState.notes.get(3);
        // Note 99's time is read before playing on; once the playhead passes it, the list must
        // have grown past 100 and lost its first note.
        int generatedEnd = game.levelState.notes.get(99).time;
        // Whistles the first note's pitch while the playhead is near it, then stops one spacing
        // past it.
        whistleUntil(loop, first.time + game.levelState.noteSpacing, first);
        assertTrue("the whistled note is caught", first.caught);
        assertTrue("and shrinks away", first.weight < 1);
        // second is note index 3, passed with silence only.
        whistleUntil(loop, second.time + game.levelState.noteSpacing, null);
        assertFalse("a note passed in silence is not caught", second.caught);
        // Notes are generated ahead and trimmed behind
        whistleUntil(loop, generatedEnd, null);
        assertTrue(game.levelState.notes.size() > 100);
        assertNotSame(first, game.levelState.notes.get(0));
    }

    @Test
    public void tapPausesAndThePauseTextsResume() {
        GameActivity activity = controller.get();
        activity.container.performClick();
        // Idling runs the work posted by the click before the pause state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.paused);
        assertTrue(activity.gameView.getGameLoop().game.finished);
        assertEquals(View.VISIBLE, activity.pauseLayout.getVisibility());
        // Pausing clears the fullscreen flag, so the system bars show.
        assertEquals(0, activity.container.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        activity.findViewById(R.id.pause_texts).performClick();
        assertFalse(activity.paused);
        assertEquals(View.INVISIBLE, activity.pauseLayout.getVisibility());
        // Fullscreen returns only after a delay; one second of main-looper time is enough for it
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(0, activity.container.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Bars shown by the system pause the game too
        activity.container.dispatchSystemUiVisibilityChanged(0);
        assertTrue(activity.paused);

        activity.findViewById(R.id.restart_button).performClick();
        // Restart launches GameActivity again and finishes the current instance.
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesPractice() {
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Back finishes without starting any other activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void recreationRestoresTheGamePaused() {
        GameScene game = controller.get().gameView.getGameLoop().game;
        // Plays half a spacing past the first note while whistling it, so there are tracks,
        // particles and a running timer to compare after recreation.
        whistleUntil(controller.get().gameView.getGameLoop(), game.levelState.notes.get(0).time + game.levelState.noteSpacing / 2, game.levelState.notes.get(0));
        long timer = game.elapsedNanos;
        int notes = game.levelState.notes.size();
        int tracks = game.sequencer.tracks.size();
        double particleX = game.sprite.entries.get(0).x;
        assertTrue(tracks > 0);

        // recreate saves instance state, destroys the activity and builds a new one from that
        // state.
        GameActivity restored = controller.recreate().get();
        GameScene restoredGame = restored.gameView.getGameLoop().game;
        assertTrue(restored.paused);
        assertEquals(View.VISIBLE, restored.pauseLayout.getVisibility());
        assertEquals(timer, restoredGame.elapsedNanos);
        assertEquals(notes, restoredGame.levelState.notes.size());
        assertEquals(game.levelState.notes.get(0).lane, restoredGame.levelState.notes.get(0).lane);
        assertEquals(tracks, restoredGame.sequencer.tracks.size());
        assertEquals(particleX, restoredGame.sprite.entries.get(0).x, 1e-9);
    }
}
