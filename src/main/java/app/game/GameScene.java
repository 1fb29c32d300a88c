/*
 * Sets up the play field for one game: scale, hit window, world-to-screen matrix, countdown, level
 * state and grid. initialize must run after levelState has speed, noteSpacing and, with players,
 * at least one note, because it divides by speed and reads the last note. updatePlayhead turns
 * elapsedNanos into a world position and the window around it.
 */
package app.game;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;

import dsp.SpectrumAnalyzer;
import whistling.graph.PeakTracker;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;
import ville.vestman.whistlinggame.gui.game.GameView;

public final class GameScene {
   public static final String[] countdownTexts = new String[]{"3", "2", "1"};
   public final GameView view;
   public final Rect bounds;
   public final SpectrumAnalyzer analyzer;
   public final int playerCount;
   public final float scale;
   public final float density;
   public final GridLines grid;
   public final LevelState levelState;
   public final Matrix transform;
   public final float hitWindowBefore;
   public final float hitWindowAfter;
   public final CountdownLabels countdownLabels;
   public TitleLabel titleLabel;
   public ScaledSprite sprite;
   public PeakTracker sequencer;
   public volatile boolean finished;
   public long elapsedNanos;
   public float playheadY;
   public float hitWindowStart;
   public float hitWindowEnd;
   public long endTime;
   public boolean paused;

   public GameScene(GameView view, Rect bounds, SpectrumAnalyzer analyzer, float density) {
      this.playerCount = App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getInt("playerCount", 0);
      this.view = view;
      this.analyzer = analyzer;
      this.density = density;
      this.bounds = bounds;
      // 1350 world units span the view height. For example, a height of 2700 gives scale 2.0.
      this.scale = (float) bounds.height() / 1350.0F;
      // Forty percent of the width, truncated, lies before the playhead. For width 1000 and scale
      // 2 that is 400 px, so hitWindowBefore is 200 and hitWindowAfter is 300 world units.
      float windowSize = (int) ((double) (bounds.width()) * 0.4);
      this.hitWindowBefore = windowSize / this.scale;
      this.hitWindowAfter = ((float) (bounds.width()) - windowSize) / this.scale;
      this.levelState = new LevelState(this.scale);
      this.countdownLabels = new CountdownLabels(countdownTexts, bounds.height());
      this.grid = new GridLines(this.scale, windowSize, density, bounds.height());
      // The pre-operations compose so that world (x, y) maps to (windowSize + scale*x, height -
      // scale*(y - 800)). World y 800 therefore sits on the bottom edge and y grows upward.
      this.transform = new Matrix();
      this.transform.preTranslate(windowSize, (float) bounds.height());
      this.transform.preScale(this.scale, -this.scale);
      this.transform.preTranslate(0.0F, -800.0F);
   }

   public final void initialize() {
      // For example, speed 300 gives 300 * 6.666666 / 1000 ≈ 2.0.
      double trackerParam = this.levelState.speed * 6.666666 / 1000.0;
      this.sequencer = new PeakTracker(trackerParam, this.density, this.analyzer);
      this.sprite =
         new ScaledSprite(this.bounds.width(), this.bounds.height(), this.scale, this.levelState.speed, this.levelState.noteSpacing);
      // Uses its own read of playerCount, while the end check below uses levelState's. Both come
      // from the same preference key.
      this.titleLabel = this.playerCount == 0 ? new TitleLabel(App.instance.getResources(
      ).getString(R.string.practise_mode), this.bounds.height()) : new TitleLabel(this.levelState.levelName, this.bounds.height());
      int endPosition;
      // With no players the end is effectively unreachable. Otherwise the end lies past the last
      // note: last time 5000 and spacing 200 give 5400, which at speed 300 is an endTime of 18 s
      // in nanoseconds.
      if (this.levelState.playerCount == 0) {
         endPosition = Integer.MAX_VALUE;
      } else {
         ArrayList<NoteEvent> notes = this.levelState.notes;
         int lastTime = notes.get(notes.size() - 1).time;
         endPosition = this.levelState.noteSpacing / 2 + lastTime + 300;
      }

      // speed is in world units per second; a value of 0 divides by zero.
      this.endTime = (long) (endPosition * 1.0E9 / this.levelState.speed);
   }

   public final void updatePlayhead() {
      // The computation is done in float. For example, 2.5 s at speed 300 puts the playhead at
      // 750.
      this.playheadY = this.elapsedNanos / 1.0E9F * this.levelState.speed;
      this.hitWindowStart = this.playheadY - this.hitWindowBefore;
      this.hitWindowEnd = this.playheadY + this.hitWindowAfter;
   }
}
