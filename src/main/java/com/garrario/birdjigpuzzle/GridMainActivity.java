/*
 * Shows the level picker as a grid backed by a StringAdapter over Levels.images. Tapping a cell
 * starts PuzzelPlay with the tapped index as the "Position" extra and closes this screen. A banner
 * ad loads on creation, Back closes the screen and Help opens JigsawHelpActivity.
 */
package com.garrario.birdjigpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.garrario.birdjigpuzzle.constants.Levels;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GridMainActivity extends Activity implements View.OnClickListener
{
	GridView gv;
	StringAdapter sa;
	int pos;
	RelativeLayout lv;
	SharedPreferences prefImages;
	Button btnBack, btnHelp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_activity_main);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		btnBack = (Button) findViewById(R.id.mBtnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		btnHelp = (Button) findViewById(R.id.mBtnHelp);
		btnHelp.setOnClickListener(this);
		
		gv = (GridView) findViewById(R.id.grid_view);
		
		sa = new StringAdapter(GridMainActivity.this, Levels.images);
		
		lv = (RelativeLayout) findViewById(R.id.lv1);
		
		prefImages = getSharedPreferences("PrefImageName", MODE_PRIVATE);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(GridMainActivity.this, PuzzelPlay.class);
				intent.putExtra("Position", position);
				startActivity(intent);
				// finish() takes this picker off the back stack, so Back from the puzzle does not
				// land on this instance.
				finish();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The adapter is built once in onCreate and attached again on every resume, so the grid
		// rebinds each time the screen comes back to the foreground.
		gv.setAdapter(sa);
		btnHelp.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		// The buttons are told apart by identity against the stored fields.
		if(v == btnBack)
		{
			finish();
		}
		else if(v == btnHelp)
		{
			Intent i = new Intent(this, JigsawHelpActivity.class);
			startActivity(i);
		}
	}
}
