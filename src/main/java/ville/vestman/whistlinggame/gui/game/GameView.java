/*
 * A SurfaceView that owns the WhistleLoop game loop and the thread field that runs it. The hosting
 * activity creates and starts that thread. surfaceCreated only raises the volatile surfaceReady
 * flag. stopLoop interrupts the thread, waits until it has ended, and then removes any queued
 * uiRunnable from the handler, so callers can read the scene afterwards without the loop running.
 */
package ville.vestman.whistlinggame.gui.game;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.WhistleLoop;

import gameui.GameViewTask;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	public static final int DEFAULT_FLAGS = 0;

	public final Handler handler = new Handler();
	public Thread thread;
	public WhistleLoop gameLoop;
	public GameViewTask uiRunnable;
	/**
	 * Volatile because surfaceCreated sets it on the UI thread while other threads may read it.
	 */
	public volatile boolean surfaceReady;

	public GameView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
		gameLoop = new WhistleLoop(this);
		uiRunnable = new GameViewTask(this, 0);
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)  {}
	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder)  {}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		surfaceReady = true;
	}

	public final void stopLoop()
	{
		thread.interrupt();
		// Wait for the loop thread to finish, ignoring interrupts
		for (boolean retry = true; retry;)
		{
			try {
				// join is retried after each InterruptedException, so stopLoop returns only once
				// the loop thread has really ended.
				thread.join();
				retry = false;
			} catch (final InterruptedException e) {
			}
		}
		handler.removeCallbacks(uiRunnable);
	}

	public WhistleLoop getGameLoop()
	{
		return gameLoop;
	}
}
