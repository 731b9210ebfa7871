package com.garrario.birdjigpuzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.SurfaceHolder;

/** Thread to contain the execution, pause, resume and visual operations of the game. */

public class JigsawPuzzleThread extends Thread {
	/* Current game state, one of STATE_PAUSE or STATE_RUNNING. */
	private int gameState;
	public static final int STATE_PAUSE = 1;
    public static final int STATE_RUNNING = 2;
	
	private volatile boolean running = false;
	private SurfaceHolder surfaceHolder;
	private JigsawPuzzleCompactSurface surface;

	public JigsawPuzzleThread(SurfaceHolder surfaceHolder, Context context,
			JigsawPuzzleCompactSurface panel) {		
		this.surfaceHolder = surfaceHolder;
		this.surface = panel;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	public void startPuzzle() {
		// State changes lock the surface holder, the same monitor run() holds while drawing, so
		// they wait for the current frame to finish.
		synchronized (surfaceHolder) {
			setState(STATE_RUNNING);
		}
	}

	public void pause() {
	    synchronized (surfaceHolder) {
	        if (gameState == STATE_RUNNING) setState(STATE_PAUSE);
	    }
	}

    public synchronized void restoreState(Bundle savedState) {
        synchronized (surfaceHolder) {
            setState(STATE_PAUSE);
        }
    }

    public void setState(int state) {
		synchronized (surfaceHolder) {
			gameState = state;
		}
	}

    public Bundle saveState(Bundle map) {
        synchronized (surfaceHolder) {
        }
        return map;
    }

    public void setSurfaceSize(int width, int height) {
		synchronized (surfaceHolder) {
		}
	}

	public void unpause() {
	    setState(STATE_RUNNING);
	}

	@Override
	public void run() {
		Canvas c;
		// Frames are drawn back to back with no delay until setRunning(false).
		while (running) {
			c = null;
			try {
				// A null dirty rect locks the whole surface, so every frame repaints all of it.
				c = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder) {
					surface.onDraw(c);
				}
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

}
