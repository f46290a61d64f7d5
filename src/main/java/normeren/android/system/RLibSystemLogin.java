package normeren.android.system;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLDevice;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageArray;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLTextureBuffer;

/**
 * The login panel, drawn over the table from its CSV and hit-tested in the game's space. The user
 * and password are EditTexts laid over the panel; any button but the language and auto-login
 * switches takes the panel away and tells the listener.
 */
public class RLibSystemLogin {
	public interface RLibDLGSockLoginListen {
		void RLibDLGSockLoginListen_OnTestPlay();
		void RLibDLGSockLoginListen_OnNew();
		void RLibDLGSockLoginListen_OnLogin(String inUser, String inPass, boolean inIsAutoLogin);
		void RLibDLGSockLoginListen_OnExit();
		void RLibDLGSockLoginListen_OnClose(int inLanguage);
	}

	private static final int BN_LOGIN = 0;
	private static final int BN_NEW = 1;
	private static final int BN_TEST = 2;
	private static final int BN_EXIT = 3;
	private static final int BN_LANGUAGE = 4;
	private static final int BN_CLOSE = 5;
	private static final int BN_AUTO = 6;
	private static final int BN_NUM = 7;

	private final RLibDLGSockLoginListen _mListen;
	private final Activity _mActivity;
	private final FrameLayout _mRoot;
	private final JMMStringArray _mCSV;
	private final JOpenGLDevice _mD3D;
	private final JMMInterface.IFile _mFile;
	private final String _mUserText;
	private final String _mPassText;
	private EditText _mUser = null;
	private EditText _mPass = null;
	private int _mLanguage;
	private boolean _mIsAuto = true;
	private boolean _mIsClose = false;
	private JOpenGLImageBig _miBack = null;
	private final JOpenGLImageArray[] _miBN = new JOpenGLImageArray[2];
	private JOpenGLImage _miCheck;

	public RLibSystemLogin(RLibDLGSockLoginListen inListen, RLibSystemMessage inMSG, Activity inActivity,
			FrameLayout inRoot, JMMStringArray inCSV, JOpenGLDevice inD3D, JMMInterface.IFile inFile,
			String inUser, String inPass, int inLanguage) {
		_mListen = inListen;
		_mActivity = inActivity;
		_mRoot = inRoot;
		_mCSV = inCSV;
		_mD3D = inD3D;
		_mFile = inFile;
		_mUserText = inUser == null ? "" : inUser;
		_mPassText = inPass == null ? "" : inPass;
		_mLanguage = inLanguage;
		// Posted to the root, so that the fields are placed once it is laid out.
		_mRoot.post(new Runnable() {
			public void run() {
				_mUser = mAddEdit("LOGIN_USER", _mUserText, InputType.TYPE_CLASS_TEXT);
				_mPass = mAddEdit("LOGIN_PASS", _mPassText,
						InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});
	}

	/**
	 * An EditText over the CSV row's rectangle, mapped from the game's 1280x800 to the root view
	 * (which the GL view fills) as the GL view maps it: x by width, y by height.
	 */
	private EditText mAddEdit(String inName, String inText, int inType) {
		JOpenGLImage pos = JOpenGLImage.NewImage16(_mD3D.GetTextureBuffer(), _mCSV, _mFile, inName);
		float sx = _mRoot.getWidth() > 0 ? _mRoot.getWidth() / 1280.0f : 1.0f;
		float sy = _mRoot.getHeight() > 0 ? _mRoot.getHeight() / 800.0f : 1.0f;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.round(pos.R() * sx), Math.round(pos.B() * sy),
				Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = Math.round(pos.X() * sx);
		lp.topMargin = Math.round(pos.Y() * sy);
		EditText edit = new EditText(_mActivity);
		edit.setSingleLine(true);
		edit.setInputType(inType);
		edit.setText(inText);
		edit.setBackgroundColor(0xFFFFFFFF);
		edit.setTextColor(0xFF000000);
		_mRoot.addView(edit, lp);
		return edit;
	}

	/** Draws the panel; its textures load on the first call, on the GL thread. */
	public void Render(int inTime) {
		final JOpenGLTextureBuffer tb = _mD3D.GetTextureBuffer();
		if (_mIsClose) {
			return;
		}
		if (_miBack == null) {
			_miBack = JOpenGLImageBig.CreateImage16(tb, _mCSV, _mFile, "LOGIN_BACK");
			_miBN[0] = JOpenGLImageArray.Create16(tb, _mCSV, _mFile, "LOGIN_BN_%02d", BN_NUM);
			_miBN[1] = JOpenGLImageArray.Create16(tb, _mCSV, _mFile, "LOGIN_BN_E_%02d", BN_NUM);
			_miCheck = JOpenGLImage.NewImage16(tb, _mCSV, _mFile, "LOGIN_CHECK");
		}
		_miBack.Render(0.0f, 0.0f);
		for (int i = 0; i < BN_NUM; i++) {
			_miBN[_mLanguage].GetAt(i).Render();
		}
		if (_mIsAuto) {
			_miCheck.Render();
		}
	}

	public void HitTest(int inX, int inY) {
		if (_mIsClose || _miBack == null) {
			return;
		}
		for (int i = 0; i < BN_NUM; i++) {
			if (_miBN[_mLanguage].GetAt(i).HitTest(inX, inY)) {
				mOnButton(i);
				return;
			}
		}
	}

	private void mOnButton(int inButton) {
		if (BN_LANGUAGE == inButton) {
			_mLanguage = 1 - _mLanguage;
			return;
		}
		if (BN_AUTO == inButton) {
			_mIsAuto = !_mIsAuto;
			return;
		}
		final String user = _mUser != null ? _mUser.getText().toString() : _mUserText;
		final String pass = _mPass != null ? _mPass.getText().toString() : _mPassText;
		mClose();
		switch (inButton) {
		case BN_LOGIN:
			_mListen.RLibDLGSockLoginListen_OnLogin(user, pass, _mIsAuto);
			break;
		case BN_NEW:
			_mListen.RLibDLGSockLoginListen_OnNew();
			break;
		case BN_TEST:
			_mListen.RLibDLGSockLoginListen_OnTestPlay();
			break;
		case BN_EXIT:
			_mListen.RLibDLGSockLoginListen_OnExit();
			break;
		case BN_CLOSE:
			_mListen.RLibDLGSockLoginListen_OnClose(_mLanguage);
			break;
		}
	}

	/** Takes the fields away on the UI thread. */
	private void mClose() {
		_mIsClose = true;
		_mActivity.runOnUiThread(new Runnable() {
			public void run() {
				_mRoot.removeView(_mUser);
				_mRoot.removeView(_mPass);
			}
		});
	}
}
