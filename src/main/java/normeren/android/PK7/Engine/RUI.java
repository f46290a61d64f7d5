/*
 * Game-side UI built on RLibSystemUI. The constructor inflates the main layout, puts a 1280x800
 * OpenGL surface view in the opengl_view container, keeps the game root frame, and styles the
 * debug text views, which appear only when RConfig.DEBUG is set. Each Play method maps a game
 * event to an asset sound name and hands it to the inherited mPlayWave or mPlayMusic. PlayCaseRun
 * instead works on the wave buffer directly.
 */
package normeren.android.PK7.Engine;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.android.apis.JMMUI;
import com.example.android.apis.JMediaPlayer;
import com.example.android.apis.JOpenGLSurfaceViewEX;

import normeren.android.MAY.Lib.R;
import normeren.android.system.RLibSystemUI;

public class RUI extends RLibSystemUI
{
	private final RSockClient _mSock;
	private final FrameLayout _mRootView;

	public RUI( Activity inActivity, RLibSystemUIListen inListen, JMMUI inUI, RSockClient inSock ) 
	{
		super( inActivity, inListen, inUI );			
		_mSock		= inSock;
		
		// All three sound buffers get the cache directory as their temporary directory before any
		// sound is requested.
		_mSoundBuffer.SetTempDirectory( GetCacheDir() );
		_mWaveBuffer.SetTempDirectory( GetCacheDir() );
		_mSpeechBuffer.SetTempDirectory( GetCacheDir() );
		
		// The layout must be set before the findViewById calls below, or they return null.
		_mActivity.setContentView(R.layout.rdlg_main);
		
		_mView = new JOpenGLSurfaceViewEX( inActivity, this, 1280, 800  );
		
		_mLayout = _mActivity.findViewById( R.id.opengl_view );
		_mLayout.addView( _mView );
				
		_mRootView = _mActivity.findViewById( R.id.game_root_view );
		
		//Game Debug UI		
		_mDlgTextView = _mActivity.findViewById( R.id.debug_game );
		_mDlgTextView.setVisibility( View.GONE );
		_mDlgTextView.setTextColor( 0xFFFFFFFF );
		_mDlgTextView.setBackgroundColor( 0xFF000000 );
		
		if ( RConfig.DEBUG )
		{
			_mDlgTextView.setVisibility( View.VISIBLE );
		}
		
		_mDlgWEBStateTextView = _mActivity.findViewById( R.id.debug_web_state );
		_mDlgWEBStateTextView.setVisibility( View.GONE );
		_mDlgWEBStateTextView.setTextColor( 0xFFFFFFFF );
		_mDlgWEBStateTextView.setBackgroundColor( 0xFF000000 );
		_mDlgWEBStateTextView.setTextSize( 24.0f );
		
		_mDlgWEBTextView = _mActivity.findViewById( R.id.debug_web_cmd );
		_mDlgWEBTextView.setVisibility( View.GONE );
		_mDlgWEBTextView.setTextColor( 0xFFFFFFFF );
		_mDlgWEBTextView.setBackgroundColor( 0xFF000000 );

		if ( RConfig.DEBUG )
		{
			_mDlgWEBTextView.setVisibility( View.VISIBLE );
		}
	}

		
	public FrameLayout GetRootView()
	{
		return _mRootView;		
	}
		
	public void PlayReady()
	{
		mPlayWave( "02-7.mp3" );
	}
	
	public void PlayError()
	{
		mPlayWave( "WRONG.MP3" );
	}
	
	public void PlayMoney()
	{
		mPlayWave( "MONEY.MP3" );
	}
	
	/**
	 * Shared by PlayShowCard and PlayDouble, so both advance the same rotation.
	 */
	private int _mCardMp3Index = 0;
	public void PlayShowCard( boolean isOpen )
	{	
		// cycles through the card sounds 01-2-0 .. 01-2-3
		_mCardMp3Index++;
		// The index is bumped before use, so the first call plays 01-2-1, then 2 and 3; from 3 it
		// goes to 4 and resets to 0, playing 01-2-0.
		if ( _mCardMp3Index > 3)
		{
			_mCardMp3Index = 0;
		}
		
		 String inCase	= "01-2-" + _mCardMp3Index + ".mp3";
		 mPlayWave( inCase );
	}
	
	public void PlayBN()
	{
		 mPlayWave( "01-4.mp3" );
	}
	
	public void PlayNote(int inCaseId)
	{
		 // For example, an id of 5 gives "01-5.mp3".
		 String inCase	= String.format( "01-%d.mp3", inCaseId );
		 mPlayWave( inCase );
	}
	
	public void PlayWin( int inWinCase )
	{
		// Values outside 1 to 10 play no tier sound.
		switch ( inWinCase )
		{
			case 1:
			case 2:
			case 3:
				mPlayWave( "02-1.mp3" );
				break;
			case 4:
			case 5:
				mPlayWave( "02-2.mp3" );
				break;
			case 6:
			case 7:
				mPlayWave( "02-3.mp3" );
				break;
			case 8:
			case 9:
				mPlayWave( "02-4.mp3" );
				break;
			case 10:
				mPlayWave( "02-5.mp3" );
				break;
			default:
				break;
		}
		
		// Any case of 7 or more also plays the big-win sound, even above 10: case 8 plays 02-4
		// then 02-6, and case 12 plays only 02-6.
		if ( 7 <= inWinCase )
		{
			mPlayWave( "02-6.mp3" );//(player score win big)
		}
	}
	
	public void PlayCaseRun( boolean isStop )
	{
		//09-6.mp3//(Case run)
		//09-1.mp3//(Case slow)
		String inStr;
		if( isStop )
			inStr = "wave/09-1.mp3";
		else		
			inStr = "wave/09-6.mp3";
        // On a miss the whole buffer is emptied before this one file is loaded from assets. If
        // loading fails, nothing plays.
        JMediaPlayer wave	= _mWaveBuffer.Get( inStr );
        if ( wave == null )
        {        
        	_mWaveBuffer.RemoveAll();
                
        	wave = _mWaveBuffer.CreateByAssets( _mActivity.getAssets(), inStr );
        }
        
        if ( wave != null )
        {
        	wave.SeekPlay( 200 );
        }
	}
	
	public void PlayNote()
	{
	}
	
	public void PlayHold()
	{
	}
	
	public void PlayGame()
	{
		mPlayMusic( "09-2.mp3" );//(MUSIC OF GAME)
	}
	
	public void PlayDouble()
	{
		// Reuses the card sound and advances its rotation.
		PlayShowCard( true );
	}
	
	public void PlayDouble( boolean in )
	{
	}
		
	public void PlayNextGame( boolean inIsWin )
	{
		if ( inIsWin )
		{
			mPlayWave( "09-3.mp3" );
		}
        else
        {
        	mPlayWave( "01-1.mp3" );
        }
	}
	
	public void PlayWinScore()
	{
		mPlayWave( "09-3.mp3" );
	}
	
	public void PlayDoubleWin()
	{
		mPlayWave( "02-6.mp3" );//(player score win big)	
	}
}
