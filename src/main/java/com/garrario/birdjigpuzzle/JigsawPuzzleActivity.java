/*
 * Runs one jigsaw puzzle screen: it builds the board surface from the chosen level image, shows
 * the pieces that are not yet locked as a shuffled strip of thumbnails, and turns drags from that
 * strip into touch events on the board. A long press starts a system drag that carries the piece
 * index as plain text and stores it in currentIndex. When the drag leaves the thumbnail and is
 * then dropped or ends, onDrag clamps the position and sends a synthetic ACTION_UP to the surface,
 * after setting the surface's static found field. State is shared through static fields here and
 * on the surface, such as foundCount, which onPause clears and onResume counts again. Sounds go
 * through one static MediaPlayer, and when the completion sound finishes, the level-complete
 * screen opens.
 */
package com.garrario.birdjigpuzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrario.birdjigpuzzle.constants.Levels;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/**
 * Listens for drags on both the board surface and every thumbnail, and for clicks on the back and
 * help buttons.
 */
public class JigsawPuzzleActivity extends Activity implements OnDragListener, OnClickListener {
	private JigsawPuzzleCompactSurface puzzleSurface;
	static int categoryID, itemID, imageResId;
	static String categoryTitle;
	public static String itemTitle, itemImage;
	/**
	 * One shared player: each new sound releases the previous one first.
	 */
	static MediaPlayer mSoundPlayer;
	/**
	 * Application context, so the static playSound can create players and start activities without
	 * an activity reference.
	 */
	static Context mContext;
	DisplayMetrics displaymetrics;
	Bitmap[] originalPieces;
	int[] randomIndexArray;
	JigsawPuzzle jigsawPuzzle;
	LinearLayout mLinearScrollingPieces;
	FrameLayout mFrameScrollingPieces;
	static TextView mTextTimer;
	static boolean isReloadActive = false;
	TextView txt_header_title;
	int timerCnt = 30;
	/**
	 * Piece index of the thumbnail being dragged, parsed from its tag on long press and handed to
	 * the surface as found.
	 */
	int currentIndex = 0;
	/**
	 * Reset at each drag start; dragExited marks that the piece left its thumbnail, and
	 * dragDropped makes sure only one synthetic event is sent per drag.
	 */
	boolean dragExited = false, dragDropped = false;
	int x_cord, y_cord;
	String msg;
	/**
	 * Index into Levels.images taken from the Position extra, and passed on to the level-complete
	 * screen.
	 */
	public static int mImagepos;
	public static Activity jigPuzAct;
	Button mBack, mHelp;
	TextView mHeaderTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzle_layout);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mBack = (Button) findViewById(R.id.mBtnBack);
		mBack.setOnClickListener(this);

		mHelp = (Button) findViewById(R.id.mBtnHelp);
		mHelp.setOnClickListener(this);

		jigPuzAct = this;

		mContext = getApplicationContext();

		Intent mIntent = getIntent();
		// The launching intent must carry extras; getInt returns 0 when the Position key is
		// absent.
		mImagepos = mIntent.getExtras().getInt("Position");

		imageResId = Levels.images[mImagepos];

		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Puzzle
		puzzleSurface = new JigsawPuzzleCompactSurface(this);
		// The puzzle is sized from the screen width in pixels.
		jigsawPuzzle = new JigsawPuzzle(this, displaymetrics.widthPixels);
		puzzleSurface.setPuzzle(jigsawPuzzle);
		
		LinearLayout mFrameSurface = (LinearLayout) findViewById(R.id.mFrameSurface);
		mFrameSurface.addView(puzzleSurface);

		mFrameScrollingPieces = (FrameLayout) findViewById(R.id.mFrameScrollingPieces);

		puzzleSurface.setOnDragListener(this);
		// Bitmaps indexed by piece number; randomIndexArray, the thumbnail tags and currentIndex
		// all use these indices.
		originalPieces = jigsawPuzzle.getPuzzlePiecesArray();
		mLinearScrollingPieces = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	 
		 
		  
		  mLinearScrollingPieces.setLayoutParams(lp);
		
		  mLinearScrollingPieces.setGravity(android.view.Gravity.CENTER_VERTICAL);
		 
		 drawRandomPieces();
	}

	@SuppressWarnings("deprecation")
	public void drawRandomPieces() {
		// Both are cleared so the row is detached from the frame before it is added again at the
		// end; re-adding a view that still has a parent would throw.
		mLinearScrollingPieces.removeAllViews();

		mFrameScrollingPieces.removeAllViews();

		// Starts as the identity order 0..n-1, which shuffleArray then permutes.
		randomIndexArray = new int[originalPieces.length];

		for (int i = 0; i < originalPieces.length; i++) {
			randomIndexArray[i] = i;
		}

		shuffleArray();

		// The loop makes one thumbnail per unlocked piece, e.g. PUZZLE_SIZE 4 gives 16, and with
		// foundCount 5 it makes 11. It relies on foundCount matching the number of locked pieces,
		// because the inner while skips locked indices while index walks the shuffled array once.
		final int end = PuzzelPlay.PUZZLE_SIZE * PuzzelPlay.PUZZLE_SIZE;
		final int foundCount = JigsawPuzzleCompactSurface.foundCount;

		int index = 0;
		for (int i = 0; i < end - foundCount; i++) {
			
			 final ImageView image = new ImageView(this);
			 // Fixed 100 by 100 pixel thumbnails with 10 pixel margins on every side.
			 LinearLayout.LayoutParams vp = new  LinearLayout.LayoutParams(100, 100);
			 vp.setMargins(10, 10, 10, 10);
			 image.setLayoutParams(vp);
			// skip pieces already locked on the board
			while (jigsawPuzzle.isPieceLocked(randomIndexArray[index])) {
				index++;
			}
			 image.setImageBitmap(originalPieces[randomIndexArray[index]]);
			 mLinearScrollingPieces.addView(image);
			// The piece index is stored as a string tag; the long press parses it back and also
			// uses it as the clip text.
			image.setTag(String.valueOf(randomIndexArray[index]));

			image.setOnLongClickListener(new OnLongClickListener() {

				@SuppressLint("InlinedApi")
				@Override
				public boolean onLongClick(View v) {
					currentIndex = Integer.parseInt((String) v.getTag());
					JigsawPuzzleActivity.playSound(R.raw.drag);
					ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
					String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
					ClipData dragData = new ClipData(v.getTag().toString(), mimeTypes, item);

					// The drag shadow is a square sized to the screen width divided by 1.8, e.g.
					// 1080 px wide gives 600 by 600.
					final int scaleOffset = (int) (displaymetrics.widthPixels / 1.8);
					Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();

					bitmap = Bitmap.createScaledBitmap(bitmap, scaleOffset, scaleOffset, false);
					Log.i("Puzzle", "scaleOffset : " + scaleOffset);
					Log.i("Puzzle", "bitmap.getWidth() : " + bitmap.getWidth());
					Log.i("Puzzle", "bitmap.getHeight() : " + bitmap.getHeight());
					View.DragShadowBuilder myShadow = ImageDragShadowBuilder.fromBitmap(mContext, bitmap);

					v.startDrag(dragData, myShadow, null, 0);
					return true;
				}
			});

			// Each thumbnail listens too, so leaving its own bounds raises ACTION_DRAG_EXITED, and
			// every listener gets ACTION_DRAG_ENDED.
			image.setOnDragListener(this);
			index++;
		}
		mFrameScrollingPieces.addView(mLinearScrollingPieces);
	}

	/**
	 * Fisher-Yates shuffle: for i from the end down to 0, nextInt(i + 1) picks a slot in 0..i to
	 * swap with i, so at i = 0 the element swaps with itself.
	 */
	public void shuffleArray() {
		Random rnd = new Random();
		for (int i = randomIndexArray.length - 1; i >= 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			int temp = randomIndexArray[index];
			randomIndexArray[index] = randomIndexArray[i];
			randomIndexArray[i] = temp;
		}
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
			dragExited = false;
			dragDropped = false;
		} else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {

		} else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
			x_cord = (int) event.getX();
			y_cord = (int) event.getY();

			dragExited = true;
			
			// Leaving a thumbnail removes it from the strip, so that piece is no longer offered
			// there.
			mLinearScrollingPieces.removeView(v);
		} else if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {

		} else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
			// The piece left its thumbnail but was released outside any listening view. A
			// synthetic ACTION_UP at the last exit position still hands it to the surface, once:
			// every listening view receives ACTION_DRAG_ENDED, so the first one marks it dropped.
			if (dragExited && !dragDropped) {
				dragDropped = true;

				long downTime = SystemClock.uptimeMillis();
				long eventTime = SystemClock.uptimeMillis() + 100;
				int metaState = 0;
				// Out-of-range positions are pulled inside the canvas, e.g. with canvasHeight 800
				// a y of 950 or 10 becomes 780, and x is capped at canvasWidth - 100.
				if (y_cord > JigsawPuzzleCompactSurface.canvasHeight || y_cord < 30) {
					y_cord = JigsawPuzzleCompactSurface.canvasHeight - 20;
				}
				if (x_cord > JigsawPuzzleCompactSurface.canvasWidth - 100) {
					x_cord = JigsawPuzzleCompactSurface.canvasWidth - 100;
				}
				// An ACTION_UP with down time now and event time 100 ms later and no meta keys, as
				// if a finger lifted at the clamped point.
				MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x_cord, y_cord,
						metaState);

				// Dispatch touch event to view
				JigsawPuzzleCompactSurface.found = currentIndex;
				puzzleSurface.dispatchTouchEvent(motionEvent);
			}
		} else if (event.getAction() == DragEvent.ACTION_DROP) {
			// The drop comes with coordinates in the receiving view; marking it dropped stops the
			// ACTION_DRAG_ENDED branch from sending a second event for the same drag.
			if (dragExited) {
				dragDropped = true;
				x_cord = (int) event.getX();
				y_cord = (int) event.getY();

				long downTime = SystemClock.uptimeMillis();
				long eventTime = SystemClock.uptimeMillis() + 100;
				int metaState = 0;

				if (y_cord > JigsawPuzzleCompactSurface.canvasHeight || y_cord < 30) {
					y_cord = JigsawPuzzleCompactSurface.canvasHeight - 20;
				}
				if (x_cord > JigsawPuzzleCompactSurface.canvasWidth - 100) {
					x_cord = JigsawPuzzleCompactSurface.canvasWidth - 100;
				}
				MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x_cord, y_cord,
						metaState);

				// Dispatch touch event to view
				 
				JigsawPuzzleCompactSurface.found = currentIndex;
				puzzleSurface.dispatchTouchEvent(motionEvent);
			}
		}
		// Returning true for every action, ACTION_DRAG_STARTED included, keeps each of these views
		// receiving the rest of the drag's events.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These fields are static and outlive the activity, so the found count and the shared
		// piece list are reset here rather than carried into the next puzzle. onResume counts
		// this puzzle's locked pieces again.
		JigsawPuzzleCompactSurface.foundCount = 0;
		isReloadActive = false;
		// Stops the surface's drawing thread while the screen is not visible.
		puzzleSurface.getThread().setRunning(false);
		JigsawPuzzle.JigsawPieceClassArray.clear();
		if (mSoundPlayer != null) {
			mSoundPlayer.release();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mHelp.setVisibility(View.VISIBLE);
		Intent i = getIntent();
		// The position is read again from the same launching intent.
		mImagepos = i.getExtras().getInt("Position");

		// onPause cleared the found count; the pieces still locked on the board are counted again.
		for (int p = 0; p < originalPieces.length; p++) {
			if (jigsawPuzzle.isPieceLocked(p)) {
				JigsawPuzzleCompactSurface.foundCount++;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The surface thread writes its own state into the bundle.
		puzzleSurface.getThread().saveState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the same quit confirmation as the on-screen back button.
		callActionHome();
	}

	/**
	 * Resets the shared count and plays the completion sound; that sound's completion listener
	 * opens the level-complete screen.
	 */
	public static void levelCompleteAction() {
		JigsawPuzzleCompactSurface.foundCount = 0;
		isReloadActive = false;
		JigsawPuzzleActivity.playSound(R.raw.completed);
	}

	public static void playSound(final int id) {
		boolean isSound = true;
		if (isSound) {
			if (mSoundPlayer != null) {
				mSoundPlayer.release();
			}
			try {
				// MediaPlayer.create builds a player for a raw resource id using the application
				// context.
				mSoundPlayer = MediaPlayer.create(mContext, id);
				mSoundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						mSoundPlayer.start();
					}
				});
				// On completion the player is released; only for the completion sound is
				// JigsawLevelComplete started, with FLAG_ACTIVITY_NEW_TASK because mContext is not
				// an activity.
				mSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mSoundPlayer.release();
						if (id == R.raw.completed) {
							Intent mIntentStat = new Intent(mContext, JigsawLevelComplete.class);
							mIntentStat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntentStat.putExtra("Position", mImagepos);
							mContext.startActivity(mIntentStat);
						}
					}
				});
			} catch (Exception e) {
			}

		} else {
			// play nothing
			if (id == R.raw.completed) {
				// Without sound, the level-complete screen opens after a fixed 2000 ms delay
				// instead of after playback.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent mIntentStat = new Intent(mContext, JigsawLevelComplete.class);
						mIntentStat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntentStat.putExtra("Position", mImagepos);
						mContext.startActivity(mIntentStat);
					}
				}, 2000);

			}
		}
	}

	public void callActionHome() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed with back; YES releases the player, clears the shared
		// count and finishes this screen, and NO only closes the dialog.
		alertDialogBuilder.setMessage("Are you sure you want to quit the game?").setCancelable(false)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (mSoundPlayer != null) {
							mSoundPlayer.release();
						}
						JigsawPuzzleCompactSurface.foundCount = 0;
						isReloadActive = false;
						finish();
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference against the fields set in onCreate.
		if (v == mBack) {
			callActionHome();
		} else if (v == mHelp) {
			Intent mInHelp = new Intent(this, JigsawHelpActivity.class);
			startActivity(mInHelp);
		}
	}
}
