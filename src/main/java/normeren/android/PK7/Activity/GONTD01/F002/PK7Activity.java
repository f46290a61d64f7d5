/*
 * Runs the game screen. On creation it offers to remove an older package, keeps the screen on, and
 * builds an REngine with itself as listener. After that, resume, pause, the menu key and close are
 * each passed on to the engine. Every handler checks the engine for null, because onDestroy clears
 * the field before it releases the engine.
 */
package normeren.android.PK7.Activity.GONTD01.F002;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JManager;

import normeren.android.PK7.Engine.REngine;

public class PK7Activity extends JMMAndroidActivity implements REngine.REngineListen  {
	/////////////////////////////////////
	// 舊版本的 Apk
    static final String OLD_PACKAGE = "normeren.android.PK7.Activity.GONTD01.F";		
	/////////////////////////////////////
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			////////////////////////////////
			//	test and remove old version
			if ( PK7Activity.OLD_PACKAGE != null ) {
				// This runs on every creation, before the engine exists, and gives JManager the
				// old package name and a prompt in two languages.
				JManager.APKCheckAndUninstall(this, PK7Activity.OLD_PACKAGE,"已安裝舊版本，是否要移除舊版？\r\nYou have older version, if you want to remove the older version?");
			}
			/////////////////////////////////
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The activity is passed as both the first and second argument, together with the _mUI
			// field it inherits from JMMAndroidActivity.
			_mEngine = new REngine(this, this, _mUI);
	}
    
    @Override
    protected boolean OnClose() {
      	// With no engine the activity finishes itself; otherwise closing is left to the engine.
      	// Both paths return false.
      	if ( _mEngine != null ) {
      		_mEngine.OnClose();
      	} else {
      		finish();
      	};
      	return false;
    }
    
    @Override
    protected void onResume() {
    	if ( _mEngine != null ) {
    		_mEngine.OnStart();
    	}
      super.onResume();
    }

    @Override
    protected void onPause() {
    	if ( _mEngine != null ) _mEngine.OnStop();
      super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// The field is cleared before Release, so any handler that runs during release sees no
    	// engine and skips forwarding.
    	REngine eng = _mEngine;
      _mEngine = null;
      if ( eng != null ) {
      	eng.Release();
      };
      super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	REngine eng = _mEngine;
    	if ( KeyEvent.KEYCODE_MENU == keyCode && eng != null ) {
    		eng.OnOption();	
    	}
      // The menu key goes to the engine and is still passed on to the default handling.
      return super.onKeyDown(keyCode, event);
    }
    
    private  REngine 				_mEngine;
}
