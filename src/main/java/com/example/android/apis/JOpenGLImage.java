package com.example.android.apis;

/**
 * One image of a CSV row "NAME,file,x,y,w,h": its file drawn into the rectangle x, y, w, h. A row
 * with no file is a position only; a name the CSV lacks draws and hits nothing.
 */
public class JOpenGLImage {
	protected JOpenGLTextureBuffer.JTexture _mTexture = null;
	protected int _mX = 0;
	protected int _mY = 0;
	protected int _mW = 0;
	protected int _mH = 0;
	private float _mU0 = 0.0f;
	private float _mU1 = 1.0f;

	public JOpenGLImage() {
	}

	public static JOpenGLImage NewImage16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inName) {
		JOpenGLImage ret = new JOpenGLImage();
		ret.mLoad(inBuffer, inCSV, inFile, inName);
		return ret;
	}

	protected void mLoad(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inName) {
		String row = inCSV.FindEx(inName + ",");
		if (row == null) {
			return;
		}
		_mX = JMM.atoi(JMM.strchr16(row, 2, ','));
		_mY = JMM.atoi(JMM.strchr16(row, 3, ','));
		_mW = JMM.atoi(JMM.strchr16(row, 4, ','));
		_mH = JMM.atoi(JMM.strchr16(row, 5, ','));
		String file = JMM.strchr16(row, 1, ',');
		if (JMM.strIsTrue(file)) {
			_mTexture = inBuffer.Load(inFile, file);
		}
	}

	/** Frame inIndex of inCount equal frames side by side in this image's file, at its place. */
	JOpenGLImage GetFrame(int inIndex, int inCount) {
		JOpenGLImage ret = new JOpenGLImage();
		ret._mTexture = _mTexture;
		ret._mX = _mX;
		ret._mY = _mY;
		ret._mW = _mW;
		ret._mH = _mH;
		ret._mU0 = (float) inIndex / inCount;
		ret._mU1 = (float) (inIndex + 1) / inCount;
		return ret;
	}

	public int X() { return _mX; }
	public int Y() { return _mY; }
	public int L() { return _mX; }
	public int T() { return _mY; }
	public int R() { return _mW; }
	public int B() { return _mH; }

	public int TexWidth() {
		return _mTexture == null ? 0 : _mTexture._mWidth;
	}

	public boolean HitTest(int inX, int inY) {
		return inX >= _mX && inX < _mX + _mW && inY >= _mY && inY < _mY + _mH;
	}

	public void Render() {
		RenderScale(_mX, _mY, 1.0f, 1.0f);
	}

	/** Draws at its own place moved by inX, inY. */
	public void Render(int inX, int inY) {
		RenderScale(_mX + inX, _mY + inY, 1.0f, 1.0f);
	}

	/** Draws at inX, inY, its size scaled by inSX, inSY. */
	public void RenderScale(int inX, int inY, float inSX, float inSY) {
		if (_mTexture != null) {
			JOpenGLDevice.Draw(_mTexture._mId, inX, inY, _mW * inSX, _mH * inSY, _mU0, _mU1);
		}
	}

	public void RemoveTexture(JOpenGLTextureBuffer inBuffer) {
		inBuffer.Remove(_mTexture);
		_mTexture = null;
	}
}
