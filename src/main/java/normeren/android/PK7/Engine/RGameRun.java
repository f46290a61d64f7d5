/*
 * Runs one seven-card betting game screen on an OpenGL surface. While _mLoading is nonzero,
 * RProc_Run loads textures one stage per frame and draws a progress bar; after that it draws the
 * table and then processes server messages on each frame. Drawing also drives the game:
 * mRenderProc dispatches on _mState, and every state change goes through mState, which zeroes the
 * substate _mState2 and the timer _mTime. Bets, yes/no add decisions and double-up picks go out
 * through RSockClient as command strings, and the replies are parsed by mRunWEB into RSockWEB and
 * RCardBuffer. When there is no session, the RSockWEB test methods produce the result locally and
 * call the same reply handlers with null.
 */
package normeren.android.PK7.Engine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageArray;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLTextureBuffer;

import normeren.android.system.RLibSystemLogin;
import normeren.android.system.RLibSystemMessage;
import normeren.android.system.RLibSystemOption;

public class RGameRun extends RProc{

	/**
	 * Frame count for the card image strip and the USER_MATH digit strip; card ids from
	 * RCardBuffer index _miCard, and id 0 is the image drawn for a card that is still face-down.
	 */
	private final static int CARD_NUM=55;
	/**
	 * Number of bet-level buttons loaded as NOTE_BN_%02d, and also the number of double-up choice
	 * images that are drawn and hit-tested.
	 */
	private final static int DOUBLE_BN=8;
	/**
	 * Size of _miHulImg; _mHulId cycles through 0..12 and is sent to the server as 1..13.
	 */
	private final static int HUL_NUM=13;
	/**
	 * Slot of the single card that is flipped face-down and then revealed again during double-up.
	 */
	private final static int DOUBLE_CARD=3;
	private final static int C_NUM=7;
	private final static int BONUS_COUNT=4;
	/**
	 * Number of cards in a full hand; it also serves as the threshold on win ids (Win() >= 7) that
	 * slows the reveal down.
	 */
	private final static int CARD=7;
	
	
	
	/**
	 * Milliseconds per reveal step; a full flip runs a card's run time across 2*OPEN_TIME, so run
	 * times stay within -200..200.
	 */
	private final static int OPEN_TIME=100;
	
	/**
	 * In GAME_END, a win id of at least CARD draws nothing until _mTime passes this many
	 * milliseconds.
	 */
	private final static int S_ERROR_TIME=3000;
	/**
	 * Pad buttons used here: 0 places a bet, 1 means yes/next, 2 and 8 show during the reveal, 3
	 * and 5 show at game end, 7 means no, 9 cycles the bet level.
	 */
	private final static int PAD_NUM=12;
	
	private final static int[] OPEN_POS=new int[]{0,4,1,5,2,3,6};
	/**
	 * Maps a reveal step to a card slot, e.g. step 1 opens slot 2 and step 4 opens slot 1.
	 */
	private final static int[] SHOW_INDEX2=new int[]{0,2,4,5,1,3,6};
	
	private JOpenGLImageArray _miCard;
	private JOpenGLImageArray _miUserMath;

	
	/**
	 * Zero once loading is done; otherwise it holds the next loading stage (1..8).
	 */
	private int _mLoading=0;
	private JOpenGLImageBig _miLoading0=null;
	private JOpenGLImage _miLoading1=null;
	
	
	/**
	 * RGame.csv cached only while loading and dropped in the final stage.
	 */
	private JMMStringArray _mCSV=null;
	
	private JOpenGLImageBig _miBase00=null;
	private JOpenGLImageBig _miBaseLight=null;
	private JOpenGLImageBig _miFreeGame;
	private JOpenGLImageBig _miFullGame;
	private JOpenGLImageBig _miDoubleBase=null;
	private JOpenGLImageArray _miNoteBN;
	private final JOpenGLImage[] _miDoubleBN=new JOpenGLImage[DOUBLE_BN];
	private JOpenGLImageBig _miDoubleWinBack=null;
	private JOpenGLImage _miDoubleWinPos=null;
	private JOpenGLImage _miUserNote;
	
	private final JOpenGLImage[] _miRateMathPos=new JOpenGLImage[RConfig.RATE_COUNT];
	private JOpenGLImageArray _miRateMath;
	private JOpenGLImage _miUserScore;
	private JOpenGLImage _miUserWin;
	private final JOpenGLImage[] _miHulImg=new JOpenGLImage[HUL_NUM];
	private JOpenGLImage _miHulRt;
	private final JOpenGLImage[] _miCardPos=new JOpenGLImage[C_NUM];
	private final JOpenGLImage[] _miPadBN=new JOpenGLImage[PAD_NUM];
	private final JOpenGLImage[] _miBonusPos=new JOpenGLImage[BONUS_COUNT];
	private final JOpenGLImage[] _miWinItemText=new JOpenGLImage[12];
	private final JOpenGLImage[] _miWinItemPairText=new JOpenGLImage[4];
	private JOpenGLImage _miWinItemBack;
	private JOpenGLImage _miWinItemMathPos;
	private JOpenGLImageBig _miRuleBack;
	private JOpenGLImage _miRuleRt;	
	private boolean _miRuleRun=false;
	
	/**
	 * Milliseconds since the last mState call, advanced by _mUI.Time() on each gameplay frame.
	 */
	private int _mTime=0;
	private int _mState=0;
	/**
	 * Substate inside the current _mState, reset to 0 by mState.
	 */
	private int _mState2=0;
	private int _mStateInit=0;
	/**
	 * Show count from the last open reply; a value of 2 marks the initial deal.
	 */
	private int _mOpenCount=0;
	/**
	 * Chosen double-up button, or -1 when there is none.
	 */
	private int _mDoubleSel=-1;
	/**
	 * R() value of the selected bet button; the bet shown on screen is scaled by 10/_mCoinRate.
	 */
	private int _mCoinRate=0;
	/**
	 * Base note from the first open reply, used as the bet when rate times table minimum comes to
	 * zero.
	 */
	private int _mNoteExit=0;
	/**
	 * Bet already sent but not yet part of _mWEB.UserNote(); it is added in for display.
	 */
	private int _mNoteSet=0;
	private int _mWinScore=0;
	private boolean _mIsPlayDouble=false;
	private int _mHulId=0;
	private boolean _mIsAuto=false;
	private RGameHistory _mHistory;

	private final RSockWEB _mWEB=new RSockWEB();
	private final RLibSystemOption _mGameOption;
	private RLibSystemLogin _mDlgLogin=null;
	private boolean _mIsLoadLanguage = false;

	/**
	 * Slot whose reveal sound last played, so that each slot plays it only once in a row.
	 */
	private int _mWaveid =    -1;
	/**
	 * Reveal step, the slot opened last, and how long that slot is held still before it flips
	 * (ms).
	 */
	private int _mLastOpenIndex=0;
	private int _mLastOpenCard=0;
	private int _mLastOpenTime=0;

	/**
	 * Routes option-menu actions: data refresh, language reload, lobby, deposit link.
	 */
	private final RLibSystemOption.RLibSystemOptionListen _mOptionListen=new RLibSystemOption.RLibSystemOptionListen(){
		@Override
		public void RLibSystemOptionListen_OnData() {
			mWEBSendData();
		}
		@Override
		public void RLibSystemOptionListen_OnSelectTable() {
		}
		@Override
		public void RLibSystemOptionListen_OnLanguage(int inLanguage) {
			mLoadLanguage();
		}
		@Override
		public void RLibSystemOptionListen_OnLobby() {
			_mListen.StartLobby(_mGameOption.GetLanguage());
		}
		@Override
		public void RLibSystemOptionListen_OnDeposit(String inDefaultHttp) {
			mWEBSendDeposit(inDefaultHttp);
		}		
	};
	
	/**
	 * Blink phase of the win highlight, kept within 0..999 ms.
	 */
	private int _mWinLightTime=0;
	private final RSockClient _mSock;



	/**
	 * Each callback clears _mDlgLogin so that mWEBShowLogin can create a new dialog later.
	 */
	private final RLibSystemLogin.RLibDLGSockLoginListen _mSockLoginListen=new RLibSystemLogin.RLibDLGSockLoginListen(){
		@Override
		public void RLibDLGSockLoginListen_OnTestPlay() {
			_mDlgLogin=null;
			// Test play starts local test mode and feeds a null reset, as if the server had
			// answered.
			_mWEB.TestModeStart();
			mWEBCmdRunGameReset(null);
		}
		@Override
		public void RLibDLGSockLoginListen_OnNew() {
			mWEBSendDeposit(null);
			_mDlgLogin=null;
		}
		@Override
		public void RLibDLGSockLoginListen_OnLogin(String inUser,String inPass,boolean inIsAutoLogin) {
			_mDlgLogin=null;
			_mSock.Open(inUser,inPass,inIsAutoLogin);
		}
		@Override
		public void RLibDLGSockLoginListen_OnExit() {
			_mDlgLogin=null;
		}
		@Override
		public void RLibDLGSockLoginListen_OnClose(int inLanguage) {
			_mDlgLogin=null;
			// The language reload is only flagged here; RProc_Run carries it out on the next
			// frame.
			mCheckLoadLanguage(inLanguage);
		}
	};
	
	private int _mShowIndex=0;
	/**
	 * Colour factor per slot passed to SRSTFactor when the card is drawn; -1 is the reset value.
	 */
	private final int[] _mCardColor=new int[C_NUM];
	/**
	 * Signed flip progress per slot: negative draws image 0, positive draws the card's face, and 0
	 * draws nothing. _mCardRunMode sets the target: -1 means -200, 1 means +200, and anything else
	 * means 0.
	 */
	private final int[] _mCardRunTime=new int[C_NUM];
	private final int[] _mCardRunMode=new int[C_NUM];
	/**
	 * Field initializers run after the RProc constructor returns, so the inherited _mListen is
	 * already set here.
	 */
	private final RCardBuffer _mCard=new RCardBuffer(_mListen.LoadCSV("point/MJLine.csv"));
	private final RLibSystemMessage _mMSG;
	


	/**
	 * 생성자
	 * 
	 * 
	 * 
	 */
	public RGameRun(REngineListen inListen,RLibSystemMessage inMSG, RUI inUI,RSockClient inSock){
		super(inListen,inUI);
		_mHistory=new RGameHistory(inUI);
		_mGameOption=new RLibSystemOption(_mOptionListen,inUI,inMSG);
		_mSock=inSock;
		_mMSG=inMSG;
		_mCard.Start();
		// Starts in G_INIT so that the first gameplay frame runs mStateRunInit.
		mState(RState.G_INIT);
	}

	@Override
	public void RProc_Start(){
		// Makes the following frames run the loading stages before any gameplay.
		_mLoading=1;
	}

	@Override
	public void RProc_Run(){
		// While loading, _mTime and the game states do not advance.
		if(_mLoading!=0){
			mLoading();
			mRenderLoading();
		}else{
			_mTime+=_mUI.Time();
			// A deferred language reload set by mCheckLoadLanguage.
			if(_mIsLoadLanguage){
				mLoadLanguage();
			}
			// Drawing runs the state handlers; replies handled afterwards in mRun take effect on
			// the next frame.
			mRender();
			mRun();
		}
	}

	@Override
	public void RProc_End(){
		super.RProc_End();
	}

	@Override
	public void RProc_Reset(){
		// Loading stage 1 clears the texture buffer, so a reset reloads every image.
		_mLoading=1;
		super.RProc_Reset();
	}
	
	private void mLoadBetSel(){
		final SharedPreferences sp = _mUI.GetActivity().getSharedPreferences("dBetSel",Activity.MODE_PRIVATE);
		// The fallback is the current selection, which loading stage 3 sets to 3 before this call.
		int sel = sp.getInt("dBetSel", _miNoteBN.GetSel());
		_miNoteBN.SetSel(sel);
	}
	
	private void mSaveBetSel(){
		final SharedPreferences sp = _mUI.GetActivity().getSharedPreferences("dBetSel",Activity.MODE_PRIVATE);
		final Editor edit=sp.edit();
		edit.putInt("dBetSel",_miNoteBN.GetSel());
		// commit() writes synchronously, so the choice is stored before the next tap.
		edit.commit();
	}
	
	/**
	 * Every transition restarts the substate and the timer, so handlers measure elapsed time from
	 * their own entry.
	 */
	private void mState(int inState){
		_mState=inState;
		_mStateInit=inState;
		_mState2=0;
		_mTime=0;
		_mMSG.SendDebug("State:"+_mState);
	}
	
	private void mRenderLoading(){
		// Nothing is drawn until stage 1 has created the loading images.
		if(_miLoading0==null){
			return;
		}
		_mD3D.Clear();
		_mD3D.Begin2D();
		_miLoading0.Render(0,0);
		// Draws one bar segment per stage reached, side by side at the segment's texture width.
		for(int i=0;i<_mLoading;i++){
			_miLoading1.Render(_miLoading1.TexWidth()*i, 0	);
		}
		_mD3D.End2D();
	}
	
	public void OnOption(){
		_mGameOption.OnOption();
	}
	
	private void mRenderOption(){
		// The option panel's timer only advances while logged in.
		if(_mSock.IsLogin()){
			_mGameOption.RunTime(_mUI.Time());
		}
		// Option taps are ignored while the login dialog is open, so a single tap never reaches
		// both.
		if(_mUI.BN0UP() && _mDlgLogin==null){
			_mGameOption.HitTest(_mUI.X(), _mUI.Y());
		}
		_mGameOption.SetPing(_mSock.Ping(_mUI.Time(),5000));
		_mGameOption.Render();
	}
	
	private void mDebug(){
		
	}
	private void mSendDebug(String inText){
	}
	
	private void mWEBSendDeposit(String inDefaultHttp){
		// From the option menu (non-null default) without a link, the login dialog is shown
		// instead. Otherwise the socket's deposit address is used, falling back to inDefaultHttp;
		// if both are empty or null, nothing is sent.
		if(!_mSock.IsLink() && inDefaultHttp!=null){
			mWEBShowLogin();
		}else{
			String sMSG=_mSock.GetDeposit();
			if(JMM.strIsEmpty(sMSG)){
				sMSG=inDefaultHttp;
			}
			if(sMSG!=null){
				_mMSG.SendLinkTo(sMSG);
			}
		}
	}
	
	private void mWEBSendData(){
		if(!_mSock.IsLink()){
			mWEBShowLogin();
		}else{
			_mSock.Send(RSockCMD.MMCMD_DATA);
		}
	}
	

	private void mWEBSendReset() {
		_mSock.Send(RSockCMD.MMCMD_RESET);
	}
	
	/**
	 * Clears the flip state, sets every card colour to -1, clears the win and the card buffer, and
	 * drops the pending bet and the double-up flag.
	 */
	private void mInitGame(){
		JMM.InitInt(_mCardRunTime);
		JMM.InitInt(_mCardRunMode);
		JMM.InitInt(_mCardColor,-1);
		_mWEB.InitWin();
		_mCard.Init();
		_mNoteSet=0;
		_mIsPlayDouble=false;
	}
	
	/**
	 * Returns 1.0 once _mTime has passed inTime, and otherwise JMM.getpi of the elapsed time;
	 * mTimePiinv returns the complement.
	 */
	private float mTimePi(int inTime){
		if(_mTime>inTime){
			return 1.0f;
		}
		return JMM.getpi(inTime,_mTime);	
	}
	
	private float mTimePiinv(int inTime){
		if(_mTime>inTime){
			return 0.0f;
		}
		return 1.0f-JMM.getpi(inTime,_mTime);	
	}
	
	private void mInitNote(){
	}
	
	private void mGameEnd(){
		// The money sound plays only for a positive win.
		if(_mWEB.GetWinScore()>0){
			_mUI.PlayMoney();
		}
		mDebug();
	}
	
	private void mLoading(){
		JMMInterface.IFile file=_mListen.FileListen();
		JOpenGLTextureBuffer TB=_mD3D.GetTextureBuffer();
		// The CSV is loaded once and reused by every stage until the final stage clears it.
		final JMMStringArray astr=_mCSV==null?_mCSV=_mListen.LoadCSV("point/RGame.csv"):_mCSV; 

		// Loading runs one stage per frame, so the bar advances between stages. Stage 1 clears the
		// whole texture buffer; the language images are cleared first so mLoadLanguage does not
		// release a texture that is already gone.
		switch(_mLoading){
		case 1:
			_miBase00=_miDoubleBase=_miRuleBack=_miFreeGame=null;
			TB.RemoveAll();
			System.gc();
			_miLoading0=JOpenGLImageBig.CreateImage16(TB,astr, _mListen.FileListen(), "LOADING_00");
			_miLoading1=JOpenGLImage.NewImage16(TB,astr, _mListen.FileListen(), "LOADING_01");
			break;
		case 2:
			// Language images are loaded here, after stage 1 has nulled the old references.
			_mGameOption.LoadImage16(TB,_mListen.LoadCSV("point/RGameOption.csv"),_mListen.LoadCSV("point/RGameOptionHelp.csv"),file);
			_miBaseLight=JOpenGLImageBig.CreateImage16(TB,astr, _mListen.FileListen(), "BACK_LIGHT");
			mLoadLanguage();
			break;
		case 3:
			_miRateMath=JOpenGLImageArray.CreateCartoon16(TB,astr,file,"RATE_MATH_IMAGE",10);
			for(int i=0;i<_miRateMathPos.length;i++){
				_miRateMathPos[i]=JOpenGLImage.NewImage16(TB,astr, file, String.format("RATE_MATH_%02d",i));
			}
			_miNoteBN=JOpenGLImageArray.Create16(TB,astr, file,"NOTE_BN_%02d",DOUBLE_BN);	
			// Sets a default selection before mLoadBetSel, which needs _miNoteBN to exist and uses
			// it as its fallback.
			_miNoteBN.SetSel(3);
			mLoadBetSel();
			break;
		case 4:
			_miCard=JOpenGLImageArray.CreateCartoon16(TB,astr, file,"CARD_IMAGE",CARD_NUM);
			for(int i=0;i<C_NUM;i++){
				_miCardPos[i]=JOpenGLImage.NewImage16(TB,astr, file, String.format("CARD_POS_%02d",i));
			}
			break;
		case 5:
			_miHulRt=JOpenGLImage.NewImage16(TB,astr, file, "HUL_RECT");
			for(int i=0;i<_miHulImg.length;i++){
				_miHulImg[i]=JOpenGLImage.NewImage16(TB,astr, file, String.format("HUL_IMG_%02d",i));
			}		
			break;
		case 6:
			_miUserMath=JOpenGLImageArray.CreateCartoon16(TB,astr,file,"USER_MATH",CARD_NUM);
			_miUserScore=JOpenGLImage.NewImage16(TB,astr,file,"USER_SCORE_POS");
			_miUserWin=JOpenGLImage.NewImage16(TB,astr,file,"USER_WIN_POS");
			_miUserNote=JOpenGLImage.NewImage16(TB,astr,file,"USER_NOTE_POS");
			break;
		case 7:
			_miRuleRt=JOpenGLImage.NewImage16(TB,astr,file,"RUAL_OPEN");
			
			_mHistory.LoadImage(TB, _mListen.LoadCSV("point/RGameHistory.csv"), file);
			for(int i=0;i<_miBonusPos.length;i++){
				_miBonusPos[i]=JOpenGLImage.NewImage16(TB,astr,file,String.format("BONUS_POS_%02d",i));
			}
			_miDoubleWinBack=JOpenGLImageBig.CreateImage16(TB,astr,file,"DOUBLE_WIN_BACK");
			_miDoubleWinPos=JOpenGLImage.NewImage16(TB,astr,file,"DOUBLE_WIN_POS");
			break;
		// Reached once stage 7 has raised _mLoading to 8: frees the loading images and sets
		// _mLoading to 0, so RProc_Run switches to gameplay.
		default:
			_miLoading1.RemoveTexture(TB);
			_miLoading1=null;
			_miLoading0=null;
			_mLoading=0;
			mSendDebug(null);
			_mCSV=null;
			System.gc();
			return;
		}
		// Only the stages above reach this; the final stage returns early, so _mLoading stays at
		// 0.
		_mLoading++;
		mSendDebug(String.format("loading:%d",_mLoading));
	}

	private void mCheckLoadLanguage(int inLanguage) {
		// A reload is flagged only when the dialog's language differs from the current one.
		if(inLanguage != this._mGameOption.GetLanguage()){
			this._mGameOption.SetLanguage(inLanguage);
			this._mIsLoadLanguage = true;
		}
	}
	

	/**
	 * Frees the four language-dependent big textures, then loads the image set for the current
	 * language: _C names for mode 0 and _E names for mode 1.
	 */
	private void mLoadLanguage() {
		final JMMStringArray csv=_mListen.LoadCSV("point/RGame.csv"); 
		final JOpenGLTextureBuffer tb=_mD3D.GetTextureBuffer();
		final JMMInterface.IFile file=_mListen.FileListen();
		final int languageMode = this._mGameOption.GetLanguage();
		
		

		if(null!= _miBase00){
			_miBase00.RemoveTexture(tb);
		}
		if(null != _miDoubleBase){
			_miDoubleBase.RemoveTexture(tb);
		}
		if(null != _miRuleBack){
			_miRuleBack.RemoveTexture(tb);
		}
		if(null != _miFreeGame){
			_miFreeGame.RemoveTexture(tb);
		}
		
		if(languageMode==0){
			_miBase00=JOpenGLImageBig.CreateImage16(tb,csv,file,"BACK_00");
			for(int i=0;i<_miPadBN.length;i++){
				_miPadBN[i]=JOpenGLImage.NewImage16(tb,csv,file,String.format("PAD_BN_%02d",i));
			}
			_miDoubleBase=JOpenGLImageBig.CreateImage16(tb,csv, file,"DOUBLE_BACK_C");
			for(int i=0;i<_miDoubleBN.length;i++){
				_miDoubleBN[i]=JOpenGLImage.NewImage16(tb,csv, file,String.format("DOUBLE_%02d",i));
			}
			_miWinItemBack=JOpenGLImage.NewImage16(tb,csv, file, "WIN_ITEM_BACK_C");
			for(int i=0;i<_miWinItemText.length;i++){
				_miWinItemText[i]=JOpenGLImage.NewImage16(tb,csv, file, String.format("WIN_ITEM_TEXT_%02d",i));
			}
			for(int i=0;i<_miWinItemPairText.length;i++){
				_miWinItemPairText[i]=JOpenGLImage.NewImage16(tb,csv, file, String.format("WIN_ITEM_PAIR_TEXT_%02d",i));
			}
			_miWinItemMathPos=JOpenGLImage.NewImage16(tb,csv, file,"WIN_ITEM_MATH_POS");
			_miRuleBack=JOpenGLImageBig.CreateImage16(tb,csv, file,"RUAL_BACK_C");
			_miFreeGame=JOpenGLImageBig.CreateImage16(tb,csv, file,"FREE_GAME_C");
		}
		if(1==languageMode){
			_miBase00=JOpenGLImageBig.CreateImage16(tb,csv,file,"BACK_E_00");
			for(int i=0;i<_miPadBN.length;i++){
				_miPadBN[i]=JOpenGLImage.NewImage16(tb,csv,file,String.format("PAD_BN_E_%02d",i));
			}
			_miDoubleBase=JOpenGLImageBig.CreateImage16(tb,csv, file,"DOUBLE_BACK_E");
			for(int i=0;i<_miDoubleBN.length;i++){
				_miDoubleBN[i]=JOpenGLImage.NewImage16(tb,csv, file,String.format("DOUBLE_E_%02d",i));
			}
			_miWinItemBack=JOpenGLImage.NewImage16(tb,csv, file, "WIN_ITEM_BACK_E");
			for(int i=0;i<_miWinItemText.length;i++){
				_miWinItemText[i]=JOpenGLImage.NewImage16(tb,csv, file, String.format("WIN_ITEM_TEXT_E_%02d",i));
			}
			for(int i=0;i<_miWinItemPairText.length;i++){
				_miWinItemPairText[i]=JOpenGLImage.NewImage16(tb,csv, file, String.format("WIN_ITEM_PAIR_TEXT_E_%02d",i));
			}
			_miWinItemMathPos=JOpenGLImage.NewImage16(tb,csv, file,"WIN_ITEM_MATH_E_POS");
			_miRuleBack=JOpenGLImageBig.CreateImage16(tb,csv, file,"RUAL_BACK_E");
			_miFreeGame=JOpenGLImageBig.CreateImage16(tb,csv, file,"FREE_GAME_E");
		}
		// Clearing the flag stops RProc_Run from reloading again on the next frame.
		this._mIsLoadLanguage = false;
	}

	private void mRun(){
		mRunWEB();
	}
	
	
	

	/**
	 * Drawing order sets layering: background, cards, rates, state UI, bonus, bet, double overlay,
	 * numbers, options, rules, history, and the login dialog on top.
	 */
	private void mRender(){
		_mD3D.Clear();
		_mD3D.Begin2D();
		mRenderBack();
		mRenderCard();
		
		mRenderRate();
		mRenderProc();
		mRenderBonus();

		mRenderNote();
		
		
		mRenderDouble();
		mRenderUserMath();
		mRenderAuto();
		mRenderOption();
		mRenderRule();
		_mHistory.Render();
		mWEBLoginRender();
		_mD3D.End2D();
		_mD3D.Present();
	}
	
	private void mRenderBack(){
		_miBase00.Render(0,0);
		// The free-game banner covers the background whenever there is no login.
		if(!_mSock.IsLogin()){
			_miFreeGame.Render(0.0f,0.0f);
		}
	}
	
	private void mRenderRule(){
		// A tap inside the rule rectangle opens the rules overlay; any tap closes it again.
		if(_mUI.BN0UP()){
			if(!_miRuleRun){
				if(_miRuleRt.HitTest(_mUI.X(), _mUI.Y())){
					_miRuleRun=true;
				}
			}else{
				_miRuleRun=false;
			}
		}
		if(_miRuleRun){
			_miRuleBack.Render(0.0f,0.0f);
		}
	}
	private void mRenderBonus(){
		JOpenGLImage pg;
		for(int i=0;i<BONUS_COUNT;i++){
			pg=_miBonusPos[i];
			// Each bonus value from _mWEB is drawn between the left and right edges of its
			// position image.
			_miUserMath.RenderMath(pg.L(),pg.T(),pg.R(),""+_mWEB._mBonus[i]);
		}
	}
	
	private void mRenderDouble(){
		if(!_mIsPlayDouble){
			return;
		}
		_miDoubleBase.Render(0,0);
		// Bounds check, because _mDoubleSel is -1 before any choice is made.
		if(_mDoubleSel>=0 && _miDoubleBN.length>_mDoubleSel){
			_miDoubleBN[_mDoubleSel].Render();
		}
		_miDoubleWinBack.Render(0,0);
		_miUserMath.RenderMath(_miDoubleWinPos.L(), _miDoubleWinPos.T(),_miDoubleWinPos.R(),""+_mWinScore);
	}
	/**
	 * Sorts the winning cards first, then draws them full size at the slot positions in order
	 * along slot 0's row. Non-winning cards are drawn at half size with a colour factor, leftward
	 * from x=1100 in 90 px steps at y=553, so the second one sits at x=1010.
	 */
	private void mRenderWinCard(){
		int line = 0;
		int line2 = 0;
		int x;
		int y;
		int cardid;
		_mCard.WinCardSort();
		for(int i=0;i<C_NUM;i++){
			cardid = _mCard.GetAt(i).Id();
			if(cardid>0){
				if(_mCard.IsWinCard(i)){
					x = _miCardPos[line].X();
					y = _miCardPos[0].Y();
					_miCard.GetAt(cardid).RenderScale(x, y, 1f, 1f);
					line++;
				}else{
					_mD3D.DisableColorPoint();
					_mD3D.SRSTFactor(-6250336);
					x = 1100-line2*90;
					y = 553;
					_miCard.GetAt(cardid).RenderScale(x, y, 0.5f, 0.5f);
					_mD3D.EnableColorPoint();
					_mD3D.SRSTFactor();
					line2++;
				}
			}
		}
	}
	

	private void mAddSprite(){
		
	}
	
	/**
	 * True only when every slot's run time has reached its mode's target: -200 for mode -1, 200
	 * for mode 1, and 0 otherwise.
	 */
	private boolean mIsCardRunEnd(){
		int rt;
		for(int i=0;i<_mCardRunMode.length;i++){
			rt=_mCardRunTime[i];
			switch(_mCardRunMode[i]){
			case -1:
				if(rt!=-OPEN_TIME*2){
					return false;
				} 
				break;
			case 1:
				if(rt!=OPEN_TIME*2){
					return false;
				}
				break;
			default:
				if(rt!=0){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 카드돌리기
	 * 
	 * @param inIndex  카드의인덱스
	 * @param inPos  카드의 위치
	 * 
	 */
	private void mRenderCard(int inIndex,JOpenGLImage inPos){
		int mt;
		int run;
		int CardId;

		int rt=_mCardRunTime[inIndex];
		// The mode picks the target run time that rt moves toward.
		switch(_mCardRunMode[inIndex]){
		case -1:
			mt=-OPEN_TIME*2;
			break;
		case 1:
			mt=OPEN_TIME*2;
			break;
		default:
			mt=0;
		}
		run=_mUI.Time();
		// From reveal step 4 on, when the win id is at least 7, flips run at half speed: a 16 ms
		// frame moves rt by 8, so a full flip takes twice as long.
		if(CARD-3<=_mLastOpenIndex && _mCard.Win()>=7){
			run/=2;
		}
		
		
		// The slot opened last stays still while its hold time counts down (400 ms for big wins),
		// then starts flipping.
		if(inIndex==_mLastOpenCard && _mLastOpenTime>0){
			_mLastOpenTime-=_mUI.Time();
		}else if(mt>rt){
			// Moves rt toward the target and clamps at it, e.g. rt=-200, target 200, step 16 gives
			// -184.
			rt+=run;
			if(mt<rt){
				rt=mt;
			}
		}else if(mt<rt){
			rt-=run;
			if(mt>rt){
				rt=mt;
			}
		}
		_mCardRunTime[inIndex]=rt;
		
 
		// rt == 0 draws nothing. The horizontal scale comes from JMM.getpi of |rt| against
		// 2*OPEN_TIME; a negative rt draws image 0 instead of the card's face.
		if(rt!=0){
			float ft;
			CardId=0;
			if(rt>0){
				ft=JMM.getpi(OPEN_TIME*2,rt,0);
				CardId=_mCard.GetAt(inIndex).Id();
			}else{
				ft=JMM.getpi(OPEN_TIME*2,-rt,0);
			}
			_mD3D.DisableColorPoint();
			_mD3D.SRSTFactor(_mCardColor[inIndex]);
			_miCard.GetAt(CardId).RenderScale(inPos.X(),inPos.Y(), ft,1.0f);
			_mD3D.SRSTFactor();
			_mD3D.EnableColorPoint();
		}
	}
	
	private void mRenderCard(){
		int card;
		
		// Empty slots (id <= 0) are drawn first and dealt cards second, so dealt cards land on
		// top.
		for(int i=0;i<C_NUM;i++){
			card=_mCard.GetAt(i).Id();
			if(card<=0){
				mRenderCard(i,_miCardPos[i]);
			}
		}
		for(int i=0;i<C_NUM;i++){
			card=_mCard.GetAt(i).Id();
			if(card>0){
				mRenderCard(i,_miCardPos[i]);
			}
		}
	}
	
	private void mRenderRate(){
		int rt;
		JOpenGLImage pg;
		// Bet total = noted amount + pending bet, scaled by 10/_mCoinRate with integer division.
		// Example: 500 with rate 50 gives n=100, and a RATE entry of 3 shows 300.
		int n=(int)(_mWEB.UserNote()+_mNoteSet);
		if(_mCoinRate>0){
			n=n*10/_mCoinRate;
		}
		for(int i=0;i<_miRateMathPos.length;i++){
			rt=RConfig.RATE[i];
			if(rt>0){
				pg=_miRateMathPos[i];
				_miRateMath.RenderMath(pg.X(), pg.Y(), pg.R(),"%d",rt*n);
			}
		}
	}
	private void mRenderWinText(){
		final int winid=_mCard.Win();
		JOpenGLImage pg;
		
		// Win ids above 1 pick their text image by id. Id 1 picks a pair caption by GetWinPair
		// value 11, 12, 13 or 1; any other pair value shows no caption.
		if(winid>0){
			_miWinItemBack.Render();
			pg=_miWinItemMathPos;
			_miUserMath.RenderMath(pg.X(),pg.Y(),pg.R(),""+_mWEB.GWinI());
			if(1<winid){
				_miWinItemText[winid].Render(0,0);
			}else if(1==winid){
				int i=_mCard.GetWinPair();
				switch(i){
				case 11:
					_miWinItemPairText[0].Render(0,0);
					break;
				case 12:
					_miWinItemPairText[1].Render(0,0);
					break;
				case 13:
					_miWinItemPairText[2].Render(0,0);
					break;
				case 1:
					_miWinItemPairText[3].Render(0,0);
					break;
				}
			}
		}
	}
	
	private void mRenderNote(){
		_miNoteBN.RenderSel();
		// _mHulId is kept within 0..HUL_NUM-1 by mGameStartBN.
		_miHulImg[_mHulId].Render(0,0);
	}
	
	private void mRenderUserMath(){
		JOpenGLImage pg=_miUserScore;
		_miUserMath.RenderMath(pg.X(), pg.Y(),pg.R(),""+_mWEB.GetScoreI());

		// The win amount is shown only during GAME_END or GAME_DOUBLE when the hand won.
		if(_mCard.IsWin() && (_mState==RState.GAME_END || _mState==RState.GAME_DOUBLE)){
			pg=_miUserWin;
			_miUserMath.RenderMath(pg.X(),pg.Y(),pg.R(),""+_mWinScore);
		}
		pg=_miUserNote;
		if(_mCoinRate>0){
			// The bet display is computed in long before dividing by _mCoinRate, and only when
			// that rate is positive.
			_miUserMath.RenderMath(pg.X(), pg.Y(),pg.R(),""+10L*(long)(_mWEB.UserNote()+_mNoteSet)/_mCoinRate);
		}
	}
	
	private void mRenderWinLight(){
		final int winid=_mCard.Win();
		if(winid>0){
			// Highlights the rate row of the win id, drawn additively during the second half of
			// each 1000 ms cycle.
			final JOpenGLImage pg=_miRateMathPos[winid];
			_mWinLightTime+=_mUI.Time();
			_mWinLightTime%=1000;
			if(_mWinLightTime>500){
				_mD3D.SRSBlendOneOne();
				_miBaseLight.Render(0,pg.B());
				_mD3D.SRSBlend();
			}
		}
	}
	
	private boolean mIsAuto(){
		return _mIsAuto;
	}
	
	private void mRenderAuto(){
	}
	
	
	/**
	 * Shows the error as a toast, then opens the login dialog.
	 */
	public void ShowLogin(String inErrorStr){
		_mMSG.SendToast(inErrorStr);
		mWEBShowLogin();
	}
	private void mWEBShowLogin(){
		// Only one dialog exists at a time; it is pre-filled with the socket's user and password.
		if(_mDlgLogin==null){
			_mDlgLogin=new RLibSystemLogin(
					_mSockLoginListen,
					_mMSG,
					_mListen.GetActivity(),
					_mUI.GetRootView(),
					_mListen.LoadCSV("point/RGameLogin.csv"),
					_mD3D,
					_mListen.FileListen(),
					_mSock.User(),
					_mSock.Pass(),
					_mGameOption.GetLanguage());
		}
	}
	private void mWEBLoginRender(){
		if(_mDlgLogin!=null){
			_mDlgLogin.Render(_mUI.Time());
			if(_mUI.BN0UP()){
				_mDlgLogin.HitTest(_mUI.X(),_mUI.Y());
			}
		}
	}
	
	private void mRunWEB(){
		String str,cmd;
		// Drains every queued message each frame, dispatches on its command prefix and passes the
		// text after the prefix; other messages are only sent to the debug log.
		while((str=_mSock.GetRecv())!=null){
			cmd=RSockCMD.MMCMD_RESET;
			if(str.indexOf(cmd)==0){
				mWEBCmdRunGameReset(str.substring(cmd.length()));
			}else{
				cmd=RSockCMD.MMCMD_DATA;
				if(str.indexOf(cmd)==0){
					mWEBCmdRunGameData(str.substring(cmd.length()));
				}else{
					cmd=RSockCMD.MMCMD_OPEN;
					if(str.indexOf(cmd)==0){
						mWEBCmdRunGameOpen(str.substring(cmd.length()));
					}else{
						cmd=RSockCMD.MMCMD_DOUBLE;
						if(str.indexOf(cmd)==0){
							mWEBCmdRunGameDouble(str.substring(cmd.length()));
						}else{
							cmd=RSockCMD.MMTABLE_BONUS;
							if(str.indexOf(cmd)==0){
								mWEBCmdRunTableBonus(str.substring(cmd.length()));	
							}
						}
					}
				}
			}
			_mMSG.SendWEBDebug(str+"\r\n"+_mWEB.Debug());
		}
	}

	/**
	 * Also called with null in test or offline mode. Clears the double-up pick and enters G_NOTE
	 * for betting.
	 */
	private void mWEBCmdRunGameReset(String inStr){
		_mWEB.mWEBCmdRunGameReset(inStr);
		_mUI.PlayGame();
		_mUI.PlayReady();
		_mDoubleSel=-1;
		mState(RState.G_NOTE);
	}
	
	private void mWEBCmdRunGameData(String inStr){
		final String sMSG=_mWEB.mWEBCmdRunGameData(inStr);
		if(sMSG!=null){
			_mMSG.SendToast(sMSG);			
		}
	}

	/**
	 * A show count of 2 is the initial deal: the pending bet is cleared, the base note is kept as
	 * the fallback bet, and substate 0 plays the deal. Otherwise the reveal resumes in substate 1
	 * at step ot-1; e.g. a previous count of 3 sets _mTime=200, which is step 2.
	 */
	private void mWEBCmdRunGameOpen(String inStr){
		final int ot=_mOpenCount;
		_mWEB.mWEBCmdRunGameOpen(_mCard,inStr);
		_mOpenCount=_mWEB.ShowCount();
		if(2==_mOpenCount){
			_mNoteSet=0;
			_mNoteExit=(int)_mWEB.UserNoteBase();
			mState(RState.STATE_START);
		}else{
			mState(RState.STATE_START);
			_mState2=1;
			_mTime=(ot-1)*OPEN_TIME;
		}
	}
	
	
	private void mWEBCmdRunGameDouble(String inStr){
		_mWEB.mWEBCmdRunGameDouble(_mCard,inStr);
		// Flips the double-up card face-up and returns to GAME_END to show the result.
		_mCardRunMode[DOUBLE_CARD]=1;
		mState(RState.GAME_END);
		if(_mWEB.GetWinScore()>0){
			_mUI.PlayDoubleWin();
		}
	}

	private void mWEBCmdRunTableBonus(String inStr){
		// Takes one field of the message through JMM.strchr16 and stores it as the JB score only
		// when it is present.
		final String sJB=JMM.strchr16(inStr,1,',');
		if(sJB!=null){
			_mWEB.SetJBScore(JMM.atoi(sJB));		
		}
	}

	private void mRenderProc(){
		// G_NULL has no case, so the screen just waits here for a server reply.
		switch(_mState){
		case RState.G_INIT:
			mStateRunInit();
			break;
		
		case RState.G_RESET:
			mStateRunReset();
			break;

		case RState.G_NOTE:
			mStateRunNote();
			break;
		
		case RState.STATE_START:
			mRenderStateStart();
			break;
		
		case RState.STATE_OPEN:
			mRenderStateOpen();
			break;
			
		case RState.GAME_DOUBLE:
			mRenderStateGameDouble();
			break;
		
		case RState.GAME_END:
			mRenderStateGameEnd();
			break;
			
		case RState.GAME_NEXT:
			mRenderStateGameNext();
			break;
		}
	}
	private void mStateRunInit(){
		mInitGame();
		mState(RState.G_RESET);
	}
	
	private void mStateRunReset(){
		_mWEB.InitWin();
		// Asks the server for a reset and waits in G_NULL; without a login, the reset handler runs
		// right away with null.
		mWEBSendReset();
		mState(RState.G_NULL);
		if(!_mSock.IsLogin()){
			mWEBCmdRunGameReset(null);
		}
	}
	
	private void mStateRunNote(){
		// Bet taps are handled only when neither the coin check nor auto play is active.
		if(!mCheckCoin() && !mIsAuto()){
			mGameStartBN();
		}
	}
	
	private void mGameStartBN(){
		if(_mUI.BN0UP()){
			int x=_mUI.X();
			int y=_mUI.Y();
			// All three buttons are tested against the same tap. Pad 9 cycles the bet level with
			// wrap-around and saves it; the hul rectangle cycles 0..12; pad 0 places the bet.
			if(_miPadBN[9].HitTest(x, y)){
				int n =_miNoteBN.GetSel()+1;
				if(n>=_miNoteBN.GetCount()){
					_miNoteBN.SetSel(0);
				}else{
					_miNoteBN.SetSel(n);
				}
				mSaveBetSel();
			}
			if(_miHulRt.HitTest(x, y)){
				_mHulId++;
				if(_mHulId>=HUL_NUM){
					_mHulId=0;
				}
			}
			if(_miPadBN[0].HitTest(x, y)){
				mWEBNote();
			}
		}
	}
	
	private void mWEBNote(){
		// Bet = rate * table minimum, falling back to the base note and then to the minimum, and
		// raised to at least the minimum. It must be nonzero and no more than the score before it
		// is capped at the table maximum. Example: rate 5 and minimum 100 give 500.
		_mCoinRate=_miNoteBN.GetAt(_miNoteBN.GetSel()).R();
		int n=_mCoinRate*_mWEB._mTableMin;
		if(n==0){
			n=_mNoteExit;
		}
		if(n==0){
			n=_mWEB._mTableMin;
		}
		n=Math.max(_mWEB._mTableMin,n);
		if(n!=0 && n<=_mWEB.GetScoreI()){
			if(n>_mWEB._mTableMax){
				n=_mWEB._mTableMax;
			}
			mInitGame();
			_mNoteSet=n;
			_mUI.PlayBN();
			mState(RState.G_NULL);
			if(_mSock.IsLogin()){
				// Sent as the note command followed by "0,amount,hul", with hul shifted to 1..13.
				String ch=String.format("%s%d,%d,%d",RSockCMD.MMCMD_NOTE,0,n,_mHulId+1);
				_mSock.Send(ch);
			}else{
				// Offline, the deal is made locally and the open reply is handled at once;
				// _mNoteSet is cleared because the test deal already counts the bet.
				_mWEB.TestGameStart(_mCard, n,_mHulId+1);
				_mNoteSet=0;
				mWEBCmdRunGameOpen(null);
			}
		}
	}
	
	private boolean mCheckCoin(){
		return false;
	}
	
	private void mRenderStateStart(){
		boolean isWave=false;
		int wt;
		int runid;
		int openid=0;
		_miPadBN[2].Render(0,0);
		_miPadBN[8].Render(0,0);
		
		_mLastOpenIndex=0;
		_mLastOpenCard=-1;
		
		// Substate 0 deals slot by slot, one per OPEN_TIME, setting each one face-down (mode -1).
		// After 7 slots it moves to substate 1 with the timer reset.
		if(_mState2==0){
			runid=_mTime/OPEN_TIME;
			_mShowIndex=runid;
			openid=runid;
			isWave=true;
			if(_mShowIndex>=CARD){
				_mTime=0;
				_mState2=1;
				_mShowIndex=CARD;
			}else{
				_mCardRunMode[_mShowIndex]=-1;
			}
		}else if(1==_mState2){
			int rn=_mTime/OPEN_TIME;
			int rrn=OPEN_TIME;
			// For a win id of at least 7, from step 4 on each step lasts 1000 ms and _mTime jumps
			// to at least 3700. Example: at 400 ms it becomes 3700, which is step 3, and step 4
			// follows at 4000 ms.
			if(_mCard.Win()>=CARD && rn>=4){
				rrn*=10;
				wt=4*1000-300;
				_mTime=Math.max(wt,_mTime);
			}
			runid=_mTime/rrn;
			_mLastOpenIndex=runid;
			
			// Once the step passes the show count, play moves to the yes/no prompt; if all 7 cards
			// are shown, the hand is recorded and GAME_END replaces that state.
			if(runid>_mWEB.ShowCount()){
				mState(RState.STATE_OPEN);
				if(CARD==_mWEB.ShowCount()){
					_mHistory.Add(_mCard.GetCard());
					mState(RState.GAME_END);
					// With double-up available, winning cards keep colour factor -1 and the others
					// get the factor that mRenderWinCard uses for non-winning cards.
					if(_mWEB.IsDouble()){
						for(int i=0;i<CARD;i++){
							if(_mCard.IsWinCard(i)){
								_mCardColor[i]=-1;
							}else{
								_mCardColor[i]=-6250336;
							}
						}
					}
					_mWinScore=_mWEB.GetWinScore();
					_mUI.PlayWin(_mCard.Win());
					// With no win, the next round starts at once.
					if(_mWEB.GetWinScore()<=0){
						mNextGame();
					}
				}
			}
			if(runid<_mWEB.ShowCount()){
				openid=SHOW_INDEX2[runid];
				_mLastOpenCard=openid;
				// Only dealt cards flip; a big win from step 4 on also holds the card still for
				// 400 ms first.
				if(_mCard.Card(openid)>0){
					if(1!=_mCardRunMode[openid]){
						if(_mCard.Win()>=CARD && runid>=4){
							_mLastOpenTime=400;
						}
						_mCardRunMode[openid]=1;
						
					}
				}
				isWave=true;
			}
		}
		
		if(isWave){
			// The reveal sound plays once per new slot, and only while that card is still
			// face-down or during the deal; the hold flag selects its variant.
			if(openid<CARD && _mWaveid !=openid){
				if(_mCardRunTime[openid]<0 || _mState2==0){
					_mWaveid=openid;
					_mUI.PlayShowCard((_mLastOpenTime>0));
				}
			}
		}
	}
	
	private void mRenderStateOpen() {
		_miPadBN[2].Render(0,0);
		_miPadBN[8].Render(0,0);
		// The yes/no buttons blink: they show during the second half of each second.
		if(_mTime%1000>500){
			_miPadBN[1].Render(0,0);
			_miPadBN[7].Render(0,0);
		}
		// Auto-note answers yes once, guarded by the run-note flag; otherwise taps count only
		// while fewer than 7 cards are shown.
		if(!_mWEB.IsRunNote() && _mWEB._mIsAutoNote){
			_mWEB.SetIsRunNote(true);
			mWEBYes();
		}else{
			
			if(_mUI.BN0UP()){
				int inX=_mUI.X();
				int inY=_mUI.Y();
				if(_mWEB.ShowCount()<CARD){
					if(_miPadBN[7].HitTest(inX,inY)){
						mWEBNo();
					}
					if(_miPadBN[1].HitTest(inX,inY)){
						mWEBYes();
					}
				}
			} 
		}
	}
	
	private void mWEBYes(){
		// Yes needs a score of at least the base note. It sends the show count and the base note
		// as a float; without a link, the added card is produced locally.
		if(_mWEB.GetScoreI() < _mWEB.GetBaseNote()){
			_mMSG.SendToast("no coin");
		}else{
			final String ch=String.format("%s%d,%f",RSockCMD.MMCMD_ADD,_mWEB.ShowCount(),_mWEB.UserNoteBase());
			_mSock.Send(ch);
			_mUI.PlayBN();
			if(!_mSock.IsLink()){
				_mWEB.TestGameAddYes(_mCard);
				mWEBCmdRunGameOpen(null);
			}
		}
	}
	
	private void mWEBNo(){
		// No sends the show count with an amount of 0; without a link, it is simulated in the same
		// way as yes.
		final String ch=String.format("%s%d,%d",RSockCMD.MMCMD_ADD,_mWEB.ShowCount(),0);
		_mSock.Send(ch);
		_mUI.PlayBN();
		if(!_mSock.IsLink()){
			_mWEB.TestGameAddNo(_mCard);
			mWEBCmdRunGameOpen(null);
		}
	}
	
	
	private void mRenderStateGameEnd(){
		int inX=_mUI.X();
		int inY=_mUI.Y();
		if(!_mIsPlayDouble){
			// For a win id of at least 7, nothing is drawn for 3000 ms, the run modes are cleared
			// until 3500 ms, and then the winning cards are laid out.
			if(_mCard.Win()>=CARD){
				if(_mTime<=S_ERROR_TIME){
					return;
				}
				if(_mTime<=3500){
					JMM.InitInt(_mCardRunMode);
				}else{
					mRenderWinCard();
				}
			}
			mRenderWinLight();
			mRenderWinText();
		}
		mAddSprite();
		// Without double-up, the next round starts after 1000 ms. With it, auto-note goes on to
		// GAME_NEXT; otherwise, once all flips are done, pad 1 continues and pad 5 starts
		// double-up.
		if(!_mWEB.IsDouble() && _mTime>=1000){
			mNextGame();
		}else{
			
			
			_miPadBN[3].Render(0,0);
			_miPadBN[5].Render(0,0);
			
			if(!_mWEB.IsRunNote() && _mWEB._mIsAutoNote){
				_mWEB.SetIsRunNote(true);
				mState(RState.GAME_NEXT);
			}else if(mIsCardRunEnd()){ 
				_mWinScore=_mWEB.GetWinScore();
				if(_mUI.BN0UP()){
					_mDoubleSel=-1;
					if(_miPadBN[1].HitTest(inX,inY)){
						_mUI.PlayBN();
						mState(RState.GAME_NEXT);
					}
					if(_mWEB.IsDouble() && _miPadBN[5].HitTest(inX,inY)){
						_mIsPlayDouble=true;
						_mUI.PlayDouble();
						mState(RState.GAME_DOUBLE);
					}
				}
			}
		}
	}
	private void mRenderStateGameDouble(){
		_miPadBN[3].Render(0,0);
		_miPadBN[5].Render(0,0);
		// Substate 0 clears the run modes for 500 ms. Substate 1 turns the double-up card
		// face-down and resets colours until 1000 ms. Substate 2 blinks all choices. Substates 3
		// and 4 show the chosen one.
		if(_mState2==0){
			JMM.InitInt(_mCardRunMode);
			if(_mTime>500){
				_mState2=1;
			}
		}else if(1==_mState2){
			_mCardRunMode[DOUBLE_CARD]=-1;
			JMM.InitInt(_mCardColor,-1);
			if(_mTime>OPEN_TIME*10){
				_mState2=2;
			}
		}else if(2==_mState2){
			if(_mTime%(1000)<500){
				for(int i=0;i<DOUBLE_BN;i++){
					_miDoubleBN[i].Render(0,0);
				}
			}
		}else if(3==_mState2){
			_miDoubleBN[_mDoubleSel].Render(0,0);
		}else if(4==_mState2){
			_miDoubleBN[_mDoubleSel].Render(0,0);
		}
		// Choice taps are tested on every frame in this state, whatever the substate.
		if(_mUI.BN0UP()){
			int inX=_mUI.X();
			int inY=_mUI.Y();
			for(int i=0;i<DOUBLE_BN;i++){
				if(_miDoubleBN[i].HitTest(inX,inY)){
					mWEBDouble(i);
				}
			}
		}
	}
	private void mWEBDouble(int inIndex){
		// Substate 3 shows the pick while the server reply is awaited; offline, the result is
		// computed locally and the card flips at once.
		_mDoubleSel=inIndex;
		_mState2=3;
		String ch=String.format("%s%d",RSockCMD.MMCMD_DOUBLE,inIndex);
		_mSock.Send(ch);
		_mUI.PlayBN();
		JMM.InitInt(_mCardColor,-1);
		if(!_mSock.IsLogin()){
			_mWEB.TestGameDouble(_mCard, inIndex);
			_mCardRunMode[DOUBLE_CARD]=1;
			mState(RState.GAME_END);
			if(_mWEB.GetWinScore()>0){
				_mUI.PlayDoubleWin();
			}
		}
	}
	
	/**
	 * True when every slot's run time is back to 0.
	 */
	private boolean mIsCardRunTimeEnd(){
		for(int i=0;i<C_NUM;i++){
			if(_mCardRunTime[i]!=0){
				return false;
			}
		}
		return true;
	}
	private void mRenderStateGameNext(){
		// Clears the modes on every frame so the cards animate back to 0, and moves on only once
		// all of them are hidden.
		JMM.InitInt(_mCardRunMode);
		if(mIsCardRunTimeEnd()){
		
			_mUI.PlayNextGame(_mWEB.GetWinScore()>0);
			mNextGame();
			mInitGame();
		}
	}
	

	/**
	 * Moves the win into the score, clears it, and returns to G_RESET, which asks the server for a
	 * new round.
	 */
	private void mNextGame(){
		_mWinScore=0;
		_mWEB.WinToScore();
		_mWEB.InitWin();
		mState(RState.G_RESET);
	}


}
