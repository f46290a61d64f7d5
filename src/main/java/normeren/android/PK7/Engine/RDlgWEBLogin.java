/*
 * Shows a login dialog as soon as it is constructed, prefilled with the given user and password.
 * OK reads both fields back and reconnects the socket client with them; Cancel asks the engine to
 * close without a confirmation prompt.
 */
package normeren.android.PK7.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import normeren.android.MAY.Lib.R;

/**
 * RDlgWEBLogin WEB 登入
 *
 */
class RDlgWEBLogin {

  private final REngineListen _mActivity;
	private final RSockClient _mSock;
	private final String _mUser;
  private final String _mPass;
	private final boolean _mAutoLogin;
  /**
   * Kept after inflation so mLogin can read the edited fields when OK is pressed.
   */
  private View _mView = null;

	public RDlgWEBLogin(REngineListen inActivity, RSockClient inSock, final String inUser, final String inPass, final boolean isAutoLogin) {
		_mActivity = inActivity;
    _mSock = inSock;
    _mUser = inUser;
    _mPass = inPass;
		_mAutoLogin = isAutoLogin;
    mStart();
  }

  private void mStart() {
    final DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
        mLogin();
			}
		};

		final DialogInterface.OnClickListener quit = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
        mQuit();
			}
		};

		Activity ac = _mActivity.GetActivity();
		LayoutInflater inflater = LayoutInflater.from(ac);
		_mView = inflater.inflate(R.layout.rdlg_web_login, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setTitle("登入");
		builder.setView(_mView);
		builder.setNegativeButton("取消(Cancel)", quit);
		builder.setPositiveButton("確定(OK)", ok);
    
    ((EditText)_mView.findViewById(R.id.web_user)).setText(_mUser);
    ((EditText)_mView.findViewById(R.id.web_pass)).setText(_mPass);
		builder.show();
  }
    
  private void mQuit() {
    // Routes to the no-confirmation close, so cancelling login ends the app directly.
    _mActivity.OnCloseNoCheck();
  }
    
  private void mLogin(){
    String inUser = ((EditText) _mView.findViewById(R.id.web_user)).getText().toString();
    String inPass = ((EditText) _mView.findViewById(R.id.web_pass)).getText().toString();

    // The existing connection is closed before reopening with the typed credentials, and the third
    // argument is passed as true for this login from the dialog.
    _mSock.Close();
    _mSock.Open(inUser, inPass, true);
  }
	
}
