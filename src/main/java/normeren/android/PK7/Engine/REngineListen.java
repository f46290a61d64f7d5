/*
 * Declares the engine callbacks other classes use: activity and file access, CSV loading, lobby
 * start, and closing with or without confirmation.
 */
package normeren.android.PK7.Engine;

import android.app.Activity;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;

public interface REngineListen {
	public Activity GetActivity();
	public JMMInterface.IFile FileListen();
	public void OnCloseNoCheck();
	public void OnClose();
	public JMMStringArray LoadCSV(final String inFileName);
	public void StartLobby(final int inLanguage);
}
