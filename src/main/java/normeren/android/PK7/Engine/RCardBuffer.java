/*
 * Deals and rates a seven-card hand from a 52-entry deck array. Start shuffles _mBase until the
 * seven dealt entries are valid, copies them into the card slots and rates the hand. Sort then
 * redraws the unheld cards among the first five slots from the rest of the deck and rates again.
 * Rating fills 21 RCardGroup objects, one for each five-card choice out of seven, which all share
 * the same suit and rank count arrays, and keeps the group with the highest win id. WinCardSort
 * reorders a strong winning hand for display.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

class RCardBuffer {
    public RCardBuffer(JMMStringArray inArray) {
      
      for ( int i = 0; i < _mCard.length; i++ ) {
      	_mCard[i] = new RCard();
      };
      
      for ( int i = 0; i < _mGroup.length; i++ ) {
        _mGroup[i] = new RCardGroup(_mFlowerType, _mScoreType);
      };
      
      for ( int i = 0; i < _mLine.length; i++ ) {
      	// Each id 0..54 gets an RLine built from the string array entry keyed L2_00 through L2_54.
      	_mLine[i] = new RLine( inArray.Find(String.format("L2_%02d",i)) );
      };
      
      Init();
    };

   	public void Init() {
     	// Zeroing the deck makes mCheckBase fail on the first pass of Start, which forces a fresh
     	// shuffle.
     	for ( int i = 0; i < _mBase.length;     i++ ) _mBase[i] = 0;
     	
     	for ( int i = 0; i < _mCard.length;     i++ ) {
     		_mCard[i].Init(i);
     	};
     	_mSortCard = false;
    };

    private void mLineCard2(int inId, int inDest) { 
      int c = _mBase[inId];
      RLine l = _mLine[c];
      int n = l.Line2();
      if ( -1 != n ) {
      	for (int k = C_NUM; k < NUM; k++) if ( _mBase[k] == n ) _mBase[k] = _mBase[inDest];
      	_mBase[inDest] = n;
      }
    };
    
    /**
     * Same as mLineCard2 except that the replacement comes from RLine.Line3.
     */
    private void mLineCard3(int inId, int inDest) { 
        int c = _mBase[inId];
        RLine l = _mLine[c];
        int n = l.Line3();
        if ( -1 != n ) {
        	for (int k = C_NUM; k < NUM; k++) if ( _mBase[k] == n ) _mBase[k] = _mBase[inDest];
        	_mBase[inDest] = n;
        }
    }
    
    /**
     * Only the first seven entries are dealt; they must be non-zero and appear nowhere else in the
     * deck.
     */
    private boolean mCheckBase() {
    	for (int i=0;i<C_NUM;i++) if ( _mBase[i] == 0 ) return false;
    	for (int i=0;i<C_NUM;i++) {
    		// k starts just after i, so dealt cards are compared with each other and with every
    		// undealt entry; duplicates among undealt entries alone are not checked.
    		for (int k=i+1;k<NUM;k++) {
    			if ( _mBase[i] == _mBase[k] ) return false;
    		}
    	}
    	return true;
    };
    
    private void mResetCard() {
      int i;
      // Ids 1..52 appear once each, then JMM.randi shuffles them.
      for ( i = 0; i < _mBase.length; i++ ) _mBase[i] = i+1;
      JMM.randi(_mBase);
      // When JMM.rand(100) falls below 5, id 53 overwrites a random entry, and when a second draw
      // falls below 2, id 54 does. The overwritten id drops out of the deck.
      if ( JMM.rand(100) < 5 ) {
      	i = JMM.rand(NUM);
      	_mBase[i] = GHOST;
      }
      if ( JMM.rand(100) < 2 ) {
      	i = JMM.rand(NUM);
      	_mBase[i] = 54;
      }
      // Slots 4..6 may be overwritten from the RLine of slots 0..2; an undealt slot holding that card
      // takes the replaced one, so the deck keeps each card once. A result of -1 leaves the slot as
      // it was, and mCheckBase rejects any duplicate of a dealt card this causes.
      _mLineCard2 = false;
      // A draw below 20 uses Line2 for all three slot pairs, otherwise Line3; _mLineCard2 records
      // which one was used.
      if ( JMM.rand(100) < 20 ) {
      	_mLineCard2 = true;
      	mLineCard2(0,4);
      	mLineCard2(1,5);
      	mLineCard2(2,6);
      } else {
      	mLineCard3(0,4);
      	mLineCard3(1,5);
      	mLineCard3(2,6);
      }
      _mSortCard = false;
    };
    
  	///////////////////////////////////////////////////////////////////////
  	
  	public int Start() {
      Init();	
      // The deck is still zeroed from Init, so the first check always fails and at least one
      // shuffle runs before dealing.
      for(;;) { if ( mCheckBase() ) break; mResetCard(); };
      for ( int i = 0; i < _mCard.length; i++ ) {
        _mCard[i].SetCard(_mBase[i]);
      };
  		// Replacement draws start at _mBase[7], the first card not dealt.
  		_mCardPos = C_NUM;
  		mRate();
  		return _mWinId;
  	};
  	
 	public void TestGameStart() {
 		Start();
  };
 	
 	public void SetCard(int inIndex,int inCard) {
 		_mCard[inIndex].SetCard(inCard);
 	}
 	
 	private void mRate() {
 		int i;
 		_mWinId  = 0;
 		int g = 0;
		// The indices a0<a1<a2<a3<a4 over 0..6 list each 5-of-7 choice once, and 7C5 = 21 = G_NUM.
		// The first group is 0,1,2,3,4 and the last is 2,3,4,5,6.
		for (int a0 = 0; a0 < C_NUM-4; a0++) {
		for (int a1 = a0+1; a1 < C_NUM-3; a1++) {
		for (int a2 = a1+1; a2 < C_NUM-2; a2++) {
		for (int a3 = a2+1; a3 < C_NUM-1; a3++) {
		for (int a4 = a3+1; a4 < C_NUM-0; a4++) {
			_mGroup[g].Set( _mCard[a0], _mCard[a1], _mCard[a2], _mCard[a3], _mCard[a4] );
			g++;
		}
		}
		}
		}
		}
		
		_mWinGroup  = null;
		_mWinId     = 0;
		for ( i = 0; i < G_NUM; i++ ) {
			RCardGroup gt = _mGroup[i];
			// The strict comparison keeps the first group that reaches the top id. If no group
			// wins, _mWinGroup stays null and _mWinId stays 0.
			if ( gt.Win() > _mWinId ) {
				_mWinId = gt.Win();
				_mWinGroup = gt;
			}
		};
		
		if ( _mWinGroup != null ) {
			// All groups share one pair of count arrays, so the last group rated has overwritten
			// them. The winner is rated again so SetShowCard and GetBonusId read its own counts.
			_mWinGroup.Rate();
			_mWinGroup.SetShowCard();
		}
	};
	
	//////////////////////////////////////////////////
	
  public boolean IsWin() {
 	  return _mWinId > 0;
  };
  
  public int WinId() {
 	  return _mWinId;
  };
  
 ///////////////////////////////////////////////////    
  public int Sort() {
    
    // From index 45 on, the entries after the dealt seven are reshuffled with JMM.randi and
    // drawing restarts at index 7.
    if ( _mCardPos >= 45 ) {
    	JMM.randi(_mBase,C_NUM);
    	_mCardPos = C_NUM;
    };
    
    // Only slots 0..4 are redrawn, so slots 5 and 6 keep their cards and held slots are skipped.
    // Example: holding slots 1 and 3 uses three deck entries.
    for ( int i = 0; i < START; i++ ) {
    	if ( !_mCard[i].IsHold() ) {
    		_mCard[i].SetCard(_mBase[_mCardPos]);
    		_mCardPos++;
    	}
    };
    
    mRate(); // 計算
    
    int check[] = new int[CARD_ALL];
    for ( int i = 0; i < check.length; i++ ) check[i] = 0;
    for ( int i = 0; i < _mBase.length; i++ ) {
    	check[_mBase[i]]++;
    	if ( 1 < check[_mBase[i]] ) i = 0;
    }
    
    return _mWinId;
  };
  
  public RCard GetAt(int inId) {
  	return _mCard[inId];
  };
  
  public int Card(int inId) {
  	return _mCard[inId].Card();
  };
  
  public void AllHold() {
  	for(int i=0;i<_mCard.length;i++) _mCard[i].SetHold(true);
  };
  
  public boolean IsAllHold() {
  	int n = 0;
  	for(int i=0;i<_mCard.length;i++) {
  		if ( _mCard[i].IsHold() ) n++;
  	}
  	// Holds are counted over all seven slots, so holding only the first five never reports all
  	// held.
  	return C_NUM == n;
  };
  
  public RCardGroup GetWinCard()  { return _mWinGroup; };
  public int        Win()         { return _mWinId;    };
  
  public boolean IsWinCard(int inIndex) {
  	if ( _mWinGroup == null ) return false;
  	// The shown flags come from SetShowCard of the winning group.
  	return _mCard[inIndex].IsShow();
  };
  
  public int GetBonusId(int inHulScore) {
  	if ( _mWinGroup == null ) return -1;
  	return _mWinGroup.GetBonusId(inHulScore);	
  };
  
  public int InputCard(String inCmd) {
  	// Slot i takes the field JMM.strchr16 finds at position i+1 with '=' as the separator, and a
  	// slot with no field keeps its card. The hand is rated only when the leading number of inCmd
  	// is 7.
  	for (int i = 0; i < C_NUM; i++) {
  		String str = JMM.strchr16(inCmd, (i+1), '=');
  		if ( str != null ) {
  			_mCard[i].SetCard( JMM.atoi(str) );
  		}
  	}
  	int ret = JMM.atoi(inCmd);
  	if ( ret == C_NUM ) mRate();
  	_mSortCard = false;
  	return ret;
  }
  
  /////////////////////////////////////////////////////////////////////
  
  private void mSortMax(int b[],int inStart,int inCount) 
  {
    boolean ok;
    // Each pass swaps the first out-of-order pair found for each position, and passes repeat until
    // one makes no swap. This leaves b[inStart..inStart+inCount) in ascending order.
    do {
      ok = false;
      for (int i = 0; i < inCount; i++) {
        int n0 = b[inStart+i];
        for (int k = i + 1; k < inCount; k++) {
          int n1 = b[inStart+k];
          if ( n0 > n1 ) {
            b[inStart+i] = n1; b[inStart+k] = n0;
            ok = true; break;
          }
        }
      }
    } while (ok);
  }
  
  // 排列贏牌
  public void WinCardSort() {
  	int[] card = new int[C_NUM];
  	// Only win ids 7 and above are reordered, and only once, because _mSortCard is set at the end
  	// and only Init, mResetCard and InputCard clear it.
  	if ( _mWinGroup == null || _mSortCard || 7 > _mWinGroup.Win() )  return;;
  	
  	int in = 0;
  	int kn = C_NUM-1;
  	// Shown cards fill the array from the front and the rest from the back, then each part is
  	// sorted by id on its own.
  	for (int i=0;i<C_NUM;i++) {
  		int id = _mCard[i].Id();
  		if ( _mCard[i].IsShow() ) {
  			card[in] = id;
  			in++;
  		} else {
  			card[kn] = id;
  			kn--;
  		}
  	}
  	mSortMax(card,0,in);
  	mSortMax(card,in,C_NUM-in);
  	
  	////////////////////
  	// 同花順 補 8 9   8 9 0 A B
  	if ( 8 == _mWinGroup.Win() && card[4] >= GHOST ) {
  		for (int i=1;i<4;i++) {
  			if ( card[i]-card[i-1] == 2 ) {
  				for (;i<4;i++) {
  					int c = card[i];
  					card[i]   = card[4];
  					card[4] = c;
  				};
  				break;
  			}
  		}
  	}
  	
  	for (int i=0;i<C_NUM;i++) {
  		_mCard[i].Show(false);
  		_mCard[i].SetCard(card[i]);
  	}
  	// Group 0 holds _mCard[0..4], so the sorted hand is written through its slots, then rated and
  	// shown again.
  	_mWinGroup = _mGroup[0];
  	_mWinGroup.SetWinCard(card);
  	_mWinGroup.Rate();
  	_mWinGroup.SetShowCard();
  	_mSortCard = true;
  }
  
  public int GetWinPair() {
  	return _mWinGroup != null ? _mWinGroup.GetWinPair() : 0;
  }
  
  public int[] GetCard() {
    int[] ret = new int[C_NUM]; 
    for ( int i = 0; i < C_NUM; i++ ) {
    	ret[i] = _mCard[i].Id();
    };
    return ret;
  }; 
  
  ///////////////////////////////////////////////////////
  
  public static final int C_NUM = 7;
  public static final int G_NUM = 21;
  
  private static final boolean DEBUG = false;  
  private static final int[] DEBUG_CARD = null;
	
  private static final int NUM       = 52;
	private static final int CARD_ALL  = 55;
	private static final int START     = 5;
	private static final int GHOST     = 53;     // 2 Ghost
	
  private final RCard[]        _mCard   = new RCard[C_NUM]; // Select card  
  private final RCardGroup[]   _mGroup  = new RCardGroup[G_NUM];
  
  private final int[]          _mBase   = new int[NUM];
  private final int[]          _mFlowerType = new int[6];
  private final int[]          _mScoreType  = new int[14];  
  private boolean              _mLineCard2 = false;
  
  private int                  _mWinId    = 0;
  private RCardGroup           _mWinGroup = null;
  
  private int                  _mCardPos  = 0;
  private boolean              _mSortCard = false;
  private final RLine[]        _mLine     = new RLine[CARD_ALL];
}
