package com.example.android.apis;

import java.io.InputStream;

public final class JMMInterface {
	/** Opens the game's files (the assets) by name; null when there is none. */
	public interface IFile {
		InputStream IFile_OnOpen(String inFileName);
	}
}
