/*
 * Builds the pieces of a square jigsaw from one drawable. The constructor first decodes the
 * picture and frames it on a board (loadPuzzleResources), then cuts the board into
 * PuzzelPlay.PUZZLE_SIZE by PUZZLE_SIZE pieces (loadPuzzleConfiguration). That order matters,
 * because cutting reads tileSize, tmpRatio and the framed bitmap set by the first step. Each piece
 * is an overlapping crop, stretched to a tileSize square and shaped by an alpha mask chosen from
 * its grid position. Grid sizes, tileSize, tmpRatio, startPosition and the crop list are static,
 * so they are shared by all instances and hold the latest construction's values.
 */
package com.garrario.birdjigpuzzle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

public class JigsawPuzzle
{
	protected static int puzzleGridX;
	protected static int puzzleGridY;
	protected static int puzzlePieceWidth;
	protected static int puzzlePieceHeight;
	/**
	 * puzzleXDimension and puzzleYDimension hold the decoded picture's size, not the size of the
	 * framed imageSize board.
	 */
	protected static int puzzleXDimension;
	protected static int puzzleYDimension;
	int pieceDistance = 0;
	int size;
	int imageSize;
	int actualImageSize;
	/**
	 * Side of one finished piece in pixels, computed as imageSize / tileCount with integer
	 * division.
	 */
	static int tileSize;
	/**
	 * Set by findStartPosition from the top-left piece.
	 */
	public static int startPosition = 0;
	
	/**
	 * Gains one crop record per getPiece call. Nothing in this class clears it, so each new
	 * JigsawPuzzle appends puzzleGridX * puzzleGridY more entries after the ones already there.
	 */
	public static ArrayList<JigsawPieceClass> JigsawPieceClassArray = new ArrayList<JigsawPieceClass>();
	
	/**
	 * Read when the object is created, before the constructor body runs, so loadPuzzleResources
	 * divides by the size in force at that moment.
	 */
	int tileCount = PuzzelPlay.PUZZLE_SIZE; 
	/**
	 * Width of the overlap margin around each piece, derived from tileSize. Only sizes 2, 3 and 4
	 * set it; any other size leaves the earlier value in place (0 at first).
	 */
	public static int tmpRatio;
	
	/**
	 * Indexed [column-1][row-1] as loadPuzzleConfiguration fills it, and holds each cell's piece
	 * index.
	 */
	private int[][] puzzlePieceTargetPositions;
	private Bitmap[] puzzlePiecesArray;
	private boolean[] pieceLocked;
	private boolean backgroundTextureOn = true;
	private Bitmap puzzleResult;
	private Bitmap backgroundTexture;
	private Context mContext;

	public JigsawPuzzle(Context context, int DeviceWidth) 
	{
		mContext = context;
		// DeviceWidth sets the board side through imageSize. The 500x500 target passed next only
		// chooses the decode sample size, since the picture is rescaled to fit the board
		// afterwards.
		actualImageSize = DeviceWidth;
		//--load the bitmaps and piece them together--//
		loadPuzzleResources(mContext.getResources(),JigsawPuzzleActivity.imageResId,500,500);
		//--configure your new puzzle by specifying how big the grid is--//
		loadPuzzleConfiguration();
	}

	/**
	 * Frames the picture on a transparent square board. Example with DeviceWidth 720 and a 4x4
	 * grid: imageSize = (int)(680 * 1.53) = 1040, tileSize = 260, tmpRatio = round(260 / 7.0) = 37
	 * and the offset is (int)(37 * 2.3) = 85. The picture side is (int)(1040 - 111 - 103.6) = 825,
	 * so an 825x825 copy is drawn at (85, 85).
	 */
	public void loadPuzzleResources(Resources res, int resourceId, long targetWidth, long targetHeight) 
	{
		imageSize = (int) ((actualImageSize - 40) * 1.53);
		
		backgroundTexture = decodePuzzleBitmapFromResource(res, R.drawable.back_ground, 800, 800);
		Bitmap decodedPuzzleResource = decodePuzzleBitmapFromResource(res, resourceId, targetWidth, targetHeight);
		
		puzzleResult = decodedPuzzleResource;
		
		pieceDistance = puzzleResult.getHeight() / 4;
		
		Bitmap result = Bitmap.createBitmap(imageSize,imageSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		
		size = imageSize;
		tileSize = size / tileCount;
		
		// Relative to tileSize, the margin is 1/7.0 for a 4x4 grid, 1/7.2 for 3x3 and 1/7.6 for
		// 2x2.
		if(PuzzelPlay.PUZZLE_SIZE == 4)
		{
			tmpRatio = (int) Math.round(tileSize / 7.0);
		}
		else if(PuzzelPlay.PUZZLE_SIZE == 3)
		{
			tmpRatio = (int) Math.round(tileSize / 7.2);
		}
		else if(PuzzelPlay.PUZZLE_SIZE == 2)
		{
			tmpRatio = (int) Math.round(tileSize / 7.6);
		}
		
		int x = (int) (tmpRatio * 2.3);
		int y = (int) (tmpRatio * 2.3); 
		
		int imgwidth = (int) (size - tmpRatio * (tileCount -1) - tmpRatio * 2.8);
		int imgheight = (int) (size - tmpRatio * (tileCount -1) - tmpRatio * 2.8);
	
		Bitmap tempImg = Bitmap.createScaledBitmap(puzzleResult, imgwidth, imgheight, false);
		canvas.drawBitmap(tempImg, x, y, null);
		// From here on puzzleResult is the framed board that getPiece crops from, not the decoded
		// picture.
		puzzleResult = result;
		// These come from the decoded picture before framing, and they give the piece sizes in
		// loadPuzzleConfiguration.
		puzzleXDimension = decodedPuzzleResource.getWidth();
		puzzleYDimension = decodedPuzzleResource.getHeight();
	}
	
	/**
	 * Decodes in two passes. The first reads only the bounds into options, which
	 * calculateScaledPuzzleSize turns into a sample size; the second decodes the pixels at that
	 * reduced size. A large drawable is therefore subsampled while it is decoded, not decoded at
	 * full size.
	 */
	public static Bitmap decodePuzzleBitmapFromResource(Resources res, int resId, long targetWidth, long targetHeight) 
	{
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);

	    options.inSampleSize = calculateScaledPuzzleSize(options, targetWidth, targetHeight);
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	
	/**
	 * Returns 1 when the image fits the target on both sides, and otherwise the smaller of the two
	 * rounded ratios. Example: 1600x1200 against 500x500 gives widthRatio round(3.2) = 3 and
	 * heightRatio round(2.4) = 2, so the result is 2.
	 */
	public static int calculateScaledPuzzleSize(BitmapFactory.Options options, long targetWidth, long targetHeight) 
	{
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int imageScaleRatio = 1;

	    if (height > targetHeight || width > targetWidth) 
	    {
	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / targetHeight);
	        final int widthRatio = Math.round((float) width / targetWidth);

	        // Choose the smallest ratio as inSampleSize value, this will guarantee
	        // a final image with both dimensions larger than or equal to the
	        // requested height and width.
	        imageScaleRatio = heightRatio < widthRatio ? heightRatio : widthRatio;
	      }
	    return imageScaleRatio;
	}
	
	/**
	 * Must run after loadPuzzleResources. Pieces are numbered row by row: the outer w is passed as
	 * the row and the inner h as the column, so counter = (w-1)*grid + (h-1). In a 3x3 grid, row 2
	 * column 1 is piece 3.
	 */
	public void loadPuzzleConfiguration() 
	{
		puzzleGridX = PuzzelPlay.PUZZLE_SIZE;
		puzzleGridY = PuzzelPlay.PUZZLE_SIZE;
		// Piece width and height come from the decoded picture's size, not from tileSize.
		puzzlePieceHeight = puzzleYDimension / puzzleGridY;
		puzzlePieceWidth = puzzleXDimension / puzzleGridX;
		
		puzzlePieceTargetPositions = new int[puzzleGridX][puzzleGridY];
		puzzlePiecesArray = new Bitmap[(puzzleGridX * puzzleGridY)];
		pieceLocked = new boolean[puzzleGridX * puzzleGridY];
		int counter = 0;
		
		for(int w = 1 ; w <= puzzleGridX ; w++) 
		{
			for(int h = 1 ; h <= puzzleGridY ; h++) 
			{
				getPiece(counter, w, h);
				pieceLocked[counter] = false;
				// The index is stored transposed, at [column-1][row-1], so piece 3 in a 3x3 grid
				// lands at [0][1].
				puzzlePieceTargetPositions[h-1][w-1] = counter;
				counter++;
			}
		}
	}

	/**
	 * Picks a mask drawable from the cell's place (first, last or middle row and column) and from
	 * parity: column parity everywhere, row parity in middle rows and grid-size parity in the last
	 * row. This makes the mask choice alternate between neighbours. It then crops an overlapping
	 * rectangle from the framed board and keeps only the pixels the mask covers. row is compared
	 * with puzzleGridX and col with puzzleGridY, which hold the same value.
	 */
	public void getPiece(int counter, int row, int col)
	{
		Bitmap mask = null;
		
		// A square with a tmpRatio margin on each side of a tile; the crop is drawn into it at its
		// dx, dy offset.
		Bitmap tCanvasBitmap = Bitmap.createBitmap(tileSize + (tmpRatio * 2),tileSize + (tmpRatio * 2), Bitmap.Config.ARGB_8888);
		Canvas tCanvas = new Canvas(tCanvasBitmap);
		
		if(row == 1)
		{
			if(col == 1)
			{
				mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.a1);
			}
			else if(col == puzzleGridY)
			{
				if(col % 2 == 0)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r0190);
				}
				else
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fh01);
				}
			}
			else
			{
				if(col % 2 == 0)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.a2);
				}
				else
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.a3);
				}
			}
		}
		else if(row == puzzleGridX)
		{
			if(PuzzelPlay.PUZZLE_SIZE % 2 == 0)
			{
				if(col == 1)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r01_90);
				}
				else if(col == puzzleGridY)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fhfv01); 
				}
				else
				{
					if(col % 2 == 0)
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fv03);
					}
					else
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fv02);
					}
				}
			}
			else if(PuzzelPlay.PUZZLE_SIZE % 2 != 0)
			{
				if(col == 1)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fv01);
				}
				else if(col == puzzleGridY)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fhfv01);
				}
				else
				{
					if(col % 2 == 0)
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fv02);
					}
					else
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fv03);
					}
				}
			}
		}
		else
		{
			if(row % 2 == 0)
			{
				if(col == 1)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r03_90);
				}
				else if(col == puzzleGridY)
				{	
					if(col % 2 == 0)
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r0290);
					}
					else
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r0390);
					}
				}
				else
				{
					if(col % 2 == 0)
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.a4);
					}
					else
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r0490);
					}
				}
			}
			else
			{
				if(col == 1)
				{
					mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r02_90);
				}
				else if(col == puzzleGridY)
				{
					if(col % 2 == 0)
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r0390);
					}
					else
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r0290);
					}
				}
				else
				{
					if(col % 2 == 0)
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.r0490);
					}
					else
					{
						mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.a4);
					}
				}
			}
		}
		
		int sx, sy, sw, sh;
		int dx=0, dy=0, dw=0, dh=0;
		
		// The source rectangle overlaps each inner neighbour by tmpRatio. With tileSize 260 and
		// tmpRatio 37 on a 4x4 grid, column 1 covers x 37 to 334, column 2 starts at
		// (2-1)*(260-37) = 223 and is 334 wide, and column 4 starts at 669 and is 297 wide.
		if(col == 1)
		{
			sx = tmpRatio; 
			sw = tileSize + tmpRatio;
			dx = tmpRatio;
			dw = tileSize + tmpRatio;
		}
		else if(col == puzzleGridX)
		{
			sx = ((col - 1) * tileSize) - (tmpRatio * (col-1));
			sw = tileSize + tmpRatio;
			dx = 0;
			dw = tileSize + tmpRatio;
		}
		else
		{
			sx = ((col - 1) * tileSize) - (tmpRatio * (col-1)); 
			sw = tileSize + (tmpRatio * 2);
			dx = 0;
			dw = tileSize + (tmpRatio * 2);
		}
		
		// Rows follow the same rule as columns, with the first row offset by tmpRatio from the
		// top.
		if(row == 1)
		{
			sy = tmpRatio; 
			sh = tileSize + tmpRatio;
			dy = tmpRatio;
			dh = tileSize + tmpRatio;
		}
		else if(row == puzzleGridX)
		{
			sy = ((row - 1) * tileSize) - (tmpRatio * (row-1));
			sh = tileSize + tmpRatio;
			dy = 0;
			dh = tileSize + tmpRatio;
		}
		else
		{
			sy = ((row - 1) * tileSize) - (tmpRatio * (row-1)); 
			sh = tileSize + (tmpRatio * 2);
			dy = 0;
			dh = tileSize + (tmpRatio * 2);
		}
		
		JigsawPieceClassArray.add(new JigsawPieceClass(sx, sy, sw, sh, dx, dy, dw, dh));
		
		Bitmap cropPiece = Bitmap.createBitmap(puzzleResult, sx, sy, sw, sh);
		tCanvas.drawBitmap(cropPiece, dx, dy, null);
		
		// Both the mask and the crop are stretched to a tileSize square whatever the crop size. A
		// 334x297 top-edge crop is therefore squeezed unevenly, and the mask and image line up
		// pixel for pixel.
		Bitmap maskImage1 = Bitmap.createScaledBitmap(mask, tileSize,tileSize, false);
		Bitmap finalImg = Bitmap.createScaledBitmap(cropPiece, tileSize,tileSize, false);
		
		// Cut the piece shape out of the image using the mask's alpha
		Bitmap finalBimap = Bitmap.createBitmap(tileSize,tileSize, Bitmap.Config.ARGB_8888);
		Canvas finalCanvas = new Canvas(finalBimap);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		finalCanvas.drawBitmap(finalImg, 0, 0, paint);
		// DST_IN keeps the image already drawn and multiplies its alpha by the mask's, so the
		// image must be drawn before the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	    finalCanvas.drawBitmap(maskImage1, 0,0,paint);
	    paint.setXfermode(null);
		
		puzzlePiecesArray[counter] = finalBimap;
		
		// Only the top-left piece sets startPosition.
		if(col == 1 && row == 1)
		{
			findStartPosition(finalBimap);
		}
	}

	/**
	 * Returns the stored array itself, so a caller that writes to it changes this puzzle's pieces.
	 */
	public Bitmap[] getPuzzlePiecesArray() 
	{
		return puzzlePiecesArray;
	}

	/**
	 * The order is decoded width, decoded height, columns, rows.
	 */
	public int[] getPuzzleDimensions() 
	{
		int[] dims = {puzzleXDimension,puzzleYDimension,puzzleGridX,puzzleGridY};
		return dims;
	}

	public int[][] getPuzzlePieceTargetPositions() 
	{
		// Returns the stored array itself, indexed [column-1][row-1].
		return puzzlePieceTargetPositions;
	}
	
	public boolean isBackgroundTextureOn() 
	{
		return backgroundTextureOn;
	}
	
	public void setBackgroundTextureOn(boolean texture) 
	{
		backgroundTextureOn = texture;
	}
	
	public Bitmap getBackgroundTexture() 
	{
		return backgroundTexture;
	}

	public void setPieceLocked(int piece, boolean locked)
	{
		// Indexes outside 0 to pieces-1 are ignored.
		if(piece < 0 || piece >= pieceLocked.length) 
		{
			return;
		}
		pieceLocked[piece] = locked;
	}

	public boolean isPieceLocked(int piece) 
	{
		// Out-of-range indexes read as unlocked.
		if(piece < 0 || piece >= pieceLocked.length) 
		{
			return false;
		}
		return pieceLocked[piece];
	}
	
	/**
	 * getPixel takes (x, y), and the outer counter is passed as x, so the first loop scans column
	 * by column. startPosition becomes the index of the leftmost column with any non-zero pixel,
	 * and keeps its old value if every pixel is zero. The piece bitmap is square, so the swapped
	 * bounds stay in range.
	 */
	private void findStartPosition(Bitmap myBitmap) 
	{
		int width = myBitmap.getWidth();
		int height = myBitmap.getHeight();
		
		int pix[] = new int[width*height];
		myBitmap.getPixels(pix, 0, width, 0, 0, width, height);
		boolean status = false;
		for(int y = 0; y < height; ++y)
		{
			if(!status)
			{
				for (int x = 0; x < width; ++x)
				{	
					int color = myBitmap.getPixel(y, x);
					if ((color != 0))
					{
						startPosition = y;
						status = true;
						break;
					}
				}
				if(status)
				{
					break;
				}
			}
		}
		Boolean statusa = false;
		for(int y = 0; y < width; ++y)
		{
			if(!statusa)
			{
				for (int x = 0; x < height; ++x)
				{	
					int color = myBitmap.getPixel(x, y);
					
					if ((color != 0))
					{
						statusa = true;
						break;
					}
				}
				if(statusa)
				{
					break;
				}
			}
		}
	}
}
