/*
 * Main menu screen. onCreate opens the shared preferences file, requests a banner ad and an
 * interstitial ad, and wires up the help, new-game and sound-toggle controls. Turning the toggle
 * on creates a looping music player, and turning it off stops and releases it; onDestroy releases
 * any player still held. Pressing back shows the interstitial when one has loaded. playSoundBack
 * picks one of three tracks at random once per instance and reuses that choice.
 */
package com.garrario.birdjigpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener
{
	InterstitialAd mInterstitialAd;

	Button btnSetting, btnHelp, btnNewGame;
	Button btnBack;
	MediaPlayer mMediaPlayer,mSoundPlayerBack;
	/**
	 * prefs and editor are static and are assigned in onCreate, so they stay null until this
	 * activity's onCreate has run at least once.
	 */
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor editor;
	boolean isOtherActivityCalled;
	boolean isSound;
	ToggleButton mtoggleSound;
	

	public static String SHARED_PREFS_FILE = "Puzzle Dog";
	public static String gameSoundKey = "gameSound";
	public static String gameSoundBackKey = "gameSoundBack";
	TextView mTxtViewMusic;

	/**
	 * playSoundBack indexes this array with randomIndex, which is drawn from 0 to length minus
	 * one, so with three entries it is 0, 1 or 2.
	 */
	public int[] backgroundSounds = {R.raw.puzzle_music1,R.raw.puzzle_music2,R.raw.puzzle_music3};
	int randomIndex;
	/**
	 * Set once a track has been chosen, so later calls to playSoundBack on the same instance reuse
	 * the same randomIndex.
	 */
	boolean isRandomGenerated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences( SHARED_PREFS_FILE, MODE_PRIVATE );
		editor = prefs.edit();
		setContentView(R.layout.activity_main);
		
		
		// banner
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	
	    // Create the interstitial.
	    mInterstitialAd = new InterstitialAd(this);
	    // The ad unit is set before requestNewInterstitial loads the interstitial, which is why
	    // this call comes before the request below.
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
	    
	    // Set the AdListener.
	    mInterstitialAd.setAdListener(new AdListener() {
	      
	      @Override
	      public void onAdClosed() {
	       
	      }
	    });
		requestNewInterstitial();

		btnBack = (Button) findViewById(R.id.mBtnBack);
		btnBack.setVisibility(View.INVISIBLE);
		btnHelp = (Button) findViewById(R.id.mBtnHelp);
		btnHelp.setOnClickListener(this);
		btnNewGame = (Button) findViewById(R.id.mNewGame);
		btnNewGame.setOnClickListener(this);
		mtoggleSound = (ToggleButton) findViewById(R.id.mtoggleSound);
		     	
		// On a fresh instance isSound is false, so the toggle starts unchecked and shows the off
		// image.
		if(!isSound) {
			mtoggleSound.setChecked(false);
			mtoggleSound.setBackgroundResource(R.drawable.sound_off);
		}
		mtoggleSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					mtoggleSound.setBackgroundResource(R.drawable.sound_on);
				     // Each switch-on creates a new player for the first track and stores it in
				     // mMediaPlayer, replacing the previous reference; the off branch stops and
				     // releases that player.
				     mMediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.puzzle_music1);			    	          
		             mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		             mMediaPlayer.setLooping(true);
		             mMediaPlayer.setVolume(100, 100);

		             mMediaPlayer.start();
		             
				}
				else{
					mtoggleSound.setBackgroundResource(R.drawable.sound_off);

					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
			}});
		
	}
		private void requestNewInterstitial() {
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mInterstitialAd.loadAd(adRequest);
		  }

		  
		  @Override
		  public void onBackPressed() {
		    
		    // If no interstitial has finished loading, the default back handling runs instead.
		    if (mInterstitialAd.isLoaded()) {
		      mInterstitialAd.show();
		    } else {
		      super.onBackPressed();
		    }
		  }

	
	@Override
	public void onClick(View v)
	{
		// Views are compared by identity against the fields set in onCreate; clicks from any other
		// view do nothing.
		if (v == btnHelp)
		{
			Intent i = new Intent(this, JigsawHelpActivity.class);
			startActivity(i);
		}
		else if (v == btnNewGame)
		{
			Intent mIntent = new Intent(this, GridMainActivity.class);
			startActivity(mIntent);


		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs after onCreate and on every return to the foreground, so the help button
		// is hidden whenever the menu shows, even though it has a click listener.
		btnHelp.setVisibility(View.INVISIBLE);
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The music plays on through the game's screens and stops when the main menu is destroyed.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
	}

	public void playSoundBack()
	{
		// Only one background player is created; once mSoundPlayerBack is non-null, further calls
		// do nothing.
		if(mSoundPlayerBack == null)
		{
			try
			{
				if(!isRandomGenerated)
				{
					 Random rnd = new Random();	 
					 randomIndex = rnd.nextInt(backgroundSounds.length);
					 isRandomGenerated = true;
				}
		
				 mSoundPlayerBack = MediaPlayer.create(getApplicationContext(),backgroundSounds[randomIndex]);
				// start playback once the audio is prepared
				 mSoundPlayerBack.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mSoundPlayerBack.start();
							}
					});
				 
				 mSoundPlayerBack.setLooping(true);
			}
			catch (Exception e) { }
		}
	}

}
