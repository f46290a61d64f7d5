package normeren.android.sock;

import android.app.Activity;
import android.os.SystemClock;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMThread;

import normeren.android.lobby.RLibLobbyEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The game server's client: one TCP connection of text lines, read on its own thread. The server
 * comes from the settings CSV (SERVER for the release, SERVER_DEBUG otherwise: host and port);
 * inMyIp, when set, takes the host's place.
 *
 * DEPOSIT is the site's link until the server's LY_INOK gives the account's.
 *
 * Lines: LY_LOGIN:user,pass,check -> LY_INOK:deposit | LY_ADDERR:text |
 * LY_TEST:play,download,link,text (a refused version); LY_PING:ms echoed; every other line the
 * server sends is queued for GetRecv.
 */
public class RLibSock {
	public interface RLibSockListen {
		void RLibSockListen_ShowLogin();
		void RLibSockListen_OnLoginOK();
		void RLibSockListen_OnLoginError(String inStr);
		void RLibSockListen_CheckError();
		String RLibSockListen_OnGameCheckFormat(int inCheck);
	}

	private static final String LOGIN = "LY_LOGIN:";
	private static final String INOK = "LY_INOK:";
	private static final String ADDERR = "LY_ADDERR:";
	private static final String TEST = "LY_TEST:";
	private static final String PING = "LY_PING:";

	private final String _mGameName;
	private final int _mCheck;
	private final RLibSockListen _mListen;
	private final String _mHost;
	private final int _mPort;
	private final String _mDownload;
	private final ConcurrentLinkedQueue<String> _mRecv = new ConcurrentLinkedQueue<String>();
	private String _mUser;
	private String _mPass;
	private volatile Socket _mSocket = null;
	private Writer _mOut = null;
	private volatile boolean _mIsLogin = false;
	private volatile String _mState = "close";
	private String _mDeposit;
	private String _mCheckError = null;
	private boolean _mCheckPlay = false;
	private boolean _mCheckDownload = false;
	private String _mCheckLink = null;
	private long _mPingTime = 0;
	private volatile long _mPing = 0;

	public RLibSock(String inGameName, int inCheck, RLibSockListen inListen, Activity inActivity,
			JMMStringArray inCSV, boolean inIsWEBHttp, String inUser, String inPass, String inMyIp) {
		_mGameName = inGameName;
		_mCheck = inCheck;
		_mListen = inListen;
		String key = inIsWEBHttp ? "SERVER," : "SERVER_DEBUG,";
		_mHost = inMyIp != null ? inMyIp : inCSV.GetCSVString16(key, 1, ',', "127.0.0.1");
		_mPort = inCSV.GetCSVInt16(key, 2, ',', 0);
		_mDownload = inCSV.GetCSVString16("DOWNLOAD,", 1, ',', "");
		_mDeposit = inCSV.GetCSVString16("DEPOSIT,", 1, ',', "");
		_mUser = inUser == null ? "" : inUser;
		_mPass = inPass == null ? "" : inPass;
	}

	/** Logs in with the saved account, or asks for the login panel. */
	public void StartWEB() {
		if (JMM.strIsTrue(_mUser)) {
			Open(_mUser, _mPass, true);
		} else {
			_mListen.RLibSockListen_ShowLogin();
		}
	}

	/** Closes any earlier link, then connects and logs in on the socket's own thread. */
	public void Open(final String inUser, final String inPass, final boolean inIsAutoLogin) {
		Close();
		_mUser = inUser;
		_mPass = inPass;
		_mCheckError = null;
		_mState = "open";
		final Socket socket = new Socket();
		_mSocket = socket;
		JMMThread.BeginThread(new JMMThread.JMMThreadListen() {
			public boolean JMMThreadListen_OnRun(JMMThread inThread) {
				mRun(socket, inIsAutoLogin);
				return false;
			}
		});
	}

	private void mRun(Socket inSocket, boolean inIsAutoLogin) {
		String error = "連線失敗 No server";
		try {
			inSocket.connect(new InetSocketAddress(_mHost, _mPort), 5000);
			synchronized (this) {
				_mOut = new OutputStreamWriter(inSocket.getOutputStream(), "UTF-8");
			}
			_mState = "link";
			Send(LOGIN + _mUser + "," + _mPass + "," + _mListen.RLibSockListen_OnGameCheckFormat(_mCheck));
			BufferedReader in = new BufferedReader(new InputStreamReader(inSocket.getInputStream(), "UTF-8"));
			error = "連線中斷 Link lost";
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(INOK)) {
					_mDeposit = line.substring(INOK.length());
					_mIsLogin = true;
					_mState = "login";
					RLibLobbyEngine.SaveUser(inIsAutoLogin ? _mUser : "", inIsAutoLogin ? _mPass : "");
					_mListen.RLibSockListen_OnLoginOK();
				} else if (line.startsWith(ADDERR)) {
					error = line.substring(ADDERR.length());
					break;
				} else if (line.startsWith(TEST)) {
					String s = line.substring(TEST.length());
					_mCheckPlay = 0 != JMM.atoi(JMM.strchr16(s, 0, ','));
					_mCheckDownload = 0 != JMM.atoi(JMM.strchr16(s, 1, ','));
					_mCheckLink = JMM.strchr16(s, 2, ',');
					_mCheckError = JMM.strchr16(s, 3, ',');
					error = null;
					break;
				} else if (line.startsWith(PING)) {
					_mPing = SystemClock.uptimeMillis() - JMM.atoi(line.substring(PING.length()));
				} else {
					_mRecv.add(line);
				}
			}
		} catch (IOException e) {
			// error keeps what failed
		}
		if (_mSocket != inSocket) {
			return; // closed or replaced by this side
		}
		Close();
		_mState = "error";
		if (error == null) {
			_mListen.RLibSockListen_CheckError();
		} else {
			_mListen.RLibSockListen_OnLoginError(error);
		}
	}

	public synchronized void Send(String inText) {
		if (_mOut == null) {
			return;
		}
		try {
			_mOut.write(inText + "\n");
			_mOut.flush();
		} catch (IOException e) {
			_mOut = null;
		}
	}

	/** The next line received, or null. */
	public String GetRecv() {
		return _mRecv.poll();
	}

	public void Close() {
		Socket s = _mSocket;
		_mSocket = null;
		_mIsLogin = false;
		_mState = "close";
		synchronized (this) {
			_mOut = null;
		}
		_mRecv.clear();
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public boolean IsLink() {
		Socket s = _mSocket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public boolean IsLogin() {
		return _mIsLogin;
	}

	/** Sends a ping when linked; the last round trip in ms. */
	public long Ping() {
		if (IsLink()) {
			Send(PING + SystemClock.uptimeMillis());
		}
		return _mPing;
	}

	/** Adds up inTime and pings every inNextTime ms. */
	public long Ping(long inTime, long inNextTime) {
		_mPingTime += inTime;
		if (_mPingTime >= inNextTime) {
			_mPingTime = 0;
			return Ping();
		}
		return _mPing;
	}

	public String User() { return _mUser; }
	public String Pass() { return _mPass; }
	public String GetGameName() { return _mGameName; }
	public String GetState() { return _mState; }
	public String GetDeposit() { return _mDeposit; }
	public String CheckErrorString() { return _mCheckError; }
	public boolean IsCheckErrorPlay() { return _mCheckPlay; }
	public boolean IsCheckErrorDownload() { return _mCheckDownload; }

	/** Opens the download link: the check error's, else the settings'. */
	public void StartDownload() {
		JMMAndroidActivity.LinkHttp(JMM.strIsTrue(_mCheckLink) ? _mCheckLink : _mDownload);
	}
}
