/*
 * Holds an ordered table of drawable resource ids, one bird puzzle image per entry.
 */
package com.garrario.birdjigpuzzle.constants;

import com.garrario.birdjigpuzzle.R;

public class Levels {
	/**
	 * Ten ids, bird01 through bird10, so any valid index runs from 0 to 9.
	 */
	public static int[] images={R.drawable.bird01white_bg,R.drawable.bird02white_bg
		,R.drawable.bird03white_bg,R.drawable.bird04white_bg,R.drawable.bird05white_bg,R.drawable.bird06white_bg
		,R.drawable.bird07white_bg,R.drawable.bird08white_bg,R.drawable.bird09white_bg,R.drawable.bird10white_bg
	};
}
