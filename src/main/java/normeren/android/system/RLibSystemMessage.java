/*
 * Each Send method wraps its work in a Runnable and hands it to the activity's runOnUiThread, so
 * the listener callback, the two debug text views, the toast and the link all run on the UI
 * thread, whatever thread calls. The activity and text views come from the RLibSystemUI given to
 * the constructor, and each Runnable reads them when it runs.
 */
package normeren.android.system;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;

/**
 * Runs work on the UI thread for the GL and socket threads: callbacks, the debug lines, toasts and
 * links.
 */
public class RLibSystemMessage {
	public interface RLibSystemMessageListen {
		void RLibSystemMessage_OnCallback(int inMSG, int inData);
	}

	private final RLibSystemUI _mUI;
	private final String _mVersion;

	public RLibSystemMessage(RLibSystemUI inUI, String inVersion) {
		_mUI = inUI;
		_mVersion = inVersion;
	}

	public void SendCallback(final RLibSystemMessageListen inListen, final int inMSG, final int inData) {
		_mUI._mActivity.runOnUiThread(new Runnable() {
			public void run() {
				inListen.RLibSystemMessage_OnCallback(inMSG, inData);
			}
		});
	}

	public void SendDebug(final String inText) {
		_mUI._mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The version string and one space go in front of every debug line.
				_mUI._mDlgTextView.setText(_mVersion + " " + inText);
			}
		});
	}

	public void SendWEBDebug(final String inText) {
		_mUI._mActivity.runOnUiThread(new Runnable() {
			public void run() {
				_mUI._mDlgWEBTextView.setText(inText);
			}
		});
	}

	/** A short toast; null shows nothing. */
	public void SendToast(final String inText) {
		if (inText == null) {
			return;
		}
		_mUI._mActivity.runOnUiThread(new Runnable() {
			public void run() {
				JMM.Toast(_mUI._mActivity, inText);
			}
		});
	}

	public void SendLinkTo(final String inHttp) {
		_mUI._mActivity.runOnUiThread(new Runnable() {
			public void run() {
				JMMAndroidActivity.LinkHttp(inHttp);
			}
		});
	}
}
