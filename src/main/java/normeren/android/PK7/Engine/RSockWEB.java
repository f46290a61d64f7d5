/*
 * Holds one player's table state: score, bet, bet base, the win split into a game part (GWin) and
 * a double part (DWin), four bonus values, the round counters and the shown-card count. The
 * mWEBCmd methods parse server text into these fields: comma fields come first, and card data
 * follows the first ';'. The Test methods play a round locally through RCardBuffer, with rates
 * from RConfig.RATE and doublerate. A round runs reset, then open, then optional doubles, then
 * WinToScore. _mWEB is this same object, so _mWEB.x and x name the same field.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;

public class RSockWEB {
	public static final int BONUS_COUNT = 4;
	//****************************************************************************************
	//!Card
	//****************************************************************************************
	public final static int CARD = 7;
	public final static int DOUBLE_CARD = 3;
	public	int 	_mTableId;
	public 	int		_mIndex;
	public      int  	_mTableMax;		
	public      int  	_mTableMin;
	private		float       _mdScore;
	public      boolean       _mIsNote;
	public      float       _mdBonusWin;
	private      float       _mdWin;
	private      float       _mdUserNote;
	private      float       _mUserNoteBase;
	private      float       _mdDWin	   ;
	private      float       _mdGWin      ;
	public 	    boolean 	  _mJPIsAdvance;
	public      float       _mdJPWin;
	public      boolean       _mIsRoundAutoNote;
	public boolean _mIsAutoNote;
	public		int 		_mJPLightScore;
	public      int 		_mTableJBScore;
	public      int 		_mGameRound;
	public int                _mOpenIndex;
	public int 				_mDoubleRound;	
	public int 				_mDoubleLightStop;
	private boolean            _mIsDouble;		
	/**
	 * The cast drops any fractional part of the bet base.
	 */
	public int GetBaseNote()
	{
		return (int)_mUserNoteBase;
	}
	public float UserNoteBase()
	{
		return 		_mUserNoteBase;
	}
	public float UserNote    ()
	{
		return _mdUserNote;
	}

	/**
	 * Clears only per-round values; score, bonus values, table limits, bet base, show count and
	 * game round survive.
	 */
	public 	void InitWin()
	{
		//CLEAR_BEGIN
		_mDoubleRound = 0;
		_mIsNote = false;
		_mdWin = 0;
		_mdBonusWin = 0;
		_mIsRoundAutoNote = false;
		_mdUserNote = 0;
		_mdGWin = 0;
		_mdDWin = 0;
		_mJPIsAdvance = false;
		_mdJPWin = 0;
		_mdWin = 0;
		//CLEAR_END
	}

	private    boolean       _mIsRunNote;
	public boolean IsRunNote()
	{
		return _mIsRunNote;
	}
	public void    SetIsRunNote(boolean inIsRunNote)
	{
		_mIsRunNote = inIsRunNote;
	}
	private     int  	_mHulScore;
	private     int 		_mBonusWin   ;
	public 	final   int[] 				_mBonus;
	private 		int 		_mShowCount;
	public int ShowCount()
	{
		return _mShowCount;
	}
	public float GetScoreF()
	{
		return (_mdScore);
	}
	public int GetScoreI()
	{
		return (int)(_mdScore);
	}
	//****************************************************************************************
	//!RGame
	//****************************************************************************************
	public RSockWEB()
	{
		_mBonus = new int [BONUS_COUNT];
		JMM.InitInt(_mBonus);
		// The self-reference lets _mWEB.x and x be used interchangeably.
		_mWEB = this;
	}
	//***************************************************************************
	//!Debug
	//***************************************************************************
	public String Debug()
	{
		return (_mCMD+
			        "\r\n Table Max="+_mTableMax+
			        " Min="+_mTableMin+
					"\r\n Score="+_mdScore+
					"\r\n Win="+_mdWin+
					" GWIN="+_mdGWin+
					" DWIN="+_mdDWin+
			        "\r\n DPos="+_mDoubleLightStop);

	}
	public void SetJBScore(final int inJBScore)
	{
		_mTableJBScore = inJBScore;
	}
	//****************************************************************************************
	//!mNoteAddUser
	//****************************************************************************************
	public void mNoteAddUser(final int inId,final int inCount)
	{
	}
	//****************************************************************************************
	//!mWEBCmdRunGameReset
	//****************************************************************************************
	public void  mWEBCmdRunGameReset(String inStr)
	{  
		// Fields 0 to 3 are table id, index, max and min, fields 4 to 7 are the four bonus values,
		// and the score follows the first ';'.
		if (inStr!=null)
		{
			_mCMD = "mWEBCmdRunGameReset";
			//+TABLE ID
			_mTableId = JMM.atoi(inStr);
			//+INDEX
			String p = JMM.strchr16(inStr,1,',');
			if (p!=null) 
			{
				_mIndex = JMM.atoi(p);
			}
			//+TABLE MAX
			p = JMM.strchr16(inStr,2,',');
			if (p!=null)
			{
				_mTableMax = JMM.atoi(p);
			}
			//+TABLE MIN
			p = JMM.strchr16(inStr,3,',');
			if(p!=null) 
			{
				_mTableMin  = JMM.atoi(p);
			}
			//+BONUS
			p = JMM.strchr16(inStr,4,',');
			if (p!=null)
			{
				_mBonus[0] = JMM.atoi(p);
			}
			p = JMM.strchr16(inStr,5,',');
			if (p!=null)
			{
				_mBonus[1] = JMM.atoi(p);
			}
			p = JMM.strchr16(inStr,6,',');
			if (p!=null)
			{
				_mBonus[2] = JMM.atoi(p);
			}
			p = JMM.strchr16(inStr,7,',');
			if (p!=null)
			{
				_mBonus[3] = JMM.atoi(p);
			}
			//+SCORE
			p = JMM.strchr16(inStr,1,';');
			if(p!=null)
			{
				_mdScore = JMM.atof(p);
			}
			//-SCORE
			InitWin();
			// Uses the value last passed to SetJBScore, so that call must come before the reset to
			// take effect.
			_mJPLightScore = _mTableJBScore;
			_mIsRoundAutoNote = false;
		}
	}
	public String mWEBCmdRunGameData(String inStr)
	{

		// Parsed with atoi, so any fractional part of the score is dropped. The text after the
		// first comma is returned, or null when there is none.
		_mWEB._mdScore = JMM.atoi(inStr);
		String p = JMM.strchr16(inStr,1,',');
		if (p!=null && p.length()>0 )
		{
			return p;
		}
		return null;
	}
	private final RSockWEB _mWEB;
	public String _mCMD = "";
	//****************************************************************************************
	//!mWEBCmdRunGameOpen
	//****************************************************************************************
	public void mWEBCmdRunGameOpen( RCardBuffer inCardBuffer, String inStr)
	{

		// Fields 0 to 8 are score, bet, win, game round, bonus win and the four bonus values. The
		// card text after ';' goes to RCardBuffer.InputCard.
		if(inStr!=null)
		{

			_mIsRunNote = false;
			_mdWin = 0;
			_mdDWin = 0;
			//+SCORE
			String pScore = JMM.strchr16(inStr,0,',');
			if(pScore!=null)
			{
				_mdScore = JMM.atof(pScore);
			}
			//-SCORE
			String pNote = JMM.strchr16(inStr,1,',');//+NOTE  user
			if(pNote!=null)
			{
				_mdUserNote =  JMM.atof(pNote);
			}

			String pWinScore = JMM.strchr16(inStr,2,',');
			if(pWinScore!=null)//得分
			{
				_mdGWin = _mdWin = JMM.atof(pWinScore);
			}
			//-NOTE user
			String pGameRound =   JMM.strchr16(inStr,3,',');
			if(pGameRound!=null)//GAME ROUND
			{
				_mGameRound = JMM.atoi(pGameRound);
			}
			String pBonusWin = JMM.strchr16(inStr,4,',');
			if(pBonusWin!=null )
			{
				_mBonusWin   = JMM.atoi(pBonusWin );
			}
			String p = JMM.strchr16(inStr,5,',');
			if(p!=null )
			{
				_mBonus[0] = JMM.atoi(p);
			}
			String pd = JMM.strchr16(inStr,6,',');
			if(pd!=null)
			{
				_mBonus[1] = JMM.atoi(pd );
			}

			String pq = JMM.strchr16(inStr,7,',');
			if(pq!=null )
			{
				_mBonus[2] = JMM.atoi(pq );
			}
			String ps = JMM.strchr16(inStr,8,',');
			if(ps!=null )
			{
				_mBonus[3] = JMM.atoi(ps );
			}
			// Without a ';' part, _mShowCount keeps its value from the previous message.
			String p2 = JMM.strchr16(inStr,1,';');
			if(p2!=null )
			{
				_mShowCount = inCardBuffer.InputCard(p2);
			}
			// With two cards shown, the current bet becomes the base that later raises add again.
			if (2==_mShowCount)
			{
				_mUserNoteBase = _mdUserNote;
			}
			// Doubling opens only once all CARD (7) cards are shown and the win is positive.
			if ((CARD==_mShowCount) && (0<_mWEB._mdWin))
			{
				_mWEB._mIsDouble = true;
			}
		}
	}
	//****************************************************************************************
	//!Run GAME SOCKET_DOUBLE
	//****************************************************************************************
	public void mWEBCmdRunGameDouble( final RCardBuffer inCardBuffer,String inStr)
	{
		// Fields 0 to 4 are total win, double card id, double round, double flag and double win.
		if (inStr!=null)
		{
			String p = JMM.strchr16(inStr,0,',');

			if(p!=null)
			{
				_mWEB._mdWin = JMM.atof(p);
			}
			p = JMM.strchr16(inStr,1,',');
			if(p!=null  )
			{
				inCardBuffer.SetCard(DOUBLE_CARD,JMM.atoi(p) );
			}
			p = JMM.strchr16(inStr,2,',');
			if(p!=null )
			{
				_mWEB._mDoubleRound = JMM.atoi(p);
			}
			p = JMM.strchr16(inStr,3,',');
			if(p!=null  )
			{
				_mWEB._mIsDouble = JMM.atoi(p)!=0?true:false;
			}
			p = JMM.strchr16(inStr,4,',');
			if(p!=null )
			{
				_mWEB._mdDWin 	= JMM.atof(p);
			}
			// Doubling ends when the win is 0 or after doublecount (5) rounds, whatever the flag
			// field said.
			if ( 0==_mWEB._mdWin  )
			{
				_mWEB._mIsDouble = false;
			}
			// Five doubles at most.
			if( doublecount<=_mWEB._mDoubleRound)
			{
				_mWEB._mIsDouble = false;
			}
			if (!_mWEB._mIsDouble) { _mdWin = _mdGWin;	 }
			// The total win is rebuilt from its parts: GWin 10 and DWin 30 give 40.
			_mdWin =  _mdGWin + _mdDWin;
			// A double win of 0 clears the total and the game win as well.
			if ( 0==_mdDWin )
			{
				_mdWin = _mdGWin = _mdDWin;
			}
		}
	}


	/**
	 * Needs both the flag and a positive win.
	 */
	public boolean IsDouble       ()
	{
		return _mIsDouble            && (0<_mdWin);
	}
	public           int GetWinScore()
	{
		return                         (int)_mdWin;
	}
	public           int GWinI()
	{
		return (int)_mdGWin;
	}
	public           int DWinI()
	{
		return (int)_mdDWin;
	}
	public    void TestModeStart()
	{
		_mdScore            = 1000;//用戶帳戶 TS模式固定1000
		_mTableMax          = 100;//桌的最大補充值
		_mTableMin          = 1;//桌的最小補充值
	}
	public    void TestGameStart(final RCardBuffer inCard,
								 final int          inNote,
								 final int  inHulScore)
	{
		// Clamps each bonus value to 100..500: 0 becomes 100, 499 becomes 500, and 600 becomes
		// 500.
		for ( int i = 0;i < _mBonus.length;i++)
		{
			_mBonus[i]	 = Math.max((_mBonus[i])+1, 100);
			_mBonus[i]	 = Math.min(_mBonus[i],500	);
		}

		_mHulScore 	 = inHulScore;
		inCard.TestGameStart();
		// The bet is taken from the score at the start, and the bet, base and wins are reset for
		// the round.
		_mWEB._mdScore 	-=inNote;//用戶帳戶
		_mWEB._mdUserNote 		= inNote;//下注
		_mUserNoteBase	  = inNote;
		_mWEB._mdWin 		= 0;//贏分
		_mWEB._mdDWin  	= 0;
		_mWEB._mdGWin   	= _mWEB._mdDWin ;

		_mWEB._mGameRound++;
		_mShowCount = 2;
	}

	public    void TestGameAddEnd(final RCardBuffer inCard)
	{
		// Game win = bet × rate of the winning hand, for example bet 10 at rate 5 gives 50.
		int rate = RConfig.RATE[inCard.WinId()];
		_mWEB._mdGWin = _mWEB._mdWin = _mdUserNote * rate;

		// A bonus id inside the array pays that bonus and empties its slot. A negative or larger
		// id pays nothing and leaves _mBonusWin unchanged.
		int BonusId = inCard.GetBonusId(_mHulScore);
		if ( 0<=BonusId )
		{
			if(BonusId<_mBonus.length)
			{
				_mBonusWin     			= _mBonus[BonusId];
				_mBonus[BonusId]  			= 0;
			}
		}
		if (0<_mWEB._mdWin)
		{
			_mWEB._mIsDouble = true;
		}
	}

	public     void TestGameAddNo(final RCardBuffer inCard)
	{

		_mShowCount = CARD;
		TestGameAddEnd(inCard);

	}
	public     void TestGameAddYes(final RCardBuffer inCard)
	{
		_mWEB._mdScore -= _mUserNoteBase;
		_mWEB._mdUserNote += _mUserNoteBase;
		_mShowCount += 1;
		// Each raise adds the base bet again. From a show count of 2, three raises reach 5, which
		// is above 4, so the round settles with a bet of four times the base.
		if(4 < _mShowCount)
		{
			_mShowCount = CARD;
			TestGameAddNo(inCard);
		}

	}
	public   static final int doublecount = 5;
	/**
	 * Indexed by the double choice, so inIndex must be 0 to 7.
	 */
	public static final int [] doublerate =  new int[]{ 2,2,2,2,4,4,4,4  };
	public  void TestGameDouble(final RCardBuffer inCardBuffer,final int  inIndex)
	{
		RCard DisCard = new RCard();
		// The double card id comes from JMM.rand(52)+1 and is written to card slot DOUBLE_CARD.
		DisCard.SetCard(JMM.rand(52)+1);
		inCardBuffer.SetCard(DOUBLE_CARD , DisCard.Id() );
		boolean iswin = DisCard.Double(inIndex);
		if(!iswin)
		{
			// A lost double clears the total, the game win and the double win.
			_mdGWin = _mdWin = _mdDWin = 0.0f     ;
		}
		else
		{
			// A won double multiplies the whole win. With GWin 10, DWin 0 and rate 4 the total is
			// 40 and DWin becomes 30; a next win at rate 2 gives 80 and DWin 70.
			_mdWin = _mdGWin + _mdDWin;
			_mdWin *= doublerate[inIndex];
			_mdDWin = _mdWin - _mdGWin;
		}
		// Same stopping rules as mWEBCmdRunGameDouble: win 0 or doublecount rounds.
		_mWEB._mDoubleRound++;
		if ( 0==_mWEB._mdWin )
		{
			_mWEB._mIsDouble = false;
		}
		if( doublecount<=_mWEB._mDoubleRound)
		{
			_mWEB._mIsDouble = false;
		}
	}
	/**
	 * Moves the total win into the score and closes doubling; GWin and DWin are left as they are.
	 */
	public       void WinToScore()
	{
		_mIsDouble = false;
		_mdScore += _mdWin;
		_mdWin = 0;
	}
};
