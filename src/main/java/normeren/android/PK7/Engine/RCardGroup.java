/*
 * Rates one five-card hand held as references to RCard slots. Rate counts ranks and suits into the
 * arrays passed in, with index 0 keeping the largest count, and treats ids 53 and up as wild. It
 * then measures the longest run and maps the result to a win id from 0 to 10. SetShowCard,
 * GetBonusId and GetWinPair read the counts and id left by the latest Rate, so they must be called
 * after it.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;

class RCardGroup {
    public RCardGroup(int[] inFlower,int inScore[]) {
        _mFlower = inFlower;
        _mScore  = inScore;
    };
    
    public void Set(RCard inC0, RCard inC1, RCard inC2, RCard inC3 , RCard inC4) {
      _mCard[0] = inC0;
      _mCard[1] = inC1;
      _mCard[2] = inC2;
      _mCard[3] = inC3;
      _mCard[4] = inC4;
      
      Rate();
    };
  
    public void Rate() {
    	int smax = 0,c,s,f;
      _mScoreCard = 0;
      _mHulScore  = 0;
      _mIsGhost   = 0;
      JMM.InitInt(_mFlower,0);
      JMM.InitInt(_mScore, 0);
      for (int i = 0; i < CARD; i++) {
        c = _mCard[i].Card();
        if ( GHOST > c ) {
          s = _mCard[i].Score();
          _mScore[s]++;
          // On a tie the first rank seen is kept, so with two pairs smax is the rank that reached
          // 2 first.
          if ( _mScore[0] < _mScore[s] ) {
          	_mScore[0] = _mScore[s];
          	smax = s;
            _mScoreCard = s;
          }
          
          f = _mCard[i].Flower();
          _mFlower[f]++;
          if ( _mFlower[0] < _mFlower[f] ) _mFlower[0] = _mFlower[f];
        } else {
          _mIsGhost++;
        }
      };
      
      // 順子計算
      _mLine = 0;
      // Runs start at ranks 1..10 and wrap with r = 1+(k+i-1)%13, so start 10 checks 10, J, Q, K,
      // A. Wilds fill gaps until they run out. Example: ranks 3,4,6,7 plus one wild, starting at
      // 3, give l = 5.
      for (int i=1;i<=10;i++) {
      	if ( _mScore[i] > 0 ) {
      		int isghost = _mIsGhost;
      		int l =1;
      		for (int k=1;k<CARD;k++) {
      			int r = k+i-1;
      			r = 1+r%13;
      			if ( _mScore[r] > 0 ) l++;
      			else if ( isghost > 0 ) { l++; isghost--; }
  	    		else break;
      		}
      		if ( _mLine < l ) {
      			_mLine = l;
      		}
      	}
      };
      // 10,J,Q,K,A  + Ghost = 5
      if ( _mLine < CARD ){
      	int k = 0;
      	if ( _mScore[10] > 0 ) k++;
      	if ( _mScore[11] > 0 ) k++;
      	if ( _mScore[12] > 0 ) k++;
      	if ( _mScore[13] > 0 ) k++;
      	if ( _mScore[1] > 0 ) k++;
      	if ( CARD <= k+_mIsGhost ) _mLine = CARD;
      }
      
      // Ghost switch
      if ( _mIsGhost != 0 ) {
      	// Wilds are added to both top counts, so a pair plus a wild counts as three of a kind and
      	// four suited cards plus a wild count as a flush.
      	_mScore[0]  += _mIsGhost;
      	_mFlower[0] += _mIsGhost;
      };
      
      _mWinId = 0;
      s = _mScore[0];
      f = _mFlower[0];
      
      // A run is checked first, then five alike, four alike, flush, three alike and pairs. Id 10
      // also needs no wilds and both an ace and a 10.
      if ( _mLine >= CARD ) {
      	_mWinId = 4;
      	// 同花順
      	if ( f >= CARD ) {
      		_mWinId = 8;
      		if ( _mIsGhost == 0 && _mScore[1] > 0 && _mScore[10] > 0 ) {
      			_mWinId = 10;
      		}
      	}
      }  else if ( s >= CARD ) { // 同點
      	_mWinId = 9;
      }  else if ( s >= 4 ) { // 同點
      	_mWinId = 7;
      }  else if ( f >= CARD ) { // 同花
      	_mWinId = 5;
      }   else if ( s >= 3 ) { // 有三
      
      	_mWinId = 3;
      	// A full house needs another rank with exactly two real cards. Example: 5,5,W,9,9 gives s
      	// = 3 with smax 5, rank 9 has two, so the id is 6 and _mHulScore is 5.
      	for (int i=1;i<_mScore.length;i++) {
      		if ( i != smax && _mScore[i] == 2 ) {
      			_mWinId = 6;
      			_mHulScore = smax;
      			break;
      		}
      	}
      }  else if ( s >= 2 ) {
      	// Exactly two ranks with two cards give 2. A single pair gives 1 only when it is aces.
      	int k = 0;
      	for (int i=1;i<_mScore.length;i++)  if ( _mScore[i] == 2 ) k++;
      	if ( k == 2 ) _mWinId = 2;
      	if ( k == 1 && 2 == _mScore[1] ) _mWinId = 1;
        if ( _mWinId > 0 )  return;;
      }
      
      // An ace plus a wild sets no pair count, so it is caught here as a pair of aces with
      // _mScoreCard 1.
      if ( _mWinId == 0 && _mIsGhost > 0 ) {
      	if ( _mScore[1] > 0 )   { _mWinId = 1; _mScoreCard = 1; }
      	if ( _mWinId > 0 ) return;;	
      }
     
    };
    
    public int Win() { return _mWinId; };
    public RCard GetAt(int inIndex) {
    	return _mCard[inIndex];
    };
    
    public void SetShowCard() {
    	
    	 // 先把全部蓋起來
       for (int i=0;i<CARD;i++)  _mCard[i].Show(false);
       
       if ( _mWinId == 0 ) { // 沒贏
       	// 不用整理
       } else {
       	// Ids 1 and 2 show the paired ranks plus every wild, ids 3 and 7 show the most frequent
       	// rank plus wilds, and the ids that use all five cards show them all.
       	switch ( _mWinId ) {
        case 1: // 高同
           for (int i=0;i<CARD;i++) {
        	 if ( 1 == _mCard[i].Score() || GHOST <= _mCard[i].Id() ) _mCard[i].Show(true);
           }
           break;
        case 2: // 兩對
           for (int k=1;k<SCORE;k++) {
             if ( _mScore[k] == 2 ) {
               int s = k;
               for (int i=0;i<CARD;i++) {
                 if ( s == _mCard[i].Score() || GHOST <= _mCard[i].Id() ) _mCard[i].Show(true);
               }
             }
           }
           break;
        case 3: case 7:  // 三條 四條
           {
           	 int s = _mScoreCard;
             for (int i=0;i<CARD;i++) {
             	 if ( s == _mCard[i].Score() || GHOST <= _mCard[i].Id() ) _mCard[i].Show(true);
             }
           }
           break;
        case 4: case 5: case 6: case 8: case 9: case 10:  // 順子,同花,葫蘆,同花順,五條,皇家同花
           for (int i=0;i<CARD;i++) {
             _mCard[i].Show(true);
           }
           break;
         default:
         	break;
        }
      }
    };
    
    public int GetWinPair() {
    	return ( _mWinId == 1 ) ?  _mScoreCard : 0;
    };
    
    public int GetBonusId(int inHulScore) {
    	
  		switch ( _mWinId ) {
  		case 6: //  葫蘆
       // A full house pays 3 only when the rank passed in has exactly three cards. Ids not listed
       // return -1.
       return ( 3 == _mScore[inHulScore] ) ? 3 : 0;
      case 7: //  四條
      	return 3;
      case 8: //  同花順
       	return 2;
      case 9: //  五條
        return 1;
      case 10: //  皇家同花
       	return 0;
  		}
  		return -1;
  	};
  	
  	public void SetWinCard(int[] inCard) {
  		for (int i=0;i<CARD;i++) {
  			_mCard[i].SetCard(inCard[i]);
  			_mCard[i].Show(true);
  		}
  	}
  	
    private static final int CARD    = 5;
    private static final int FLOWER  = 6;
    private static final int SCORE   = 14;
    private static final int GHOST = 53; 
    
    private final int[] _mFlower;
    private final int[] _mScore;
    
    private final RCard[] _mCard   = new RCard[CARD];
    private int           _mLine   = 0;
    private int           _mHulScore = 0;
    private int           _mWinId  = 0;
    private int           _mIsGhost= 0;
    private int           _mScoreCard = 0;
 }
