/*
 * Runs a listener's callback over and over on a background thread until the callback returns false
 * or the volatile run flag is cleared. BeginThread first calls EndThread, which clears the flag
 * and polls every 100 ms until the worker sets _mThread back to null on leaving its loop. A
 * restart therefore waits for the previous worker to finish.
 */
package com.example.android.apis;

public class JMMThread {

    public interface JMMThreadListen {
        public boolean JMMThreadListen_OnRun(JMMThread inThread);
    }

    private final JMMThreadListen _mListen;
    private final Object _mObject;
    /**
     * Read by the worker before every callback; clearing it stops the loop once the current call
     * returns.
     */
    private volatile boolean _mIsRun = false;
    private volatile Thread _mThread = null;
    private final Runnable _mProc = new Runnable()
    {
        public void run()
        {
            mRun();
        }
    };

    public JMMThread(JMMThreadListen inListen)
    {
        _mListen = inListen;
        _mObject = null;
    }

    public JMMThread(JMMThreadListen inListen, Object inObject)
    {
        _mListen = inListen;
        _mObject = inObject;
    }

    public Object GetObject()
    {
		return _mObject;
    }

    public void BeginThread()
    {
        EndThread();
        _mIsRun = true;
        _mThread = new Thread(_mProc);
        _mThread.start();
    }

    /**
     * Blocks the caller until the worker has exited.
     */
    public void EndThread()
    {
        _mIsRun = false;
        while (_mThread != null)
        {
        	JMM.Sleep(100);
        }
    }

    public static void EndThread(JMMThread inThread)
    {
        if (inThread != null) inThread.EndThread();
    }

    /**
     * True while a worker thread is still set, that is, before it has finished.
     */
    public boolean IsEnd()
    {
        return (_mThread != null);
    }

    public boolean IsRun()
    {
        return _mIsRun;
    }

    /**
     * Unlike EndThread, returns at once without waiting for the worker.
     */
    public void Stop()
    {
        _mIsRun = false;
    }

    public static void Stop(JMMThread inThread)
    {
        if (inThread != null) inThread.Stop();
    }

    private void mRun()
    {
        while (_mIsRun && _mListen.JMMThreadListen_OnRun(this)){
        	};
        _mIsRun = false;
        _mThread = null;
    }

    public static JMMThread BeginThread(JMMThreadListen inThreadListen)
    {
        JMMThread thread;
        thread = new JMMThread(inThreadListen);
        thread.BeginThread();
        return thread;
    }
}
