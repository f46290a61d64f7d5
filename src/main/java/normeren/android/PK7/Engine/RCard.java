/*
 * Holds one card slot: its id, the suit and rank derived from that id, hold and shown flags, and a
 * fixed slot position. Ids 1..52 map to suits 1..4 in blocks of thirteen and to ranks 1..13 within
 * each block. Double tests the card against one of eight bets: colour, rank at or above 7, rank at
 * or below 7, or a single suit.
 */
package normeren.android.PK7.Engine;

class RCard {
    public RCard() {
    	
    }
    
    public void Init(int inPos) {
    	_mIsShow = false;
    	_mCard   = 0;
    	_mFlower = 0;
    	_mScore  = 0;
    	_mPos    = inPos;
    	_mHold   = false;
    }
    
    /**
     * Gives the rank only, with the same formula as SetCard; for example id 27 gives 1+26%13 = 1.
     */
    public static int GetScore(int inId) {
    	inId--;
    	return 1+inId%13;
    }
    
    /**
     * Example: id 40 gives c = 39, suit 1+39/13 = 4 and rank 1+39%13 = 1. Ids above 52 give suit 5
     * or higher.
     */
    public void SetCard(int inId) {
    	int c = inId-1;
      _mCard   = inId;
      _mFlower = 1+c/13;
      _mScore  = 1+c%13;
    }
  
    /**
     * A rank of 7 passes both case 2 and case 3. Any selection outside 0..7 fails.
     */
    public boolean Double(int inSelect) {
  		boolean ok = true;
  		switch ( inSelect ) {
  		case 0: // 紅
  			ok = ( _mFlower == 2 || _mFlower == 3 );
  			break;
  		case 1: // 黑
  			ok = ( _mFlower == 1 || _mFlower == 4 );
  			break;
  		case 2: //7 上
  			ok = ( _mScore >= 7 );
  			break;
  		case 3: //7 下
  			ok = ( _mScore <= 7 );
  			break;
  		case 4: // 梅
  			ok = ( _mFlower == 1 );
  			break;
  		case 5: // 心
  			ok = ( _mFlower == 3 );
  			break;
  		case 6: // 方
  			ok = ( _mFlower == 2 );
  			break;
  		case 7: // 黑
  			ok = ( _mFlower == 4 );
  			break;
  		default:
  			ok = false;
  			break;
  		};
  		return ok;
  	};
  	
    public int  Score()  { return _mScore;  };
  	public int  Flower() { return _mFlower; };
  	public boolean IsHold() { return _mHold;  };
  	public void SortHold()  { _mHold = !_mHold; };
    public int Card() { return _mCard;  };
    public int Id() { return _mCard;  };
    public void SetHold(boolean inIsHold) {
    	_mHold = inIsHold;
    }
    public int Pos() { return _mPos;  };
    public void Show(boolean inIsShow) { _mIsShow = inIsShow; };
    public boolean IsShow() { return _mIsShow; };
    
    private int 				_mCard   = 0;
  	private int 				_mFlower = 0;
  	private int 				_mScore  = 0;
  	private boolean     _mHold   = false;
  	private int         _mPos    = 0;
  	private boolean     _mIsShow = false;
  	
}
