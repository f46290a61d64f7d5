package com.example.android.apis;

/**
 * A row of images: the frames of one file, or rows named by a number. One of them is selected, and
 * frames 0..9 draw numbers.
 */
public class JOpenGLImageArray {
	private final JOpenGLImage[] _mImage;
	private int _mSel = 0;

	private JOpenGLImageArray(int inCount) {
		_mImage = new JOpenGLImage[inCount];
	}

	/** The row inName's file cut into inCount equal frames. */
	public static JOpenGLImageArray CreateCartoon16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inName, int inCount) {
		JOpenGLImage base = JOpenGLImage.NewImage16(inBuffer, inCSV, inFile, inName);
		JOpenGLImageArray ret = new JOpenGLImageArray(inCount);
		for (int i = 0; i < inCount; i++) {
			ret._mImage[i] = base.GetFrame(i, inCount);
		}
		return ret;
	}

	/** The rows String.format(inFormat, 0..inCount-1). */
	public static JOpenGLImageArray Create16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inFormat, int inCount) {
		JOpenGLImageArray ret = new JOpenGLImageArray(inCount);
		for (int i = 0; i < inCount; i++) {
			ret._mImage[i] = JOpenGLImage.NewImage16(inBuffer, inCSV, inFile, String.format(inFormat, i));
		}
		return ret;
	}

	public JOpenGLImage GetAt(int inIndex) {
		return _mImage[inIndex];
	}

	public int GetCount() {
		return _mImage.length;
	}

	public int GetSel() {
		return _mSel;
	}

	public void SetSel(int inSel) {
		_mSel = inSel;
	}

	public void RenderSel() {
		_mImage[_mSel].Render();
	}

	/** Draws the digits of inText with frames 0..9, right-aligned in the box at inX, inY of width inR. */
	public void RenderMath(int inX, int inY, int inR, String inText) {
		int w = _mImage[0].R();
		int x = inX + Math.max(0, inR - inText.length() * w);
		for (int i = 0; i < inText.length(); i++, x += w) {
			int c = inText.charAt(i) - '0';
			if (c >= 0 && c <= 9) {
				_mImage[c].RenderScale(x, inY, 1.0f, 1.0f);
			}
		}
	}

	public void RenderMath(int inX, int inY, int inR, String inFormat, int inValue) {
		RenderMath(inX, inY, inR, String.format(inFormat, inValue));
	}
}
