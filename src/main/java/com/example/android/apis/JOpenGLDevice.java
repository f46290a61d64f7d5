package com.example.android.apis;

import android.opengl.GLES10;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 2D drawing over OpenGL ES 1.0 with the static GLES10 calls: an orthographic projection of the
 * game's space with the origin top left, alpha or additive blending and a tint for what follows.
 */
public class JOpenGLDevice {
	private static final FloatBuffer _mVertex = mNewBuffer(8);
	private static final FloatBuffer _mUV = mNewBuffer(8);
	private static final FloatBuffer _mColor = mNewBuffer(16);
	private final JOpenGLTextureBuffer _mTextureBuffer = new JOpenGLTextureBuffer();
	private int _mWidth = 1280;
	private int _mHeight = 800;

	private static FloatBuffer mNewBuffer(int inCount) {
		FloatBuffer b = ByteBuffer.allocateDirect(inCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i = 0; i < inCount; i++) {
			b.put(i, 1.0f);
		}
		return b;
	}

	/** A new surface: the game's size and the device's states. */
	public void Init(int inWidth, int inHeight) {
		_mWidth = inWidth;
		_mHeight = inHeight;
		GLES10.glDisable(GLES10.GL_DEPTH_TEST);
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		EnableColorPoint();
		SRSTFactor();
		SRSBlend();
	}

	public void SetViewport(int inWidth, int inHeight) {
		GLES10.glViewport(0, 0, inWidth, inHeight);
	}

	public JOpenGLTextureBuffer GetTextureBuffer() {
		return _mTextureBuffer;
	}

	public void Clear() {
		GLES10.glClearColor(0, 0, 0, 1);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
	}

	public void Begin2D() {
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glPushMatrix();
		GLES10.glLoadIdentity();
		GLES10.glOrthof(0, _mWidth, _mHeight, 0, -1, 1);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glPushMatrix();
		GLES10.glLoadIdentity();
	}

	public void End2D() {
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glPopMatrix();
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glPopMatrix();
	}

	/** Ends the frame; GLSurfaceView swaps the buffers when the frame call returns. */
	public void Present() {
		GLES10.glFlush();
	}

	public void SRSBlend() {
		GLES10.glEnable(GLES10.GL_BLEND);
		GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void SRSBlendOneOne() {
		GLES10.glEnable(GLES10.GL_BLEND);
		GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE);
	}

	/** Tints what follows by an ARGB colour; -1 (white) is no tint. */
	public void SRSTFactor(int inARGB) {
		GLES10.glColor4f(((inARGB >> 16) & 0xFF) / 255f, ((inARGB >> 8) & 0xFF) / 255f,
				(inARGB & 0xFF) / 255f, ((inARGB >>> 24) & 0xFF) / 255f);
	}

	public void SRSTFactor() {
		SRSTFactor(-1);
	}

	/** Drops the white per-vertex colours, so that SRSTFactor's tint takes effect. */
	public void DisableColorPoint() {
		GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
	}

	public void EnableColorPoint() {
		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
	}

	/** Draws the texture's part inU0..inU1 (the whole height) into the rectangle x, y, w, h. */
	static void Draw(int inTexture, float inX, float inY, float inW, float inH, float inU0, float inU1) {
		float r = inX + inW, b = inY + inH;
		_mVertex.put(0, inX).put(1, inY).put(2, r).put(3, inY).put(4, inX).put(5, b).put(6, r).put(7, b);
		_mUV.put(0, inU0).put(1, 0).put(2, inU1).put(3, 0).put(4, inU0).put(5, 1).put(6, inU1).put(7, 1);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, inTexture);
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _mVertex);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _mUV);
		GLES10.glColorPointer(4, GLES10.GL_FLOAT, 0, _mColor);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
