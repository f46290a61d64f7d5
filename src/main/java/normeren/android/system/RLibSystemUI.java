/*
 * Turns the GL view's callbacks into the game listener's calls and per-frame data.
 * onSurfaceCreated sets up the device at the game's size, calling OnStart on the first surface and
 * OnReset on later ones. onDrawFrame measures the frame time, takes the pending tap, runs OnRun
 * and then drops the tap, so BN0UP, X and Y see that tap only inside OnRun. The music player and
 * the sound flag are shared by mPlayMusic, PlaySound and StopSound.
 */
package normeren.android.system;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMMUI;
import com.example.android.apis.JMediaPlayer;
import com.example.android.apis.JMediaPlayerBuffer;
import com.example.android.apis.JOpenGLDevice;
import com.example.android.apis.JOpenGLSurfaceViewEX;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's window on the system: the GL view's listener, its frame time and taps in the game's
 * space, the drawing device, the debug lines and the sounds.
 */
public class RLibSystemUI implements JOpenGLSurfaceViewEX.JOpenGLSurfaceViewEXListen {
	public interface RLibSystemUIListen {
		/** A new surface after the first: the textures are gone. */
		void RLibSystemUI_OnReset();
		void RLibSystemUI_OnStart();
		void RLibSystemUI_OnRun();
		void RLibSystemUI_OnEnd();
	}

	protected final Activity _mActivity;
	/**
	 * onSurfaceCreated, X and Y read it, so it must be set before the surface is created.
	 */
	protected JOpenGLSurfaceViewEX _mView = null;
	protected LinearLayout _mLayout = null;
	protected TextView _mDlgTextView = null;
	protected TextView _mDlgWEBStateTextView = null;
	protected TextView _mDlgWEBTextView = null;
	protected final JMediaPlayerBuffer _mSoundBuffer = new JMediaPlayerBuffer();
	protected final JMediaPlayerBuffer _mWaveBuffer = new JMediaPlayerBuffer();
	protected final JMediaPlayerBuffer _mSpeechBuffer = new JMediaPlayerBuffer();

	private final RLibSystemUIListen _mListen;
	private final JMMUI _mUI;
	private final JOpenGLDevice _mD3D = new JOpenGLDevice();
	private boolean _mIsStart = false;
	private long _mLastTime = 0;
	private int _mTime = 0;
	/**
	 * The raw view coordinates of this frame's tap at 0 and 1, or null outside OnRun.
	 */
	private float[] _mTapUp = null;
	private JMediaPlayer _mMusic = null;
	private boolean _mIsSound = true;

	public RLibSystemUI(Activity inActivity, RLibSystemUIListen inListen, JMMUI inUI) {
		_mActivity = inActivity;
		_mListen = inListen;
		_mUI = inUI;
	}

	public Activity GetActivity() {
		return _mActivity;
	}

	public String GetCacheDir() {
		return _mActivity.getCacheDir().getPath();
	}

	public JOpenGLDevice GetD3D() {
		return _mD3D;
	}

	/** The ms since the last frame. */
	public int Time() {
		return _mTime;
	}

	/** A touch ended before this frame; true for that one frame. */
	public boolean BN0UP() {
		return _mTapUp != null;
	}

	public int X() {
		// Without a tap this frame, JMMUI's current pointer position is mapped instead.
		return _mView.GameX(_mTapUp != null ? _mTapUp[0] : _mUI.X());
	}

	public int Y() {
		return _mView.GameY(_mTapUp != null ? _mTapUp[1] : _mUI.Y());
	}

	@Override
	public void onSurfaceCreated(GL10 inGL, EGLConfig inConfig) {
		_mD3D.Init(_mView.GameWidth(), _mView.GameHeight());
		if (_mIsStart) {
			_mListen.RLibSystemUI_OnReset();
		} else {
			_mIsStart = true;
			_mListen.RLibSystemUI_OnStart();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 inGL, int inWidth, int inHeight) {
		_mD3D.SetViewport(inWidth, inHeight);
	}

	@Override
	public void onDrawFrame(GL10 inGL) {
		long now = SystemClock.uptimeMillis();
		// The first frame reports 0; after that it reports the uptime difference, so frames at
		// 1000 and 1016 ms give 16.
		_mTime = _mLastTime == 0 ? 0 : (int) (now - _mLastTime);
		_mLastTime = now;
		// Taking the tap once per frame means exactly one OnRun sees it.
		_mTapUp = _mUI.TakeTapUp();
		_mListen.RLibSystemUI_OnRun();
		_mTapUp = null;
	}

	@Override
	public void OnSurfaceEnd() {
		_mListen.RLibSystemUI_OnEnd();
	}

	/** Plays an effect of assets/wave/. */
	protected void mPlayWave(String inName) {
		JMediaPlayer wave = mGet(_mWaveBuffer, "wave/" + inName);
		if (wave != null) {
			wave.SeekPlay(0);
		}
	}

	/** Loops the music of assets/wave/ in place of the one before; it keeps to PlaySound/StopSound. */
	protected void mPlayMusic(String inName) {
		JMediaPlayer music = mGet(_mSoundBuffer, "wave/" + inName);
		// The track already current is left playing rather than restarted; two nulls also return
		// here.
		if (music == _mMusic) {
			return;
		}
		if (_mMusic != null) {
			_mMusic.Pause();
		}
		_mMusic = music;
		if (music != null) {
			music.SetLoop(true);
			// With sound off the track is only made current, and PlaySound starts it later with
			// Play.
			if (_mIsSound) {
				music.SeekPlay(0);
			}
		}
	}

	private JMediaPlayer mGet(JMediaPlayerBuffer inBuffer, String inName) {
		JMediaPlayer p = inBuffer.Get(inName);
		// Loads from assets only when the buffer has no player of that name.
		return p != null ? p : inBuffer.CreateByAssets(_mActivity.getAssets(), inName);
	}

	public void PlaySound() {
		_mIsSound = true;
		if (_mMusic != null) {
			_mMusic.Play();
		}
	}

	public void StopSound() {
		_mIsSound = false;
		if (_mMusic != null) {
			_mMusic.Pause();
		}
	}
}
