/*
 * Holds one level: the note list, speed and spacing, the sample ids and note bitmaps, and scroll
 * indices. Notes come from parseLevel plus generateNotes, or are added directly. updateLayout must
 * follow any change to noteSpacing, since it derives every size and the bitmaps from it.
 * updateVisibleRange only moves its three indices forward. Notes must therefore be ordered by
 * time, and the indices reset by hand before a replay.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;

import bitmaps.NoteBitmaps;

import prefs.PreferenceKeys;

import ville.vestman.whistlinggame.App;

public final class LevelState {
   public final int[] sampleIds;
   public final int playerCount;
   public final Paint paint;
   public final Matrix matrix = new Matrix();
   public final float scale;
   public final SharedPreferences preferences;
   public ArrayList<NoteEvent> notes = new ArrayList<>();
   public String levelName = "";
   public Bitmap[] noteBitmaps;
   public boolean finished;
   public int speed;
   public int noteSpacing;
   public double halfHeight;
   public double hitMargin;
   public double offset;
   public float scaledHeight;
   public int firstVisible = 0;
   public int lastVisible = -1;
   public int passedIndex = 0;

   public LevelState(float scale) {
      this.preferences = App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
      this.scale = scale;
      this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
      this.paint.setFilterBitmap(false);
      this.playerCount = this.preferences.getInt("playerCount", 0);
      int i;
      // Zero or one player uses six fixed ids, 0 to 5.
      if (this.playerCount < 2) {
         this.sampleIds = new int[6];
         i = 0;

         while (true) {
            if (i >= this.sampleIds.length) {
               return;
            }

            this.sampleIds[i] = i;
            ++i;
         }
      } else {
         this.sampleIds = new int[this.playerCount];
         i = 0;

         while (true) {
            if (i >= this.sampleIds.length) {
               return;
            }

            int player = i + 1;
            // Players are numbered from 1 in the preference key, and an unset colour reads as 0.
            this.sampleIds[i] = this.preferences.getInt(PreferenceKeys.playerColorKey(player), 0);
            i = player;
         }
      }
   }

   public final void updateLayout() {
      // For spacing 200 this gives halfHeight 100 and hitMargin 16.
      this.halfHeight = (double) this.noteSpacing / 2.0;
      this.hitMargin = (double) this.noteSpacing * 0.08;
      this.offset = (double) this.noteSpacing * 0.0;
      this.scaledHeight = (float) this.noteSpacing * this.scale;
      // Adding one before truncating keeps the bitmap at least scaledHeight pixels. For example,
      // 399.5 becomes 400.
      int size = (int) (this.scaledHeight + 1.0F);
      this.noteBitmaps = NoteBitmaps.INSTANCE.createNoteBitmaps(this.sampleIds, size, true);
   }

   public final void generateNotes(int startTime) {
      int lowerBound = 800;
      // With spacing 200 the note centre falls in [900, 2050). Plus or minus halfHeight, the note
      // spans world y 800 to 2150, the visible range.
      int upperBound = 1350 - this.noteSpacing;

      for (int count = 0; count < 100; ++count) {
         int position = (int) (this.halfHeight + (double) lowerBound + Math.random() * (double) upperBound);
         // Sample ids are 1-based, from 1 to sampleIds.length.
         int sampleId = (int) (Math.random() * (double) this.sampleIds.length) + 1;
         this.notes.add(new NoteEvent(startTime, position, sampleId));
         // The next gap is noteSpacing plus a random part below 1.5 times speed, so times rise
         // strictly.
         startTime = (int) (Math.random() * (double) this.speed * 1.5
            + (double) this.noteSpacing + (double) startTime);
      }

   }

   public final void parseLevel(String input) {
      // Extra tokens are ignored. Leading whitespace makes the first token empty, and parseInt
      // then throws NumberFormatException, as it does for any non-integer.
      String[] parts = input.split("\\s+");
      if (parts.length < 3) {
         throw new RuntimeException("level parsing failed");
      } else {
         this.speed = Integer.parseInt(parts[0]);
         this.noteSpacing = Integer.parseInt(parts[1]);
         int percent = Integer.parseInt(parts[2]);
         SharedPreferences prefs = this.preferences;
         prefs.edit().putInt("targetPercentage", percent).apply();
      }
   }

   /**
    * firstVisible and lastVisible bound the notes drawn around the window. passedIndex counts
    * notes the playhead has gone past. lastVisible starts at -1, so note 0 is checked first.
    */
   public final void updateVisibleRange(float playheadY, float windowStart, float windowEnd) {
      // drop notes that have scrolled out before the window
      while (this.firstVisible < this.notes.size()
         && this.notes.get(this.firstVisible).time + this.noteSpacing < windowStart) {
         ++this.firstVisible;
      }

      // take in notes that have scrolled into the window
      while (this.lastVisible < this.notes.size() - 1
         && !(this.notes.get(this.lastVisible + 1).time - this.noteSpacing > windowEnd)) {
         ++this.lastVisible;
      }

      // A note is passed once the playhead exceeds time + hitMargin + halfHeight + 50. For time
      // 1000 and spacing 200, that is 1166.
      while (this.passedIndex < this.notes.size()
         && this.notes.get(this.passedIndex).time + this.hitMargin + this.halfHeight + 50.0 < playheadY) {
         ++this.passedIndex;
      }

      // Practice mode, with playerCount 0, never sets finished here.
      if (!this.finished && this.passedIndex == this.notes.size() && this.playerCount > 0) {
         this.finished = true;
      }
   }
}
