/*
 * Parses an open-result message into a note total, a win score and up to OPEN_MAX SM1Open records.
 * It also keeps a separate list of up to OPEN_MAX double values. Input clears every record first,
 * then reads the record count, the note and the score from comma fields. Each record is then read
 * from its own '@'-separated field. GetOpen and GetOpenCase only expose records below the parsed
 * count.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;

public class RSockOpen{
	public static final int CASE = 10;
	public static final int ZERO = 6;
	public static final int ONE_MORE_L = 18;
	public static final int ONE_MORE_R = ZERO;
	private int 				 _mNote;
	private int 				 _mOpenCount;
	private int                   _mWinScore;
	private int       		      _mDoubleIndex;
	private int [] 		        _mDouble;
	public static final int BASE = 30;
	public static final int  DOUBLE = 8;
	public static final int ITEM = 24;
	public static final int LEVEL = 3;
	public static final int OPEN_MAX = DOUBLE;
	/**
	 * 3 + 8 + 1 + 3 + 8 = 23.
	 */
	public static final int  MIN_BAR = LEVEL+OPEN_MAX+1+LEVEL+DOUBLE;
	public static final int  BAR_ID = 9;
	/**
	 * One open record, built from six comma fields: case, level, win, position, rate and index.
	 */
	public class SM1Open {
		public static final int ZERO = 6;
		public static final int ONE_MORE_L = 18;
		public static final int ONE_MORE_R = ZERO;
		public int _mPos;
		public int _mCase;
		public int _mLevel;
		public int _mWin;
		public int _mRate;
		public int _mIndex;
		public static final int CASE = 10;
		public SM1Open()
		{
			_mPos = 0;
			_mCase = 0;
			_mLevel = 0;
			_mWin = 0;
			_mRate = 0;
			_mIndex = 0;
		}
		public void Input(			  String 		inStr)
		{
			// Position falls back to ZERO (6) when field 3 is missing. Case, level and win fall
			// back to 0. Rate and index are not reset here, so a missing field 4 or 5 keeps the
			// previous value.
			_mPos = ZERO;
			_mWin = 0;
			_mLevel = 0;
			_mCase = 0;
			String p = JMM.strchr16(inStr, 0,',');
			if (p!=null)
			{
				_mCase        				= JMM.atoi(p);
			}
			p = JMM.strchr16(inStr, 1,',');
			if (p!=null)
			{
				_mLevel        				= JMM.atoi(p);
			}
			p = JMM.strchr16(inStr, 2,',');
			if (p!=null)
			{
				_mWin        				= JMM.atoi(p);
			}
			p = JMM.strchr16(inStr, 3,',');
			if (p!=null)
			{
				_mPos        				= JMM.atoi(p);
			}
			p = JMM.strchr16(inStr, 4,',');
			if (p!=null)
			{
				_mRate        				= JMM.atoi(p);
			}
			p = JMM.strchr16(inStr, 5,',');
			if (p!=null)
			{
				_mIndex        				= JMM.atoi(p);
			}
		}
		public void Init() 
		{
			_mPos = 0;
			_mCase = 0;
			_mLevel = 0;
			_mWin = 0;
			_mRate = 0;
			_mIndex = 0;
		}
	}
	private 				 SM1Open[] 	_mOpen;
	//********************************************************************************
	//!OPEN
	//********************************************************************************
	public RSockOpen()
	{

		_mNote = 0;
		_mOpenCount = 0;
		_mWinScore  = 0;
		_mDoubleIndex = 0;
		_mDouble = new int [DOUBLE];
		_mOpen = new SM1Open[OPEN_MAX];
		for (int i = 0;i < _mOpen.length;i++)
		{
			_mOpen[i] = new SM1Open();
		}
	}
	//********************************************************************************
	//!Set
	//********************************************************************************
	public void Set			(				 int[]   inNote)
	{
		// inNote must hold at least CASE (10) entries; only the first ten are summed.
		_mNote = 0;
		for (int i = 0;i < CASE;i++)
		{
			_mNote+= inNote[i];
		}
	}
	//********************************************************************************
	//!AddDouble
	//********************************************************************************
	public void AddDouble      (int inDouble)
	{
		// Values are stored in call order until OPEN_MAX (8) are held; later calls are dropped.
		if ((_mDoubleIndex<OPEN_MAX))
		{
			_mDouble[_mDoubleIndex] = inDouble;
			_mDoubleIndex ++;
		}
	}
	//********************************************************************************
	//!OpenInit
	//********************************************************************************
	private void mOpenInit       ()
	{

		for (int i = 0;i < _mOpen.length;i++)
		{
			_mOpen[i].Init();
		}
	}

	//********************************************************************************
	//!Input
	//********************************************************************************
	public void Input(String inStr)
	{
		mOpenInit();
		// The leading number is clamped to the record array. For example "12,..." gives 8, and a
		// negative value gives 0.
		_mOpenCount = Math.max(0, Math.min(JMM.atoi(inStr), _mOpen.length));

		//+NOTE
		String p = JMM.strchr16(inStr, 1,',');
		if (p!=null)
		{
			_mNote      = JMM.atoi(p);
		}
		//-NOTE
		//+SCORE
		p = JMM.strchr16(inStr, 2,',');
		if (p!=null)
		{
			_mWinScore  = JMM.atoi(p);
		}
		//-SCORE
		for (int i = 0;i < _mOpenCount;i++)
		{
			// Record i is read from '@' field i+1, because field 0 holds the count, note and
			// score.
			p = JMM.strchr16(inStr,(i+1),'@');
			// An empty or missing field leaves the record as mOpenInit cleared it.
			if (null!=p && 0<p.length())
			{
				_mOpen[i].Input(p);
			}
		}
	}

	public int GetOpenCount()
	{
		return _mOpenCount;
	}

	public SM1Open GetOpen     (			 int   inOpenIndex)
	{
		// Returns null for indexes at or above the parsed count.
		return (inOpenIndex < _mOpenCount)?_mOpen[inOpenIndex]:null;
	}
	public int GetOpenCase		()
	{
		// Case of the first record, or 0 when no record was parsed.
		return (_mOpenCount>0)?_mOpen[0]._mCase:0;
	}
}
