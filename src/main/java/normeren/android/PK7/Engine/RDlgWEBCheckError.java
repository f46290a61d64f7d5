/*
 * Builds and shows, from its constructor, a version-error dialog whose buttons depend on the
 * socket client's check-error state. Cancel is always offered and reports close to the listener;
 * OK (report login) and Download (start the client's download) appear only when the client allows
 * them, and the message text also comes from the client.
 */
package normeren.android.PK7.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import normeren.android.MAY.Lib.R;

/**
 * RDlgWEBCheckError WEB 封包錯誤的訊息通知
 *
 */
class RDlgWEBCheckError {
	public interface RDlgWEBCheckErrorListen {
		/**
		 * RDlgWEBCheckErrorListen_OnLogin 1 : Login、重新登入、先過再說
		 */
		void RDlgWEBCheckErrorListen_OnLogin();
	
		/**
		 * RDlgWEBCheckErrorListen_OnClose 2 : Close、直接關閉
		 */
		void RDlgWEBCheckErrorListen_OnClose();
	}
	
	private final RDlgWEBCheckErrorListen _mListen;
	private final RSockClient _mSock;
	
	public RDlgWEBCheckError(RDlgWEBCheckErrorListen inListen,
			Activity inActivity, RSockClient inSock) {
		_mSock = inSock;
		_mListen = inListen;

		final DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				_mListen.RDlgWEBCheckErrorListen_OnLogin();
			}
		};

		final DialogInterface.OnClickListener quit = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				_mListen.RDlgWEBCheckErrorListen_OnClose();
			}
		};

		final DialogInterface.OnClickListener dn = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				_mSock.StartDownload();
			}
		};

		LayoutInflater inflater = LayoutInflater.from(inActivity);
		View view = inflater.inflate(R.layout.rdlg_web_check_err, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);

		builder.setTitle("版本錯誤");
		builder.setView(view);
		builder.setNegativeButton("離開(Cancel)", quit);
		// Each optional button is added only when the socket says that route is allowed, so the
		// dialog may offer Cancel alone.
		if (_mSock.IsCheckErrorPlay())
			builder.setPositiveButton("連線(OK)", ok);
		if (_mSock.IsCheckErrorDownload())
			builder.setNeutralButton("下載(Download)", dn);

		TextView tv = view.findViewById(R.id.web_err_text);
		// The text stays as the layout's default if the view lacks the id or the client has no
		// error string.
		if (tv != null && _mSock.CheckErrorString() != null)
			tv.setText(_mSock.CheckErrorString());

		builder.show();
	}
}
