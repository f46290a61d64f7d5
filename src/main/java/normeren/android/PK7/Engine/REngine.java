/*
 * Runs the game engine for an activity: the constructor loads config, creates the socket client,
 * UI, message system and game run in dependency order, then starts the web connection. The UI's
 * per-frame callbacks drive a current RProc, and any requested replacement is swapped in at the
 * start of the next run tick. Socket events go to the game run's login screen or to a check-error
 * dialog posted through the message system, and closing either asks for confirmation or tears down
 * the socket and finishes the activity.
 */
package normeren.android.PK7.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMUI;

import normeren.android.lobby.RLibLobbyEngine;
import normeren.android.system.RLibSystemMessage;
import normeren.android.system.RLibSystemUI;

import java.io.IOException;
import java.io.InputStream;

/**
 * @apiviz.stereotype view
 */
public class REngine implements
RLibSystemUI.RLibSystemUIListen,
normeren.android.PK7.Engine.REngineListen,
JMMInterface.IFile {

	/**
	 * REngineListen 建立 REngine 的外部通知介面
	 */
	public interface REngineListen {
	}
		
	/**
	 * _mProc is the process run each tick; _mProcNext is a pending replacement that
	 * RLibSystemUI_OnRun installs and then clears.
	 */
	private RProc _mProc = null;
	private RProc _mProcNext = null;
	
	private final REngineListen _mListen;
	private final Activity _mActivity;
	private final RUI _mUI;
	private final RSockClient _mSock;
	private final RLibSystemMessage _mMSG;
	private final RGameRun _mRGameRun;

	private final RSockClient.RSockClientListen _mSockListen = new RSockClient.RSockClientListen() {
		
		@Override
		public void RSockClientListen_OnLoginError(String inStr) {
			_mRGameRun.ShowLogin(inStr);
		}

		@Override
		public void RSockClientListen_OnShowLogin() {
			_mRGameRun.ShowLogin(null);
		}
		
		@Override
		public void RSockClientListen_OnCheckError() {
			mShowCheckError();
		}
	};
	
	@Override
	public void finalize() {
		Release();
	}
	
	public void Release() {
	}
	
	public REngine(Activity inActivity, REngineListen inListen, JMMUI inUI) {
		_mListen = inListen;
		_mActivity = inActivity;
		// Config must load first because the socket client below is built with !RConfig.DEBUG, so
		// DEBUG.txt decides that flag.
		RConfig.InitConfig(LoadCSV("DEBUG.txt"));
		RLibLobbyEngine.StartLobbyEngine(inActivity);
		
		_mSock = new RSockClient(RConfig.GAMENAME, _mSockListen,
				this, LoadCSV16("7PK-001.csv"),
				!RConfig.DEBUG, RLibLobbyEngine.User(), RLibLobbyEngine.Pass());
		_mUI = new RUI(inActivity, this, inUI, _mSock);
		_mMSG = new RLibSystemMessage(_mUI, RConfig.VERSION);
		_mRGameRun = new RGameRun(this, _mMSG, _mUI, _mSock);
		_mUI.PlayGame();
		mSetProc(_mRGameRun);

		// Started only after _mRGameRun is assigned, since the socket listener forwards login
		// events to it.
		_mSock.StartWEB();
	}
	
	private void mSetProc(final RProc inProc) {
		// A null request installs a default RProc built on this engine and the UI rather than
		// leaving no process.
		if (inProc == null)
			_mProcNext = new RProc(this, _mUI);
		else
			_mProcNext = inProc;
	}

	@Override
	public void RLibSystemUI_OnReset() {
		if (_mProc != null)
			_mProc.RProc_Reset();
	}

	@Override
	public void RLibSystemUI_OnStart() {
		
	}

	@Override
	public void RLibSystemUI_OnRun() {
		// A pending switch ends the old process, makes the new one current and starts it before
		// the same tick runs it, so RProc_Start comes before the first RProc_Run of a new process.
		if (_mProcNext != null) {
			if (_mProc != null)
				_mProc.RProc_End();
			_mProc = _mProcNext;
			_mProcNext = null;
			if (_mProc != null)
				_mProc.RProc_Start();
		}
		
		if (_mProc != null)
			_mProc.RProc_Run();
	}

	@Override
	public void RLibSystemUI_OnEnd() {
		
	}
	
	public void OnStart() {
		_mUI.PlaySound();
	}

	public void OnStop() {
		_mUI.StopSound();
	}
	
	/**
	 * OpenFile 讀取指定檔名的檔案資料.
	 * @param inFileName : 指定的檔名
	 * @return {@link InputStream}
	 */
	public InputStream OpenFile(final String inFileName) {
		// Returns null both when the asset cannot be opened and when open yields no stream, so
		// callers must handle a null stream.
		try {
			InputStream is = _mActivity.getAssets().open(inFileName);
			if (is != null)
				return is;
		} catch (IOException e) {
			return null;
		}
		return null;
	}
	
	/**
	 * StartLobby 啟動 Lobby 的訊息
	 * @param inLanguage : 語言
	 */
	@Override
	public void StartLobby(final int inLanguage) {
		// The lobby engine is created inside the message callback, with inLanguage passed as the
		// callback's data value.
		_mMSG.SendCallback(new RLibSystemMessage.RLibSystemMessageListen() {
			@Override
			public void RLibSystemMessage_OnCallback(final int inMSG, final int inData) {
				new RLibLobbyEngine(_mActivity, null, inData, REngine.this.LoadCSV("normeren_lobby.txt"), _mSock.User(), _mSock.Pass());
			}
		}, 0, inLanguage);
	}

	/**
	 * LoadCSV16 取得 CSV 的檔案內容
	 * @param inFielName : 指定的檔名
	 * @return JMMStringArray : CSV 的檔案內容（UTF16）
	 */
	public JMMStringArray LoadCSV16(final String inFielName) {
		JMMStringArray csv = new JMMStringArray();
		csv.LoadAssetsCSV16(_mActivity, inFielName);
		return csv;
	}

	/**
	 * LoadCSV 取得 CSV 的檔案內容
	 * @param inFielName : 指定的檔名
	 * @return JMMStringArray : CSV 的檔案內容（Big5）
	 */
	@Override
	public JMMStringArray LoadCSV(final String inFielName) {
		JMMStringArray csv = new JMMStringArray();
		csv.LoadCSVBig5(OpenFile(inFielName));
		return csv;
	}
	
	@Override
	public Activity GetActivity() {
		return _mActivity;
	}

	@Override
	public JMMInterface.IFile FileListen() {
		return this;
	}

	@Override
	public InputStream IFile_OnOpen(String inFileName) {
		return OpenFile(inFileName);
	}
	
	public void OnOption() {
		if (_mRGameRun != null)
			_mRGameRun.OnOption();
	}

	@Override
	public void OnCloseNoCheck() {
		mCloseMessage(false);
	}

	@Override
	public void OnClose() {
		mCloseMessage(true);
	}
	
	private void mShowCheckError() {
		_mMSG.SendCallback(new RLibSystemMessage.RLibSystemMessageListen() {
			@Override
			public void RLibSystemMessage_OnCallback(int inMSG, int inData) {
				mMSGShowCheckError();
			}
		}, 0, 0);
	}
	private void mMSGShowCheckError() {
		RDlgWEBCheckError.RDlgWEBCheckErrorListen listen = new RDlgWEBCheckError.RDlgWEBCheckErrorListen() {
			
			@Override
			public void RDlgWEBCheckErrorListen_OnLogin() {
				_mRGameRun.ShowLogin(null);
			}
			
			@Override
			public void RDlgWEBCheckErrorListen_OnClose() {
				OnCloseNoCheck();
			}
		};
		
		new RDlgWEBCheckError(listen, _mActivity, _mSock);
	}
	
	private void mCloseMessage(final boolean isMessage) {
		if (_mRGameRun != null) {
			// With a prompt, only the Yes button reaches the teardown path by calling back with
			// false; Cancel just dismisses.
			if (isMessage) {
				int balance = 0;
				String help = String.format("確定要離開遊戲嗎？\r\n還有：%d 分未玩", balance);
				AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
				builder.setTitle("Quit?");
				builder.setMessage(help);
				builder.setPositiveButton("確定(Yes)",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mCloseMessage(false);
							}
						});
				builder.setNegativeButton("取消(Cancel)", null);
				builder.show();
				_mUI.PlayBN();
			} else {
				// Teardown closes the socket, swaps in an empty View, then finishes the activity;
				// nothing happens at all if the game run was never created.
				_mSock.Close();
				_mActivity.setContentView(new View(_mActivity));
				_mActivity.finish();
			}
		}
	
	}
}
