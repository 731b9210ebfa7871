/*
 * Robolectric tests of the picture grid screen. Each test drives the grid through its views and
 * reads the activities it started from the activity's shadow. They check that the grid lists ten
 * pictures in the order of Levels.images, that tapping one opens PuzzelPlay with that index and
 * closes the grid, that Back closes the grid, and that Help opens the help screen, which is then
 * built from that same intent and checked on its own.
 */
package com.garrario.birdjigpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrario.birdjigpuzzle.constants.Levels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridMainActivityTest
{
	/**
	 * JUnit makes a new instance of the test class for each test method, so every test gets its
	 * own freshly set-up activity.
	 */
	private GridMainActivity grid = Robolectric.buildActivity(GridMainActivity.class).setup().get();

	@Test
	public void gridShowsTheTenPicturesAndTapOpensSizePicker()
	{
		GridView gv = grid.findViewById(R.id.grid_view);
		assertEquals(10, gv.getAdapter().getCount());
		for (int i = 0; i < 10; i++)
		{
			// A null convertView makes the adapter inflate a new cell, so the check does not
			// depend on which cells the grid has already laid out.
			View cell = gv.getAdapter().getView(i, null, gv);
			ImageView image = cell.findViewById(R.id.grid_item);
			assertEquals(Levels.images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}

		// Position 2 is the third picture, and the started intent must carry it unchanged under
		// "Position".
		gv.performItemClick(gv.getChildAt(2), 2, 2);
		Intent next = shadowOf(grid).getNextStartedActivity();
		assertEquals(PuzzelPlay.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("Position", -1));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void backClosesTheGrid()
	{
		grid.findViewById(R.id.mBtnBack).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void helpOpensTheHelpScreenWhoseBackClosesIt()
	{
		grid.findViewById(R.id.mBtnHelp).performClick();
		Intent help = shadowOf(grid).getNextStartedActivity();
		assertEquals(JigsawHelpActivity.class.getName(), help.getComponent().getClassName());
		// Help starts a screen on top without finishing the grid, unlike a tap on a picture.
		assertFalse(grid.isFinishing());

		JigsawHelpActivity screen = Robolectric.buildActivity(JigsawHelpActivity.class, help).setup().get();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.mBtnHelp).getVisibility());
		ViewGroup content = screen.findViewById(android.R.id.content);
		// The help text is reached as the second child of the layout's root, so this depends on
		// the order of views in the helpscreen layout.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		assertTrue(text.getText().toString().contains("drag it onto its place on the board"));
		screen.findViewById(R.id.mBtnBack).performClick();
		assertTrue(screen.isFinishing());
	}
}
