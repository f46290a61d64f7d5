/*
 * Loads a CSV row the way JOpenGLImage does, but draws it at its own place moved by float offsets,
 * with the whole texture width at its unscaled size.
 */
package com.example.android.apis;

/**
 * A full-screen image: a background or a panel.
 */
public class JOpenGLImageBig extends JOpenGLImage {
	public static JOpenGLImageBig CreateImage16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inName) {
		JOpenGLImageBig ret = new JOpenGLImageBig();
		ret.mLoad(inBuffer, inCSV, inFile, inName);
		return ret;
	}

	/**
	 * With no texture (an unknown name or a row without a file), nothing is drawn.
	 */
	public void Render(float inX, float inY) {
		if (_mTexture != null) {
			JOpenGLDevice.Draw(_mTexture._mId, _mX + inX, _mY + inY, _mW, _mH, 0.0f, 1.0f);
		}
	}
}
