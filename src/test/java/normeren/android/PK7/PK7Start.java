package normeren.android.PK7;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import normeren.android.MAY.Lib.R;
import normeren.android.PK7.Activity.GONTD01.F002.PK7Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The start: the host's part for PK7Activity in Robolectric. It plays the GL thread (surface
 * created, changed to 1280x800, a frame per 16 ms of looper time) and the touchscreen and keys,
 * and prints what the views hold. Steps come from -Dpk7.steps, split at ';':
 * frames N | tap X Y | key menu|back | type USER PASS (the login fields) |
 * dialog positive|negative|neutral | wait MS (frames for that long in real time).
 * The tests drive the app through the same calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PK7Start {
	public PK7Activity _mActivity;
	public ActivityController<PK7Activity> _mController;
	private GLSurfaceView.Renderer _mGL;

	public PK7Activity Start() {
		_mController = Robolectric.buildActivity(PK7Activity.class).setup();
		_mActivity = _mController.get();
		_mGL = (GLSurfaceView.Renderer) ((ViewGroup) _mActivity.findViewById(R.id.opengl_view)).getChildAt(0);
		_mGL.onSurfaceCreated(null, null);
		_mGL.onSurfaceChanged(null, 1280, 800);
		return _mActivity;
	}

	/** Plays inCount frames, 16 ms of looper time each, letting other threads run between them. */
	public void Frames(int inCount) {
		for (int i = 0; i < inCount; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			_mGL.onDrawFrame(null);
			Thread.yield();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays frames until inText shows in the views, at most inMS of real time. */
	public boolean FramesUntil(String inText, long inMS) {
		long end = System.currentTimeMillis() + inMS;
		while (System.currentTimeMillis() < end) {
			Frames(1);
			if (Views().contains(inText)) {
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public void Tap(int inX, int inY) {
		long t = SystemClock.uptimeMillis();
		_mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, inX, inY, 0));
		_mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, inX, inY, 0));
		Frames(2);
	}

	public void Key(int inKeyCode) {
		_mActivity.onKeyDown(inKeyCode, new KeyEvent(KeyEvent.ACTION_DOWN, inKeyCode));
		_mActivity.onKeyUp(inKeyCode, new KeyEvent(KeyEvent.ACTION_UP, inKeyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the texts into the login fields, in order. */
	public void Type(String... inText) {
		ViewGroup root = _mActivity.findViewById(R.id.game_root_view);
		for (int i = 0, k = 0; i < root.getChildCount() && k < inText.length; i++) {
			if (root.getChildAt(i) instanceof EditText) {
				((EditText) root.getChildAt(i)).setText(inText[k++]);
			}
		}
	}

	public void Dialog(int inWhich) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(inWhich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the Android views hold: the debug lines, the open dialog, the latest toast, the login fields. */
	public String Views() {
		StringBuilder out = new StringBuilder();
		out.append("debug_game: ").append(mText(R.id.debug_game)).append('\n');
		out.append("debug_web_cmd: ").append(mText(R.id.debug_web_cmd)).append('\n');
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing()) {
			out.append("dialog: ").append(shadowOf((AlertDialog) d).getTitle()).append(" | ")
					.append(shadowOf((AlertDialog) d).getMessage());
			TextView err = d.findViewById(R.id.web_err_text);
			if (err != null) out.append(" | ").append(err.getText());
			for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				Button bn = ((AlertDialog) d).getButton(b);
				if (bn != null && bn.getVisibility() == View.VISIBLE) out.append(" [").append(bn.getText()).append(']');
			}
			out.append('\n');
		}
		out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		ViewGroup root = _mActivity.findViewById(R.id.game_root_view);
		for (int i = 0; root != null && i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof EditText) {
				out.append("login field: ").append(((EditText) root.getChildAt(i)).getText()).append('\n');
			}
		}
		return out.toString();
	}

	private CharSequence mText(int inId) {
		TextView v = _mActivity.findViewById(inId);
		return v == null ? "" : v.getText();
	}

	@Test
	public void Run() {
		Start();
		System.out.println("== start\n" + Views());
		for (String step : System.getProperty("pk7.steps", "frames 200").split(";")) {
			String[] a = step.trim().split("\\s+");
			switch (a[0]) {
			case "frames": Frames(Integer.parseInt(a[1])); break;
			case "tap": Tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
			case "key": Key(a[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU); break;
			case "dialog": Dialog(a[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: a[1].equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE); break;
			case "type": Type(java.util.Arrays.copyOfRange(a, 1, a.length)); break;
			case "wait": FramesUntil("\u0000", Long.parseLong(a[1])); break;
			default: System.out.println("unknown step " + step);
			}
			System.out.println("== " + step.trim() + "\n" + Views());
		}
	}
}
