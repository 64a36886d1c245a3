// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// the scene: children, update handlers, touch areas and the scene touch listener.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Holds child shapes, update handlers and touch areas. onUpdate runs copies of the handler and
 * child lists, so either list may change during a tick. onSceneTouchEvent sends a touch to the
 * area bound to its pointer, then to areas it hits (newest first), then to the scene listener.
 */
public class Scene {

	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnAreaTouchListener {
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX,
				float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	private final ArrayList<Shape> mChildren = new ArrayList<Shape>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final HashMap<Integer, ITouchArea> mBoundTouchAreas = new HashMap<Integer, ITouchArea>();
	private boolean mTouchAreaBindingEnabled;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private ColorBackground mBackground;

	/**
	 * This stub only stores the background and nothing here draws it, whereas AndEngine renders
	 * the scene's background every frame.
	 */
	public void setBackground(final ColorBackground pBackground) {
		this.mBackground = pBackground;
	}

	public ColorBackground getBackground() {
		return this.mBackground;
	}

	public void attachChild(final Shape pShape) {
		if (pShape.getParent() == this) {
			return;
		}
		if (pShape.getParent() != null) {
			pShape.getParent().detachChild(pShape);
		}
		this.mChildren.add(pShape);
		pShape.setParent(this);
	}

	public boolean detachChild(final Shape pShape) {
		final boolean removed = this.mChildren.remove(pShape);
		if (removed) {
			pShape.setParent(null);
		}
		return removed;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		this.mBoundTouchAreas.values().remove(pTouchArea);
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		this.mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
		if (!pTouchAreaBindingEnabled) {
			this.mBoundTouchAreas.clear();
		}
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/** One engine tick: the update handlers, then the children. */
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (final Shape child : new ArrayList<Shape>(this.mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * A touch (camera coordinates) goes to the touch area bound to its pointer (binding enabled), else to the
	 * registered touch areas it hits, last registered first, else to the scene touch listener.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pEvent) {
		final Integer pointer = Integer.valueOf(pEvent.getPointerID());
		final int action = pEvent.getAction();
		final boolean ends = action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL;
		if (this.mTouchAreaBindingEnabled && action != TouchEvent.ACTION_DOWN) {
			final ITouchArea bound = ends ? this.mBoundTouchAreas.remove(pointer) : this.mBoundTouchAreas.get(pointer);
			if (bound != null) {
				final float[] local = bound.convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
				return bound.onAreaTouched(pEvent, local[0], local[1]);
			}
		}
		for (int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
			final ITouchArea area = this.mTouchAreas.get(i);
			if (area.contains(pEvent.getX(), pEvent.getY())) {
				final float[] local = area.convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
				if (area.onAreaTouched(pEvent, local[0], local[1])) {
					if (this.mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) {
						this.mBoundTouchAreas.put(pointer, area);
					}
					return true;
				}
			}
		}
		if (this.mOnSceneTouchListener != null) {
			return this.mOnSceneTouchListener.onSceneTouchEvent(this, pEvent);
		}
		return false;
	}
}
