package ville.vestman.whistlinggame.gui.game;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.game.GameScene;
import app.game.NoteEvent;
import app.game.WhistleLoop;
import ville.vestman.whistlinggame.App;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    final Random random = new Random(1);

    @Before
    public void setUp() {
        WhistleLoop.detectSampleRate();
        App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putInt("playerCount", 0).commit();
    }

    /** One 20 ms microphone frame: a whistle at the given pitch (0 for none) over faint noise. */
    short[] frame(double hz) {
        short[] frame = new short[WhistleLoop.frameSize];
        for (int i = 0; i < frame.length; i++) {
            double whistle = hz == 0 ? 0 : 8000 * Math.sin(2 * Math.PI * hz * i / WhistleLoop.sampleRate);
            frame[i] = (short) (whistle + random.nextGaussian() * 30);
        }
        return frame;
    }

    /** Whistles each note's pitch while the playhead nears it, until the playhead passes the given time. */
    static void whistleUntil(GameActivityTest test, WhistleLoop loop, float time) {
        GameScene game = loop.game;
        while (game.playheadY < time) {
            double hz = 0;
            for (NoteEvent note : game.levelState.notes) {
                if (Math.abs(note.time - game.playheadY) < game.levelState.noteSpacing) hz = note.lane;
            }
            loop.processAudio(test.frame(hz));
        }
    }

    @Test
    public void practiceCatchesWhistledNotesAndDrawsTheScene() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        WhistleLoop loop = activity.gameView.getGameLoop();
        GameScene game = loop.game;
        assertFalse(game.levelState.notes.isEmpty());
        NoteEvent first = game.levelState.notes.get(0);
        NoteEvent second = game.levelState.notes.get(1);

        whistleUntil(this, loop, first.time + game.levelState.noteSpacing);
        assertFalse(game.sequencer.tracks.isEmpty());
        assertTrue("the whistled note is caught", first.missed);
        assertTrue(first.weight < 1);
        // Silence while the second note passes: it is not caught
        while (game.playheadY < second.time + game.levelState.noteSpacing) loop.processAudio(frame(0));
        assertFalse(second.missed);
        assertFalse(game.countdownLabels.active);
        assertTrue(game.titleLabel.visible == false || game.titleLabel.alpha < 255);
        controller.pause().stop().destroy();
    }
}
