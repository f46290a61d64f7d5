/*
 * Keeps the last 15 seven-card hands in a UTF-8 CSV under the app's files directory and draws them
 * on an overlay toggled by touch. The constructor loads the file and pads it with random hands;
 * Add pushes a hand to the front and saves; Render reparses rows whenever the overlay opens, using
 * images from LoadImage.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageArray;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLTextureBuffer;

import java.io.File;

/**
 * RGameHistory 顯示遊戲歷史紀錄
 *
 */
class RGameHistory {
	class MDATA {
		public final int[] _mData;

		public MDATA(final String inData) {
			// Each of the seven fields is parsed from the comma-separated row; a field for which
			// strchr16 returns null keeps the value set by InitInt.
			_mData = new int[7];
			JMM.InitInt(_mData);
			for (int i = 0; i < _mData.length; i++) {
				String str = JMM.strchr16(inData, i, ',');
				if (str != null)
					_mData[i] = JMM.atoi(str);
			}
		}
	}

	public static final int MAX = 15;
	private static final int CARD_NUM = 55;

	private final JMMStringArray _mCSV = new JMMStringArray();
	private final MDATA _mData[] = new MDATA[MAX];
	private JOpenGLImageBig _miBase00 = null;
	private JOpenGLImage _miOpen = null;
	private JOpenGLImage _miPos = null;
	private JOpenGLImageArray _miCard = null;
	private final RUI _mUI;

	private boolean _mIsOpen = false;

	public RGameHistory(final RUI inUI) {
		_mUI = inUI;
		File file = mGetFilesFile();
		if (file != null) {
			_mCSV.LoadUTF8CSV(file.getPath());
		}

		// 紀錄不足時以洗好的 52 張牌補滿
		if (MAX > _mCSV.GetCount()) {
			final int inDrawn[] = new int[52];

			for (int i = 0; i < 52; i++)
				inDrawn[i] = i + 1;

			// The same 52-entry array is passed to JMM.randi on each pass and its first seven
			// values become a row, until 15 rows exist.
			while (MAX > _mCSV.GetCount()) {
				JMM.randi(inDrawn);
				mAddString(inDrawn);
			}
			_mCSV.SaveUTF8CSV(file.getPath());
		}
	}

	private void mAddString(final int inCard[]) {
		// New rows go to index 0 so the newest hand is first, and anything past 15 rows is dropped
		// from the end.
		_mCSV.AddString(0, String.format("%d,%d,%d,%d,%d,%d,%d", inCard[0],
				inCard[1], inCard[2], inCard[3], inCard[4], inCard[5], inCard[6]));
		while (MAX < _mCSV.GetCount())
			_mCSV.RemoveAt(MAX);
	}

	private File mGetFilesFile() {
		return new File(_mUI.GetActivity().getFilesDir(), "RGameHistory.csv");
	}

	public void Add(final int inCard[]) {
		File file = mGetFilesFile();
		if (file != null) {
			mAddString(inCard);
			_mCSV.SaveUTF8CSV(file.getPath());
		}
	}

	/**
	 * LoadImage 從 CSV 指定的群組名稱取得連接到 Texture 上的 Image
	 * @param inBuffer : OpenGL 的暫存區
	 * @param inCSV : CSV 的檔案內容（UTF16）
	 * @param inIFile : 處理 {@link JMMInterface.IFile} 的 swap 物件
	 */
	public void LoadImage(final JOpenGLTextureBuffer inBuffer, final JMMStringArray inCSV, final JMMInterface.IFile inIFile) {
		_miBase00 = JOpenGLImageBig.CreateImage16(inBuffer, inCSV, inIFile, "BACK");
		_miOpen = JOpenGLImage.NewImage16(inBuffer, inCSV, inIFile, "OPEN");
		_miPos = JOpenGLImage.NewImage16(inBuffer, inCSV, inIFile, "POS");
		_miCard = JOpenGLImageArray.CreateCartoon16(inBuffer, inCSV, inIFile, "CARD_IMAGE", CARD_NUM);
	}

	/**
	 * Render 繪製歷史紀錄的畫面
	 */
	public void Render() {
		// A release closes an open overlay wherever it lands; a closed one opens only when the
		// release hits the OPEN image, and the CSV is reparsed at that moment.
		if (_mUI.BN0UP()) {
			if (_mIsOpen) {
				_mIsOpen = false;
			} else if (_miOpen.HitTest(_mUI.X(), _mUI.Y())) {
				mInitData();
				_mIsOpen = true;
			}
		}
		if (_mIsOpen) {
			_miBase00.Render(0f, 0f);
			for (int i = 0; i < MAX; i++)
				mRenderCard(i);
		}
	}

	private void mInitData() {
		int i;

		for (i = 0; i < _mData.length; i++)
			_mData[i] = null;

		for (i = 0; i < MAX; i++) {
			if (i < _mCSV.GetCount())
				_mData[i] = new MDATA(_mCSV.GetAt(i));
			else
				_mData[i] = null;
		}
	}

	private void mRenderCard(final int inIndex) {
		if (_mData[inIndex] == null)
			return;
		MDATA da = _mData[inIndex];
		// Row i becomes a column at X() + i * R(), with each card B() below the previous one; e.g.
		// row 2 starts at X() + 2R(). Card values index CARD_IMAGE frames directly.
		int x = _miPos.X() + (_miPos.R() * inIndex);
		int t = _miPos.Y();
		for (int i = 0; i < 7; i++) {
			_miCard.GetAt(da._mData[i]).Render(x, t);
			t += _miPos.B();
		}
	}

}
