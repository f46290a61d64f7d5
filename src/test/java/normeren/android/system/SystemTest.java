/*
 * Drives RLibSystemUI and RLibSystemLogin directly on a Robolectric activity, with no GL thread.
 * Touches go into a JMMUI, frames run by calling onDrawFrame, and the login panel is hit-tested at
 * fixed coordinates. The main looper is drained after each step so that posted work runs. Each
 * test records what reached its listener: a count of frames that saw BN0UP, or a text trace of
 * login callbacks.
 */
package normeren.android.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.android.apis.ApisTest;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMUI;
import com.example.android.apis.JOpenGLDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system layer: taps reach one frame each; the login panel's buttons reach its listener. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own started activity and an
	 * empty _mCalls.
	 */
	private final Activity _mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void ATapIsSeenByExactlyOneFrame() {
		JMMUI ui = new JMMUI();
		final int[] seen = { 0 };
		// A one-slot array lets the listener reach the RLibSystemUI it is passed to, which is
		// assigned only after the constructor returns.
		final RLibSystemUI[] sys = new RLibSystemUI[1];
		sys[0] = new RLibSystemUI(_mActivity, new RLibSystemUI.RLibSystemUIListen() {
			public void RLibSystemUI_OnReset() {}
			public void RLibSystemUI_OnStart() {}
			public void RLibSystemUI_OnRun() { if (sys[0].BN0UP()) seen[0]++; }
			public void RLibSystemUI_OnEnd() {}
		}, ui);
		ui.OnTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ui.OnTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		sys[0].onDrawFrame(null);
		sys[0].onDrawFrame(null);
		assertEquals(1, seen[0]);
		// These are two ups with no down between them; seen rises from 1 to 3, so both reach a
		// frame.
		ui.OnTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		ui.OnTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
		for (int i = 0; i < 3; i++) sys[0].onDrawFrame(null);
		assertEquals("none lost", 3, seen[0]);
	}

	private final StringBuilder _mCalls = new StringBuilder();
	private final RLibSystemLogin.RLibDLGSockLoginListen _mListen = new RLibSystemLogin.RLibDLGSockLoginListen() {
		public void RLibDLGSockLoginListen_OnTestPlay() { _mCalls.append("test;"); }
		public void RLibDLGSockLoginListen_OnNew() { _mCalls.append("new;"); }
		public void RLibDLGSockLoginListen_OnLogin(String inUser, String inPass, boolean inIsAuto) { _mCalls.append("login " + inUser + " " + inPass + " " + inIsAuto + ";"); }
		public void RLibDLGSockLoginListen_OnExit() { _mCalls.append("exit;"); }
		public void RLibDLGSockLoginListen_OnClose(int inLanguage) { _mCalls.append("close " + inLanguage + ";"); }
	};

	/**
	 * Builds a panel with the saved user u and password p. Draining the looper runs whatever the
	 * constructor posted, after which the root holds the two login fields, and Render(16) draws
	 * the panel once before any tap.
	 */
	private RLibSystemLogin Panel(FrameLayout inRoot) {
		JMMStringArray csv = new JMMStringArray();
		csv.LoadCSVBig5(ApisTest.ASSETS.IFile_OnOpen("point/RGameLogin.csv"));
		RLibSystemLogin login = new RLibSystemLogin(_mListen, null, _mActivity, inRoot, csv, new JOpenGLDevice(),
				ApisTest.ASSETS, "u", "p", 0);
		shadowOf(Looper.getMainLooper()).idle();
		login.Render(16);
		return login;
	}

	/** Each pair of inXY is a tap on the panel, in turn. */
	private void Tap(RLibSystemLogin inLogin, int... inXY) {
		for (int i = 0; i < inXY.length; i += 2) inLogin.HitTest(inXY[i], inXY[i + 1]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void LoginPanelButtonsReachTheListener() {
		FrameLayout root = new FrameLayout(_mActivity);
		_mActivity.setContentView(root);
		RLibSystemLogin login = Panel(root);
		assertEquals(2, root.getChildCount());
		((EditText) root.getChildAt(1)).setText("q");
		// A tap at (460, 380) logs in with the typed password q and the flag true, and the panel
		// removes its fields.
		Tap(login, 460, 380);
		assertEquals("login u q true;", _mCalls.toString());
		assertEquals("the fields go with the panel", 0, root.getChildCount());
		// Each new panel starts again from u and p. After the tap at (410, 550) the login reports
		// false, and the repeated tap at (460, 380) adds no second call. Then (640, 460) followed
		// by (820, 460) gives close 1, and taps at (820, 380), (640, 380) and (460, 460) give
		// test, new and exit.
		Tap(Panel(root), 410, 550, 460, 380, 460, 380);
		Tap(Panel(root), 640, 460, 820, 460);
		Tap(Panel(root), 820, 380);
		Tap(Panel(root), 640, 380);
		Tap(Panel(root), 460, 460);
		assertEquals("login u q true;login u p false;close 1;test;new;exit;", _mCalls.toString());
		assertEquals(0, root.getChildCount());
	}
}
