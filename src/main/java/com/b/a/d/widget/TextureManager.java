/*
 * Creates, fills, resizes and deletes GL textures behind Texture objects, keeping a live count
 * that is logged on each create and delete. An id of 0 marks a Texture with no GL texture.
 * uploadBitmapToTexture is the shared path: it creates the texture when the id is 0, overwrites it
 * in place when the sizes match, and deletes and recreates it otherwise. Every GL call needs the
 * current GL context; releaseTexture warns when it runs off the GL thread but still deletes. The
 * transparent flag is stored on the Texture, but storage is always RGBA.
 */
package com.b.a.d.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.engine.core.Engine;
import com.engine.core.graphics.types.Texture;
import com.b.a.render.GLRenderer;
import com.engine.core.util.BitmapUtils;
import com.engine.core.util.Debug;
import com.engine.core.util.Logger;

public class TextureManager {
	private Engine app;

	public TextureManager(Engine app) {
		this.app = app;
	}

	private void deleteGlTexture(int textureId) {
		GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
	}

	/**
	 * Goes up by one on each create and down by one on each delete; here it is used only in the
	 * log lines.
	 */
	private int textureCount = 0;

	private void logCreate(int textureId, int width, int height) {
		Logger.log("TextureManager", "createTexture count:" + textureCount + "  id:"
				+ textureId + "  width:" + width + "  height:" + height);
	}

	private void uploadSubBitmap(int textureId, Bitmap bitmap, int x, int y) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, bitmap);
	}

	/**
	 * Passing null data allocates width by height storage with undefined contents until something
	 * uploads into it. Linear filtering and clamp-to-edge are set, and the new texture is left
	 * bound.
	 */
	private int createEmptyTexture(int width, int height, boolean transparent) {
		int[] textureId = new int[1];
		GLES20.glGenTextures(1, textureId, 0);
		int texture = textureId[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return texture;
	}

	/**
	 * texImage2D must allocate storage at the bitmap's size first, because texSubImage2D only
	 * writes into storage that already exists. The bitmap is then copied in at offset 0,0.
	 */
	private int createTextureFromBitmap(Bitmap bitmap, boolean transparent) {
		int[] textureId = new int[1];
		GLES20.glGenTextures(1, textureId, 0);
		int texture = textureId[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap
				.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return texture;
	}

	private void logDelete(int textureId, int width, int height) {
		Logger.log("TextureManager", "deleteTexture count:" + textureCount + "  id:"
				+ textureId + "  width:" + width + "  height:" + height);
	}

	/**
	 * Returns a Texture that already has its id and size set and adds one to the live count.
	 */
	public Texture allocateTexture(int width, int height,
			boolean transparent) {
		int newId = createEmptyTexture(width, height, transparent);
		Texture texture = new Texture(newId, transparent);
		texture.width = width;
		texture.height = height;
		textureCount++;
		logCreate(texture.id, texture.width, texture.height);
		return texture;
	}

	public Texture loadTexture(Bitmap bitmap, boolean transparent) {
		int newId = createTextureFromBitmap(bitmap, transparent);
		Texture texture = new Texture(newId, transparent);
		texture.width = bitmap.getWidth();
		texture.height = bitmap.getHeight();
		textureCount++;
		logCreate(texture.id, texture.width, texture.height);
		return texture;
	}

	/**
	 * A null texture gets a new Texture object. Otherwise the same object is updated and may
	 * receive a new GL id if the bitmap's size differs. Callers must keep the return value.
	 */
	public Texture updateTexture(Texture texture, Bitmap bitmap,
			boolean transparent) {
		if (texture != null) {
			uploadBitmapToTexture(texture, bitmap);
		} else {
			texture = loadTexture(bitmap, transparent);
		}
		return texture;
	}

	/**
	 * After the upload, GL holds its own copy of the pixels, so the bitmap can be recycled.
	 */
	public void loadResourceIntoTexture(
			Context context,
			Texture texture, int resourceID) {
		Bitmap bitmap = BitmapUtils.decodeResource(context, resourceID);
		uploadBitmapToTexture(texture, bitmap);
		bitmap.recycle();
	}

	/**
	 * Zeroing the id makes a second release a no-op, so the count is not decremented twice.
	 */
	public void releaseTexture(Texture texture) {
		if (texture != null) {
			if (Thread.currentThread().getId() != GLRenderer.glThreadId) {
				Debug.warn(this,"TextureManager deleteTexture in wrong thread");
			}
			if (texture.id != 0) {
				textureCount--;
				logDelete(texture.id, texture.width, texture.height);
				deleteGlTexture(texture.id);
				texture.id = 0;
			}
		}
	}

	/**
	 * Loads through the engine instead of a caller-supplied context, then recycles the bitmap once
	 * it is uploaded.
	 */
	public void reloadResourceTexture(Texture texture, int resourceId) {
		Bitmap bitmap = BitmapUtils.loadResource(app, resourceId);
		uploadBitmapToTexture(texture, bitmap);
		bitmap.recycle();
	}

	/**
	 * The loaded bitmap's actual size decides whether the existing texture is reused or recreated.
	 */
	public void reloadRegionTexture(Texture texture, int resourceId, int width,
			int height) {
		Bitmap bitmap = BitmapUtils.loadScaledResource(app, resourceId, width, height);
		uploadBitmapToTexture(texture, bitmap);
		bitmap.recycle();
	}

	/**
	 * Example: texture id 5 at 256x256 with a 512x256 bitmap leads to deleting 5 (count -1),
	 * creating a new id (count +1) and storing 512x256. With a 256x256 bitmap, id 5 is kept and
	 * only its pixels are rewritten. A null texture is ignored.
	 */
	public void uploadBitmapToTexture(Texture texture, Bitmap bitmap) {
		if (texture != null) {
			if (texture.id == 0) {
				texture.id = createTextureFromBitmap(bitmap, texture.transparent);
				texture.width = bitmap.getWidth();
				texture.height = bitmap.getHeight();

				textureCount++;
				logCreate(texture.id, texture.width, texture.height);
			} else if (texture.width == bitmap.getWidth()
					&& texture.height == bitmap.getHeight()) {
				uploadSubBitmap(texture.id, bitmap, 0, 0);
			} else {
				if (texture.id != 0) {
					textureCount--;
					logDelete(texture.id, texture.width, texture.height);
					deleteGlTexture(texture.id);
				}

				texture.id = createTextureFromBitmap(bitmap, texture.transparent);
				texture.width = bitmap.getWidth();
				texture.height = bitmap.getHeight();
				logCreate(texture.id, texture.width, texture.height);
				textureCount++;
			}

			texture.width = bitmap.getWidth();
			texture.height = bitmap.getHeight();
		}
	}
}
