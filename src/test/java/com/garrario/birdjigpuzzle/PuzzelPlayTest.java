/*
 * Robolectric tests of the size picker reached from the grid. Before each test the static
 * PuzzelPlay.PUZZLE_SIZE is reset to 2 and picture 6 is opened. touch turns a share of the seek
 * bar's track into an x coordinate and sends a down and an up there; assertSize checks the static
 * size, the bar's progress and the size label together. The tests cover snapping to 2, 3 and 4 at
 * progress 0, 50 and 100, the size carrying over to a newly opened screen, Play passing the
 * position on and finishing, Back closing the screen and Help opening help.
 */
package com.garrario.birdjigpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garrario.birdjigpuzzle.constants.Levels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzelPlayTest
{
	private PuzzelPlay play;
	private SeekBar bar;

	@Before
	public void open()
	{
		// The size is static, so without this reset a value left by an earlier test would carry
		// over.
		PuzzelPlay.PUZZLE_SIZE = 2;
		play = openAt(6);
		bar = play.findViewById(R.id.mSeekbarPuzzleSize);
	}

	private PuzzelPlay openAt(int position)
	{
		Intent intent = new Intent().putExtra("Position", position);
		return Robolectric.buildActivity(PuzzelPlay.class, intent).setup().get();
	}

	/** A finger put down and lifted at the given share of the bar's track. */
	private void touch(float share)
	{
		// Maps the share onto the track between the paddings: with 10 px padding on each side of a
		// 300 px bar, 0.3 gives 10 + 0.3 * 280 = 94.
		float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		// The up comes 50 ms after the down at the same point, a tap rather than a drag along the
		// bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	private void assertSize(int size, int progress, int label, PuzzelPlay screen)
	{
		assertEquals(size, PuzzelPlay.PUZZLE_SIZE);
		SeekBar seekBar = screen.findViewById(R.id.mSeekbarPuzzleSize);
		assertEquals(progress, seekBar.getProgress());
		ImageView sizeLabel = screen.findViewById(R.id.mPuzzleSizeVal);
		assertEquals(label, shadowOf(sizeLabel.getBackground()).getCreatedFromResId());
	}

	@Test
	public void seekBarSnapsToTheThreeSizesAndTheSizeIsKept()
	{
		ImageView picture = play.findViewById(R.id.mImage_Play);
		assertEquals(Levels.images[6], shadowOf(picture.getBackground()).getCreatedFromResId());
		assertSize(2, 0, R.drawable.lbl_2x2, play);

		// 0.3 must snap to progress 50 and size 3, and 0.7 to progress 100 and size 4.
		touch(0.3f);
		assertSize(3, 50, R.drawable.lbl_3x3, play);
		touch(0.7f);
		assertSize(4, 100, R.drawable.lbl_4x4, play);
		// A new screen opened at another position also shows 4, because the size is held in the
		// static and not in each screen.
		assertSize(4, 100, R.drawable.lbl_4x4, openAt(0));
		// 0.2 must snap back to progress 0 and size 2 on the first screen.
		touch(0.2f);
		assertSize(2, 0, R.drawable.lbl_2x2, play);
	}

	@Test
	public void playOpensThePuzzleWithTheSamePosition()
	{
		play.findViewById(R.id.mPuzzlePlayButton).performClick();
		Intent next = shadowOf(play).getNextStartedActivity();
		assertEquals(JigsawPuzzleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("Position", -1));
		assertTrue(play.isFinishing());
	}

	@Test
	public void backClosesAndHelpOpensHelp()
	{
		play.findViewById(R.id.mBtnHelp).performClick();
		assertEquals(JigsawHelpActivity.class.getName(),
				shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		play.findViewById(R.id.mBtnBack).performClick();
		assertTrue(play.isFinishing());
	}
}
