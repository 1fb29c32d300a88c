/*
 * Runs one game screen. onCreate either rebuilds the GameScene from a saved SavedGame parcel or
 * builds a new level, which is random, a campaign file or a tournament file with shuffled players,
 * and then scatters background particles. onResume starts a new loop thread each time. After a
 * restore or a pause it opens the pause overlay with the system bars showing. onPause and
 * onSaveInstanceState both stop the loop before anything is saved. setPaused keeps the pause
 * overlay, the delayed system-bar hiding task and the scene's finished flag in step.
 */
package ville.vestman.whistlinggame.gui.game;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import base.BaseActivity;

import menu.MenuState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import ui.dialog.ConfirmationDialog;
import app.game.GameScene;
import app.game.LevelState;
import app.game.NoteEvent;
import app.game.Particle;
import app.game.ScaledSprite;
import app.game.WhistleLoop;
import app.savedgame.SavedBoard;
import app.savedgame.SavedGame;
import sorting.ItemComparator;
import text.LevelNames;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;
import ville.vestman.whistlinggame.gui.menuactivities.SingleplayerLevelActivity;

import gameui.GameButtonListener;
import gameui.GameTapListener;
import gameui.GameViewTask;
import gameui.HideSystemBarsTask;
import gameui.PauseMenuListener;
import gameui.SystemUiListener;

public class GameActivity extends BaseActivity
{
	public static final int DEFAULT_FLAGS = 0;

	/**
	 * These field initializers read App.instance, so App.onCreate must have run before this
	 * activity is built. A missing playerCount reads as 0.
	 */
	public final SharedPreferences preferences = App.instance.getSharedPreferences("app_preferences", MODE_PRIVATE);
	/**
	 * Read once, at construction. onBackPressed treats 0 as a plain exit, 1 as single player and
	 * any higher count as a tournament.
	 */
	public final int playerCount = preferences.getInt("playerCount", 0);
	/**
	 * Becomes true after a restore or any pause. onResume then reopens in the paused state instead
	 * of running.
	 */
	public boolean restored = false;
	public final HideSystemBarsTask hideRunnable = new HideSystemBarsTask(14, this);
	public View container;
	public boolean paused;
	public GameView gameView;
	public LinearLayout pauseLayout;

	public final void setPaused(final boolean value)
	{
		paused = value;

		// Pausing cancels any pending system-bar hide. Unpausing schedules it one second later, so
		// the bars hide again after a short delay.
		if(paused)
		{
			pauseLayout.setVisibility(View.VISIBLE);
			container.removeCallbacks(hideRunnable);
		}
		else
		{
			pauseLayout.setVisibility(View.INVISIBLE);
			container.postDelayed(hideRunnable, 1000);
		}
		// The scene's finished flag follows paused, so unpausing always clears it, whatever it
		// held before.
		gameView.getGameLoop().game.finished = paused;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		container = findViewById(R.id.container);
		gameView = (GameView) findViewById(R.id.game_view);

		final View pauseTexts = findViewById(R.id.pause_texts);
		final View extendedPauseTexts = findViewById(R.id.extended_pause_texts);
		final View helpButton = findViewById(R.id.help_button);
		final View restartButton = findViewById(R.id.restart_button);
		final View skipButton = findViewById(R.id.skip_button);
		pauseLayout = (LinearLayout) findViewById(R.id.pause_layout);

		// One MenuState instance is shared by every button and pause-text listener set up below.
		final MenuState state = new MenuState();

		// Hide the skip button with fewer than two players
		if(playerCount < 2)
		{
			skipButton.setVisibility(View.GONE);
			findViewById(R.id.emptySpace).setVisibility(View.GONE);
		}
		else skipButton.setOnClickListener(new GameButtonListener(this, state, 0));

		// Configure event listeners
		restartButton.setOnClickListener(new GameButtonListener(this, state, 1));
		helpButton.setOnClickListener(new PauseMenuListener(this, state, state, 0));

		container.setOnClickListener(new GameTapListener(4, this));
		container.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));

		final PauseMenuListener pauseListener = new PauseMenuListener(this, state, state, 1);
		pauseTexts.setOnClickListener(pauseListener);
		extendedPauseTexts.setOnClickListener(pauseListener);

		// If instance state is saved use it to restore gameState
		if (savedInstanceState != null)
		{
			restored = true;

			final GameScene game = gameView.getGameLoop().game;
			// The key must match the one onSaveInstanceState writes.
			final SavedGame gameParcel = savedInstanceState.getParcelable("gameParcel");

			game.elapsedNanos = gameParcel.timer;
			final SavedBoard board = gameParcel.board;
			final LevelState level = game.levelState;
			level.speed = board.speed;
			level.noteSpacing = board.noteSpacing;
			level.notes = board.notes;
			// The level is laid out before the scene is initialized, matching the fresh-start order.
			level.updateLayout();
			game.initialize();
			// Saved particles and tracks replace the ones initialize just built, so restored
			// state wins.
			game.sprite.entries = gameParcel.particles;
			// levelState.finished is reset after initialize, so a restored level starts unfinished
			// whatever initialize set.
			game.levelState.finished = false;
			game.sequencer.tracks = gameParcel.tracks;
		}
		else
		{
			final GameScene game = gameView.getGameLoop().game;
			// The fresh-start timer begins five seconds (5,000,000,000 ns) below zero. A restored
			// game keeps its saved timer instead.
			game.elapsedNanos = -5000000000L;
			final LevelState level = game.levelState;
			// The branch follows the level's own player count, not this activity's playerCount
			// field.
			final int players = level.playerCount;

			if(players == 0)
			{
				// Random level
				level.speed = (int) (Math.random() * 350.0) + 350;
				level.noteSpacing = (int) (Math.random() * 370.0) + 130;
				level.updateLayout();
				level.generateNotes(0);
			}
			else
			{
				// Load the level from the assets
				final AssetManager assets = App.instance.getAssets();
				final SharedPreferences levelPreferences = level.preferences;
				final int currentLevel = levelPreferences.getInt("currentLevel", 1);
				// Tournament files come from a stored filename for each level. Single-player paths
				// are built from the campaign and level, so campaign 2, level 3 gives
				// levels/1/2/3.txt.
				final String filename = players > 1
						? levelPreferences.getString("level" + currentLevel + "Filename", null)
						: "levels/1/" + levelPreferences.getInt("currentCampaign", 0) + "/" + currentLevel + ".txt";
				try
				{
					// Expected format: the first line is the level name, the second is the header
					// given to parseLevel, then one note per line as three integers separated by
					// whitespace.
					final BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(filename)));
					level.levelName = LevelNames.INSTANCE.format(reader.readLine());
					levelPreferences.edit().putString("levelName", level.levelName).apply();
					level.parseLevel(reader.readLine());

					String line;
					while((line = reader.readLine()) != null)
					{
						final String[] parts = line.split("\\s+");
						final NoteEvent note = new NoteEvent(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
						level.notes.add(note);
					}
					reader.close();
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}

				if(players == 1)
				{
					// Assign every note to a random player
					for(int i = 0; i < level.notes.size(); i++)
					{
						// sampleId lands in 1..sampleIds.length. With 4 samples, a random value of
						// 0.6 gives (int)2.4 + 1 = 3.
						level.notes.get(i).sampleId = (int) (Math.random() * level.sampleIds.length) + 1;
					}
				}
				else
				{
					// Shuffle the players of the notes
					final ArrayList<Integer> order = new ArrayList<>(players);
					for(int i = 1; i <= players; i++)
					{
						order.add(i);
					}
					Collections.shuffle(order);
					for(int i = 0; i < level.notes.size(); i++)
					{
						final NoteEvent note = level.notes.get(i);
						note.sampleId = order.get(note.sampleId - 1);
					}
				}
				level.updateLayout();
			}
			game.initialize();

			// Create the background particles
			final ScaledSprite field = game.sprite;
			// Creates 60 particles. Cubing the random value pulls sizes toward bitmapSize: 0.5
			// gives minSize plus one eighth of the size range. Speed is size divided by
			// pixelRatio. x runs from one size left of the screen to one size right of it, and y
			// runs from -size/3 to screenHeight + size/3.
			field.entries = new ArrayList<>(60);
			for(int i = 0; i < 60; i++)
			{
				final double random = Math.random();
				final int minSize = field.bitmapSize;
				final double size = random * random * random * (field.spriteSize - minSize) + minSize;
				final double speed = size / field.pixelRatio;
				final double minX = 0.0 - size;
				final double maxX = field.screenWidth + size;
				final double minY = -size / 3.0;
				final double y = (size / 3.0 + field.screenHeight - minY) * Math.random() + minY;
				final double x = (maxX - minX) * Math.random() + minX;
				field.entries.add(new Particle(x, y, size, speed));
			}
			// Only freshly built particles are sorted here. Restored particles are used in their
			// saved order.
			Collections.sort(field.entries, new ItemComparator(1));
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// Show systemUI and pause if restoring from saved state
		if(restored)
		{
			setPaused(true);
			// Only the layout flags are set here, so the system bars stay visible behind the pause
			// overlay. The other branch also hides the status and navigation bars.
			container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION   // 512
			                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);   // 1024
		}
		else
		{
			container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION   // 512
			                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN     // 1024
			                                | View.SYSTEM_UI_FLAG_FULLSCREEN            // 4
			                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);     // 2
			setPaused(false);
		}

		final GameView view = gameView;
		// A new Thread is made on every resume, because stopLoop joined the old one and a Java
		// Thread cannot be started twice.
		view.thread = new Thread(view.gameLoop);

		// Start the loop thread, or post a task to the view if the loop is not ready yet
		if(WhistleLoop.sampleRate != 0) view.thread.start();
		else view.post(new GameViewTask(view, 1));
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The loop is stopped first so the scene does not change while it is copied. onResume
		// starts a new loop thread.
		gameView.stopLoop();

		final GameScene gameScene = gameView.getGameLoop().game;
		final SavedGame savedGame = new SavedGame();
		savedGame.timer = gameScene.elapsedNanos;
		final SavedBoard board = new SavedBoard();
		final LevelState level = gameScene.levelState;
		board.speed = level.speed;
		board.noteSpacing = level.noteSpacing;
		// The notes, tracks and particles lists go into the saved objects by reference, not as
		// copies.
		board.notes = level.notes;
		savedGame.board = board;
		savedGame.tracks = gameScene.sequencer.tracks;
		savedGame.particles = gameScene.sprite.entries;
		outState.putParcelable("gameParcel", savedGame);
	}

	@Override
	public final void onBackPressed()
	{
		// With playerCount 0 the activity just finishes. Single player first opens the level list
		// and then finishes.
		if(playerCount != 0)
		{
			if(playerCount != 1)
			{
				// Tournament
				final FragmentManager fm = getFragmentManager();
				final ConfirmationDialog exitConfirmationFragment = new ConfirmationDialog();
				final Bundle arguments = new Bundle();
				arguments.putString("messageText", getResources().getString(R.string.end_tournament_question));
				exitConfirmationFragment.setArguments(arguments);
				exitConfirmationFragment.show(fm, "exitConfirmationFragment");
				// Returns without calling finish, so the activity stays open while the
				// confirmation dialog shows.
				return;
			}
			// Singleplayer
			final Intent intent = new Intent(this, SingleplayerLevelActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		container.removeCallbacks(hideRunnable);
		gameView.stopLoop();
		// Marks the activity as restored, so the next onResume opens paused instead of continuing
		// play.
		restored = true;
	}
}
