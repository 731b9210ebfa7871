/*
 * Robolectric tests of the start screen, launched with the package's own launcher intent. Every
 * media source reports one second with no preparation delay. The tests check that Back and Help
 * are hidden on the menu, that sound starts off and New Game opens the grid, that Back finishes
 * the screen when no interstitial is loaded, and that the sound toggle builds a new looping player
 * each time it is switched on and releases it when switched off or when the screen is destroyed.
 */
package com.garrario.birdjigpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ActivityController<MainActivity> controller;

	@Before
	public void giveMediaInfo()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private MainActivity launch()
	{
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garrario.birdjigpuzzle");
		controller = Robolectric.buildActivity(MainActivity.class, start).setup();
		return controller.get();
	}

	@Test
	public void launcherShowsMenuAndNewGameOpensGrid()
	{
		MainActivity main = launch();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mBtnBack).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mBtnHelp).getVisibility());
		ToggleButton toggle = main.findViewById(R.id.mtoggleSound);
		// Sound starts unchecked, and the background shows the sound_off drawable.
		assertFalse(toggle.isChecked());
		assertEquals(R.drawable.sound_off, shadowOf(toggle.getBackground()).getCreatedFromResId());

		main.findViewById(R.id.mNewGame).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GridMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backLeavesWhenNoInterstitialIsLoaded()
	{
		MainActivity main = launch();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void soundToggleStartsStopsAndRestartsMusic()
	{
		MainActivity main = launch();
		ToggleButton toggle = main.findViewById(R.id.mtoggleSound);

		toggle.performClick();
		MediaPlayer first = main.mMediaPlayer;
		assertEquals(R.drawable.sound_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
		assertEquals(R.raw.puzzle_music1, shadowOf(first).getSourceResId());
		assertTrue(first.isPlaying());
		assertTrue(first.isLooping());

		toggle.performClick();
		assertEquals(R.drawable.sound_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// END is the state the shadow player reaches once release has been called.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		toggle.performClick();
		MediaPlayer second = main.mMediaPlayer;
		// Switching back on builds a new player rather than restarting the released one.
		assertTrue(second != first);
		assertTrue(second.isPlaying());

		// Destroying the activity must also release whichever player is live at that moment.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}
}
