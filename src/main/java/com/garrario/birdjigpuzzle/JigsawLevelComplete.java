/*
 * Shows the level-complete screen, which is opened with a "Position" extra. On creation it loads a
 * banner ad, keeps the screen on and finishes the puzzle screen held in
 * JigsawPuzzleActivity.jigPuzAct. Next advances the position with wrap-around and Replay keeps it;
 * both start JigsawPuzzleActivity again and close this screen. Main Menu just closes it, and Share
 * opens a chooser with a store link built from the package name. readGameData returns the text of
 * the gamedata.txt asset, or an empty string if reading throws.
 */
package com.garrario.birdjigpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.garrario.birdjigpuzzle.constants.Levels;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class JigsawLevelComplete extends Activity implements View.OnClickListener
{
	int pos;
	
	Button btnNextGame, btnMainMenu, btnReplayGame, btnShare, btnBack, btnHelp;
	public String categoryTitle;
	public String itemTitle;
	public String itemImage;
	int itemID;
	int categoryID;
	ImageView mImageToungue;
	AnimationDrawable frameAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.level_complete);
        
        AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent i = getIntent();
		// If the screen is started without any extras, getExtras() returns null and this line
		// throws.
		pos = i.getExtras().getInt("Position");
		
		// jigPuzAct must be non-null when this screen opens, because it is dereferenced directly.
		// Finishing it here means Back cannot return to the solved board.
		JigsawPuzzleActivity.jigPuzAct.finish();
        
        btnMainMenu = (Button) findViewById(R.id.btnMainMenu);
        btnMainMenu.setOnClickListener(this);
        
        btnNextGame = (Button) findViewById(R.id.btnNextGame);
        btnNextGame.setOnClickListener(this);
        
        btnReplayGame = (Button) findViewById(R.id.btnReplayGame);
        btnReplayGame.setOnClickListener(this);
        
        btnBack = (Button) findViewById(R.id.mBtnBack);
		btnBack.setVisibility(View.INVISIBLE);
		
		Button btnHelp = (Button) findViewById(R.id.mBtnHelp);
		btnHelp.setVisibility(View.INVISIBLE);
		
		btnShare = (Button) findViewById(R.id.btnShareGame);
		btnShare.setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
		case R.id.btnMainMenu: 
			finish();
			break;
		case R.id.btnNextGame:
			// Positions run 0..9, one for each of Levels.images: 8 advances to 9, and 9 wraps to 0.
			if(pos >= Levels.images.length - 1)
			{
				pos = 0;
			}
			else
			{
				pos = pos + 1;
			}
			
			// The new puzzle screen receives the chosen level through the same "Position" extra
			// this screen was given.
			Intent mInPuzzle = new Intent(this, JigsawPuzzleActivity.class);
			mInPuzzle.putExtra("Position", pos);
			startActivity(mInPuzzle);
			finish();
			break;
		case R.id.btnShareGame:
			 Intent i = new Intent(Intent.ACTION_SEND);
			 // getPackageName() supplies this app's own id, so the link follows whatever package
			 // the app is built as.
			 String textToShare = "Bird Jigsaw Puzzle, https://play.google.com/store/apps/details?id=" + getPackageName();
			 i.putExtra(Intent.EXTRA_TEXT, textToShare);
			 i.setType("text/plain");
			 startActivity(Intent.createChooser(i, "Share via"));
			break;
		case R.id.btnReplayGame:
			Intent mInPuzzleReplay = new Intent(this, JigsawPuzzleActivity.class);
			mInPuzzleReplay.putExtra("Position", pos);
			startActivity(mInPuzzleReplay);
			finish();
			break;
		}
	}
	
	/**
	 * Sizes the buffer from available() and fills it with a single read, then decodes the bytes
	 * with the platform default charset. On an IOException the stack trace is printed and the
	 * empty string is returned.
	 */
	public String readGameData()
	{
		String result = "";  
		try 
		{
			InputStream is = getAssets().open("gamedata.txt");
			
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			result = new String(buffer);
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
}
