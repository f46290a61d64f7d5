package com.example.android.apis;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The sounds made from the assets, by asset name. A sound that the asset package keeps compressed
 * is played from a copy in the temporary directory.
 */
public class JMediaPlayerBuffer {
	private final HashMap<String, JMediaPlayer> _mPlayer = new HashMap<String, JMediaPlayer>();
	private String _mTempDirectory = null;

	public void SetTempDirectory(String inDirectory) {
		_mTempDirectory = inDirectory;
	}

	public JMediaPlayer Get(String inName) {
		return _mPlayer.get(inName);
	}

	public void RemoveAll() {
		for (JMediaPlayer p : _mPlayer.values()) {
			p.Release();
		}
		_mPlayer.clear();
	}

	/** A prepared player of the asset, kept under its name; null when it can't be opened. */
	public JMediaPlayer CreateByAssets(AssetManager inAssets, String inName) {
		MediaPlayer mp = new MediaPlayer();
		try {
			try {
				AssetFileDescriptor fd = inAssets.openFd(inName);
				try {
					mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					fd.close();
				}
			} catch (IOException compressed) {
				File f = new File(_mTempDirectory, inName.replace('/', '_'));
				JMMFile.CopyAssetFile(inAssets, inName, f.getPath());
				mp.setDataSource(f.getPath());
			}
			mp.prepare();
		} catch (IOException | RuntimeException e) {
			mp.release();
			return null;
		}
		JMediaPlayer ret = new JMediaPlayer(mp);
		_mPlayer.put(inName, ret);
		return ret;
	}
}
