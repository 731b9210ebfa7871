/*
 * Records one piece's crop: the source rectangle sx, sy, sw, sh and the drawing offset and size
 * dx, dy, dw, dh.
 */
package com.garrario.birdjigpuzzle;

public class JigsawPieceClass 
{
	int sx,sy,sw,sh;
	int dx,dy,dw,dh;
	
	public JigsawPieceClass(int sx, int sy, int sw, int sh, int dx, int dy,
			int dw, int dh) 
	{
		super();
		this.sx = sx;
		this.sy = sy;
		this.sw = sw;
		this.sh = sh;
		this.dx = dx;
		this.dy = dy;
		this.dw = dw;
		this.dh = dh;
	}
}
