package com.example.android.apis;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView for a virtual screen of a fixed size (the game's 1280x800). It hands the GL
 * thread's surface and frame calls to its listener, and maps the view's pixels to the game's space.
 */
public class JOpenGLSurfaceViewEX extends GLSurfaceView implements GLSurfaceView.Renderer {
	public interface JOpenGLSurfaceViewEXListen extends GLSurfaceView.Renderer {
		/** The view left the window: its surface and textures are gone. */
		void OnSurfaceEnd();
	}

	private final JOpenGLSurfaceViewEXListen _mListen;
	private final int _mWidth;
	private final int _mHeight;

	public JOpenGLSurfaceViewEX(Activity inActivity, JOpenGLSurfaceViewEXListen inListen, int inWidth, int inHeight) {
		super(inActivity);
		_mListen = inListen;
		_mWidth = inWidth;
		_mHeight = inHeight;
		setRenderer(this);
	}

	public int GameWidth() {
		return _mWidth;
	}

	public int GameHeight() {
		return _mHeight;
	}

	/** A view x in pixels to the game's space; 1:1 before the view is laid out. */
	public int GameX(float inX) {
		return getWidth() > 0 ? (int) (inX * _mWidth / getWidth()) : (int) inX;
	}

	public int GameY(float inY) {
		return getHeight() > 0 ? (int) (inY * _mHeight / getHeight()) : (int) inY;
	}

	@Override
	public void onSurfaceCreated(GL10 inGL, EGLConfig inConfig) {
		_mListen.onSurfaceCreated(inGL, inConfig);
	}

	@Override
	public void onSurfaceChanged(GL10 inGL, int inWidth, int inHeight) {
		_mListen.onSurfaceChanged(inGL, inWidth, inHeight);
	}

	@Override
	public void onDrawFrame(GL10 inGL) {
		_mListen.onDrawFrame(inGL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		_mListen.OnSurfaceEnd();
	}
}
