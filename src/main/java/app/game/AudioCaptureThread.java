/*
 * Captures microphone audio on its own maximum-priority thread and cuts it into fixed-size frames
 * for the WhistleLoop pipeline. Each pass reads new 16-bit mono samples into readBuffer. It copies
 * the whole buffer into a frame taken from pipeline.freeFrames, or into a new array when none is
 * free, and offers that frame to pendingFrames. A positive WhistleLoop.hopSize makes consecutive
 * frames share hopSize samples, and a negative one skips that many samples between frames. The
 * loop runs until the thread is interrupted, then stops and releases the recorder.
 */
package app.game;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public final class AudioCaptureThread extends Thread {
   public final WhistleLoop pipeline;
   public final short[] readBuffer;
   public final int readCount;
   public final int readOffset;
   public final int delaySamples;
   public AudioRecord recorder;
   public short[] sampleBuffer;

   public AudioCaptureThread(WhistleLoop pipeline) {
      super();
      this.pipeline = pipeline;
      this.readBuffer = new short[WhistleLoop.frameSize];
      // Only the part after the carried-over tail is read fresh. For example, frameSize 1024 with
      // hopSize 256 gives readOffset 256 and readCount 768.
      this.readCount = WhistleLoop.hopSize >= 0
         ? WhistleLoop.frameSize - WhistleLoop.hopSize
         : WhistleLoop.frameSize;
      this.readOffset = Math.max(WhistleLoop.hopSize, 0);
      // For hopSize -128, 128 samples are read and thrown away before each full 1024-sample read.
      this.delaySamples = WhistleLoop.hopSize < 0 ? -WhistleLoop.hopSize : 0;
      // Set again in run because it runs on the new thread.
      this.setPriority(MAX_PRIORITY);
   }

   @Override
   public final void run() {
      this.setPriority(MAX_PRIORITY);
      int delay = this.delaySamples;
      if (delay != 0) {
         this.sampleBuffer = new short[delay];
      }

      boolean initialized = true;

      try {
         this.recorder = new AudioRecord(
            MediaRecorder.AudioSource.MIC, WhistleLoop.sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, WhistleLoop.chunkSize * 2
         );
      } catch (SecurityException e) {
         // Without microphone permission the thread ends here, recorder stays null and no frame is
         // ever queued.
         initialized = false;
      }

      if (!initialized) {
         return;
      }

      this.recorder.startRecording();

      while (!this.isInterrupted()) {
         System.nanoTime();
         // skip samples so that frames start later in the stream
         if (delay != 0) {
            this.recorder.read(this.sampleBuffer, 0, delay);
         }

         short[] buffer = this.readBuffer;
         this.recorder.read(buffer, this.readOffset, this.readCount);
         WhistleLoop loop = this.pipeline;
         // Queued frames belong to the consumer, so readBuffer itself is never offered. Queuing it
         // would let the next read overwrite a frame still waiting.
         short[] frame = loop.freeFrames.poll();
         if (frame == null) {
            frame = Arrays.copyOf(buffer, buffer.length);
         } else {
            System.arraycopy(buffer, 0, frame, 0, buffer.length);
         }

         loop.pendingFrames.offer(frame);
         // carry the tail of this frame over to the start of the next one
         if (WhistleLoop.hopSize > 0) {
            int i = 0;
            while (true) {
               int overlap = WhistleLoop.hopSize;
               if (i >= overlap) {
                  break;
               }

               // readBuffer starts zeroed, so the very first frame begins with hopSize zero
               // samples.
               buffer[i] = buffer[buffer.length - overlap + i];
               i++;
            }
         }
      }

      this.recorder.stop();
      this.recorder.release();
      this.recorder = null;
   }
}
