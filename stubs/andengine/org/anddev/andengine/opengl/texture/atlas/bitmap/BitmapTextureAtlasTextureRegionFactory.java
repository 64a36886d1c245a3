// Stand-in for AndEngine (not served by any registry), written for this project from its callers:
// texture regions from PNG assets. A region's size is the PNG's size, read from its header in the assets.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext,
			final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final int[] size = readSize(pAtlas, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext,
			final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns,
			final int pTileRows) {
		final int[] size = readSize(pAtlas, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TiledTextureRegion(size[0], size[1], pTileColumns, pTileRows);
	}

	private static int[] readSize(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath,
			final int pTexturePositionX, final int pTexturePositionY) {
		final String path = sAssetBasePath + pAssetPath;
		final int width, height;
		try (DataInputStream in = new DataInputStream(pContext.getAssets().open(path))) {
			final long signature = in.readLong();
			in.readInt(); // length of the IHDR chunk
			final int type = in.readInt();
			// Only PNG is accepted here, whereas AndEngine decodes assets with Android's
			// BitmapFactory and so also takes JPEG and the other formats it reads.
			if (signature != 0x89504E470D0A1A0AL || type != 0x49484452) {
				throw new IllegalStateException("not a PNG: " + path);
			}
			width = in.readInt();
			height = in.readInt();
		} catch (final IOException e) {
			throw new IllegalStateException("cannot read asset " + path, e);
		}
		if (pTexturePositionX < 0 || pTexturePositionY < 0 || pTexturePositionX + width > pAtlas.getWidth()
				|| pTexturePositionY + height > pAtlas.getHeight()) {
			throw new IllegalArgumentException(path + " (" + width + "x" + height + " at " + pTexturePositionX + ","
					+ pTexturePositionY + ") does not fit its " + pAtlas.getWidth() + "x" + pAtlas.getHeight() + " atlas");
		}
		return new int[] { width, height };
	}
}
