package com.example.android.apis;

import android.media.MediaPlayer;

/**
 * A MediaPlayer over one sound of the assets (made by JMediaPlayerBuffer).
 */
public class JMediaPlayer {
	private final MediaPlayer _mPlayer;

	JMediaPlayer(MediaPlayer inPlayer) {
		_mPlayer = inPlayer;
	}

	/** Seeks to inTime ms and plays. */
	public void SeekPlay(int inTime) {
		_mPlayer.seekTo(inTime);
		_mPlayer.start();
	}

	public void SetLoop(boolean inIsLoop) {
		_mPlayer.setLooping(inIsLoop);
	}

	public void Play() {
		_mPlayer.start();
	}

	public void Pause() {
		if (_mPlayer.isPlaying()) {
			_mPlayer.pause();
		}
	}

	public boolean IsPlaying() {
		return _mPlayer.isPlaying();
	}

	void Release() {
		_mPlayer.release();
	}
}
