package com.garrario.birdjigpuzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Random;

/**
 * A view implementation to draw and process touch events on the canvas.
 */

public class JigsawPuzzleCompactSurface extends SurfaceView implements
		SurfaceHolder.Callback {

	/** The thread that actually draws the animation to the canvas */
	private JigsawPuzzleThread gameThread;
	private JigsawPuzzle puzzle;
	/** Copy of all the puzzle pieces */
	private BitmapDrawable[] scaledSurfacePuzzlePieces;
	/**
	 * Starting value only; setPuzzle replaces it with the width of one lock-zone cell, and
	 * onTouchEvent sizes the drop and drag rectangles from it.
	 */
	private int MAX_PUZZLE_PIECE_SIZE = 120;
	private int Custom_PUZZLE_PIECE_SIZE;
	
	private int LOCK_ZONE_LEFT = 20;
	private int LOCK_ZONE_TOP = 20;
	
	/** Solved version of all the puzzle pieces */
	private Rect[] scaledSurfaceTargetBounds;
	/** Which piece is being currently dragged */
	static int found = -1;
	/** How many pieces have been locked so far */
	static int foundCount = 0;
	/** Dimensions of the last drawn canvas */
	static int canvasHeight, canvasWidth;
	/** Actual texture to be used for background */
	private BitmapDrawable backgroundImage;
	/** The objective is completed, pieces all locked */
	boolean isGameOver = false;
	/** Total number of pieces in the puzzle */
	private int noOfPieces;
	/** Paint objects to draw the lock zone */
	Paint framePaintsemiWhite, framePaintGameOver, transparentpainthack;
	/**
	 * Used for screen dimensions determination, so the background texture
	 * covers the full screen width.
	 */
	Display display;
	int surfaceWidth, surfaceHeight;
	int xOffsetPercent;
	
	Random rnd;
	/** The context, needed for bitmap operations */
	Context mContext;

	/** The constructor called from the main JigsawPuzzle Activity */
	public JigsawPuzzleCompactSurface(Context context) {
		super(context);
		mContext = context;
		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);
		// make sure we get key events
		setFocusable(true);
	}

	boolean isFirstAppRun = true;

	/**
	 * Standard window-focus override. Notice focus lost so we can pause on
	 * focus lost. e.g. user switches to take a call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Only focus loss is handled; regaining focus does not unpause the thread here.
		if (!hasWindowFocus) {
			gameThread.pause();
		}
	}

	/* Callback invoked when the surface dimensions change. */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		gameThread.setSurfaceSize(width, height);
		surfaceWidth = width;
		surfaceHeight = height;

	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made on every surface creation because a Java Thread cannot be started
		// again once it has run. surfaceDestroyed ends the previous one.
		gameThread = new JigsawPuzzleThread(getHolder(), mContext, this);
		gameThread.setRunning(true);
		gameThread.start();
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The flag is cleared before joining so the draw loop can end. Joining until it succeeds
		// keeps this method from returning while the thread may still lock the canvas. An
		// interrupt only repeats the join.
		gameThread.setRunning(false);
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	/** Loads in the JigsawPuzzle details from the JigsawPuzzle object */
	public void setPuzzle(JigsawPuzzle jigsawPuzzle) {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();

		// remember the object for further use
		puzzle = jigsawPuzzle;

		rnd = new Random();

		// The game ends when foundCount reaches this number, e.g. 9 for a 3 by 3 puzzle.
		noOfPieces = PuzzelPlay.PUZZLE_SIZE * PuzzelPlay.PUZZLE_SIZE;

		framePaintsemiWhite = new Paint();
		framePaintsemiWhite.setColor(Color.WHITE);
		framePaintsemiWhite.setAlpha(80);
		framePaintsemiWhite.setStyle(Paint.Style.FILL);
		
		framePaintGameOver = new Paint();
		framePaintGameOver.setColor(Color.RED);
		framePaintGameOver.setAlpha(80);
		framePaintGameOver.setStyle(Paint.Style.FILL);

		// The display width minus a margin on both sides, split into PUZZLE_SIZE columns by
		// integer division. For a 720 px display and size 3: (720 - 40) / 3 = 226, so the zone is
		// 678 px square.
		MAX_PUZZLE_PIECE_SIZE = (display.getWidth() - LOCK_ZONE_LEFT*2)/PuzzelPlay.PUZZLE_SIZE;
		
		bgrPreview = BitmapFactory.decodeResource(getResources(),
				JigsawPuzzleActivity.imageResId);

		// The preview is scaled to exactly the lock-zone square, PUZZLE_SIZE cells on each side,
		// so it lines up with the zone drawn from LOCK_ZONE_LEFT and LOCK_ZONE_TOP.
		bgrPreview = Bitmap.createScaledBitmap(bgrPreview, MAX_PUZZLE_PIECE_SIZE*PuzzelPlay.PUZZLE_SIZE, MAX_PUZZLE_PIECE_SIZE*PuzzelPlay.PUZZLE_SIZE,
				false);
		
		transparentpainthack = new Paint();
		// An alpha of 70 of 255 keeps the preview faint behind the pieces.
		transparentpainthack.setAlpha(70);
		Bitmap[] originalPieces = puzzle.getPuzzlePiecesArray();
		int[][] positions = puzzle.getPuzzlePieceTargetPositions();
		int[] dimensions = puzzle.getPuzzleDimensions();
		scaledSurfacePuzzlePieces = new BitmapDrawable[originalPieces.length];
		scaledSurfaceTargetBounds = new Rect[originalPieces.length];
		// Drawables, target bounds and the puzzle's lock flags all share the piece index, so
		// position i in each array refers to the same piece.
		for (int i = 0; i < originalPieces.length; i++) {
			scaledSurfacePuzzlePieces[i] = new BitmapDrawable(
					originalPieces[i]);
		}
		// Only sizes 2, 3 and 4 fill the target bounds, and onTouchEvent reads them on ACTION_UP.
		// Targets step by tileSize minus twice tmpRatio but are tileSize wide, so neighbours
		// overlap where the tabs interlock. With tileSize 200, tmpRatio = (int)(200 / 5.7) = 35
		// and the step is 130, so column 1 spans 130 - xpos to 330 - xpos. The first tile is the
		// first loop pass, so xpos and ypos are set before any rect is built. Only that tile is
		// shifted down by 1 px.
		if (PuzzelPlay.PUZZLE_SIZE == 3) {
			int xpos = 0, ypos = 0;
			for (int w = 0; w < (dimensions[2]); w++) // 'w' indexes columns
														// and 'h' rows
				for (int h = 0; h < dimensions[3]; h++) {
					int targetPiece = positions[w][h];
					int tmpRatio = (int) (JigsawPuzzle.tileSize / 5.7);
					if (w == 0 && h == 0) {
						xpos = JigsawPuzzle.startPosition - LOCK_ZONE_LEFT;
						ypos = JigsawPuzzle.startPosition - LOCK_ZONE_LEFT;
					}
					if (w == 0 && h == 0)
						scaledSurfaceTargetBounds[targetPiece] = new Rect(
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										- xpos, (JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ 1 - ypos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										+ JigsawPuzzle.tileSize - xpos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ JigsawPuzzle.tileSize + 1 - ypos);
					else
						scaledSurfaceTargetBounds[targetPiece] = new Rect(
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										- xpos, (JigsawPuzzle.tileSize - tmpRatio * 2) * h
										- ypos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										+ JigsawPuzzle.tileSize - xpos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ JigsawPuzzle.tileSize - ypos);
		
				}
		}
		// Same layout as the size-3 branch, except the first tile is shifted down by 2 px instead
		// of 1.
		if (PuzzelPlay.PUZZLE_SIZE == 2) {
			int xpos = 0, ypos = 0;
			for (int w = 0; w < (dimensions[2]); w++) // 'w' indexes columns and 'h' rows
				for (int h = 0; h < dimensions[3]; h++) {
					int targetPiece = positions[w][h];
					int tmpRatio = (int) (JigsawPuzzle.tileSize / 5.7);
					if (w == 0 && h == 0) {
						xpos = JigsawPuzzle.startPosition - LOCK_ZONE_LEFT;
						ypos = JigsawPuzzle.startPosition - LOCK_ZONE_LEFT;
					}
					if (w == 0 && h == 0)
						scaledSurfaceTargetBounds[targetPiece] = new Rect(
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										- xpos, (JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ 2 - ypos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										+ JigsawPuzzle.tileSize - xpos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ JigsawPuzzle.tileSize + 2 - ypos);
					else
						scaledSurfaceTargetBounds[targetPiece] = new Rect(
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										- xpos, (JigsawPuzzle.tileSize - tmpRatio * 2) * h
										- ypos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										+ JigsawPuzzle.tileSize - xpos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ JigsawPuzzle.tileSize - ypos);
		
				}
		}
		// Same layout as the size-3 branch, including the 1 px shift of the first tile.
		if (PuzzelPlay.PUZZLE_SIZE == 4) {
			int xpos = 0, ypos = 0;
			for (int w = 0; w < (dimensions[2]); w++) // 'w' indexes columns
														// and 'h' rows
				for (int h = 0; h < dimensions[3]; h++) {
					int targetPiece = positions[w][h];
					int tmpRatio = (int) (JigsawPuzzle.tileSize / 5.7);
					if (w == 0 && h == 0) {
						xpos = JigsawPuzzle.startPosition - LOCK_ZONE_LEFT;
						ypos = JigsawPuzzle.startPosition - LOCK_ZONE_LEFT;
					}
					if (w == 0 && h == 0)
						scaledSurfaceTargetBounds[targetPiece] = new Rect(
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										- xpos, (JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ 1 - ypos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										+ JigsawPuzzle.tileSize - xpos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ JigsawPuzzle.tileSize + 1 - ypos);
					else
						scaledSurfaceTargetBounds[targetPiece] = new Rect(
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										- xpos, (JigsawPuzzle.tileSize - tmpRatio * 2) * h
										- ypos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * w
										+ JigsawPuzzle.tileSize - xpos,
								(JigsawPuzzle.tileSize - tmpRatio * 2) * h
										+ JigsawPuzzle.tileSize - ypos);
		
				}
		}
	}

	Bitmap bgrPreview;

	/** The actual onDraw that renders the image on the canvas surface */

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		// JigsawPuzzleThread calls this directly on every loop pass while holding the surface
		// holder's lock. invalidate() does not drive it.
		super.onDraw(canvas);
		
		// Stored for onTouchEvent, which ignores drop and move positions outside these bounds.
		// Until the first frame both are 0, so every such position fails that test.
		canvasHeight = canvas.getHeight();
		canvasWidth = canvas.getWidth();
		if (puzzle.isBackgroundTextureOn()) {
			// A new drawable is built every frame, which the DrawAllocation suppression covers.
			// Its width comes from the display rather than the canvas so the texture spans the
			// full screen width.
			backgroundImage = new BitmapDrawable(
					puzzle.getBackgroundTexture());
			backgroundImage.setBounds(0, 0, display.getWidth(), canvasHeight);
			backgroundImage.draw(canvas);
		}

		// Until the game is over, the faint preview marks the lock zone. Afterwards a translucent
		// red rect inset 10 px on each side replaces it. With cell size 226 and size 3 it runs
		// from 30 to 688.
		if (!isGameOver)
			canvas.drawBitmap(bgrPreview, LOCK_ZONE_LEFT, LOCK_ZONE_TOP, transparentpainthack);
		else {
			
			canvas.drawRect(LOCK_ZONE_LEFT+10, LOCK_ZONE_TOP+10, LOCK_ZONE_LEFT-10+(PuzzelPlay.PUZZLE_SIZE* MAX_PUZZLE_PIECE_SIZE),LOCK_ZONE_TOP -10+ (PuzzelPlay.PUZZLE_SIZE* MAX_PUZZLE_PIECE_SIZE),
					framePaintGameOver);
		}

		Custom_PUZZLE_PIECE_SIZE = (int) (canvasWidth /5f);
		xOffsetPercent = Custom_PUZZLE_PIECE_SIZE / (canvasWidth / 100 + 1);

		// first draw all the locked pieces, so the unlocked ones stay on top
		for (int i = 0; i < scaledSurfacePuzzlePieces.length; i++) {
			if (puzzle.isPieceLocked(i))
				scaledSurfacePuzzlePieces[i].draw(canvas);
		}

		// now draw all the unlocked pieces
		for (int i = 0; i < scaledSurfacePuzzlePieces.length; i++) {
			if (!puzzle.isPieceLocked(i)) {
				// While a reload is pending, every unlocked piece gets empty bounds and draws
				// nothing. An empty rect also fails the contains test in ACTION_DOWN, so such a
				// piece cannot be picked up until its bounds are set again.
				if (JigsawPuzzleActivity.isReloadActive)
					scaledSurfacePuzzlePieces[i].setBounds(0, 0, 0, 0);
				scaledSurfacePuzzlePieces[i].draw(canvas);

			}
		}
		// The flag is cleared after one frame, so the reset applies to a single draw.
		if (JigsawPuzzleActivity.isReloadActive)
			JigsawPuzzleActivity.isReloadActive = false;

	}


	/** Routine to actually process all the touch actions happening on the canvas */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int xPos = (int) event.getX();
		int yPos = (int) event.getY();

		// check the puzzle pieces first to see if we're going to drag one, as
		// long as they're not locked

		switch (event.getAction()) {
		
		// The loop does not stop at the first hit. The last unlocked piece containing the point
		// wins, which is the one drawn on top, and the drag sound plays once per hit. getAction()
		// is compared whole, so multi-touch pointer actions match no case and are ignored.
		case MotionEvent.ACTION_DOWN: {
			for (int i = 0; i < scaledSurfacePuzzlePieces.length; i++) {
				Rect place = scaledSurfacePuzzlePieces[i].copyBounds();
				
				if (place.contains(xPos, yPos) && !puzzle.isPieceLocked(i)) {
					found = i;
					JigsawPuzzleActivity.playSound(R.raw.drag);
				}
				

				else
					continue;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {

			xPos = (int) event.getX();
			yPos = (int) event.getY();

			// now, if we found a piece, update its position and see if we need
			// to lock it
			if (found >= 0 && found < scaledSurfacePuzzlePieces.length) {
				// A drop inside the canvas recentres the piece on the finger at cell size,
				// removing the drag enlargement. With cell 226 and a drop at (300, 400) the bounds
				// become (187, 287, 413, 513). A drop outside keeps the bounds from the last move.
				Rect rect = scaledSurfacePuzzlePieces[found].copyBounds();
				if (!(xPos > 0 && xPos < canvasWidth
						&& yPos > 0 && yPos < canvasHeight))
					; // if the puzzle piece was dropped on any side, return
				// it, unaltered
				else {
					// centre the selected piece to the fingertip:)
					rect.left = xPos - (MAX_PUZZLE_PIECE_SIZE/2) ;
					rect.top = yPos - (MAX_PUZZLE_PIECE_SIZE/2) ;
					rect.right = (MAX_PUZZLE_PIECE_SIZE/2) + xPos;
					rect.bottom = (MAX_PUZZLE_PIECE_SIZE/2) + yPos;
					scaledSurfacePuzzlePieces[found].setBounds(rect);
				}

			}

			// The lock test uses the finger point, not the piece's overlap: the point must fall
			// inside the target rect, and the piece then snaps to that rect exactly. A piece that
			// already reports locked is not counted again.
			if (found >= 0
					&& found < scaledSurfacePuzzlePieces.length
					&& !puzzle.isPieceLocked(found)
					&& scaledSurfaceTargetBounds[found].contains(xPos, yPos)) {
				// the piece was dropped within its target, so snap and lock it
				scaledSurfacePuzzlePieces[found]
						.setBounds(scaledSurfaceTargetBounds[found]);
				puzzle.setPieceLocked(found, true);
			
				foundCount++;
				// The last lock triggers the level-complete action in place of the drop sound.
				if (foundCount == noOfPieces) {
					isGameOver = true;
					JigsawPuzzleActivity.levelCompleteAction();
				} else JigsawPuzzleActivity.playSound(R.raw.drop);
			}
			// Cleared on every release, so each drag must begin with an ACTION_DOWN on a piece.
			found = -1;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// drag the selected puzzle piece
			if (found >= 0 && found < scaledSurfacePuzzlePieces.length
					&& !puzzle.isPieceLocked(found)) {
				Rect rect = scaledSurfacePuzzlePieces[found].copyBounds();
				// The dragged piece grows by PUZZLE_SIZE * 20 on every side. That is 60 for size
				// 3, making a 226 px cell 346 px wide.
				int scaleOffset = (PuzzelPlay.PUZZLE_SIZE * 10)
						+ (PuzzelPlay.PUZZLE_SIZE * 10); // enlarge the piece
															// while dragging
				if (!(xPos > 0 && xPos < canvasWidth
						&& yPos > 0 && yPos < canvasHeight))
					;
				else {

					// Moves outside the canvas leave the piece where it was.
					rect.left = xPos - MAX_PUZZLE_PIECE_SIZE / 2 - scaleOffset;
					rect.top = yPos - MAX_PUZZLE_PIECE_SIZE / 2 - scaleOffset;
					rect.right = MAX_PUZZLE_PIECE_SIZE / 2 + xPos + scaleOffset;
					rect.bottom = MAX_PUZZLE_PIECE_SIZE / 2 + yPos
							+ scaleOffset;
					scaledSurfacePuzzlePieces[found].setBounds(rect);
				}

			}
			break;
		}
		}
		// Returning true consumes every event, so MOVE and UP keep arriving even after a DOWN that
		// hit no piece.
		return true;
	}

	/** Fetch the thread object to perform corresponding threaded actions. */
	public JigsawPuzzleThread getThread() {
		return gameThread;
	}
}
