/*
 * Keeps one GL texture per file name. Load opens and decodes the file, uploads the bitmap and
 * caches its id and size. Remove and RemoveAll delete textures from both GL and the cache. Each GL
 * call acts on the context current on the calling thread.
 */
package com.example.android.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The GL textures of the image files, one per file name, loaded through JMMInterface.IFile.
 */
public class JOpenGLTextureBuffer {
	public static class JTexture {
		final String _mName;
		final int _mId;
		final int _mWidth;
		final int _mHeight;

		JTexture(String inName, int inId, int inWidth, int inHeight) {
			_mName = inName;
			_mId = inId;
			_mWidth = inWidth;
			_mHeight = inHeight;
		}
	}

	/**
	 * Keyed by file name, so images of the same file share one texture, and removing it through
	 * one image takes it from all of them.
	 */
	private final HashMap<String, JTexture> _mTexture = new HashMap<String, JTexture>();

	/** The texture of the file, loaded once; null when the file can't be opened or decoded. */
	public JTexture Load(JMMInterface.IFile inFile, String inFileName) {
		// A cached name returns at once, without opening the file again.
		JTexture t = _mTexture.get(inFileName);
		if (t != null) {
			return t;
		}
		InputStream is = inFile.IFile_OnOpen(inFileName);
		if (is == null) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeStream(is);
		// The stream is closed before the result is checked, so it is closed whether or not
		// decoding succeeded.
		JMMFile.CloseFile(is);
		if (bmp == null) {
			return null;
		}
		int[] id = new int[1];
		GLES10.glGenTextures(1, id, 0);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, id[0]);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
		// GL keeps its own copy of the pixels, so the bitmap can be recycled once its width and
		// height have been read.
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bmp, 0);
		t = new JTexture(inFileName, id[0], bmp.getWidth(), bmp.getHeight());
		bmp.recycle();
		_mTexture.put(inFileName, t);
		return t;
	}

	public void Remove(JTexture inTexture) {
		// Only a name still in the cache is deleted, so a null texture, or a second Remove of the
		// same one, deletes nothing.
		if (inTexture != null && _mTexture.remove(inTexture._mName) != null) {
			GLES10.glDeleteTextures(1, new int[] { inTexture._mId }, 0);
		}
	}

	public void RemoveAll() {
		for (JTexture t : _mTexture.values()) {
			GLES10.glDeleteTextures(1, new int[] { t._mId }, 0);
		}
		_mTexture.clear();
	}
}
