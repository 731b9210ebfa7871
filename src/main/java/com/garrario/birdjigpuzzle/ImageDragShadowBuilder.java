/*
 * Supplies the drag system with a shadow exactly the size of one bitmap: the metrics callback
 * reports that size and puts the touch point at its centre, and the draw callback paints the
 * bitmap once.
 */
package com.garrario.birdjigpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow that draws a bitmap at its own size, held at its centre.
 */
public class ImageDragShadowBuilder extends View.DragShadowBuilder
{
	private Bitmap mBitmap;

	private ImageDragShadowBuilder(Bitmap bitmap)
	{
		super();
		mBitmap = bitmap;
	}

	public static View.DragShadowBuilder fromBitmap(Context context, Bitmap bitmap)
	{
		return new ImageDragShadowBuilder(bitmap);
	}

	@Override
	public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint)
	{
		shadowSize.set(mBitmap.getWidth(), mBitmap.getHeight());
		// Halves use integer division, so odd sizes round down: a 101 by 60 bitmap puts the finger
		// at 50, 30.
		shadowTouchPoint.set(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
	}

	@Override
	public void onDrawShadow(Canvas canvas)
	{
		// Drawing at the origin fills exactly the width and height reported above, with no offset
		// or scaling.
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}
}
