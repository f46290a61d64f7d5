/*
 * STAND-IN for the game server (the real one is not part of this project). A plain TCP server of
 * text lines on 127.0.0.1 that plays the server's side of RLibSock and RGameRun: login, ping, the
 * table's bonus (sent on joining and with each bet, which grows it) and the hand (RE, NO, AD, DB,
 * DA). Hands, wins, bonuses and doubles are computed with the project's own rules (RSockWEB's
 * TestGame* calls and RCardBuffer), and each account's score is kept while the server runs.
 *
 * Args: [--port N] [--check TEXT] [--assets DIR] user:password ...
 * The port defaults to the one src/main/assets/7PK-001.csv names; the check to the game's own.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RStubGameServer {
	public static final String CHECK = "7PK106106";
	private static final String GAME = "GTM:GE_DLL:";
	private static final int TABLE_MAX = 1000;
	private static final int TABLE_MIN = 10;

	private final ServerSocket _mServer;
	private final String _mCheck;
	private final String _mAssets;
	private final Map<String, String> _mAccount = new HashMap<String, String>();
	private final Map<String, Integer> _mScore = new ConcurrentHashMap<String, Integer>();
	private final CopyOnWriteArrayList<Socket> _mClient = new CopyOnWriteArrayList<Socket>();
	private volatile int _mTableBonus = 1000;
	private Thread _mAccept;

	public RStubGameServer(int inPort, String inCheck, String inAssets, String... inAccount) throws IOException {
		_mCheck = inCheck;
		_mAssets = inAssets;
		for (String a : inAccount) {
			_mAccount.put(JMM.strchr16(a, 0, ':'), JMM.strchr16(a, 1, ':'));
		}
		_mServer = new ServerSocket();
		_mServer.setReuseAddress(true);
		_mServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), inPort), 10);
	}

	/** The port of the SERVER row of 7PK-001.csv (UTF-16) in inAssets. */
	public static int Port(String inAssets) throws IOException {
		JMMStringArray csv = new JMMStringArray();
		try (FileInputStream in = new FileInputStream(new File(inAssets, "7PK-001.csv"))) {
			csv.LoadUTF16CSV(in);
		}
		return csv.GetCSVInt16("SERVER,", 2, ',', 0);
	}

	public RStubGameServer Start() {
		_mAccept = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = _mServer.accept();
						_mClient.add(s);
						new Thread(new Runnable() {
							public void run() {
								mServe(s);
							}
						}).start();
					}
				} catch (IOException closed) {
					// the server was closed
				}
			}
		});
		_mAccept.start();
		return this;
	}

	/** Returns once the port is free: a blocked accept holds the socket until it wakes. */
	public void Close() throws IOException, InterruptedException {
		_mServer.close();
		_mAccept.join();
		for (Socket s : _mClient) {
			s.close();
		}
	}

	private void mServe(Socket inSocket) {
		String user = null;
		RSockWEB web = new RSockWEB();
		RCardBuffer card = null;
		int hul = 0;
		try (Socket s = inSocket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				String reply = null;
				if (line.startsWith("LY_LOGIN:")) {
					String[] f = line.substring(9).split(",", -1);
					if (f.length < 3 || !_mCheck.equals(f[2])) {
						reply = "LY_TEST:1,1,http://localhost/7pk/download,版本錯誤 Please update the game";
					} else if (!f[1].equals(_mAccount.get(f[0]))) {
						reply = "LY_ADDERR:帳號或密碼錯誤 Wrong user or password";
					} else {
						user = f[0];
						web.mWEBCmdRunGameReset(String.format("1,0,%d,%d,0,0,0,0;%d", TABLE_MAX, TABLE_MIN,
								_mScore.getOrDefault(user, 5000)));
						card = new RCardBuffer(mLoadLine());
						reply = "LY_INOK:http://localhost/deposit?user=" + user;
					}
				} else if (user == null) {
					continue;
				} else if (line.startsWith("LY_PING:")) {
					reply = line;
				} else if (line.startsWith("GTM:TE_JOIN")) {
					reply = "GTM:TE_BO," + _mTableBonus + "\n" + GAME + mReset(web);
				} else if (line.startsWith(GAME + RSockCMD.MMCMD_RESET)) {
					web.WinToScore();
					reply = GAME + mReset(web);
				} else if (line.startsWith(GAME + RSockCMD.MMCMD_NOTE)) {
					String p = line.substring(GAME.length() + 3);
					int note = JMM.atoi(JMM.strchr16(p, 1, ','));
					hul = JMM.atoi(JMM.strchr16(p, 2, ','));
					if (note >= web._mTableMin && note <= Math.min(web._mTableMax, web.GetScoreI())) {
						web.TestGameStart(card, note, hul);
						_mTableBonus += note / 10;
						reply = "GTM:TE_BO," + _mTableBonus + "\n" + GAME + mOpen(web, card, 0);
					}
				} else if (line.startsWith(GAME + RSockCMD.MMCMD_ADD)) {
					int[] bonus = web._mBonus.clone();
					if (0 != JMM.atof(JMM.strchr16(line.substring(GAME.length() + 3), 1, ','))) {
						web.TestGameAddYes(card);
					} else {
						web.TestGameAddNo(card);
					}
					int id = web.ShowCount() == RSockWEB.CARD ? card.GetBonusId(hul) : -1;
					reply = GAME + mOpen(web, card, (id >= 0 && id < bonus.length) ? bonus[id] : 0);
				} else if (line.startsWith(GAME + RSockCMD.MMCMD_DOUBLE)) {
					web.TestGameDouble(card, JMM.atoi(line.substring(GAME.length() + 3)));
					reply = String.format("%sDB:%d,%d,%d,%d,%d", GAME, web.GetWinScore(), card.Card(RSockWEB.DOUBLE_CARD),
							web._mDoubleRound, web.IsDouble() ? 1 : 0, web.DWinI());
				} else if (line.startsWith(GAME + RSockCMD.MMCMD_DATA)) {
					reply = String.format("%sDA:%d,帳號 %s 分數 %d", GAME, web.GetScoreI(), user, web.GetScoreI());
				}
				if (user != null) {
					_mScore.put(user, web.GetScoreI());
				}
				if (reply != null) {
					out.write(reply + "\n");
					out.flush();
				}
			}
		} catch (IOException closed) {
			// the client went away
		}
	}

	private JMMStringArray mLoadLine() throws IOException {
		JMMStringArray csv = new JMMStringArray();
		try (FileInputStream in = new FileInputStream(new File(_mAssets, "point/MJLine.csv"))) {
			csv.LoadCSVBig5(in);
		}
		return csv;
	}

	private static String mReset(RSockWEB inWEB) {
		return String.format("RE:1,0,%d,%d,%d,%d,%d,%d;%d", inWEB._mTableMax, inWEB._mTableMin, inWEB._mBonus[0],
				inWEB._mBonus[1], inWEB._mBonus[2], inWEB._mBonus[3], inWEB.GetScoreI());
	}

	private static String mOpen(RSockWEB inWEB, RCardBuffer inCard, int inBonusWin) {
		int[] c = inCard.GetCard();
		return String.format("OP:%d,%d,%d,%d,%d,%d,%d,%d,%d;%d=%d=%d=%d=%d=%d=%d=%d", inWEB.GetScoreI(),
				(int) inWEB.UserNote(), inWEB.GetWinScore(), inWEB._mGameRound, inBonusWin, inWEB._mBonus[0],
				inWEB._mBonus[1], inWEB._mBonus[2], inWEB._mBonus[3], inWEB.ShowCount(), c[0], c[1], c[2], c[3], c[4],
				c[5], c[6]);
	}

	public static void main(String[] inArgs) throws IOException {
		String assets = "src/main/assets";
		String check = CHECK;
		int port = -1;
		java.util.ArrayList<String> account = new java.util.ArrayList<String>();
		for (int i = 0; i < inArgs.length; i++) {
			if (inArgs[i].equals("--port")) port = Integer.parseInt(inArgs[++i]);
			else if (inArgs[i].equals("--check")) check = inArgs[++i];
			else if (inArgs[i].equals("--assets")) assets = inArgs[++i];
			else account.add(inArgs[i]);
		}
		if (port < 0) port = Port(assets);
		new RStubGameServer(port, check, assets, account.toArray(new String[0])).Start();
		System.out.println("RStubGameServer: 127.0.0.1:" + port + " accounts " + account + " check " + check);
	}
}
