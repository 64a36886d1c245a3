// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// the engine. While started it ticks on the main looper (a Handler, about 60 times a second), so that
// Robolectric's clock drives it; each tick adds the elapsed time and updates its handlers, then the scene.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {

	private static final long TICK_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final FontManager mFontManager = new FontManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MultiTouchController mTouchController;
	private Scene mScene;
	private float mSecondsElapsedTotal;
	private volatile boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!Engine.this.mRunning) {
				return;
			}
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTickMillis) / 1000f;
			Engine.this.mLastTickMillis = now;
			Engine.this.onUpdate(secondsElapsed);
			if (Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public Camera getCamera() {
		return this.mEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public void setTouchController(final MultiTouchController pTouchController) {
		this.mTouchController = pTouchController;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public float getSecondsElapsedTotal() {
		return this.mSecondsElapsedTotal;
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	/** Starts ticking on the main looper (no-op if already running). */
	public void start() {
		if (this.mRunning) {
			return;
		}
		this.mRunning = true;
		this.mLastTickMillis = SystemClock.uptimeMillis();
		this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
	}

	/** Stops ticking; safe from any thread and more than once. */
	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	/** One tick: the engine's update handlers, then the scene's. */
	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsedTotal += pSecondsElapsed;
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Hands a MotionEvent of the render view (of the given size) to the scene as TouchEvents in camera
	 * coordinates, one per pointer concerned. A view not laid out yet (size 0) maps 1:1.
	 */
	public boolean onTouchEvent(final MotionEvent pEvent, final int pSurfaceWidth, final int pSurfaceHeight) {
		if (this.mScene == null) {
			return false;
		}
		final Camera camera = this.getCamera();
		final float scaleX = pSurfaceWidth > 0 ? camera.getWidth() / pSurfaceWidth : 1;
		final float scaleY = pSurfaceHeight > 0 ? camera.getHeight() / pSurfaceHeight : 1;
		boolean handled = false;
		switch (pEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			handled = this.dispatch(pEvent, pEvent.getActionIndex(), TouchEvent.ACTION_DOWN, scaleX, scaleY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			handled = this.dispatch(pEvent, pEvent.getActionIndex(), TouchEvent.ACTION_UP, scaleX, scaleY);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			final int action = pEvent.getActionMasked() == MotionEvent.ACTION_MOVE ? TouchEvent.ACTION_MOVE
					: TouchEvent.ACTION_CANCEL;
			for (int i = 0; i < pEvent.getPointerCount(); i++) {
				handled |= this.dispatch(pEvent, i, action, scaleX, scaleY);
			}
			break;
		default:
			break;
		}
		return handled;
	}

	private boolean dispatch(final MotionEvent pEvent, final int pIndex, final int pAction, final float pScaleX,
			final float pScaleY) {
		final Camera camera = this.getCamera();
		final float x = camera.getX() + pEvent.getX(pIndex) * pScaleX;
		final float y = camera.getY() + pEvent.getY(pIndex) * pScaleY;
		return this.mScene.onSceneTouchEvent(new TouchEvent(x, y, pAction, pEvent.getPointerId(pIndex)));
	}
}
