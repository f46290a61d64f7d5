/*
 * Base activity that keeps one static Activity reference and offers static helpers for toasts,
 * launching apps and links, email and text sharing, and reading the app's name and version. It
 * also has instance helpers for notifications, dialogs, vibration and screen size. The constructor
 * and InitActivity set the reference, and each static helper without an Activity parameter reads
 * it, so one must be set before those are called. onCreate makes the window fullscreen without a
 * title and creates the JMMUI that receives key events, touch events and the taps found by the
 * optional gesture detector. Destroying the activity ends the whole process.
 */
package com.example.android.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class JMMAndroidActivity extends Activity {
	/**
	 * Holds the most recently constructed instance, or whatever was last passed to InitActivity.
	 */
	private static Activity _mActivity = null;
	/**
	 * Null until StartGesture runs; while it is null, onTouchEvent skips gesture detection.
	 */
	private GestureDetector		_mGestureDetector = null;
	/**
	 * Created in onCreate; the key and touch handlers call it, so they rely on onCreate having
	 * run.
	 */
	protected JMMUI					_mUI = null;

	public JMMAndroidActivity() {
		_mActivity = this;
	}

	/**
	 * Lets the static helpers work against an Activity that is not a JMMAndroidActivity.
	 */
	public static void InitActivity(Activity inActivity) {
		_mActivity = inActivity;
	}

	public static Activity GetActivity() {
		return _mActivity;
	}

	public static String GetVersion() {
		String versionName;

		// Falls back to "1.0" when the package manager cannot find this app's own package name.
		try {
			PackageInfo pInfo = _mActivity.getPackageManager().getPackageInfo(_mActivity.getPackageName(), 0);

			versionName = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "1.0";
		}

		return versionName;
	}

	public static void ShowToast(String inText) {
		if( inText!=null ) {
			Toast.makeText( _mActivity, inText, Toast.LENGTH_SHORT).show();
		}
	}

	public static void LinkHttp(String inHttp) {
		Intent intent = new Intent( android.content.Intent.ACTION_VIEW , Uri.parse(inHttp) );

		// A missing handler for the URI becomes a toast in StartActivity rather than an exception.
		StartActivity(_mActivity, intent);
	}

	/**
	 * Returns false when the package is not installed or has no launch intent, and true once the
	 * start has been requested; a non-null bundle is merged into the launch intent's extras.
	 */
	public static boolean StartApp(String inPackage, Bundle inBundle) {
		if( !IsAppInstalled(inPackage) )
			return false;

		Intent intent = _mActivity.getPackageManager().getLaunchIntentForPackage(inPackage);

		// 沒有啟動畫面的套件無法啟動
		if( intent==null )
			return false;
		
		if( inBundle!=null ) {
			intent.putExtras(inBundle);
		}
		
		StartActivity(_mActivity, intent);

		return true;
	}

	/**
	 * A package counts as installed when the package manager returns info for it;
	 * NameNotFoundException maps to false.
	 */
	public static boolean IsAppInstalled(String inPackage) {
		PackageManager pm = _mActivity.getPackageManager();
		boolean app_installed = false;

		try {
			pm.getPackageInfo(inPackage, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		return app_installed;
	}

	public static void QuitApp() {
		// Swaps in an empty View before finishing, so the old layout is no longer shown while the
		// activity closes.
		_mActivity.setContentView(new View(_mActivity));
		_mActivity.finish();
	}

	/**
	 * The notification cancels itself when tapped and starts inClass in a new task; it is always
	 * posted with id 0, so each call replaces this app's previous one.
	 */
	public void SendNotification(Class<?> inClass, int inIconId, String inContent, String inTickerText) {
		NotificationManager mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, inClass);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		Notification notification = new Notification();

		notification.icon = inIconId;
		notification.tickerText = inTickerText;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(this, this.getTitle(), inContent, contentIntent);
		mNM.notify(0, notification);
	}

	/**
	 * Keeps a counter in this activity's private preferences: with nothing stored, the first call
	 * returns 1, the next 2, and so on, and each value is committed before it is returned.
	 */
	public int GetPhotoIndex() {
		SharedPreferences shared	= getPreferences(0);
		int out						= 0;

		if( shared.contains("SYS_PHOTO_INDEX") ) {
			out = shared.getInt("SYS_PHOTO_INDEX", 0);
		}

		out += 1;
		SharedPreferences.Editor edit	= shared.edit();
		edit.putInt("SYS_PHOTO_INDEX", out);
		edit.commit();

		return out;
	}

	/**
	 * Each part is added only when it is non-null; neither button has a listener, so either one
	 * simply dismisses the dialog.
	 */
	public void MessageBox(String inMessage, String inTitle, String inOk, String inError) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if( inTitle!=null ) {
			builder.setTitle(inTitle);
		}

		if( inMessage!=null ) {
			builder.setMessage(inMessage);
		}

		if( inOk!=null ) {
			builder.setPositiveButton(inOk, null);
		}

		if( inError!=null ) {
			builder.setNegativeButton(inError, null);
		}

		builder.show();
	}
	
	public boolean GameRun() {
		return false;
	}

	/**
	 * inTime is in milliseconds, as Vibrator.vibrate expects; nothing happens when the service is
	 * unavailable.
	 */
	public void Vibrator(long inTime) {
		Vibrator vibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE); 
	 
		if( vibrator!=null ) {
			vibrator.vibrate(inTime);
		}		
	}
	
	/**
	 * Each call registers one more receiver; when the screen turns off the activity finishes, and
	 * onDestroy then ends the process.
	 */
	public void ScreenOff() {
		registerReceiver( new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 通知destroy activiy
				finish();
			}
		}, new IntentFilter(Intent.ACTION_SCREEN_OFF) );
	}

  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		Window win = getWindow();
		
		// Fullscreen and no-title are set before any content view, since requestWindowFeature must
		// come before setContentView.
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		_mUI = new JMMUI();
	}

	/**
	 * Creates the detector only once; repeated calls keep the existing one.
	 */
	public void StartGesture() {
		if( _mGestureDetector==null ) {
			_mGestureDetector = new GestureDetector(this, new GestureListener());
		}
	}

	public void EndGesture() {
		_mGestureDetector = null;
	}

	/**
	 * Hook for the back key: returning true lets onKeyDown hand the key to the default handling
	 * after finishing, and returning false sends the back key to JMMUI instead.
	 */
	protected boolean OnClose() {
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The parent's teardown runs first, then killing this process id stops every thread, so
		// nothing after this line runs.
		super.onDestroy();

		// 清理整個app的所有thread
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判斷按鍵
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK :
			// With the base OnClose the activity finishes and the default back handling runs;
			// JMMUI sees the back key only if an override returns false.
			if( OnClose() ) {
				return super.onKeyDown(keyCode, event);
			}
			_mUI.OnKeyDown(keyCode, event);
			break;
		default:
			_mUI.OnKeyDown(keyCode, event);
			break;
		}
		// Keys that JMMUI received are still reported to the system as not consumed.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		_mUI.OnKeyUp(keyCode, event);
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both the detector and JMMUI see every touch before the default handling, whose result is
		// returned.
		if( _mGestureDetector!=null ) {
			_mGestureDetector.onTouchEvent(event);
		}
		_mUI.OnTouchEvent(event);

		return super.onTouchEvent(event);
	}

	/**
	 * inT serves only to fix T; the cast is unchecked, so a view of the wrong type fails with
	 * ClassCastException where the result is used.
	 */
	public <T> T GetView(int inId, T inT) {
		return (T)findViewById(inId);
	}

	// 回傳螢幕尺寸
	public double GetScreenInch() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Computes the diagonal in inches from pixels divided by dpi: 1080 x 1920 at 480 dpi gives
		// 2.25 and 4 inches, so the result is sqrt(5.0625 + 16), about 4.59.
		return Math.sqrt( Math.pow(dm.widthPixels/dm.xdpi, 2) + Math.pow(dm.heightPixels/dm.ydpi, 2) );
	}

	public static String GetApplicationName() {
		return GetApplicationName(_mActivity);
	}

	public static String GetApplicationName(Activity inActivity) {
		ApplicationInfo applicationInfo = inActivity.getApplicationInfo();
		int stringId = applicationInfo.labelRes;

		// A labelRes of 0 means the label is plain text held in nonLocalizedLabel rather than a
		// string resource.
		return stringId==0 ? applicationInfo.nonLocalizedLabel.toString() : inActivity.getString(stringId);
	}

	public static String GetApplicationVersion() {
		String versionName;

		try {
			PackageInfo pInfo = _mActivity.getPackageManager().getPackageInfo(_mActivity.getPackageName(), 0);

			versionName = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Unlike GetVersion, the fallback here is "version:err".
			versionName = "version:err";
		}

		return versionName;
	}

	public static String GetApplicationNameAndVersion() {
		return String.format("%s (%s)", GetApplicationName(), GetApplicationVersion());
	}

	// 載入XML 成View 回傳
	static public View LoadXMLView(Activity inActivity, int inXMLId) {
		// The view is inflated without a parent, so it has no parent until the caller adds it
		// somewhere.
		return LayoutInflater.from(
									inActivity
								)
								.inflate(inXMLId, null);
	}	// LoadXMLView

	/**
	 * Only paths that name existing regular files are attached, and EXTRA_STREAM is set only when
	 * at least one passes; a null array sends the mail without attachments. The chooser is started
	 * directly, without StartActivity's toast handling.
	 */
	static public void IntentEMailFiles(Activity inActivity, String inEMail, String inTitle, String inMessage, String[] inFileName) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		
		emailIntent.setType("vnd.android.cursor.dir/email");
		String[] to = {inEMail};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);

		if( inFileName != null ) {
			File file				= null;
			ArrayList<Uri> uris		= new ArrayList<Uri>();
			int n					= inFileName.length;

			for( int i=0; i<n; i++ ) {
				file = new File(inFileName[i]);

				if( file.isFile() ) {
					uris.add(Uri.fromFile(file));
				}
			}

			if( uris.size()>0 ) {
				emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}
		}

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, inTitle);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, inMessage);
		inActivity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	/**
	 * Passes confirmed single taps and double taps on to JMMUI; a double tap is reported as
	 * consumed.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			_mUI.SetTapSingle();
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			_mUI.SetTapDouble();
			return true;
		}
	}

	/**
	 * The file is attached only when JMM.strIsTrue accepts the path and it names an existing
	 * regular file; otherwise the mail is sent without an attachment.
	 */
	static public void IntentEMail(Activity inActivity, String inEMail, String inTitle, String inMessage, String inFile) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("vnd.android.cursor.dir/email");
		String[] to = {inEMail};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);

		// 是否有夾檔案
		if( JMM.strIsTrue(inFile) ) {
			// 判斷檔案是否存在
			File f = new File(inFile);

			if( f.isFile() ) {
				// 夾檔案
				Uri path = Uri.fromFile(f);

				emailIntent.putExtra(Intent.EXTRA_STREAM, path);
			}
		}

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, inTitle);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,    inMessage);
		inActivity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}	// IntentEMail

	// 傳遞信息
	static public void IntentString(Activity inActivity, String inStr, String inTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, inTitle);
		intent.putExtra(Intent.EXTRA_TEXT, inStr);
		// Goes through StartActivity, so a missing share target produces a toast.
		StartActivity(inActivity, intent);
	}	// IntentString

	/**
	 * Appends inKey after every element, the last one included: {"a","b"} with "," gives "a,b,",
	 * and an empty array shares an empty string.
	 */
	static public void IntentStringArray(Activity inActivity, String[] inStr, String inTitle, String inKey) {
		final int n			= inStr.length;
		String out			= "";

		for( int i=0; i<n; i++ ) {
			out = String.format("%s%s%s", out, inStr[i], inKey);
		}	// for( int i=0; i<n; i++ )

		IntentString(inActivity, out, inTitle);
	}	// IntentStringArray

	static public void StartActivity(Activity inActivity, Intent inIntent) {
		// A null activity makes this do nothing; if no component can handle the intent, a toast
		// shows the exception message instead of the exception propagating.
		if( inActivity != null ) {
			try {
				inActivity.startActivity(inIntent);
			}
			catch( ActivityNotFoundException activityNotFound ) {
				JMM.Toast(inActivity
						, "StartActivity 無法啟動相關組件\r\n" +
							"可能沒有此元件或己被系統封鎖\r\n" +
							activityNotFound.getMessage()
							);
			}	// catch( ActivityNotFoundException activityNotFound )
		}
	}	// StartActivity

}	// JMMAndroidActivity
