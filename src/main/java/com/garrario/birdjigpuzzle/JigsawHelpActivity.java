/*
 * Shows the help layout, hides that layout's Help button, and finishes on Back so the screen that
 * started it comes back into view.
 */
package com.garrario.birdjigpuzzle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Tells how to play; Back returns to the screen that opened it.
 */
public class JigsawHelpActivity extends Activity implements View.OnClickListener
{
	Button btnBack, btnHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpscreen);

		btnBack = (Button) findViewById(R.id.mBtnBack);
		btnBack.setOnClickListener(this);

		btnHelp = (Button) findViewById(R.id.mBtnHelp);
		// INVISIBLE rather than GONE keeps the button's space, so nothing else in the layout
		// moves.
		btnHelp.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		if(v == btnBack)
		{
			finish();
		}
	}
}
