/*
 * Wraps one RLibSock connection for a game and routes its events to the RSockClientListen given by
 * the caller. The constructor builds the socket with the game name, a fixed check value, an inner
 * listener and login data. Send adds RSockCMD.MMGAME_DLL in front of outgoing game text, and
 * GetRecv strips known prefixes from replies. When login succeeds, a JMMThread sends three table
 * requests. Most other methods pass straight through to the socket.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMThread;

import normeren.android.sock.RLibSock;

public class RSockClient {
	//***************************************************************************
	//!RSockClientListen
	//***************************************************************************
	public interface RSockClientListen
	{
		void RSockClientListen_OnCheckError();
		void RSockClientListen_OnLoginError(String inLobbyCMD);
		void RSockClientListen_OnShowLogin();
	};
	//***************************************************************************
	//!REngineListen 
	//***************************************************************************
	final private REngineListen _mActivity;
	/**
	 * Gets the three events the socket reports: check error, login error and show login.
	 */
	final private RSockClientListen _mListen;
	/**
	 * Created once in the constructor; every method after that uses this connection.
	 */
	private final RLibSock _mSock;
	//***************************************************************************
	//!RSockClient
	//***************************************************************************
	public RSockClient(String inGameName, RSockClientListen inListen, REngineListen inActivity,
					   JMMStringArray inCSV,boolean inIsWEBHttp,String inUser,String inPass) 
	{
		_mActivity = inActivity;
		_mListen = inListen;
		// _mSockListen is set by its field initializer, which runs before this constructor body,
		// so the socket gets a listener that is not null.
		_mSock = new RLibSock(inGameName, DEF_GAME_CHECK,_mSockListen,inActivity.GetActivity(), inCSV,
				inIsWEBHttp,inUser, inPass,RConfig.MY_IP);
	}
	//***************************************************************************
	//!_mSockListen
	//***************************************************************************
	private static final int DEF_GAME_CHECK = 106;
	/**
	 * Game name followed by two integers with no separators.
	 */
	private static final String DEF_GAME_PASSTOON ="%s%d%d";
	/**
	 * Forwards socket events to _mListen, except login success, which starts the table requests in
	 * mSuperOnLoginOK.
	 */
	private final RLibSock.RLibSockListen _mSockListen = new RLibSock.RLibSockListen()
	{
		public void 	RLibSockListen_ShowLogin		()							{ 						    	_mListen.RSockClientListen_OnShowLogin();		}
		public void 	RLibSockListen_OnLoginOK		()							{ mSuperOnLoginOK();															          }
		public void 	RLibSockListen_OnLoginError		(String inStr)			    { _mListen.RSockClientListen_OnLoginError(inStr);								          }
		public	void 	RLibSockListen_CheckError			()						{ _mListen.RSockClientListen_OnCheckError();									          }
		// For game name "G" and inCheck 7 the result is "G7106": the name, then inCheck, then
		// DEF_GAME_CHECK.
		public	String 	RLibSockListen_OnGameCheckFormat	(int inCheck)			{ return String.format(DEF_GAME_PASSTOON, _mSock.GetGameName(),inCheck,DEF_GAME_CHECK); 		}

	};
	//***************************************************************************
	//!Send
	//***************************************************************************
	public void Send(final String inText )
	{
		// Every outgoing game command carries this prefix, and GetRecv strips it again from
		// replies.
		_mSock.Send(RSockCMD.MMGAME_DLL+inText);
	}
	//***************************************************************************
	//!mSuperOnLoginOK
	//***************************************************************************
	private void mSuperOnLoginOK()
	{
		// The three requests are sent from a JMMThread, not from inside the socket callback.
		JMMThread iThread = new JMMThread(new JMMThread.JMMThreadListen() {
			public boolean JMMThreadListen_OnRun(JMMThread inThread) {
				// Each request is MMMSG, a table command, a comma and an empty argument, so it
				// ends with a trailing comma; they are sent in the order enum, this, join.
				_mSock.Send(String.format("%s%s,%s",RSockCMD.MMMSG,RSockCMD.MMTABLE_ENUM,""));
				_mSock.Send(String.format("%s%s,%s",RSockCMD.MMMSG,RSockCMD.MMTABLE_THIS,""));
				_mSock.Send(String.format("%s%s,%s",RSockCMD.MMMSG,RSockCMD.MMTABLE_JOIN,""));
				return false;
			}
		});
		iThread.BeginThread();
	}
	//***************************************************************************
	//!StartDownload
	//***************************************************************************
	public void StartDownload()
	{
		// Starts the download, waits briefly through JMM.Sleep(100), then asks the activity to
		// close without a check.
		_mSock.StartDownload();
		JMM.Sleep(100);
		_mActivity.OnCloseNoCheck();
	}
	//***************************************************************************
	//!Ping
	//***************************************************************************
	public long 	Ping()
	{
		return 							_mSock.Ping();
	}
	/**
	 * Passes both times to the socket and returns its result.
	 */
	public long 	Ping(long inTime,long inNextTime)
	{
		return 							_mSock.Ping(inTime,inNextTime);
	}
	//***************************************************************************
	//!IsLink
	//***************************************************************************
	public boolean 	IsLink()										    { return 	_mSock.IsLink();                               					}
	public String 	GetDeposit()										{ return 	_mSock.GetDeposit();                               				}
	public void 	Close()												{ _mSock.Close();                                						}
	public void 	Open(String inUser, String inPass,boolean inIsAutoLogin)	{ _mSock.Open(inUser, inPass,inIsAutoLogin);						    }
	public String 	User()												{ return 	_mSock.User();		                       				}
	public String 	Pass()												{ return 	_mSock.Pass();                               					}
	public void 	StartWEB	   ()										{ _mSock.StartWEB();			                              			}
	public String  CheckErrorString()									{ return _mSock.CheckErrorString();             						}
	public boolean IsCheckErrorPlay()									{ return _mSock.IsCheckErrorPlay();    				    				 	}
	public boolean IsCheckErrorDownload()								{ return _mSock.IsCheckErrorDownload();    				    				 	}
	public String GetState()											{ return _mSock.GetState();                               				}
	public boolean IsLogin()											{ return 	_mSock.IsLogin();                               				}
	public String GetRecv()
	{
		String r  = _mSock.GetRecv();
		if (r!=null)
		{
			// The game prefix is tested before the message prefix, so a reply that starts with the
			// game prefix loses exactly that prefix.
			int iIndex = r.indexOf(RSockCMD.MMGAME_DLL);
			// strip the GTM:GE_DLL: or GTM: prefix; TE commands pass through unchanged
			if (iIndex==0) 	{ r = r.substring(RSockCMD.MMGAME_DLL.length());	return r;}
			else
				if (r.indexOf(RSockCMD.MMMSG)==0) { r = r.substring(RSockCMD.MMMSG.length()); return r; }
					else
			if (r.indexOf(RSockCMD.MMTABLE)==0) 		{	return r; }
		}
		// Returned when the socket gives null or when the reply starts with none of the three
		// prefixes.
		return 				null; 
	}
}
