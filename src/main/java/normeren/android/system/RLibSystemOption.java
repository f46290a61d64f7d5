/*
 * Holds the options panel's state and draws and hit-tests it in game coordinates. LoadImage16 has
 * to run first: until it sets the open button, HitTest and Render do nothing. A tap goes to an
 * open help page first, then to the open button while the panel is closed, then to the seven panel
 * buttons, whose actions reach the listener. The constructor reads the language back from
 * SharedPreferences, and each change is written there.
 */
package normeren.android.system;

import android.content.SharedPreferences;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageArray;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLTextureBuffer;

/**
 * The options panel: opened by its button on the table or the menu key; Data, Table, Language
 * (kept across launches), Lobby, Deposit, Help pages; it shows the last ping and the time online.
 */
public class RLibSystemOption {
	public interface RLibSystemOptionListen {
		void RLibSystemOptionListen_OnData();
		void RLibSystemOptionListen_OnSelectTable();
		void RLibSystemOptionListen_OnLanguage(int inLanguage);
		void RLibSystemOptionListen_OnLobby();
		void RLibSystemOptionListen_OnDeposit(String inDefaultHttp);
	}

	private static final int BN_DATA = 0;
	private static final int BN_TABLE = 1;
	private static final int BN_LANGUAGE = 2;
	private static final int BN_LOBBY = 3;
	private static final int BN_DEPOSIT = 4;
	private static final int BN_HELP = 5;
	private static final int BN_CLOSE = 6;
	private static final int BN_NUM = 7;
	private static final String LANGUAGE = "LANGUAGE";

	private final RLibSystemOptionListen _mListen;
	private final SharedPreferences _mPref;
	/**
	 * Toggled as 1 minus itself, so it stays 0 or 1 when it starts at one of them.
	 */
	private int _mLanguage;
	private volatile boolean _mIsOpen = false;
	/**
	 * The help page shown, or -1; while it is 0 or more, every tap turns the page instead of
	 * reaching the panel.
	 */
	private int _mHelp = -1;
	private long _mPing = 0;
	/**
	 * Milliseconds summed by RunTime; Render divides by 60000, so 125000 shows as 2.
	 */
	private long _mRunTime = 0;
	private String _mDeposit = "";
	private JOpenGLImage _miOpen = null;
	private JOpenGLImageBig _miBack;
	private JOpenGLImageArray _miBN;
	private JOpenGLImageArray _miMath;
	private JOpenGLImageArray _miHelp;
	private JOpenGLImage _miPingPos;
	private JOpenGLImage _miTimePos;

	public RLibSystemOption(RLibSystemOptionListen inListen, RLibSystemUI inUI, RLibSystemMessage inMSG) {
		_mListen = inListen;
		_mPref = inUI.GetActivity().getSharedPreferences("RLibSystemOption", 0);
		_mLanguage = _mPref.getInt(LANGUAGE, 0);
	}

	public void LoadImage16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMStringArray inHelpCSV, JMMInterface.IFile inFile) {
		_miOpen = JOpenGLImage.NewImage16(inBuffer, inCSV, inFile, "OPTION_OPEN");
		_miBack = JOpenGLImageBig.CreateImage16(inBuffer, inCSV, inFile, "OPTION_BACK");
		_miBN = JOpenGLImageArray.Create16(inBuffer, inCSV, inFile, "OPTION_BN_%02d", BN_NUM);
		_miMath = JOpenGLImageArray.CreateCartoon16(inBuffer, inCSV, inFile, "OPTION_MATH", 10);
		_miPingPos = JOpenGLImage.NewImage16(inBuffer, inCSV, inFile, "OPTION_PING_POS");
		_miTimePos = JOpenGLImage.NewImage16(inBuffer, inCSV, inFile, "OPTION_TIME_POS");
		// The second comma field of the DEPOSIT_HTTP row, or empty when there is none.
		_mDeposit = inCSV.GetCSVString16("DEPOSIT_HTTP", 1, ',', "");
		int n = 0;
		// Counts rows from HELP_00 up; the first missing number ends the count, so HELP_00,
		// HELP_01 and HELP_03 give 2.
		while (inHelpCSV.FindEx(String.format("HELP_%02d,", n)) != null) {
			n++;
		}
		_miHelp = JOpenGLImageArray.Create16(inBuffer, inHelpCSV, inFile, "HELP_%02d", n);
	}

	/** The menu key: opens or closes the panel. */
	public void OnOption() {
		_mIsOpen = !_mIsOpen;
		// Help is dropped so that a reopened panel is not hidden under a page.
		_mHelp = -1;
	}

	/** Adds up the time online, shown on the panel in minutes. */
	public void RunTime(int inTime) {
		_mRunTime += inTime;
	}

	public void SetPing(long inPing) {
		_mPing = inPing;
	}

	public int GetLanguage() {
		return _mLanguage;
	}

	public void SetLanguage(int inLanguage) {
		_mLanguage = inLanguage;
		// commit writes synchronously, so the choice is stored before the listener hears of it.
		_mPref.edit().putInt(LANGUAGE, inLanguage).commit();
	}

	public void HitTest(int inX, int inY) {
		if (_miOpen == null) {
			return;
		}
		if (_mHelp >= 0) {
			// With 3 pages the index goes 0, 1, 2, then -1, which ends help.
			_mHelp = _mHelp + 1 < _miHelp.GetCount() ? _mHelp + 1 : -1;
			return;
		}
		if (!_mIsOpen) {
			// While the panel is closed only the open button counts, and a miss leaves the panel
			// closed.
			_mIsOpen = _miOpen.HitTest(inX, inY);
			return;
		}
		// The first hit in index order wins.
		for (int i = 0; i < BN_NUM; i++) {
			if (_miBN.GetAt(i).HitTest(inX, inY)) {
				mOnButton(i);
				return;
			}
		}
	}

	private void mOnButton(int inButton) {
		// Language and Table keep the panel open; the others close it.
		_mIsOpen = BN_LANGUAGE == inButton || BN_TABLE == inButton;
		switch (inButton) {
		case BN_DATA:
			_mListen.RLibSystemOptionListen_OnData();
			break;
		case BN_TABLE:
			_mListen.RLibSystemOptionListen_OnSelectTable();
			break;
		case BN_LANGUAGE:
			SetLanguage(1 - _mLanguage);
			_mListen.RLibSystemOptionListen_OnLanguage(_mLanguage);
			break;
		case BN_LOBBY:
			_mListen.RLibSystemOptionListen_OnLobby();
			break;
		case BN_DEPOSIT:
			_mListen.RLibSystemOptionListen_OnDeposit(_mDeposit);
			break;
		case BN_HELP:
			// Help closes the panel and shows page 0 alone; with no help pages it only closes.
			_mHelp = _miHelp.GetCount() > 0 ? 0 : -1;
			break;
		}
	}

	public void Render() {
		if (_miOpen == null) {
			return;
		}
		_miOpen.Render();
		if (_mIsOpen) {
			_miBack.Render(0.0f, 0.0f);
			for (int i = 0; i < BN_NUM; i++) {
				_miBN.GetAt(i).Render();
			}
			// The ping is cut to int for %d.
			_miMath.RenderMath(_miPingPos.X(), _miPingPos.Y(), _miPingPos.R(), "%d", (int) _mPing);
			_miMath.RenderMath(_miTimePos.X(), _miTimePos.Y(), _miTimePos.R(), "%d", (int) (_mRunTime / 60000));
		}
		if (_mHelp >= 0) {
			_miHelp.GetAt(_mHelp).Render();
		}
	}
}
