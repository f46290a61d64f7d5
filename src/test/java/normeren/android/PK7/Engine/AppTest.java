package normeren.android.PK7.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JMediaPlayerBuffer;

import normeren.android.MAY.Lib.R;
import normeren.android.PK7.PK7Start;
import normeren.android.lobby.RLibLobbyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The app's jobs, through PK7Activity as the device would drive it (taps in the 1280x800 space). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static final int[] START = {430, 730}, BET = {110, 730}, HUL = {270, 730}, ADD = {590, 730},
			SKIP = {750, 730}, DOUBLE = {910, 730}, RULES = {1070, 730}, HISTORY = {1120, 322}, LOGIN = {460, 380},
			FREE = {820, 380}, NEW = {640, 380}, AUTO = {410, 550}, DATA = {500, 230}, LANGUAGE = {500, 310}, LOBBY = {780, 310};
	private PK7Start _mHost = new PK7Start();

	static Object Get(Object inObject, String inPath) {
		try {
			for (String name : inPath.split("\\.")) {
				Class<?> c = inObject.getClass();
				while (!mHas(c, name)) c = c.getSuperclass();
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				inObject = f.get(inObject);
			}
			return inObject;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean mHas(Class<?> inClass, String inName) {
		for (Field f : inClass.getDeclaredFields()) if (f.getName().equals(inName)) return true;
		return false;
	}

	private Object Run() { return Get(_mHost._mActivity, "_mEngine._mRGameRun"); }
	private RSockWEB Web() { return (RSockWEB) Get(Run(), "_mWEB"); }
	private RCardBuffer Card() { return (RCardBuffer) Get(Run(), "_mCard"); }
	private int State() { return (Integer) Get(Run(), "_mState"); }

	private void Tap(int[] inXY) { _mHost.Tap(inXY[0], inXY[1]); }

	private void Until(BooleanSupplier inIs) {
		for (long end = System.currentTimeMillis() + 10000; !inIs.getAsBoolean(); ) {
			assertTrue("timed out in state " + State(), System.currentTimeMillis() < end);
			_mHost.FramesUntil("\u0000", 5);
		}
	}

	private void Start() { _mHost.Start(); _mHost.Frames(20); }
	private void FreePlay() { Start(); Tap(FREE); }

	/** Deals and skips until a hand is won; the table then takes taps in state 130 (a big win shows 3.5 s first). */
	private void WinHand() {
		for (int i = 0; i < 30 && !(State() == 130 && Web().IsDouble()); i++) {
			Tap(START);
			Until(() -> State() == 104);
			Tap(SKIP);
			Until(() -> State() == 10 || (State() == 130 && Web().IsDouble()));
		}
		_mHost.Frames(250);
		assertTrue(Web().IsDouble());
	}

	private AlertDialog Dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

	@Test
	public void StartReachesTheTableAndTheLoginPanelWaits() {
		Start();
		assertEquals(10, State());
		assertEquals(0, Get(Run(), "_mLoading"));
		assertFalse(RConfig.DEBUG);
		assertNotNull(Get(Run(), "_mDlgLogin"));
		assertTrue(_mHost.Views().contains("login field"));
	}

	@Test
	public void AnOldVersionIsOfferedForUninstall() {
		PackageInfo old = new PackageInfo();
		old.packageName = "normeren.android.PK7.Activity.GONTD01.F";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
		Start();
		_mHost.Dialog(AlertDialog.BUTTON_POSITIVE);
		Intent i = shadowOf(_mHost._mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, i.getAction());
		assertEquals("package:" + old.packageName, i.getDataString());
	}

	@Test
	public void FreePlayStartsWithAThousand() {
		FreePlay();
		assertEquals(10, State());
		assertEquals(1000, Web().GetScoreI());
		assertEquals(100, Web()._mTableMax);
		assertNull(Get(Run(), "_mDlgLogin"));
	}

	@Test
	public void NewOpensTheSettingsDepositLinkBeforeALogin() {
		Start();
		Tap(NEW);
		assertEquals("http://localhost/7pk/deposit", shadowOf(_mHost._mActivity).getNextStartedActivity().getDataString());
	}

	@Test
	public void BetSizeHulAndDeal() {
		Start();
		Tap(START);
		assertEquals("no score, no deal", 10, State());
		Tap(FREE);
		Tap(BET);
		assertEquals(4, _mHost._mActivity.getSharedPreferences("dBetSel", 0).getInt("dBetSel", -1));
		Tap(HUL);
		assertEquals(1, Get(Run(), "_mHulId"));
		Tap(START);
		assertEquals(102, State());
		assertEquals(1000 - 70, Web().GetScoreI());
		assertEquals(2, Web().ShowCount());
	}

	@Test
	public void AddOpensACardAndSkipRatesTheHand() throws Exception {
		FreePlay();
		Tap(START);
		Until(() -> State() == 104);
		Tap(ADD);
		assertEquals(1000 - 100, Web().GetScoreI());
		assertEquals(3, Web().ShowCount());
		Until(() -> State() == 104);
		Tap(SKIP);
		assertEquals(7, Web().ShowCount());
		assertEquals(100 * RConfig.RATE[Card().WinId()], Web().GetWinScore());
		assertTrue(Web()._mBonus[0] >= 100);
		Until(() -> State() == 130 || State() == 10);
		int[] c = Card().GetCard();
		String row = Files.readAllLines(new File(_mHost._mActivity.getFilesDir(), "RGameHistory.csv").toPath()).get(0);
		assertEquals(String.format("%d,%d,%d,%d,%d,%d,%d", c[0], c[1], c[2], c[3], c[4], c[5], c[6]), row);
	}

	@Test
	public void DoubleUpPaysOnTheDrawnCard() {
		FreePlay();
		WinHand();
		int win = Web().GetWinScore();
		Tap(DOUBLE);
		assertEquals(110, State());
		_mHost.Frames(100);
		_mHost.Tap(146, 585);
		assertEquals(130, State());
		assertEquals(Card().GetAt(3).Double(0) ? win * 2 : 0, Web().GetWinScore());
		assertEquals(1, Web()._mDoubleRound);
	}

	@Test
	public void TakeMovesTheWinIntoTheScore() {
		FreePlay();
		WinHand();
		int score = Web().GetScoreI(), win = Web().GetWinScore();
		boolean[] shown = { false };
		((JOpenGLImage[]) Get(Run(), "_miWinItemPairText"))[3] = new JOpenGLImage() {
			@Override
			public void Render(int inX, int inY) { shown[0] = true; }
		};
		Card().InputCard("7=1=14=3=17=31=45=9");
		_mHost.Frames(1);
		assertTrue("a pair of aces shows its pair text", shown[0]);
		Tap(ADD);
		Until(() -> State() == 10);
		assertEquals(score + win, Web().GetScoreI());
	}

	@Test
	public void HistoryOpensAndATapClosesIt() {
		FreePlay();
		Tap(START);
		Until(() -> State() == 104);
		Tap(SKIP);
		Until(() -> State() == 10 || State() == 130);
		Tap(HISTORY);
		assertEquals(true, Get(Run(), "_mHistory._mIsOpen"));
		int[] c = Card().GetCard();
		assertEquals(c[6], ((int[]) Get(((Object[]) Get(Run(), "_mHistory._mData"))[0], "_mData"))[6]);
		_mHost.Tap(640, 300);
		assertEquals(false, Get(Run(), "_mHistory._mIsOpen"));
	}

	@Test
	public void RulesShowAndATapHidesThem() {
		Start();
		Tap(RULES);
		assertEquals(true, Get(Run(), "_miRuleRun"));
		_mHost.Tap(640, 600);
		assertEquals(false, Get(Run(), "_miRuleRun"));
	}

	@Test
	public void OptionsSwitchTheLanguageAndDataAsksForLogin() {
		FreePlay();
		_mHost.Key(KeyEvent.KEYCODE_MENU);
		Tap(LANGUAGE);
		assertEquals(1, _mHost._mActivity.getSharedPreferences("RLibSystemOption", 0).getInt("LANGUAGE", 0));
		assertEquals("img/back_e_00.png", Get(Run(), "_miBase00._mTexture._mName"));
		Tap(DATA);
		assertNotNull(Get(Run(), "_mDlgLogin"));
	}

	@Test
	public void LobbyListsTheGamesPlaysAndDownloads() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo pk5 = new PackageInfo();
		pk5.packageName = "normeren.android.game.PK5";
		shadowOf(pm).installPackage(pk5);
		ComponentName main = new ComponentName(pk5.packageName, pk5.packageName + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, f);
		FreePlay();
		_mHost.Key(KeyEvent.KEYCODE_MENU);
		Tap(LOBBY);
		ViewGroup list = Dialog().findViewById(R.id.lobby_scroll_rootview);
		assertEquals(3, list.getChildCount());
		View game = list.getChildAt(2);
		assertEquals("五張撲克", ((TextView) game.findViewById(R.id.lobby_id_text)).getText().toString());
		game.findViewById(R.id.lobby_id_item_playgame).performClick();
		Intent i = shadowOf(_mHost._mActivity).getNextStartedActivity();
		assertEquals(main, i.getComponent());
		assertEquals(RLibLobbyEngine.User(), i.getStringExtra("user"));
		Dialog().findViewById(R.id.lobby_group_button_select_group).performClick();
		list.getChildAt(1).findViewById(R.id.lobby_id_item_download).performClick();
		assertEquals("http://localhost/mj16/download", shadowOf(_mHost._mActivity).getNextStartedActivity().getDataString());
		Dialog().findViewById(R.id.lobby_group_button_select_language).performClick();
		assertEquals("16 Tile Mahjong", ((TextView) list.getChildAt(1).findViewById(R.id.lobby_id_text)).getText().toString());
	}

	private RStubGameServer Server(String inCheck) throws Exception {
		return new RStubGameServer(RStubGameServer.Port("src/main/assets"), inCheck, "src/main/assets", "demo:demo").Start();
	}

	private void Login(String inUser, String inPass) {
		Until(() -> Get(Run(), "_mDlgLogin") != null);
		_mHost.Frames(2);
		_mHost.Type(inUser, inPass);
		Tap(LOGIN);
	}

	@Test
	public void OnlineLoginKeepsTheAccountAndShowsErrors() throws Exception {
		Start();
		Login("demo", "demo");
		Until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("No server"));
		RStubGameServer server = Server(RStubGameServer.CHECK);
		try {
			Login("demo", "bad");
			Until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Wrong user or password"));
			Login("demo", "demo");
			Until(() -> Web().GetScoreI() == 5000);
			assertEquals("demo", RLibLobbyEngine.User());
			_mHost = new PK7Start();
			Start();
			Until(() -> Web().GetScoreI() == 5000);
			assertNull(Get(Run(), "_mDlgLogin"));
			server.Close();
			server = Server(RStubGameServer.CHECK);
			Until(() -> Get(Run(), "_mDlgLogin") != null);
			_mHost.Frames(2);
			Tap(AUTO);
			Login("demo", "demo");
			Until(() -> ((RSockClient) Get(Run(), "_mSock")).IsLogin());
			assertEquals("", RLibLobbyEngine.User());
			_mHost = new PK7Start();
			Start();
			assertNotNull(Get(Run(), "_mDlgLogin"));
		} finally {
			server.Close();
		}
	}

	@Test
	public void OnlineHandMovesTheScoreAsTheServerComputes() throws Exception {
		RStubGameServer server = Server(RStubGameServer.CHECK);
		try {
			Start();
			Login("demo", "demo");
			Until(() -> Web().GetScoreI() == 5000 && Web()._mTableJBScore >= 1000);
			int bonus = Web()._mTableJBScore;
			Tap(START);
			Until(() -> State() == 104);
			assertEquals(5000 - 500, Web().GetScoreI());
			assertTrue(Web()._mTableJBScore > bonus);
			bonus = Web()._mTableJBScore;
			Tap(ADD);
			Until(() -> Web().ShowCount() == 3 && State() == 104);
			assertEquals(4000, Web().GetScoreI());
			Tap(SKIP);
			Until(() -> State() == 10 || (State() == 130 && Web().IsDouble()));
			if (State() == 130) {
				_mHost.Frames(250);
				Tap(DOUBLE);
				_mHost.Frames(100);
				_mHost.Tap(146, 585);
				Until(() -> Web()._mDoubleRound == 1 && State() == 130);
				int win = Web().GetWinScore();
				_mHost.Frames(40);
				if (win > 0) Tap(ADD);
				Until(() -> State() == 10 && Web().GetScoreI() == 4000 + win);
			}
			Tap(START);
			Until(() -> State() == 104);
			assertTrue(Web()._mTableJBScore > bonus);
			_mHost.Key(KeyEvent.KEYCODE_MENU);
			Tap(DATA);
			int score = Web().GetScoreI();
			Until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分數 " + score));
		} finally {
			server.Close();
		}
	}

	@Test
	public void ARefusedVersionOffersDownloadAndCloses() throws Exception {
		RStubGameServer server = Server("OTHER");
		try {
			Start();
			Login("demo", "demo");
			Until(() -> Dialog() != null && Dialog().isShowing() && _mHost.Views().contains("版本錯誤"));
			assertTrue(_mHost.Views().contains("[連線(OK)] [下載(Download)] [離開(Cancel)]"));
			_mHost.Dialog(AlertDialog.BUTTON_NEUTRAL);
			assertEquals("http://localhost/7pk/download", shadowOf(_mHost._mActivity).getNextStartedActivity().getDataString());
			assertTrue(_mHost._mActivity.isFinishing());
		} finally {
			server.Close();
		}
	}

	@Test
	public void BackAsksBeforeQuitting() {
		Start();
		_mHost.Key(KeyEvent.KEYCODE_BACK);
		assertEquals("Quit?", shadowOf(Dialog()).getTitle());
		_mHost.Dialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(_mHost._mActivity.isFinishing());
		_mHost.Key(KeyEvent.KEYCODE_BACK);
		_mHost.Dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(_mHost._mActivity.isFinishing());
	}

	@Test
	public void MusicFollowsTheActivityAndEffectsPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		FreePlay();
		Object ui = Get(_mHost._mActivity, "_mEngine._mUI");
		JMediaPlayerBuffer sound = (JMediaPlayerBuffer) Get(ui, "_mSoundBuffer"), wave = (JMediaPlayerBuffer) Get(ui, "_mWaveBuffer");
		assertTrue(sound.Get("wave/09-2.mp3").IsPlaying());
		_mHost._mController.pause();
		assertFalse(sound.Get("wave/09-2.mp3").IsPlaying());
		_mHost._mController.resume();
		assertTrue(sound.Get("wave/09-2.mp3").IsPlaying());
		assertTrue(wave.Get("wave/02-7.mp3").IsPlaying());
		Tap(START);
		assertTrue(wave.Get("wave/01-4.mp3").IsPlaying());
	}

	@Test
	public void DebugShowsTheStateLine() {
		JMMStringArray csv = new JMMStringArray();
		csv.Add("DEBUG=1");
		RConfig.InitConfig(csv);
		try {
			Start();
			assertEquals(View.VISIBLE, _mHost._mActivity.findViewById(R.id.debug_game).getVisibility());
			assertTrue(_mHost.Views().contains("v:1.00 State:10"));
		} finally {
			RConfig.DEBUG = false;
		}
	}
}
