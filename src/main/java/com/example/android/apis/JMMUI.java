package com.example.android.apis;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayDeque;

/**
 * Keeps the activity's touches and keys for the game loop. Touches arrive on the UI thread and are
 * taken on the GL thread: each ended touch is queued and taken by exactly one frame.
 */
public class JMMUI {
	private final ArrayDeque<float[]> _mTapUp = new ArrayDeque<float[]>();
	private float _mX = 0;
	private float _mY = 0;
	private boolean _mTapSingle = false;
	private boolean _mTapDouble = false;
	private int _mKey = 0;

	public synchronized void OnTouchEvent(MotionEvent inEvent) {
		_mX = inEvent.getX();
		_mY = inEvent.getY();
		if (inEvent.getActionMasked() == MotionEvent.ACTION_UP) {
			_mTapUp.add(new float[] { _mX, _mY });
		}
	}

	/** The next ended touch {x, y} in screen pixels, or null; each is given once. */
	public synchronized float[] TakeTapUp() {
		return _mTapUp.poll();
	}

	public synchronized float X() {
		return _mX;
	}

	public synchronized float Y() {
		return _mY;
	}

	public synchronized void SetTapSingle() {
		_mTapSingle = true;
	}

	public synchronized void SetTapDouble() {
		_mTapDouble = true;
	}

	public synchronized void OnKeyDown(int inKeyCode, KeyEvent inEvent) {
		_mKey = inKeyCode;
	}

	public synchronized void OnKeyUp(int inKeyCode, KeyEvent inEvent) {
		if (_mKey == inKeyCode) {
			_mKey = 0;
		}
	}
}
