/*
 * Robolectric tests that play whole puzzles on a fixed 360 by 640 dp mdpi screen. open sets the
 * static PuzzelPlay.PUZZLE_SIZE, builds the activity, calls each registered surface callback by
 * hand and draws one frame into a bitmap. The other helpers then fake the system's drag events and
 * raw touches at positions worked out from the board's cell layout. The tests cover cutting and
 * shuffling, locking each piece on its cell, moving an unlocked piece by touch, the hand-over when
 * a drag ends off the strip, a trip to Help in mid-game, the quit dialog, and the level-complete
 * screen's buttons. close tears down whichever controller is still live after each test.
 */
package com.garrario.birdjigpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import com.garrario.birdjigpuzzle.constants.Levels;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The board needs a phone-sized screen to hold its lock zone above the strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class JigsawPuzzleActivityTest
{
	/**
	 * Every fake media source reports this length, and solve idles the looper for the same time so
	 * the completion sound can reach its end.
	 */
	private static final int SOUND_MS = 600;
	private ActivityController<JigsawPuzzleActivity> controller;
	private JigsawPuzzleActivity puzzle;
	private JigsawPuzzleCompactSurface board;

	@Before
	public void giveMediaInfo()
	{
		// Robolectric's media player needs this info for a data source before it can prepare it;
		// here every source reports 600 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	@After
	public void close()
	{
		// complete closes its own controller and nulls it, so this guard keeps the teardown from
		// running twice.
		if (controller != null)
		{
			controller.pause().stop().destroy();
		}
	}

	/** Opens the puzzle and plays the host: the surface is created and one frame is drawn. */
	private Bitmap open(int size, int position)
	{
		// Set before the build; cellCentre and dropOnItsCell read the same static, so the helpers
		// and the board agree on how many cells each side has.
		PuzzelPlay.PUZZLE_SIZE = size;
		controller = Robolectric.buildActivity(JigsawPuzzleActivity.class,
				new Intent().putExtra("Position", position)).setup();
		puzzle = controller.get();
		// The board is taken as the first child of mFrameSurface, so this cast depends on the
		// order of views in the activity's layout.
		board = (JigsawPuzzleCompactSurface) ((LinearLayout) puzzle.findViewById(R.id.mFrameSurface)).getChildAt(0);
		ShadowSurfaceView surface = Shadow.extract(board);
		// Each callback gets created and then changed with the board's laid-out size, the same
		// order a real surface would follow.
		for (SurfaceHolder.Callback callback : surface.getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(board.getHolder());
			callback.surfaceChanged(board.getHolder(), 0, board.getWidth(), board.getHeight());
		}
		return drawFrame();
	}

	private Bitmap drawFrame()
	{
		// The frame is an ARGB bitmap the size of the board, so tests can read individual pixels
		// back from it.
		Bitmap frame = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.onDraw(new Canvas(frame));
		return frame;
	}

	/** The centre of a piece's cell on the board's faint preview. */
	private int cellCentre(int cell)
	{
		// The lock zone is the board width less 20 px on each side, split into PUZZLE_SIZE equal
		// cells with integer division. With a 360 px board at size 4 the cells are 80 px, so cell
		// 1's centre is 20 + 80 + 40 = 140.
		int cellSize = (board.getWidth() - 40) / PuzzelPlay.PUZZLE_SIZE;
		return 20 + cellSize * cell + cellSize / 2;
	}

	private int pieceOf(View thumbnail)
	{
		// Each thumbnail's tag holds its piece index as a String.
		return Integer.parseInt((String) thumbnail.getTag());
	}

	private int soundPlaying()
	{
		// mSoundPlayer is static, and its source resource id shows which sound was set on it most
		// recently.
		return shadowOf(JigsawPuzzleActivity.mSoundPlayer).getSourceResId();
	}

	private DragEvent drag(int action, float x, float y)
	{
		return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build();
	}

	/** A long press on a thumbnail, then the drag that the system runs, dropped on the board. */
	private void dragToBoard(View thumbnail, int x, int y)
	{
		// A handled long press starts the drag. The events then follow the system's order: both
		// views get STARTED, the thumbnail sees the drag leave it, the board gets the DROP at x,
		// y, and both get ENDED, which the system sends to every view that accepted STARTED.
		assertTrue(thumbnail.performLongClick());
		puzzle.onDrag(thumbnail, drag(DragEvent.ACTION_DRAG_STARTED, 0, 0));
		puzzle.onDrag(board, drag(DragEvent.ACTION_DRAG_STARTED, 0, 0));
		puzzle.onDrag(thumbnail, drag(DragEvent.ACTION_DRAG_EXITED, 50, -10));
		puzzle.onDrag(board, drag(DragEvent.ACTION_DROP, x, y));
		puzzle.onDrag(thumbnail, drag(DragEvent.ACTION_DRAG_ENDED, 0, 0));
		puzzle.onDrag(board, drag(DragEvent.ACTION_DRAG_ENDED, 0, 0));
	}

	private void dropOnItsCell(View thumbnail)
	{
		int piece = pieceOf(thumbnail);
		// Pieces are numbered row by row, so at size 4 piece 6 goes to column 2, row 1.
		dragToBoard(thumbnail, cellCentre(piece % PuzzelPlay.PUZZLE_SIZE), cellCentre(piece / PuzzelPlay.PUZZLE_SIZE));
	}

	private void touchBoard(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, with no meta keys held.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Drops every piece on its cell, lets the completion sound end and returns what it opened. */
	private Intent solve()
	{
		// The loop relies on each correct drop removing its thumbnail from the strip; otherwise it
		// would never end.
		while (puzzle.mLinearScrollingPieces.getChildCount() > 0)
		{
			dropOnItsCell(puzzle.mLinearScrollingPieces.getChildAt(0));
		}
		// Advances the main looper by the sound's length so whatever waits for the completion
		// sound can run. The started activity is read from the application, which records starts
		// made from any context.
		ShadowLooper.idleMainLooper(SOUND_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void wholeGameCutsShufflesLocksEveryPieceAndCompletes()
	{
		Bitmap frame = open(4, 3);
		Bitmap picture = BitmapFactory.decodeResource(puzzle.getResources(), Levels.images[3]);
		// The picture's centre colour is used as a marker: every piece must hold at least one
		// pixel of exactly that colour.
		int birdColour = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);

		Bitmap[] pieces = puzzle.jigsawPuzzle.getPuzzlePiecesArray();
		assertEquals(16, pieces.length);
		for (Bitmap piece : pieces)
		{
			int[] pixels = new int[piece.getWidth() * piece.getHeight()];
			piece.getPixels(pixels, 0, piece.getWidth(), 0, 0, piece.getWidth(), piece.getHeight());
			assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p == birdColour));
		}

		// The middle of the lock zone, e.g. 20 + 320 / 2 = 180 on a 360 px board. On the empty
		// board this pixel shows the faint preview, which must differ from both the corner
		// background and the bird colour.
		int zoneMiddle = 20 + (board.getWidth() - 40) / 2;
		int preview = frame.getPixel(zoneMiddle, zoneMiddle);
		int background = frame.getPixel(frame.getWidth() - 2, frame.getHeight() - 2);
		assertNotEquals(background, preview);
		assertNotEquals(birdColour, preview);

		LinearLayout strip = puzzle.mLinearScrollingPieces;
		assertEquals(16, strip.getChildCount());
		// The strip passes only if its tags are not in the order 0 to 15.
		boolean inOrder = true;
		for (int i = 0; i < 16; i++)
		{
			inOrder &= pieceOf(strip.getChildAt(i)) == i;
		}
		assertFalse(inOrder);

		// A long press on its own plays the drag sound. The loop then runs n = 1 to 15, dropping
		// 15 pieces and leaving the last one for solve.
		strip.getChildAt(0).performLongClick();
		assertEquals(R.raw.drag, soundPlaying());
		for (int n = 1; n < 16; n++)
		{
			View thumbnail = strip.getChildAt(0);
			dropOnItsCell(thumbnail);
			assertEquals(16 - n, strip.getChildCount());
			// The thumbnail is already out of the strip here; its reference is kept only to read
			// its tag.
			assertTrue(puzzle.jigsawPuzzle.isPieceLocked(pieceOf(thumbnail)));
			assertEquals(R.raw.drop, soundPlaying());
		}
		Intent done = solve();
		assertEquals(R.raw.completed, soundPlaying());
		assertEquals(JigsawLevelComplete.class.getName(), done.getComponent().getClassName());
		assertEquals(3, done.getIntExtra("Position", -1));
	}

	@Test
	public void pieceDroppedOutsideItsTargetStaysUnlockedAndCanBeDraggedAgain()
	{
		open(2, 0);
		View thumbnail = puzzle.mLinearScrollingPieces.getChildAt(0);
		int piece = pieceOf(thumbnail);
		// Diagonally opposite cell at size 2: piece p sits at column p % 2, row p / 2 and is
		// dropped at column 1 - p % 2, row 1 - p / 2, so piece 1 (column 1, row 0) lands on column
		// 0, row 1, never on its own cell.
		int x = cellCentre(1 - piece % 2), y = cellCentre(1 - piece / 2);
		dragToBoard(thumbnail, x, y);
		// Three thumbnails are left because a wrong drop still takes the piece off the strip and
		// puts it on the board.
		assertEquals(3, puzzle.mLinearScrollingPieces.getChildCount());
		assertFalse(puzzle.jigsawPuzzle.isPieceLocked(piece));

		// Touching down where the piece was dropped picks it up again on the board.
		touchBoard(MotionEvent.ACTION_DOWN, x, y);
		assertEquals(R.raw.drag, soundPlaying());
		touchBoard(MotionEvent.ACTION_MOVE, cellCentre(piece % 2), cellCentre(piece / 2));
		touchBoard(MotionEvent.ACTION_UP, cellCentre(piece % 2), cellCentre(piece / 2));
		assertTrue(puzzle.jigsawPuzzle.isPieceLocked(piece));
		assertEquals(R.raw.drop, soundPlaying());
	}

	@Test
	public void releaseOutsideTheBoardHandsThePieceOverAtTheClampedExitPoint()
	{
		open(2, 0);
		// At size 2, piece 3 belongs in the bottom-right cell.
		View thumbnail = puzzle.mLinearScrollingPieces.findViewWithTag("3");
		assertTrue(thumbnail.performLongClick());
		puzzle.onDrag(thumbnail, drag(DragEvent.ACTION_DRAG_STARTED, 0, 0));
		// Left the strip above the board's top edge and right of its last column: the exit point is
		// brought onto the board near its bottom, in the cell of piece 3.
		puzzle.onDrag(thumbnail, drag(DragEvent.ACTION_DRAG_EXITED, board.getWidth() - 10, 10));
		puzzle.onDrag(thumbnail, drag(DragEvent.ACTION_DRAG_ENDED, 0, 0));
		// Three thumbnails are left, and the piece is locked even though no DROP reached the
		// board.
		assertEquals(3, puzzle.mLinearScrollingPieces.getChildCount());
		assertTrue(puzzle.jigsawPuzzle.isPieceLocked(3));

		// The system sends ENDED to every listening view; the piece is handed over only once.
		Bitmap snapped = drawFrame();
		puzzle.onDrag(board, drag(DragEvent.ACTION_DRAG_ENDED, 0, 0));
		puzzle.onDrag(puzzle.mLinearScrollingPieces.getChildAt(0), drag(DragEvent.ACTION_DRAG_ENDED, 0, 0));
		// Pixel-equal frames show that the extra ENDED events neither moved the piece nor drew it
		// a second time.
		assertTrue(snapped.sameAs(drawFrame()));
	}

	@Test
	public void returningFromHelpMidGameKeepsThePlacedPiecesCounted()
	{
		open(2, 0);
		// One piece is placed before Help, so the later solve can only finish if that piece is
		// still counted.
		dropOnItsCell(puzzle.mLinearScrollingPieces.getChildAt(0));
		puzzle.findViewById(R.id.mBtnHelp).performClick();
		shadowOf(puzzle).getNextStartedActivity();
		// Walks the lifecycle of an activity that another screen covers and then uncovers.
		controller.pause().stop().restart().resume();
		assertEquals(JigsawLevelComplete.class.getName(), solve().getComponent().getClassName());
	}

	@Test
	public void helpOpensHelpAndQuitAsksFirstNoStaysYesEnds()
	{
		open(2, 0);
		puzzle.findViewById(R.id.mBtnHelp).performClick();
		assertEquals(JigsawHelpActivity.class.getName(),
				shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
		// The system Back goes through the same confirm dialog as the on-screen Back tested below.
		puzzle.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to quit the game?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the messages posted by the dialog's dismissal run before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		assertFalse(puzzle.isFinishing());

		puzzle.findViewById(R.id.mBtnBack).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(puzzle.isFinishing());
	}

	/** Solves a puzzle of the given size and opens the level-complete screen as the system would. */
	private JigsawLevelComplete complete(int size, int position)
	{
		// complete closes and nulls the controller itself, so one test can solve several puzzles
		// in turn and the After method does not close any of them a second time.
		open(size, position);
		Intent done = solve();
		JigsawLevelComplete screen = Robolectric.buildActivity(JigsawLevelComplete.class, done).setup().get();
		// Solving finishes the puzzle activity once the level-complete screen has been started.
		assertTrue(puzzle.isFinishing());
		close();
		controller = null;
		return screen;
	}

	private Intent press(JigsawLevelComplete screen, int button)
	{
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void nextOpensTheNextPictureAndTheFirstAfterTheLast()
	{
		// Picture 4 leads to 5; picture 9 is used below to check the wrap back to 0.
		JigsawLevelComplete fifth = complete(2, 4);
		Intent next = press(fifth, R.id.btnNextGame);
		assertTrue(fifth.isFinishing());
		assertEquals(JigsawPuzzleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("Position", -1));

		JigsawLevelComplete last = complete(2, 9);
		assertEquals(0, press(last, R.id.btnNextGame).getIntExtra("Position", -1));
		assertTrue(last.isFinishing());
	}

	@Test
	public void replayShareAndMainMenu()
	{
		JigsawLevelComplete screen = complete(3, 7);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.mBtnBack).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.mBtnHelp).getVisibility());

		// Share wraps a plain-text SEND intent in a chooser and leaves this screen open.
		Intent share = press(screen, R.id.btnShareGame);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.garrario.birdjigpuzzle"));
		assertFalse(screen.isFinishing());

		Intent replay = press(screen, R.id.btnReplayGame);
		assertTrue(screen.isFinishing());
		assertEquals(JigsawPuzzleActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(7, replay.getIntExtra("Position", -1));

		// The first screen finished on Replay, so Main Menu is checked on a new one built from the
		// same intent.
		JigsawLevelComplete again = Robolectric.buildActivity(JigsawLevelComplete.class, screen.getIntent()).setup().get();
		press(again, R.id.btnMainMenu);
		assertTrue(again.isFinishing());
	}
}
