/*
 * Drives a canvas from one background thread that, each tick, calls update with the milliseconds
 * since the previous tick, requests a repaint, sleeps for what is left of the tick and then spins
 * until onDraw has drawn the frame. Drawing goes into an offscreen bitmap that onDraw copies to
 * the view at 1:1 or stretched into destRect. Size and scale-mode requests are only recorded by
 * the public setters and applied on the game thread after a frame is drawn. Touch coordinates are
 * divided by scaleX and scaleY to map them to the logical size.
 */
package com.norlania.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 *
 * Base Canvas with single game thread based update/draw cycle
 */
public abstract class BaseCanvas extends Canvas {

	/**
	 * Floor for the sleep, so the loop still pauses when a tick runs over its target.
	 */
	private static final int MINIMUM_SLEEP_TIME = 5;
	/**
	 * Target tick length in milliseconds; until setOptimalTickTime is called, a tick sleeps at
	 * most 5 ms.
	 */
	private long optimalTickTime = MINIMUM_SLEEP_TIME;
	private Thread canvasThread;
	/**
	 * volatile because destroy() clears it from another thread and the loop must see the change.
	 */
	private volatile boolean isRunning;
	private Graphics mGraphics;

	private int customHeight;
	private int customWidth;
	private int scaleMode = SCALING_NONE;
	private Rect destRect;
	/**
	 * Static, so the touch mapping is shared by every BaseCanvas instance; 1 passes touches
	 * through unscaled.
	 */
	private static float scaleX = 1f, scaleY = 1f;
	/**
	 * Set by the public setters and cleared by the game thread when it applies the change.
	 */
	private boolean sizeChangePending, scaleModeSetPending;
	private int newWidth;
	private int newHeight;
	private int newScaleMode;
	private BaseCanvas canvasInst = this;

	public static final int SCALING_NONE = 0;
	public static final int SCALING_FIT_WIDTH = 1;
	public static final int SCALING_FIT_HEIGHT = 2;
	public static final int SCALING_FIT_WHOLE = 3;

	protected BaseCanvas() {
		mCanvasView = new BaseCanvasView(MIDlet.getActivity());
		// init() runs before the thread starts, so subclass setup is done before the first update.
		canvasInst.init();

		// Set before the thread starts, so a destroy() that comes first is not overwritten.
		isRunning = true;
		canvasThread = new Thread(new Runnable() {
			public void run() {
				long lastTime = System.currentTimeMillis();
				while (isRunning) {

					// Delta time since last update.
					long currTime = System.currentTimeMillis();
					// lastTime takes currTime at the end of each pass, so this includes the sleep
					// and the wait for drawing; the first tick sees close to 0.
					int elapsedTime = (int) (currTime - lastTime);

					update(elapsedTime);
					// render


					isWaiting = true;
					// onDraw clears isWaiting, which lets the wait below end once this frame is on
					// screen.
					repaint();

					// Sleep for the rest of the tick, at least the minimum
					try {
						int tickTime = (int) (System.currentTimeMillis() - currTime);
						// Example: a 40 ms tick with 12 ms spent in update sleeps 28 ms; if update
						// took 45 ms the result is -5 and 5 ms is used.
						int sleepTime = (int) (optimalTickTime - tickTime);
						if (sleepTime <= 0)
							sleepTime = MINIMUM_SLEEP_TIME;
						Thread.sleep(sleepTime);
					} catch (Exception e) {
					}

					// Wait until the view has drawn the frame
					while (isRunning && isWaiting) {
						Thread.yield();
					}

					lastTime = currTime;

					if (sizeChangePending) {
						sizeChangePending = false;
						// Applied here, after the frame was drawn, so the buffer is replaced
						// between draws.
						setCustomSize(newWidth, newHeight);
					}

					if (scaleModeSetPending) {
						scaleModeSetPending = false;
						setScaling(newScaleMode);
					}
				}
				canvasInst = null;
			}
		});
		canvasThread.start();
	}

	/**
	 *
	 * Call this to destroy current Canvas
	 */
	public void destroy() {
		// The loop finishes its current pass, including the sleep, before exiting; the yield wait
		// also ends because it checks isRunning.
		isRunning = false;
	}

	public void setOptimalTickTime(long millis) {
		optimalTickTime = millis;
	}

	public void setScreenSize(int width, int height) {
		newWidth = width;
		newHeight = height;
		sizeChangePending = true;

		// Example: a 480x800 view with setScreenSize(240, 400) gives scales of 2, so a touch at
		// (100, 300) reaches pointerPressed as (50, 150).
		scaleX = (float) getRealWidth() / (float) width;
		scaleY = (float) getRealHeight() / (float) height;
	}

	public void setScaleMode(int mode) {
		scaleModeSetPending = true;
		newScaleMode = mode;
	}

	/**
	 * Modes other than the three fit modes clear destRect so onDraw copies at 1:1; when the
	 * relevant side already matches the view, destRect keeps its previous value.
	 */
	private void setScaling(int mode) {
		int realWidth = getRealWidth();
		int realHeight = getRealHeight();
		switch (mode) {
		case SCALING_FIT_WIDTH: {
			if (customWidth != realWidth) {
				// Example: custom 240x400 on a 480x800 view gives scale 2 and destRect 480 by 800.
				float scale = (float) realWidth / (float) customWidth;
				// Touches are mapped back with the same scale the drawing uses.
				scaleX = scaleY = scale;
				destRect = new Rect(0, 0, realWidth,
						(int) (scale * (float) customHeight));
			}
			break;
		}
		case SCALING_FIT_HEIGHT: {
			if (customHeight != realHeight) {
				float scale = (float) realHeight / (float) customHeight;
				scaleX = scaleY = scale;
				destRect = new Rect(0, 0, (int) (scale * (float) customWidth),
						realHeight);
			}
			break;
		}
		case SCALING_FIT_WHOLE: {
			// Stretches to the whole view, so each axis may scale differently; scaleX and scaleY
			// stay as setScreenSize computed them.
			if (realHeight != customHeight || realWidth != customWidth)
				destRect = new Rect(0, 0, getRealWidth(), getRealHeight());
			break;
		}
		default:
			destRect = null;
		}
	}

	/**
	 * After this, getWidth and getHeight report the logical size instead of the view's.
	 */
	private void setCustomSize(int width, int height) {
		customWidth = width;
		customHeight = height;

		Bitmap bitm = Bitmap.createBitmap(customWidth, customHeight,
				Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canv = new android.graphics.Canvas(bitm);
		mGraphics = new Graphics(canv, bitm);
	}

	public int getHeight() {
		// Zero means no custom size has been applied yet.
		return customHeight != 0 ? customHeight : getRealHeight();
	}

	private int getRealHeight() {
		// Before the view is laid out its height is 0, so the display height is used.
		return mCanvasView.getHeight() != 0 ? mCanvasView.getHeight(): MIDlet
				.getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	public int getWidth() {
		return customWidth != 0 ? customWidth : getRealWidth();
	}

	private int getRealWidth() {
		return mCanvasView.getWidth() != 0 ? mCanvasView.getWidth() : MIDlet
				.getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}

	private class BaseCanvasView extends CanvasView {

		private int actionDownX;
		private int actionDownY;
		private final static int ACTION_MOVE_DEAD_AREA = 10;

		Paint paint;

		public BaseCanvasView(Activity activ) {
			super(activ);
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			paint = new Paint();
		}

		@Override
		protected void onDraw(android.graphics.Canvas canvas) {
			// With no custom size, the buffer takes the view's size on first draw or after
			// onSizeChanged cleared it.
			if (mGraphics == null) {
				Bitmap mainBuffer = Bitmap.createBitmap(canvas.getWidth(),
						canvas.getHeight(), Bitmap.Config.ARGB_8888);
				mGraphics = new Graphics(new android.graphics.Canvas(mainBuffer), mainBuffer);
			}
			paint(mGraphics);


			if (destRect != null) {
				Log.i("draw", "aaaaaaaaa " + destRect);
				// A null source rect takes the whole bitmap and scales it into destRect.
				canvas.drawBitmap(mGraphics.getBitmap(), null,
						destRect, null);
			} else {
				canvas.drawBitmap(mGraphics.getBitmap(), 0, 0, paint);
			}

			// Releases the game thread waiting for this frame.
			isWaiting = false;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A new view size (a rotation) gets a buffer of its own size on the next draw.
			if (customWidth == 0)
				mGraphics = null;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				actionDownX = (int) event.getX();
				actionDownY = (int) event.getY();
				// The raw down point is kept for the drag dead area, while the subclass gets
				// logical coordinates.
				pointerPressed((int) (event.getX() / scaleX),
						(int) (event.getY() / scaleY));
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				pointerReleased((int) (event.getX() / scaleX),
						(int) (event.getY() / scaleY));
			}

			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Moves within the dead area around the press point are ignored
				if (Math.abs(actionDownX - event.getX()) > ACTION_MOVE_DEAD_AREA
						|| Math.abs(actionDownY - event.getY()) > ACTION_MOVE_DEAD_AREA)
					pointerDragged((int) (event.getX() / scaleX),
							(int) (event.getY() / scaleY));
			}
			// Returning true consumes the touch, so later move and up events keep coming to this
			// view.
			return true;
		}
	}

	/**
	 * Called from the constructor before the game thread starts.
	 */
	protected abstract void init();

	/**
	 * Called on the game thread once per tick, before that tick's repaint.
	 */
	public abstract void update(int deltaTime);

}
