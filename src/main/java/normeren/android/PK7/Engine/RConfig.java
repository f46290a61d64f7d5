/*
 * Holds game-wide constants and lookup tables: screen size with helpers that scale fractions to
 * pixels, payout and score tables, card suit and rank names, and a DEBUG flag that InitConfig can
 * switch on from a text file read at startup.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMMStringArray;

/**
 * @apiviz.landmark
 */
final public class RConfig {
	/**
	 * DEBUG 只有在除錯的時候才打開、最終發行時、設定為 false
	 */
	public static boolean DEBUG = false;
	
	public static final String MY_IP = null;
	
	static final boolean ADMOB = true;
	public static final String GAMENAME = "7PK";
	public static final String BASE64KEY = "YOUR_BASE64_PUBLIC_KEY";
	public static final String VERSION = "v:1.00";
	public static final byte SALT[] = new byte[] {0, 0, 0, 0, 0,
																				0, 0, 0, 0, 0, 0, 0, 0, 0,
																				0, 0, 0, 0, 0, 0};
	
	static final int WIDTH = 1280;	///< 畫面寬度
	static final int HEIGHT = 800;	///< 畫面高度
	
	/**
	 * WidthPi 透過高解析度讓位置能有正確的對應
	 */
	static int WidthPi(final float in) {
		// Scales a fraction of the 1280-wide screen to pixels, truncating toward zero; e.g. 0.5f
		// gives 640 and 0.333f gives 426.
		return ((int)(WIDTH * in));
	}
	
	/**
	 * HeightPi 透過高解析度讓位置能有正確的對應
	 */
	static int HeightPi(final float in) {
		return ((int)(HEIGHT * in));
	}

	/**
	 * InitConfig 初始化相關的設定
	 * @param inCSV : DEBUG.txt 的內容
	 */
	public static void InitConfig(final JMMStringArray inCSV) {
		// Only ever turns DEBUG on: if it is already true it stays true, otherwise it becomes true
		// only when the DEBUG entry read from the file equals 1.
		if (!DEBUG)
			DEBUG = (1 == inCSV.GetCSVInt16("DEBUG", 1, '=', 0));
	}
	
	static final String _mOpenScoreText[] = new String[] {
		"100 點", "500 點", "1000 點", "2000 點", "5000 點"
	};
	
	static final int _mOpenScoreBase[] = new int[] {
		100, 500, 1000, 2000, 5000
	};
	
	static final int RATE_COUNT = 11;
	static final int RATE[] = new int[RATE_COUNT];
	static {
		RATE[0] = 0;
		RATE[1] = 1;
		RATE[2] = 2;
		RATE[3] = 3;
		RATE[4] = 5;
		RATE[5] = 7;
		RATE[6] = 10;
		RATE[7] = 50;
		RATE[8] = 120;
		RATE[9] = 200;
		RATE[10] = 500;
	};
	
	/**
	 * Index 0 is empty so suits 1 to 4 and ranks 1 to 13 index the names directly.
	 */
	static final String F_NAME[] = new String[] { "", "梅花", "方塊", "紅心", "黑桃" };
	static final String S_NAME[] = new String[] { "", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	
	static final int _mNoteMax[] = new int[] {
		100, 200, 500, 1000
	};
	
	static final int _mNoteBase[] = new int[] {
		5, 10, 20, 30
	};
	
}
