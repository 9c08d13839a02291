// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (GLES2 API): reads each asset's
// real image size (bounds only) and gives a region of that size; a missing asset fails.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public final class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext,
			String pAssetPath) {
		BitmapFactory.Options bounds = readBounds(pContext, pAssetPath);
		TextureRegion region = new TextureRegion(bounds.outWidth, bounds.outHeight);
		pAtlas.addRegion(region);
		return region;
	}

	public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext,
			String pAssetPath, int pTileColumns, int pTileRows) {
		BitmapFactory.Options bounds = readBounds(pContext, pAssetPath);
		pAtlas.addRegion(new TextureRegion(bounds.outWidth, bounds.outHeight));
		return new TiledTextureRegion(bounds.outWidth / pTileColumns, bounds.outHeight / pTileRows,
				pTileColumns * pTileRows);
	}

	private static BitmapFactory.Options readBounds(Context pContext, String pAssetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// In this stub a missing asset throws. AndEngine's asset source logs the failure and
			// carries on with the bounds left unread.
			throw new IllegalArgumentException("Failed loading Bitmap: " + sAssetBasePath + pAssetPath, e);
		}
		return options;
	}
}
