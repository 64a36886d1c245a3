/*
 * Shows a full-screen landscape tutorial animation with AndEngine and ends on the first touch.
 * BaseGameActivity calls onLoadEngine, onLoadResources and onLoadScene in that order. So the
 * camera exists before the engine options use it, and the texture atlas is filled before the
 * sprite is built from its region. A touch anywhere on the scene passes the key t_diskus with the
 * value true to Einstellungen.setSaveEntry and then finishes the activity.
 */
package mhealth.game;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class t_diskussActivity extends BaseGameActivity implements
		IOnSceneTouchListener {

	/**
	 * The 800x480 camera also sets the aspect ratio that RatioResolutionPolicy keeps when it
	 * scales the scene to the screen.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	private Camera mCamera;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TiledTextureRegion mTiledTextureRegion;

	private Einstellungen e;

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera));
	}

	@Override
	public void onLoadResources() {
		/* Load Textures. */
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(2048, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Cuts the image at atlas position 0,0 into 2 columns by 1 row, which gives the two
		// animation frames.
		this.mTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mBitmapTextureAtlas, this,
						"t_diskus_all.png", 0, 0, 2, 1);

		// The sprite's region only renders once its atlas has been loaded into the texture
		// manager.
		this.mEngine.getTextureManager().loadTexture(this.mBitmapTextureAtlas);
	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		final Scene scene = new Scene();
		scene.setOnSceneTouchListener(this);

		final AnimatedSprite face = new AnimatedSprite(0, 0,
				this.mTiledTextureRegion);
		scene.attachChild(face);
		// Switches to the next frame every 250 ms, so the two frames alternate twice per second in
		// a loop.
		face.animate(250);

		return scene;
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		e = new Einstellungen();
		e.setSaveEntry(this, "t_diskus", "true");
	
		finish();
		return false;
	}
}
