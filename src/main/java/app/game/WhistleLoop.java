/*
 * Runs a whistle-controlled game loop with spectrum analysis, pitch tracking, note scoring and
 * drawing. detectSampleRate sets the static audio sizes, and it must run before the constructor,
 * which builds the window and analyzer from those sizes, and before run, which sizes its frame
 * buffer from them. run waits for the surface and starts an AudioCaptureThread. It then pulls
 * frames from pendingFrames and hands spent buffers back through freeFrames, calling processAudio
 * once per 6666666 ns tick (about 150 per second) and drawing after each burst of ticks.
 * processAudio advances the labels, countdown, thresholds, peak tracks, notes and sprites, all of
 * which run draws.
 */
package app.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import dsp.SpectrumAnalyzer;

import whistling.graph.Indicator;
import whistling.graph.Peak;
import whistling.graph.PeakPool;
import whistling.graph.PeakTracker;
import whistling.graph.Track;
import whistling.graph.TrackPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

import ville.vestman.whistlinggame.gui.game.GameView;

public final class WhistleLoop implements Runnable {
  /**
   * Tried in ascending order by detectSampleRate, and the first rate AudioRecord accepts is kept,
   * so the lowest working rate wins.
   */
  public static final int[] sampleRates = {8000, 11025, 16000, 22050, 44100, 48000};

  public final SurfaceHolder holder;
  public final GameView view;

  public FrameTimer clock;
  public SpectrumAnalyzer analyzer;
  public GameScene game;

  /**
   * These stay 0 until detectSampleRate runs. At 44100 Hz it gives chunkSize 88200, frameSize 882,
   * fftSize max(2940, 882) = 2940 and hopSize 882 - 294 = 588.
   */
  public static int sampleRate = 0;
  public static int chunkSize = 0;
  public static int frameSize = 0;
  public static int fftSize = 0;
  public static int hopSize = 0;

  /**
   * Both queues hold at most 100 buffers. run takes captured frames from pendingFrames and offers
   * spent ones to freeFrames, and offer drops a buffer when its queue is full.
   */
  public final ArrayBlockingQueue<short[]> pendingFrames = new ArrayBlockingQueue<>(100);
  public final ArrayBlockingQueue<short[]> freeFrames = new ArrayBlockingQueue<>(100);

  public WhistleLoop(GameView view) {
    this.view = view;
    this.holder = view.getHolder();

    float density = view.getResources().getDisplayMetrics().density;

    Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    // getRealMetrics reports the full physical display size, so the screen rect passed to
    // GameScene covers the whole panel.
    display.getRealMetrics(metrics);

    Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

    clock = new FrameTimer(density);

    // Hamming window over one frame
    double[] window = new double[frameSize];
    // With frameSize still 0 the window is empty, so detectSampleRate has to run first.
    for (int i = 0; i < frameSize; i++) {
      // The ends get 0.54 - 0.46 = 0.08 and the middle of the frame gets close to 1.0.
      window[i] = 0.54 - Math.cos(i * 2.0 * Math.PI / (frameSize - 1)) * 0.46;
    }

    // fftSize is at least frameSize, so the windowed frame is no longer than the transform.
    analyzer = new SpectrumAnalyzer(fftSize, sampleRate, window);
    game = new GameScene(view, screen, analyzer, density);
  }

  /**
   * Opens a throwaway mono 16-bit recorder at each rate and releases it at once. A
   * SecurityException counts as a failed rate. If no rate works, sampleRate and every derived size
   * become 0.
   */
  public static void detectSampleRate() {
    int rateIdx = -1;

    for (int i = 0; i < sampleRates.length; i++) {
      int rate = sampleRates[i];
      int bufferSize = rate * 2000 / 1000; // samples in 2 s (2 bytes per 16bit sample)

      boolean success = true;
      try {
        AudioRecord tmp = new AudioRecord(
            MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        // The constructor can return without throwing yet leave the recorder uninitialized, so the
        // state check is what rejects a rate.
        if (tmp.getState() != AudioRecord.STATE_INITIALIZED) success = false;
        tmp.release();
      } catch (SecurityException e) {
        success = false;
      }

      if (success) {
        rateIdx = i;
        break;
      }
    }

    sampleRate = rateIdx != -1 ? sampleRates[rateIdx] : 0;
    chunkSize = sampleRate * 2000 / 1000;
    frameSize = sampleRate * 20 / 1000;          // 20 ms frames
    // Taking the max keeps the transform at least one frame long. At 8000 Hz that gives max(533,
    // 160) = 533.
    fftSize = Math.max(sampleRate / 15, frameSize);  // zero-pad for 15 Hz resolution
    // At 8000 Hz this is 160 - 53 = 107 samples.
    hopSize = frameSize - sampleRate / 150;       // frame length minus 1/150 s
  }

  /**
   * Performs one fixed tick. A null frame skips only the FFT, so the spectrum left from the last
   * frame is reused while timers, tracking and scrolling still advance.
   */
  public final void processAudio(short[] frame) {
    if (frame != null) {
      analyzer.doFFT(frame);
    }

    TitleLabel titleLabel = game.titleLabel;
    if (titleLabel.visible) {
      // Fade out the title label between 2 and 3 seconds, then hide it
      titleLabel.startTime += 6666666L;

      // startTime counts nanoseconds since the label appeared. At 2.5e9, t = 0.5 and alpha becomes
      // 127.
      double t = titleLabel.startTime;
      if (titleLabel.startTime > 2e9) {
        if (titleLabel.startTime > 3e9) {
          titleLabel.visible = false;
        } else {
          t = (t - 2e9) / 1e9;
          titleLabel.alpha = (int) (255 * (1.0 - t));
        }
      }
    }

    // (re)set countdown labels if resumed after pause
    if (game.finished != game.paused) {
      // When finished and paused disagree, paused is set to finished. Leaving a pause also
      // restarts the countdown from zero.
      if (!game.finished && game.paused) {
        game.countdownLabels.startTime = 0;
        game.countdownLabels.active = true;
        game.countdownLabels.visible = false;
      }
      game.paused = game.finished;
    }

    boolean paused = game.paused;

    CountdownLabels countdownLabels = game.countdownLabels;
    if (countdownLabels.active && !paused) {
      countdownLabels.startTime += 6666666L;

      // Should the next countdown label be shown
      double t = countdownLabels.startTime / 1e9;
      // The label index is the whole seconds elapsed. At 1.5e9 the index is 1 and elapsed becomes
      // 255 * (1 - 1.5 + 1) = 127.5, so each label fades from 255 to 0 over its second.
      countdownLabels.currentIndex = (int) t;

      // Past the last label the countdown is deactivated, which keeps the draw code from indexing
      // labels with an out-of-range index.
      if (countdownLabels.currentIndex >= countdownLabels.labels.length) {
        countdownLabels.active = false;
      }

      countdownLabels.elapsed = 255 * (1.0 - t + countdownLabels.currentIndex);
      // While the countdown's visible flag is false, the local paused is forced on for this tick,
      // which freezes the game and peak detection.
      if (!countdownLabels.visible) paused = true;
    }

    // (don't advance game during the countdown)
    if (!paused) {
      game.elapsedNanos += 6666666L;
      game.updatePlayhead();
    }

    PeakTracker sequencer = game.sequencer;
    float playheadY = game.playheadY;

    // Tracks whose latest point is older than cutoff are recycled below, and the track drawing
    // starts from this same cutoff.
    sequencer.cutoff = game.hitWindowStart - 100.0F;

    // Copies the highRange bins into values, which must hold at least that many entries. Sorting
    // then yields a percentile floor at percentileIndex and the top value.
    for (int i = sequencer.highRange.first, j = 0; i <= sequencer.highRange.last; i++, j++) {
      sequencer.values[j] = sequencer.analyzer.smoothed[i];
    }

    Arrays.sort(sequencer.values);

    double min = sequencer.values[sequencer.percentileIndex];
    double max = sequencer.values[sequencer.values.length - 1];

    // lows and highs form a ring of per-tick floors and tops. historyIndex wraps at
    // historyCapacity and historyCount stops growing there.
    int historyIdx = sequencer.historyIndex;
    sequencer.lows[historyIdx] = min;
    sequencer.historyIndex = historyIdx + 1;
    sequencer.highs[historyIdx] = max;

    if (sequencer.historyCount < sequencer.historyCapacity) sequencer.historyCount += 1;

    if (sequencer.historyIndex == sequencer.historyCapacity) sequencer.historyIndex = 0;

    // Both scans use Math.max, so min ends up as the highest floor in the history, not the lowest.
    max = -Double.MAX_VALUE;
    min = -Double.MAX_VALUE;

    for (int i = 0; i < sequencer.historyCount; i++) {
      max = Math.max(max, sequencer.highs[i]);
      min = Math.max(min, sequencer.lows[i]);
    }

    // For max -20 and min -50, relAmp is 30 and f = 20 + 24 * 0.55 = 33.2. That gives
    // highThreshold -39.2, peakThreshold -33.2 and lowThreshold -36.2.
    double relAmp = max - min;
    double f = -max + (relAmp - 6.0) * 0.55;
    sequencer.highThreshold = -6.0 - f;
    sequencer.peakThreshold = -f;
    sequencer.lowThreshold = -3.0 - f;

    double binSpan = sequencer.binSpan;

    ArrayList<Peak> peaks = sequencer.peaks;
    // Last tick's peaks go back to PeakPool before the spectrum is scanned again.
    if (!paused) {
      sequencer.now = playheadY;

      sequencer.newTimes.clear();

      while (!peaks.isEmpty()) {
        PeakPool.INSTANCE.recycle(peaks.remove(0));
      }

      // peakStart opens a run above peakThreshold, and lowStart opens a run above lowThreshold.
      // runHasPeak marks a low run that held a real peak so it isn't also emitted as inverted.
      int peakStart = -1;
      int lowStart = -1;
      boolean runHasPeak = false;

      // Runs of 400 or more in binSpan units are taken as broadband and discarded.
      final int peakMinWidth = 400;

      // Collect bands above the peak threshold, and bands only above the low threshold as inverted peaks
      for (int i = sequencer.highRange.first; i <= sequencer.highRange.last; i++) {
        if (sequencer.analyzer.smoothed[i] > sequencer.peakThreshold) {
          if (peakStart == -1) {
            peakStart = i;
            lowStart = i;
            runHasPeak = true;
          }
        } else {
          double w = sequencer.analyzer.binWidth;
          if (peakStart != -1) {
            // A run is closed only by a falling bin, so a run still open at the end of highRange
            // is never emitted. With bins 10..12 above threshold, i = 13 and w = 5, time is (50 +
            // 60) / 2 = 55 and width is 3 * binSpan.
            double start = peakStart * w;
            double end = (i - 1) * w;
            double width = (i - peakStart) * binSpan;
            if (width < peakMinWidth) {
              double time = (start + end) / 2;
              Peak peak = PeakPool.INSTANCE.obtain();
              peak.time = time;
              peak.width = width;
              peak.inverted = false;
              peaks.add(peak);
            }
            peakStart = -1;
          }

          if (sequencer.analyzer.smoothed[i] > sequencer.lowThreshold) {
            if (lowStart == -1) {
              lowStart = i;
            }
          } else {
            if (lowStart != -1) {
              // Low-only runs are kept as inverted peaks, which only older tracks may match.
              if (!runHasPeak) {
                double start = lowStart * w;
                double end = (i - 1) * w;
                double width = (i - lowStart) * binSpan;
                if (width < peakMinWidth) {
                  double time = (start + end) / 2;
                  Peak peak = PeakPool.INSTANCE.obtain();
                  peak.time = time;
                  peak.width = width;
                  peak.inverted = true;
                  peaks.add(peak);
                }
              }
              lowStart = -1;
              runHasPeak = false;
            }
          }
        }
      }

      sequencer.hadTrack = false;

      Indicator indicator = sequencer.indicator;
      indicator.leftOn = false;
      indicator.rightOn = false;

      sequencer.weightSum = 0.0;

      // Stale tracks are removed by moving the last track into slot i and shrinking the list.
      // Decrementing i revisits that slot, and track order is not kept.
      for (int i = 0; i < sequencer.tracks.size(); i++) {
        final Track track = sequencer.tracks.get(i);

        double latestNoteTime = track.latestTime();
        if (latestNoteTime < sequencer.cutoff) {
          TrackPool.INSTANCE.recycle(sequencer.tracks.get(i));
          ArrayList<Track> tracks = sequencer.tracks;
          tracks.set(i, tracks.get(tracks.size() - 1));
          tracks.remove(tracks.size() - 1);
          i -= 1;
          continue;
        }

        if (!track.finished) {
          double matchMaxDistance;
          // Tracks younger than ageThreshold use youngGap as their allowed silence and older ones
          // use oldGap. A silence of that length or more finishes the track.
          if ((track.latestTime() - track.times.get(0))
              < sequencer.ageThreshold) {
            matchMaxDistance = sequencer.youngGap;
          } else {
            matchMaxDistance = sequencer.oldGap;
          }

          boolean tooOld = sequencer.now - latestNoteTime >= matchMaxDistance;

          if (tooOld) {
            track.finished = true;
            track.simplify(true);
            continue;
          }

          double latestNoteValue = track.latestValue();
          double time = sequencer.now;
          // Steps back to the earliest point within trackSpan of the latest point, which becomes
          // the base for the slope.
          int aboutTheSameTime = track.times.size() - 1;

          for (int j = track.times.size() - 2; j >= 0; j--) {
            if (latestNoteTime - track.times.get(j) < sequencer.trackSpan) {
              aboutTheSameTime = j;
            } else {
              break;
            }
          }

          // Extrapolates to now linearly. Points at (10, 1000) and (12, 1020) with now at 13 give
          // slope 10 and a prediction of 1030. A lone point in the span uses slope 1.
          latestNoteValue += (aboutTheSameTime == track.times.size() - 1 ? 1 : (track.latestValue() -
              track.values.get(aboutTheSameTime)) / (latestNoteTime - track.times.get(aboutTheSameTime))) *
              (time - latestNoteTime);

          boolean useInverted = (track.latestTime() - track.times.get(0)) >
              sequencer.ageThreshold;

          int bestMatch = -1;
          double bestDistance = Double.MAX_VALUE;

          // peaks are ordered by frequency; stop once the distance grows
          for (int j = 0; j < peaks.size(); j++) {
            if (!useInverted && peaks.get(j).inverted) continue;

            // The loop stops at the first distance that doesn't improve, which relies on peaks
            // being ordered. Skipped inverted peaks don't stop the search.
            double d = Math.abs(latestNoteValue - peaks.get(j).time);

            if (d < bestDistance) {
              bestMatch = j;
              bestDistance = d;
            } else {
              break;
            }
          }

          // Candidates 60 or more away from the prediction are rejected.
          if (bestDistance >= 60.0) bestMatch = -1;

          if (bestMatch != -1) {
            Peak peak = peaks.get(bestMatch);
            time = sequencer.now;

            track.times.add(time);
            track.values.add(peak.time);
            track.flagValues.add(Boolean.TRUE);

            sequencer.hadTrack = true;

            double p = peak.time;
            // The 2150 and 800 limits are the y positions where the right and left indicator ovals
            // are drawn.
            if (p - 50 > 2150.0)
              indicator.rightOn = true;
            else if (p + 50 < 800.0)
              indicator.leftOn = true;

            // A peak already claimed by an earlier track still gets its point appended here, but
            // it ends this track. An unclaimed peak adds its width to weightSum with weight 1.3,
            // or 1.0 if inverted, and is recorded in newTimes for note matching.
            if (peaks.get(bestMatch).claimed) {
              track.finished = true;
              track.simplify(true);
            } else {
              double weight = peaks.get(bestMatch).inverted ? 1.0 : 1.3;
              sequencer.weightSum += peak.width * weight;
              peaks.get(bestMatch).claimed = true;
              track.simplify(false);
              sequencer.newTimes.add(peaks.get(bestMatch).time);
            }
          } else {
            track.simplify(true);
          }
        }
      }

      // Levels move by fadeStep per tick and are clamped to the range 0 to 1.
      if (indicator.leftOn) {
        indicator.leftLevel += indicator.fadeStep;
        if (indicator.leftLevel > 1) indicator.leftLevel = 1;
      } else {
        indicator.leftLevel -= indicator.fadeStep;
        if (indicator.leftLevel < 0) indicator.leftLevel = 0;
      }

      if (indicator.rightOn) {
        indicator.rightLevel += indicator.fadeStep;
        if (indicator.rightLevel > 1) indicator.rightLevel = 1;
      } else {
        indicator.rightLevel -= indicator.fadeStep;
        if (indicator.rightLevel < 0) indicator.rightLevel = 0;
      }
    }

    // Energy is binSpan times the number of energyRange bins above highThreshold, minus the weight
    // of tracked peaks. It is computed even while paused.
    sequencer.energy = 0.0;
    for (int i = sequencer.energyRange.first; i <= sequencer.energyRange.last; i++) {
      if (sequencer.analyzer.smoothed[i] > sequencer.highThreshold)
        sequencer.energy += binSpan;
    }

    sequencer.energy -= sequencer.weightSum;

    // Running maximum over the last windowFrames values of the ring buffer
    sequencer.ring[sequencer.writeIndex] = sequencer.energy;

    // Looks back windowFrames - 1 slots, wrapping from index 0 to the end. With ringSize 10,
    // writeIndex 1 and windowFrames 4, it reads ring[1], ring[0], ring[9] and ring[8].
    int remaining = sequencer.windowFrames - 1;
    for (int j = sequencer.writeIndex - 1; remaining > 0 && j >= 0; j--, remaining--) {
      sequencer.energy = Math.max(sequencer.energy, sequencer.ring[j]);
    }

    for (int j = sequencer.ringSize - 1; remaining > 0; remaining--, j--) {
      sequencer.energy = Math.max(sequencer.energy, sequencer.ring[j]);
    }

    sequencer.writeIndex += 1;

    if (sequencer.writeIndex == sequencer.ringSize)
      sequencer.writeIndex = 0;

    // New tracks start only below 350 energy, and only when allowNew is off or no track matched
    // this tick. With allowNew on, only the first unclaimed normal peak starts a track; otherwise
    // every such peak does.
    if (!paused && (!sequencer.allowNew || !sequencer.hadTrack) &&
        sequencer.energy < 350.0) {

      for (int i = 0; i < peaks.size(); i++) {
        if (!peaks.get(i).claimed && !peaks.get(i).inverted) {
          Track track = TrackPool.INSTANCE.obtain();
          track.times.add((double) sequencer.now);
          track.values.add(peaks.get(i).time);
          track.flagValues.add(Boolean.TRUE);
          sequencer.tracks.add(track);
          if (sequencer.allowNew) break;
        }
      }
    }

    if (!paused) {
      LevelState levelState = game.levelState;
      float beat = game.hitWindowEnd;
      // With no players the level is endless. Notes are generated ahead of hitWindowEnd, and notes
      // scrolled out before firstVisible are dropped while the indices shift down with them.
      boolean looped = levelState.playerCount == 0;

      if (looped) {
        if (levelState.notes.size() == 0 || levelState.notes.get(levelState.notes.size() - 1).time < beat) {
          levelState.generateNotes((int) beat + levelState.noteSpacing * 2);
        }

        while (levelState.firstVisible > 0) {
          levelState.firstVisible -= 1;
          levelState.lastVisible -= 1;
          levelState.passedIndex -= 1;
          levelState.notes.remove(0);
        }
      }

      levelState.updateVisibleRange(game.playheadY, game.hitWindowStart, game.hitWindowEnd);

      float playhead = game.playheadY;

      ArrayList<Double> newTimes = sequencer.newTimes;

      // Match the new pitches against the notes the playhead has reached
      for (int i = levelState.passedIndex; i < levelState.notes.size(); i++) {
        // Stops at the first note the playhead hasn't reached within halfHeight + 50, which
        // assumes notes are sorted by time.
        if (!(levelState.notes.get(i).time - levelState.halfHeight - 50.0 < playhead)) break;

        NoteEvent n = levelState.notes.get(i);
        if (!n.caught) {
          for (int j = 0; j < newTimes.size(); j++) {
            double h = Math.abs((n.time + levelState.hitMargin) - (double) playhead);
            double v = Math.abs((n.lane + levelState.offset) - newTimes.get(j));
            // With noteSpacing 100 the limits are h < 90 and v < 88.5.
            if (h < ((levelState.noteSpacing * 0.8) / 2) + 50 && v < (levelState.noteSpacing * 0.77) / 2 + 50) {
              n.caught = true;
              break;
            }
          }
        }
      }

      // Shrink matched notes until they disappear
      for (int i = levelState.firstVisible; i <= levelState.lastVisible; i++) {
        NoteEvent n = levelState.notes.get(i);
        if (n.caught && n.weight > 0) {
          // From a weight of 1, a note vanishes after 113 ticks, about 0.75 s.
          n.weight -= 0.008888888;
          if (n.weight <= 0) {
            n.vanished = true;
          }
        }
      }

      // Update scrolling sprites
      ScaledSprite sprite = game.sprite;
      // Until endTime, sprites scroll at their base speed and wrap around. Afterwards they speed
      // up by size, bitmapSize and period and drift off without wrapping.
      boolean wrapping = game.elapsedNanos <= game.endTime;

      double t = sprite.scrollStep;
      if (!wrapping) {
        for (int i = 0; i < sprite.entries.size(); i++) {
          Particle n = sprite.entries.get(i);
          n.x -= n.speed * t * Math.pow(sprite.bitmapSize / n.size, 0.5) * sprite.period;
        }
      } else {
        for (int i = 0; i < sprite.entries.size(); i++) {
          Particle n = sprite.entries.get(i);

          n.x -= n.speed * t;

          // Re-enters at the right edge with y uniform between -size/3 and screenHeight + size/3.
          if (n.x < (0 - n.size)) {
            n.x = sprite.screenWidth + n.size;
            double top = -n.size / 3.0;
            n.y = (n.size / 3.0 + sprite.screenHeight - top) * Math.random() + top;
          }
        }
      }

      // From 3 s after endTime, uiRunnable is posted on every tick.
      if (game.elapsedNanos > (game.endTime + 3_000_000_000L)) {
        game.view.handler.post(game.view.uiRunnable);
      }
    }
  }

  /**
   * Runs the game thread until it is interrupted, then interrupts the capture thread and waits for
   * it to end.
   */
  @Override
  public final void run() {
    // This first buffer is offered to freeFrames when the first captured frame replaces it.
    short[] frame = new short[frameSize];

    long currentTime = System.nanoTime();
    long lastTime = currentTime;
    int availableFrames = 0;
    int bufferSize = Integer.MAX_VALUE;
    long lastClear = currentTime;
    long nanos = 0;
    int frameCount = 0;
    boolean render = false;

    // Wait until the surface is ready
    while (view.surfaceReady == false && !Thread.currentThread().isInterrupted()) {
      try {
        Thread.sleep(25);
      } catch (InterruptedException e) {
        // Restoring the flag makes both loops see the interrupt and exit.
        Thread.currentThread().interrupt();
      }
    }

    // The capture thread is still interrupted and joined at the end even when it was never
    // started.
    Thread recorderThread = new AudioCaptureThread(this);

    if (!Thread.currentThread().isInterrupted()) {
      recorderThread.start();
    }

    // Fixed-rate updates (at most 30 in a row), drawing once after updates
    while (!Thread.currentThread().isInterrupted()) {
      currentTime = System.nanoTime();
      nanos += currentTime - lastTime;

      FrameTimer frames = clock;
      long now = System.nanoTime();
      // startNanos is reset once more than a second has passed since the last reset.
      if ((now - frames.startNanos) > 1_000_000_000) {
        frames.startNanos = now;
      }

      // After 30 ticks in a row the loop falls through to draw, which resets frameCount, while any
      // leftover nanos carry over to the next pass.
      if (nanos > 6666666L && frameCount < 30) {
        frameCount++;
        // availableFrames is the number of queued frames beyond the ticks still owed, and
        // bufferSize keeps its minimum over 200 ms. If at least 5 spare frames stayed queued all
        // that time, the 4 oldest are dropped to cut latency.
        availableFrames = pendingFrames.size() - (int) (nanos / 6666666L);
        bufferSize = Math.min(bufferSize, availableFrames);
        if (currentTime - lastClear > 200_000_000) {
          // drop the backlog that stayed queued over the whole period
          for (int i = 0; i < bufferSize - 1; i++) {
            freeFrames.offer(pendingFrames.poll());
          }
          lastClear = currentTime;
          bufferSize = Integer.MAX_VALUE;
        }
        nanos -= 6666666L;
        // Returns null when capture hasn't delivered a frame yet.
        short[] newFrame = pendingFrames.poll();

        if (newFrame != null) {
          freeFrames.offer(frame); // return old buffer to recorder's pool
          processAudio(newFrame); // borrowed buffer is returned later
          frame = newFrame;
        } else {
          processAudio(null);
        }

        render = true;
        lastTime = currentTime;
        continue;
      }

      // Draws only after at least one tick. A null canvas skips drawing but still clears render.
      if (render) {
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
          canvas.drawColor(Color.BLACK);

          GameScene scene = game;

          ScaledSprite sprite = scene.sprite;
          // Sprites are drawn in screen space. Each is centered on its origin, scaled to n.size
          // pixels and moved to (x, y).
          for (int i = 0; i < sprite.entries.size(); i++) {
            Particle n = sprite.entries.get(i);
            Matrix m = sprite.matrix;
            m.reset();
            m.postTranslate((float) (-n.size / 2.0), (float) (-n.size / 2.0));
            m.postScale((float) (n.size / sprite.spriteSize), (float) (n.size / sprite.spriteSize));
            m.postTranslate((float) n.x, (float) n.y);
            canvas.drawBitmap(sprite.bitmap, m, sprite.paint);
          }

          // World space applies scene.transform and then shifts by -playheadY. restore below
          // returns to screen space.
          canvas.save();
          canvas.concat(scene.transform);
          canvas.translate(-scene.playheadY, 0);

          PeakTracker sequencer = scene.sequencer;

          for (int i = 0; i < sequencer.tracks.size(); i++) {
            final Track track = sequencer.tracks.get(i);

            double t, x, y, nt;
            // Finds the first point at or after cutoff and steps back one so the segment entering
            // the view is drawn. With times 5, 9, 14 and cutoff 10, drawing starts at 9.
            t = sequencer.cutoff;

            int first = 0;

            while (first < track.size()) {
              if (track.times.get(first) >= t) break;
              first += 1;
            }

            first = first > 0 ? first - 1 : 0;
            x = track.times.get(first);
            y = track.values.get(first);

            for (int j = first + 1; j < track.size(); j++) {
              // Unflagged points are bridged, because x and y only advance on flagged points.
              if (track.flagValues.get(j)) {
                nt = track.times.get(j);
                t = track.values.get(j);
                double midY = (t + y) / 2.0;
                // Maps the midpoint from 800..2150 onto 0..1, since 1/1350 is 0.00074..., and then
                // picks a gradient color.
                double s = (midY - 800.0) * 0.0007407407407407407;
                if (s < 0.0) s = 0.0;
                if (s > 1.0) s = 1.0;
                int[] colors = sequencer.gradient.colors;
                sequencer.linePaint.setColor(colors[(int) ((colors.length - 1) * s)]);
                canvas.drawLine((float) x, (float) y, (float) nt, (float) t, sequencer.linePaint);
                x = track.times.get(j);
                y = track.values.get(j);
              }
            }
          }

          float x = sequencer.now;

          Indicator indicator = sequencer.indicator;
          // Each oval is size tall and 2 * size wide at x = now. As its level falls, the left oval
          // slides up and the right one slides down, by at most size / 2.
          if (indicator.leftLevel > 0) {
            float rad = indicator.size;
            float yOffset = rad * (1 - indicator.leftLevel) / 2;
            int halfSize = indicator.size / 2;
            indicator.bounds.set(x - rad, 800 - halfSize - yOffset, x + rad, halfSize + 800 - yOffset);
            canvas.drawOval(indicator.bounds, indicator.glowPaint);
          }
          if (indicator.rightLevel > 0) {
            float rad = indicator.size;
            float yOffset = rad * (1 - indicator.rightLevel) / 2;
            int halfSize = indicator.size / 2;
            indicator.bounds.set(x - rad, 2150 - halfSize + yOffset, x + rad, halfSize + 2150 + yOffset);
            canvas.drawOval(indicator.bounds, indicator.glowPaint);
          }
          LevelState levelState = scene.levelState;

          // Draw notes
          for (int i = levelState.firstVisible; i <= levelState.lastVisible; i++) {
            NoteEvent n = levelState.notes.get(i);
            if (n.vanished) {
              continue;
            }

            Matrix m = levelState.matrix;
            m.reset();
            // Scales the note bitmap to noteSpacing * weight pixels, centered on (time, lane).
            // sampleId counts from 1.
            float l = (levelState.noteSpacing * n.weight) / levelState.scaledHeight;
            m.postTranslate(-levelState.scaledHeight / 2.0F, -levelState.scaledHeight / 2.0F);
            m.postScale(l, l);
            m.postTranslate(n.time, n.lane);
            canvas.drawBitmap(levelState.noteBitmaps[n.sampleId - 1], m, levelState.paint);
          }

          canvas.restore();

          GridLines gridLines = scene.grid;
          // Drawn after restore, so the line and pitch labels stay fixed on screen.
          canvas.drawLine(gridLines.width, 0, gridLines.width, canvas.getHeight(), gridLines.linePaint);

          // Draw the labels next to the vertical line
          for (int i = 0; i < GridLines.pitches.length; i++) {
            Pitch pitch = GridLines.pitches[i];
            canvas.drawText(pitch.name, gridLines.width + gridLines.labelX, pitch.screenY - gridLines.labelY, gridLines.labelPaint);
          }

          if (!scene.paused) {
            CountdownLabels counter = scene.countdownLabels;
            if (counter.active) {
              float xPos = canvas.getWidth() / 2;
              float yPos = canvas.getHeight() / 2;
              // Alpha comes from elapsed, fading each countdown label within its second.
              counter.textPaint.setAlpha((int) counter.elapsed);
              canvas.drawText(counter.labels[counter.currentIndex], xPos, yPos + counter.baselineOffsets[counter.currentIndex], counter.textPaint);
            }
          }

          TitleLabel labelState = scene.titleLabel;
          if (labelState.visible) {
            float xPos = canvas.getWidth() / 2;
            // The title sits centered at 95% of the canvas height, with alpha set by the fade in
            // processAudio.
            float yPos = canvas.getHeight() * 0.95f;
            labelState.paint.setAlpha(labelState.alpha);
            canvas.drawText(labelState.text, xPos, yPos, labelState.paint);
          }

          holder.unlockCanvasAndPost(canvas);
        }
        frameCount = 0;
        render = false;
        lastTime = currentTime;
        continue;
      }
      // When there is neither a tick due nor anything to draw, the loop spins again without
      // sleeping.
      frameCount = 0;
      lastTime = currentTime;
      continue;
    }
    recorderThread.interrupt();

    boolean retry = true;
    // join is retried until the capture thread has ended, even if this thread is interrupted.
    while (retry) {
      try {
        recorderThread.join();
        retry = false;
      } catch (InterruptedException e) {
      }
    }
  }
}
