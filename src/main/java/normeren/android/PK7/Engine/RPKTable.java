/*
 * Keeps the money state of a card game table and persists it in SharedPreferences. That state
 * covers the player's coins, bet and round win, a five-part pool that limits how large a win may
 * be planned, the history of cards drawn in the double-up game, and a pending refund note.
 * GameStart picks a planned hand rank that the pool can pay and deals until the hand fits,
 * GameSort reshuffles toward that plan, SetRoundWin and GameEnd pay out, and RunDouble settles
 * double-up guesses against the same pool. Each write commits an editor on one of four preference
 * files, keyed by a prefix plus an index.
 */
package normeren.android.PK7.Engine;

import android.content.SharedPreferences;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMMd5;
import com.example.android.apis.JMMTime;

public class RPKTable
{    
	/**
	 * Prefix and file name for the main state; SaveWin also writes its two WIN keys into this same
	 * file.
	 */
	private static final String KEY = "TABLE";
	private static final String COM = "COM";
	private static final String DOUBLE = "DOU";
	private static final String NOTE = "NOTE";
	private static final String WIN = "WIN";
	
	private final RUI _mUI;
    /**
     * Field initializers have already run here, so each loader falls back to those values (note
     * max 200, base 20, empty strings) when a key is missing; the five loads read separate keys
     * and do not depend on each other.
     */
    public RPKTable(RUI inUI)
    {
    	_mUI = inUI;
    	Load();
    	mLoadDouble();
    	mLoadComScore();    	
    	LoadNote();
    	mLoadWin();    	
    }
    
    public int GetNoteMax(){return _mNoteMax;}
    public void SetNoteMax(int inNoteMax){_mNoteMax=inNoteMax;}
        
    public int GetNoteBase(){return _mNoteBase;}
    public void SetNoteBase(int inNoteBase){_mNoteBase=inNoteBase;}
    
    /**
     * Stores note max and base as WIN0 and WIN1; mLoadWin reads them back in the same index order.
     */
    public void SaveWin()
    {
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(KEY, 0);
		SharedPreferences.Editor edit = inSP.edit();		
		int i=0;		
		edit.putInt(WIN+(i++), _mNoteMax);
		edit.putInt(WIN+(i++), _mNoteBase);
		edit.commit();
    }
    
    public void mLoadWin()
    {
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(KEY, 0);		
		int i=0;		
    	_mNoteMax = inSP.getInt(WIN+(i++), _mNoteMax);
    	_mNoteBase = inSP.getInt(WIN+(i++), _mNoteBase);
    }
    
    /**
     * Shows the summed LOST+SUB+WIN pool and the planned hand id, then each of the five pool
     * entries, including ADD and LOSTADD.
     */
    public String Debug()
	{
    	String s=String.format("Table:%d(%d)\r\n", (int)mComScore(),_mWinMaxId);
    	for(int i=0;i<_mComScore.length;i++)
    	{
    		s+=String.format("%d\r\n",(int)_mComScore[i]);
    	}
    	    	
    	return s;
	}
    
    /**
     * Missing entries load as 0, so a fresh install starts with an empty pool.
     */
    private void mLoadComScore()
    {
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(COM, 0);
		int i = 0;
		int n=_mComScore.length;
		for (; i < n; i++) 
		{
			_mComScore[i] = inSP.getLong(COM + i, 0);
		}
    }
    
    private void mSaveComScore()
    {
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(COM, 0);
		int i = 0;
		int n=_mComScore.length;
		SharedPreferences.Editor edit = inSP.edit();		
		for (; i < n; i++) 
		{
			edit.putLong(COM + i, _mComScore[i]);
		}
		edit.commit();
    }
    
    public int RunDouble(int inSel)
	{
    	//inSel 0小 1大
		int selq=0;
		// Read once before the loop; redraws do not re-read the pool.
		long comscoreq=_mComScore[COM_SCORE_WIN]+_mComScore[COM_SCORE_SUB];
		int winScore=_mWinScore*2;
		int rs=0;
		do
		{
			rs = mGetDouble();
			int cs = RCard.GetScore(rs);
			// A 7 is neither small nor large: the card is returned with the win and pool left
			// unchanged.
			if (cs == 7) 
			{
				return rs;
			}
			if (cs < 7) 
			{
				selq = 0;
			} 
			else 
			{
				selq = 1;
			}
			if (selq != inSel) 
			{
				// A wrong guess puts the whole stake back into the pool, split by mAddComScore,
				// and clears the win.
				mAddComScore(_mWinScore);
				_mWinScore=0;
				mSaveComScore();			
				return rs;
			}

			// Winning doubles the win, so SUB+WIN must cover twice the current win; a win of 50
			// needs at least 100. If they can't, nothing is returned and another card is drawn, so
			// the loop ends only on a 7, a card against the guess, or a covered win.
			if (comscoreq >= winScore) 
			{
				// The old win is taken from the pool before doubling, so for a win of 50 the pool
				// loses 50 and the win becomes 100.
				mSubComScore(_mWinScore);
				_mWinScore *= 2;
				mSaveComScore();
				return rs;
			}
		}while(true);
	}   
       
    /**
     * The refund is flagged as not drawn from the pool, so RunNote credits it without touching the
     * pool.
     */
    public void SaveDoubleNote()
	{    	
		//比倍退分
	    if(_mWinScore>0)
	    {
	    	mSaveNote(_mWinScore,"比倍：退還彩金："+_mWinScore,false);
	    }
	    else
	    {
	    	mSaveNote(0,"",false);
		}
	}
    
    /**
     * Draws JMM.rand(52)+1 until the value matches none of the seven cards in the history; the
     * inner loop reaching martsize means no match was found.
     */
    public int mGetDouble()
    {
    	int martsize=_mDouble.length;
    	int r=0;
    	int i;
    	do
    	{
    		r=JMM.rand(52)+1;
    		for(i=0;i<martsize;i++)
    		{
    			if(r==_mDouble[i])
    			{
    				break;
    			}
    		}    		
    	}
    	while(i!=martsize);
    	return r;
    }
    
    public void mLoadDouble()
    {
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(DOUBLE, 0);
		int i=0;
		int martsize=_mDouble.length;
		// DOU0 marks that a history was saved; card keys start at DOU10, so they never share a key
		// with this flag.
		boolean r=inSP.getBoolean(DOUBLE+(i++), false);
		if(!r)
		{
			// Each draw avoids the cards already placed, so a fresh history has no repeats.
			for (i=0; i < martsize; i++) 
			{
				_mDouble[i] = mGetDouble();
			}
			mSaveDouble();
			return;
		}		
		for (i=0; i < martsize; i++) 
		{
			_mDouble[i] = inSP.getInt(DOUBLE+(i+10),0);		
			// A stored 0 counts as an empty slot and is refilled with a new draw, but the refilled
			// history is not saved here.
			if(_mDouble[i]==0)
			{
				_mDouble[i]=mGetDouble();
			}
		}
    }    
        
    private void mSaveDouble()
    {
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(DOUBLE, 0);		
		SharedPreferences.Editor edit = inSP.edit();
		int martsize=_mDouble.length;
		int i=0;
		edit.putBoolean(DOUBLE+(i++),true);		
		for (i=0; i < martsize; i++) 
		{
			edit.putInt(DOUBLE+(i+10),_mDouble[i]);		
		}
		edit.commit();
    }
    
    /**
     * Shifts the history right, dropping the oldest card at index 6, puts the new card at index 0
     * and persists the result.
     */
    public void AddDouble(int inCard)
	{	    	
    	for(int i=_mDouble.length-1;i>0;i--)
    	{
    		_mDouble[i]=_mDouble[i-1];
    	}
	    _mDouble[0]=inCard;
	    mSaveDouble();
	}
    
    /**
     * Returns the field itself, so callers see later AddDouble changes, and any writes they make
     * alter the history.
     */
    public int[] GetDoubleStory(){return _mDouble;}
           
    /**
     * Indices into _mComScore: entries 0 to 2 form the spendable pool, drained in that order; 3
     * totals bets added and 4 totals wins taken.
     */
    private static final int COM_SCORE_LOST=0;
    private static final int COM_SCORE_SUB=1;
    private static final int COM_SCORE_WIN=2;
    private static final int COM_SCORE_ADD=3;
    private static final int COM_SCORE_LOSTADD=4;
    private final int			_mDouble[] = new int[7];
    private final long			_mComScore[] = new long[5];
    private int 		_mCoinReturn;
	private String 		_mCoinHelp = "";
	private boolean 		_mCoinIsSubCom;       
	private String			_mPass = "";
	private int				_mUserId;
	private int				_mGameId;	
	private boolean			_mNoCheckPass;

	private int				_mCoin;	
	private int				_mNote;
	private int				_mLostCard;
	private int				_mLostLine;
	/**
	 * Only writes the current main state; nothing is reset.
	 */
	public void Init()
	{						
		Save();
	}	
	private int				_mProc;
	public int GetProc(){return _mProc;}
	public void SetProc(int inProc)
	{
		_mProc=inProc;		
	}
	
	public void LoginCheckPass()
	{   
		_mNoCheckPass = false;
		CloseScore();
	}
	/**
	 * The key order TABLE0..TABLE5 must match Load exactly, since both use the same running index.
	 */
	public void Save()
	{
		SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(KEY, 0);
		SharedPreferences.Editor edit = inSP.edit();
		int i = 0;
		edit.putInt(KEY + (i++), _mCoin);
		edit.putString(KEY + (i++), _mOpenScoreTime);		
		edit.putString(KEY + (i++), _mPass);
		edit.putInt(KEY + (i++), _mGameId);
		edit.putInt(KEY + (i++), _mUserId);
		edit.putBoolean(KEY + (i++), _mNoCheckPass);
		edit.commit();
	}

	public void Load() 
	{
		SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(KEY, 0);
		int i = 0;

		// Each read uses the current field as its default, so missing keys keep the initializer
		// values.
		_mCoin = inSP.getInt(KEY + (i++), _mCoin);
		_mOpenScoreTime = inSP.getString(KEY + (i++), _mOpenScoreTime);
		_mPass = inSP.getString(KEY + (i++), _mPass);
		_mGameId = inSP.getInt(KEY + (i++), _mGameId);
		_mUserId = inSP.getInt(KEY + (i++), _mUserId);
		_mNoCheckPass = inSP.getBoolean(KEY + (i++), _mNoCheckPass);
	}
	     

	public void NoCheckPass()
	{
		_mNoCheckPass = true;      
      Save();		
	}
	
	public boolean IsCheckPass()
	{
		return !_mNoCheckPass;
	}
	
	/**
	 * Any call clears coins and win through CloseScore, whose Save also persists the new password;
	 * a non-empty password also zeroes all five pool entries.
	 */
	public void SetPass(String inStr) 
	{
        _mPass = inStr;
	    _mUserId = 0;
        if (_mPass.length() == 0)
        {
            CloseScore();
        }
        else
        {
        	// The user id comes from the MD5 of the password plus a string from JMMTime, cut to at
        	// most six characters, uppercased, passed to JMM.PassToInt and reduced modulo 10000.
        	String md5=JMMMd5.Md5(_mPass + JMMTime.TIME("yyyy/MM/dd yyyy/MM/dd"));
        	int ml=Math.min(md5.length(),6);
            String md5s=md5.substring(0,ml);
            _mUserId = JMM.PassToInt(md5s.toUpperCase());
            _mUserId=_mUserId%10000;
            CloseScore();
            mCloseComScore();
        }
	}

	public int GetUserId() 
	{
		return _mUserId;
	}

	public boolean IsPass()
	{
		return _mPass.length() == 0 ? false : true;
	}

	public boolean CheckPass(String inKey) 
	{
		if(inKey.equals(_mPass))
			return true;
		return false;
	}
	
    private String			_mOpenScoreTime = "";
    private int 			_mWinScore;
    private int				_mWinMaxId;
    private int				_mWinId;
    
    public int GetWinScore(){return _mWinScore;}
	
	/**
	 * Clears coins and win but leaves the bet and the pool untouched.
	 */
	public void CloseScore()
	{
		_mCoin =0;		
		_mWinScore=0;		
		Save();
	}


	
	public int GetNote()
	{
		return _mNote;
	}
	
	public int GetCoin() 
	{
		return _mCoin;
	}
	
	/**
	 * Also restarts the countdown that GameStart uses to cancel wins, at 30 plus JMM.rand(20), and
	 * records the credit time as HHmm.
	 */
	public void OpenCoin(int inCoin)
	{		
		_mLostCard = 30+JMM.rand(20);
		_mCoin += inCoin;
		_mOpenScoreTime = JMMTime.TIME("HHmm");
    	Save();		
	}
	
	public String GetOpenCoinTime() 
	{
		if(IsPass())
		{
			return _mOpenScoreTime;
		}
		return "";
	}
	
	/**
	 * A nonzero bet only accumulates in memory as refundable; a zero call records the accumulated
	 * amount as a pending refund note. Either way the amount goes into the pool and the pool is
	 * saved.
	 */
	public void AddNote(int inNote)
	{		
		if(inNote==0)
		{			
			_mCoinReturn+=inNote;
			mSaveNote(_mCoinReturn,"未開局，反還押注金："+_mCoinReturn,false);
		}
		else
		{
			_mCoinReturn+=inNote;
		}
		mAddComScore(inNote);
		mSaveComScore();
	}

	/**
	 * Joker cards (Card() of 53 or more) go straight into the message, so they appear before the
	 * other cards, which cs collects by suit and rank name. The total is flagged to be drawn from
	 * the pool when RunNote pays it.
	 */
	public void SaveRate(RCardBuffer inCard)
	{
		String msg="開局資料\r\n手牌：";
		String cs="";
		int w=_mWinScore;
		for(int i=0;i<RCardBuffer.C_NUM;i++)
		{
			RCard card=inCard.GetAt(i);	
			if(card.Card()>=53)
			{
				msg+="鬼牌,";	
			}
			else
			{
				cs+=String.format("%s%s,",RConfig.F_NAME[card.Flower()],RConfig.S_NAME[card.Score()]);			
			}
		}
		msg+=String.format("%s\r\n總得：%d\r\n",cs,w);
		
		if(w>0)
		{
			msg+="已將總得加到桌面分。";
		}
		
		mSaveNote(w,msg,true);
	}
	    
    public void LoadNote()
	{
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(NOTE, 0);
		int i = 0;
		_mCoinReturn= inSP.getInt(NOTE+(i++), _mCoinReturn);
		_mCoinHelp= inSP.getString(NOTE+(i++), _mCoinHelp);
		_mCoinIsSubCom= inSP.getBoolean(NOTE+(i++), _mCoinIsSubCom);
	}
    
    /**
     * Replaces the pending refund, its message and its pool flag rather than adding to them, both
     * in memory and in the NOTE file.
     */
    private void mSaveNote(int inReturnCoin,String inHelp,boolean inIsSubcom)
	{
    	SharedPreferences inSP = _mUI.GetActivity().getSharedPreferences(NOTE, 0);		
		SharedPreferences.Editor edit = inSP.edit();
		_mCoinReturn=inReturnCoin;
		_mCoinHelp=inHelp;		
		_mCoinIsSubCom=inIsSubcom;
		int i=0;
		edit.putInt(NOTE+(i++),_mCoinReturn);
		edit.putString(NOTE+(i++),_mCoinHelp);
		edit.putBoolean(NOTE+(i++),_mCoinIsSubCom);
		edit.commit();
	}
	
	public void InitNote()
	{
		_mNote=0;
		mSaveNote(0,"",false);
	}

	/**
	 * Credits the pending refund to coins whatever its sign, and drains the pool only for a
	 * positive refund flagged as coming from it. It then clears the note, saves both files and
	 * returns the message that was pending.
	 */
	public String RunNote()
	{
		String h=_mCoinHelp;
		_mCoin+=_mCoinReturn;
		if(_mCoinReturn>0)
		{
			if(_mCoinIsSubCom)
			{
				mSubComScore(_mCoinReturn);
				mSaveComScore();
			}
		}
		mSaveNote(0,"",false);
		Save();		
		return h;
	}

	/**
	 * A note counts as pending only while its message is non-empty.
	 */
	public boolean IsNote()
	{
		if(_mCoinHelp==null || _mCoinHelp.length()<=0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Moves the bet from coins to _mNote only when coins cover it; otherwise nothing changes and
	 * false is returned.
	 */
	public boolean SubNoteCoin(int inNoteCoin)
	{
		if(_mCoin>=inNoteCoin)
		{
			_mNote+=inNoteCoin;
			_mCoin-=inNoteCoin;
			Save();
			return true;
		}		
		return false;
	}

	private int _mNoteMax=200;
	private int _mNoteBase=20;
	/**
	 * Splits a bet: the base percent goes to WIN and again to SUB, and the rest to LOST. With base
	 * 20 and a bet of 100, comscore is 20, so WIN and SUB gain 20 each and LOST gains 60. Negative
	 * inputs can push entries below zero, which the loop clamps back to 0.
	 */
	private void mAddComScore(int inNote)
	{		
		_mComScore[COM_SCORE_ADD]+=inNote;		
		
		int a=GetNoteBase();
		int comscore=(a*inNote)/100;
		_mComScore[COM_SCORE_WIN]+=comscore;
		_mComScore[COM_SCORE_SUB]+=comscore;
		_mComScore[COM_SCORE_LOST]+=(inNote-comscore*2);		
		for(int i=0;i<3;i++)
		{
			if(_mComScore[i]<0)
			{
				_mComScore[i]=0;
			}
		}
	}
	
	/**
	 * Takes a win out of LOST first, then SUB, then WIN, never below zero; any amount left after
	 * all three is dropped. With LOST 30, SUB 20 and a win of 40, LOST becomes 0 and SUB becomes
	 * 10.
	 */
	private void mSubComScore(long inWin)
	{
		_mComScore[COM_SCORE_LOSTADD]+=inWin;
		long lq=inWin;
		for(int i=0;i<3 && lq>0;i++)
		{
			long s=Math.min(lq,_mComScore[i]);
			_mComScore[i]-=s;
			lq-=s;
		}
	}

	/**
	 * Zeroes all five entries, including the ADD and LOSTADD totals.
	 */
	private void mCloseComScore()
	{
		for(int i=0;i<_mComScore.length;i++)
    	{
    		 _mComScore[i]=0;
    	}

		mSaveComScore();
	}
	
	
	
	/**
	 * Drains the pool by the current round win without changing the win itself.
	 */
	public void SubComFromWinScore()
	{
		if(_mWinScore>0)
		{
			mSubComScore(_mWinScore);
			mSaveComScore();
		}
	}
	
	/**
	 * Sets how much of the pool a round may plan to pay: LOST always, plus SUB once the draw is at
	 * least 7, plus WIN once it is at least 9.
	 */
	private long mComScore(int inWin)
	{
		long s=_mComScore[COM_SCORE_LOST];
		if(inWin>=7)
		{
			s+=_mComScore[COM_SCORE_SUB];
		}
		if(inWin>=9)
		{
			s+=_mComScore[COM_SCORE_WIN];
		}
		return s;
	}
	
	private long mComScore()
	{
		return _mComScore[COM_SCORE_LOST]+
		_mComScore[COM_SCORE_WIN]+
		_mComScore[COM_SCORE_SUB];
	}

	/**
	 * Bet tiers follow note max: with a max of 200, a bet of 200 or more uses t=10, 100 or more
	 * uses t=8, and anything else uses 6. The same t feeds JMM.rand both for the pool tier and for
	 * the candidate hand id.
	 */
	public boolean GameStart(RCardBuffer inCard)
	{
		int winid=0;
		int i=0;
		int lost_rp=_mNoteMax/2;
		int needwin_rp=lost_rp*2;
		int r=_mNote*4;
		int lostline=Math.min(_mLostLine-3,10);		
		_mWinMaxId=0;
		int t=6;
		if(_mNote>=needwin_rp)
		{
			t=10;
		}
		else if(_mNote>=lost_rp)
		{
			t=8;
		}
		long comscore=mComScore(JMM.rand(t));
		// Up to 50 tries look for a hand whose payout (RATE times bet times 4) fits the pool,
		// rejecting zero payouts during the first lostline tries. lostline is the loss streak
		// minus 3, capped at 10, so after 5 losses the first 2 tries must find a paying hand.
		for(;i<50;i++)
		{				
	    	winid = JMM.rand(t+1);   	
	    	int m=RConfig.RATE[winid]*r;
			if(comscore>=m)		
			{
				if(i<lostline && m<=0)
				{
					continue;
				}
				break;
			}		
		}
		
		// If no fitting hand turns up in 50 tries, the round plans a loss.
		if(i>=50)
		{
			winid=0;
		}			
		
		// Each planned win counts down the budget set in OpenCoin; once it is below zero, a
		// planned win is dropped whenever JMM.rand(100) is under 10.
		if(winid>0)
		{
			_mLostCard--;			
			if(_mLostCard<0)
			{
				if(JMM.rand(100)<10)
				{
					winid=0;
				}
			}			
		}		
    	_mWinMaxId=winid;    	
    	
    	// Deals up to 100 hands, rejecting any below the plan and, in the first lostline deals,
    	// any losing hand; a hand above the plan is accepted. The streak resets on a win and grows
    	// on a loss; false means no deal fitted.
    	for(i=0;i<100;i++)
    	{
    		_mWinId=inCard.Start();    	
        	if((_mWinId==0 && i<lostline) || winid>_mWinId)
        	{
        		continue;
        	}    
        	if(_mWinId>0)
        	{
        		_mLostLine=0;
        	}
        	else
        	{
        		_mLostLine++;
        	}
        	return true;
    	}    	
        return false;		
	}

	/**
	 * Re-sorts up to 10000 times toward the plan. While both plan and hand win, the first 20 tries
	 * need an exact match and later tries accept a hand no better than the plan. From try 50 on,
	 * any hand no better than the plan is accepted, losses included, so a plan of 0 accepts only a
	 * losing hand from try 50 on.
	 */
	public boolean GameSort(RCardBuffer inCard)
	{
		int winid=_mWinMaxId;		
		for(int i=0;i<10000;i++)
    	{
    		_mWinId=inCard.Sort();    	    		
    		//只要做到不會與計劃相差太多就好
        	if((winid>0 && _mWinId>0) && (i<20?winid==_mWinId:winid>=_mWinId) || (i>=50 && winid>=_mWinId))
        	{
        		return true;
        	}
    	}    	
        return false;	
	}
    
    /**
     * The win is bet times RATE[inWinId], e.g. a bet of 10 with a rate of 5 gives 50; a zero id or
     * a zero bet leaves it at 0.
     */
    public void SetRoundWin(int inWinId)
	{
		_mWinScore=0;
		if(inWinId>0 && _mNote>0)
		{
			_mWinScore=_mNote*RConfig.RATE[inWinId];
		}
	}

    /**
     * Credits any round win to coins, then clears the bet and the pending note and saves.
     */
    public void GameEnd()
	{
		if(_mWinScore>0)
		{
			_mCoin+=_mWinScore;
			_mWinScore=0;
		}
		InitNote();
		Save();
	}
}
