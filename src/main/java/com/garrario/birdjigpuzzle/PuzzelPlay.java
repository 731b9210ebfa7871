/*
 * Lets the player pick a puzzle grid size of 2, 3 or 4 with a three-step seek bar, and shows the
 * chosen bird image before play. The image index arrives as the "Position" intent extra and is
 * passed on unchanged to the puzzle screen when Play is pressed. The chosen size is kept in the
 * static PUZZLE_SIZE, so it lasts across visits to this screen while the process lives and is
 * restored to the bar each time the screen is created.
 */
package com.garrario.birdjigpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garrario.birdjigpuzzle.constants.Levels;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PuzzelPlay extends Activity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

	SeekBar mSeekBar;
	ImageView mTxtPuzzleSize;
	/**
	 * Progress at the moment a drag began; it stays null until the first touch, so progress
	 * changes made in code before then are ignored.
	 */
	Integer StartingProgressVal = null;
	Button mImageButton;
	ImageView mImagePhoto;
	Button mBackButton, mHelp;
	Resources res;
	Bitmap bm;
	String uri;
	Context mContext;
	int imagePos;

	public static String itemTitle, itemImage;
	static int itemID, categoryID, imageResId;
	static String categoryTitle;
	public static int PUZZLE_SIZE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_game);
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		mTxtPuzzleSize = (ImageView) findViewById(R.id.mPuzzleSizeVal);
		Intent intent = getIntent();
		// Index into Levels.images; the same value is passed on to the puzzle screen.
		imagePos = intent.getExtras().getInt("Position");

		mContext = getApplicationContext();
		mSeekBar = (SeekBar) findViewById(R.id.mSeekbarPuzzleSize);
		mSeekBar.setOnSeekBarChangeListener(this);
		// Restores the bar from the saved size; the listener is already set, but it does nothing
		// here because no touch has begun yet.
		if (PUZZLE_SIZE == 2) {
			mSeekBar.setProgress(0);
			mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_2x2);
		} else if (PUZZLE_SIZE == 3) {
			mSeekBar.setProgress(50);
			mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_3x3);
		} else if (PUZZLE_SIZE == 4) {
			mSeekBar.setProgress(100);
			mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_4x4);
		}

		mImagePhoto = (ImageView) findViewById(R.id.mImage_Play);

		mImagePhoto.setBackgroundResource(Levels.images[imagePos]);

		mImageButton = (Button) findViewById(R.id.mPuzzlePlayButton);
		mImageButton.setOnClickListener(this);

		// Back button
		mBackButton = (Button) findViewById(R.id.mBtnBack);
		mBackButton.setOnClickListener(this);
		// Help button
		mHelp = (Button) findViewById(R.id.mBtnHelp);
		mHelp.setOnClickListener(this);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Snap the progress down to a multiple of 50 (0, 50 or 100)
		int progressval = (progress / 50) * 50;
		if (StartingProgressVal != null
				&& StartingProgressVal.intValue() != progress) {
			// Moving up rounds to the next step: a drag from 0 to 30 snaps to 50 and size 3, and a
			// drag from 50 to 70 snaps to 100 and size 4.
			if (progress >= 0 && progress <= 50
					&& StartingProgressVal.intValue() < progress) {
				seekBar.setProgress(50);
				mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_3x3);
				PUZZLE_SIZE = 3;

			} else if (progress >= 51 && progress <= 100
					&& StartingProgressVal.intValue() < progress) {
				seekBar.setProgress(100);
				mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_4x4);
				PUZZLE_SIZE = 4;

			} else {
				// Moving down floors to a multiple of 50: a drag from 100 to 70 gives 50 and size
				// 3.
				seekBar.setProgress(progressval);

				if (progressval == 100) {
					mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_4x4);
					PUZZLE_SIZE = 4;
				} else if (progressval == 50) {
					mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_3x3);
					PUZZLE_SIZE = 3;
				} else if (progressval == 0) {
					mTxtPuzzleSize.setBackgroundResource(R.drawable.lbl_2x2);
					PUZZLE_SIZE = 2;
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		// Stays fixed for the whole drag, so each change is compared with where the touch began,
		// not with the last snapped value.
		StartingProgressVal = seekBar.getProgress();

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mPuzzlePlayButton) {

			Intent mIntentDetail = new Intent(PuzzelPlay.this,
					JigsawPuzzleActivity.class);
			mIntentDetail.putExtra("Position", imagePos);
			startActivity(mIntentDetail);
			// Closing this screen means Back from the puzzle does not return here.
			finish();
		}
			else if (v.getId() == R.id.mBtnBack) {
			finish();
		}else if (v.getId() == R.id.mBtnHelp) {
			Intent mIntentHelp = new Intent(PuzzelPlay.this,
					JigsawHelpActivity.class);
			startActivity(mIntentHelp);

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {

		super.onResume();
		mHelp.setVisibility(View.VISIBLE);
	}

}
