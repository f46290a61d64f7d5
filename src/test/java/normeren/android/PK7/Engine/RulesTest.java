/*
 * Checks the engine's rule classes one at a time, with no network. Rate feeds five-card ratings
 * through an RCardGroup. Seven-card hands go through an RCardBuffer that Buffer loads from
 * MJLine.csv. Money goes through RSockWEB's test-mode calls. RPKTable and RGameHistory run on an
 * RUI over a Robolectric activity, and RGameHistory writes into that activity's files directory.
 * Cards are plain ids from C, with GHOST as an id past the 52 suited cards.
 */
package normeren.android.PK7.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

/** The engine's rules: hands, the best five of seven, deals, doubles, money, the table and history. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Ids 1 to 52 are the four suits built by C. These tests use 53 as a wild ghost, which fills
	 * in a pair, three or four of a kind, or a straight.
	 */
	private static final int GHOST = 53;

	/**
	 * Maps a suit of 1 to 4 and a score of 1 (ace) to 13 (king) onto ids 1 to 52, suit by suit.
	 * For example, C(3, 5) = 2 * 13 + 5 = 31 and C(4, 13) = 52.
	 */
	private static int C(int inFlower, int inScore) {
		return (inFlower - 1) * 13 + inScore;
	}

	/**
	 * Rates exactly five ids. Each id becomes an RCard, the five go into an RCardGroup built on
	 * two fresh zeroed arrays of 6 and 14 ints, and Win gives the rating. Passing fewer than five
	 * ids throws ArrayIndexOutOfBoundsException.
	 */
	private static int Rate(int... inId) {
		RCard[] c = new RCard[5];
		for (int i = 0; i < 5; i++) {
			c[i] = new RCard();
			c[i].SetCard(inId[i]);
		}
		RCardGroup g = new RCardGroup(new int[6], new int[14]);
		g.Set(c[0], c[1], c[2], c[3], c[4]);
		return g.Win();
	}

	/**
	 * The path is relative to the working directory, so these tests must run from the module root.
	 * try-with-resources closes the stream once LoadCSVBig5 has read it.
	 */
	private static RCardBuffer Buffer() throws IOException {
		JMMStringArray csv = new JMMStringArray();
		try (FileInputStream in = new FileInputStream("src/main/assets/point/MJLine.csv")) {
			csv.LoadCSVBig5(in);
		}
		return new RCardBuffer(csv);
	}

	/**
	 * The table and the history reach the activity through this RUI; the other two arguments are
	 * null.
	 */
	private static RUI Ui() {
		return new RUI(Robolectric.buildActivity(Activity.class).setup().get(), null, new JMMUI(), null);
	}

	/**
	 * The ratings these cases pin down are: 0 below a pair of aces, 1 a pair of aces, 2 two pair,
	 * 3 three of a kind, 4 a straight (ace-high too), 5 a flush, 6 a full house, 7 four of a kind,
	 * 8 a straight flush, 9 a ghost with four of a kind, and 10 the suit-4 royal flush.
	 */
	@Test
	public void HandsAreRated() {
		assertEquals(1, Rate(C(1, 1), C(2, 1), C(3, 3), C(4, 5), C(1, 9)));
		assertEquals("only aces pay as one pair", 0, Rate(C(1, 13), C(2, 13), C(3, 3), C(4, 5), C(1, 9)));
		assertEquals(2, Rate(C(1, 13), C(2, 13), C(3, 3), C(4, 3), C(1, 9)));
		assertEquals(3, Rate(C(1, 8), C(2, 8), C(3, 8), C(4, 3), C(1, 9)));
		assertEquals(4, Rate(C(1, 5), C(2, 6), C(3, 7), C(4, 8), C(1, 9)));
		assertEquals(4, Rate(C(1, 10), C(2, 11), C(3, 12), C(4, 13), C(1, 1)));
		assertEquals(5, Rate(C(3, 2), C(3, 5), C(3, 7), C(3, 9), C(3, 11)));
		assertEquals(6, Rate(C(1, 8), C(2, 8), C(3, 8), C(4, 3), C(1, 3)));
		assertEquals(7, Rate(C(1, 8), C(2, 8), C(3, 8), C(4, 8), C(1, 3)));
		assertEquals(8, Rate(C(2, 5), C(2, 6), C(2, 7), C(2, 8), C(2, 9)));
		assertEquals(10, Rate(C(4, 10), C(4, 11), C(4, 12), C(4, 13), C(4, 1)));
		assertEquals("a ghost with an ace", 1, Rate(GHOST, C(1, 1), C(2, 4), C(3, 6), C(4, 9)));
		assertEquals(3, Rate(GHOST, C(1, 8), C(2, 8), C(3, 2), C(4, 11)));
		// Here the ghost turns two pair into a full house, rated 6.
		assertEquals(6, Rate(GHOST, C(1, 8), C(2, 8), C(3, 2), C(4, 2)));
		assertEquals(9, Rate(GHOST, C(1, 8), C(2, 8), C(3, 8), C(4, 8)));
		assertEquals("J Q K A and a ghost", 4, Rate(GHOST, C(1, 11), C(2, 12), C(3, 13), C(4, 1)));
		assertEquals("a royal made with a ghost stays 8", 8, Rate(GHOST, C(4, 10), C(4, 11), C(4, 12), C(4, 13)));
	}

	@Test
	public void TheBestFiveOfSevenWin() throws IOException {
		RCardBuffer b = Buffer();
		// The input string is a count followed by seven ids, all joined by '='. With a count of 7
		// the buffer rates the best five, here the five suit-3 cards rather than the two aces.
		b.InputCard(String.format("7=%d=%d=%d=%d=%d=%d=%d", C(1, 1), C(3, 2), C(3, 5), C(4, 1), C(3, 7), C(3, 9), C(3, 11)));
		assertEquals("the flush beats the aces", 5, b.Win());
		// IsWinCard takes an index into the seven cards. Index 1 (C(3, 2)) is in the flush, while
		// the aces at 0 and 3 are not.
		assertFalse(b.IsWinCard(0));
		assertTrue(b.IsWinCard(1));
		assertFalse(b.IsWinCard(3));
		// InputCard returns the leading count, so the call gives 3 and the hand is not re-rated.
		assertEquals(3, b.InputCard("3=1=2=3=4=5=6=7"));
		assertEquals("not rated before seven", 5, b.Win());
		b.InputCard(String.format("7=%d=%d=%d=%d=%d=%d=%d", C(1, 5), GHOST, C(2, 1), C(3, 8), C(4, 10), C(1, 12), C(2, 3)));
		assertEquals("a ghost with an ace is a pair of aces", 1, b.GetWinPair());
	}

	/**
	 * Runs 3000 deals, each followed by 0 to 9 Sort calls (n % 10). Every id must lie in 1 to 54
	 * and appear only once, since seen.add returns false on a repeat. The timeout caps the run at
	 * 30 seconds.
	 */
	@Test(timeout = 30000)
	public void MJLineDealsAndDrawsAreLegal() throws IOException {
		RCardBuffer b = Buffer();
		for (int n = 0; n < 3000; n++) {
			b.Start();
			for (int k = 0; k < n % 10; k++) b.Sort();
			HashSet<Integer> seen = new HashSet<Integer>();
			for (int c : b.GetCard()) {
				assertTrue(c >= 1 && c <= 54 && seen.add(c));
			}
		}
		b.AllHold();
		assertTrue(b.IsAllHold());
	}

	@Test
	public void DoubleChoicesFollowTheSuits() {
		// F_NAME makes suit 2 diamonds and suit 3 hearts, which is what the red-suit choices below
		// check against.
		assertEquals("方塊", RConfig.F_NAME[2]);
		assertEquals("紅心", RConfig.F_NAME[3]);
		// For a five of each suit, the choices come out as: 0 for the red suits (2, 3), 1 for the
		// black suits (1, 4), 4 for suit 1 only, 5 for hearts, 6 for diamonds, and 7 for suit 4
		// only. Choice 2 fails and choice 3 holds for every suit.
		for (int f = 1; f <= 4; f++) {
			RCard c = new RCard();
			c.SetCard(C(f, 5));
			assertEquals(f == 2 || f == 3, c.Double(0));
			assertEquals(f == 1 || f == 4, c.Double(1));
			assertEquals(f == 1, c.Double(4));
			assertEquals("hearts", f == 3, c.Double(5));
			assertEquals("diamonds", f == 2, c.Double(6));
			assertEquals(f == 4, c.Double(7));
			assertFalse(c.Double(2));
			assertTrue(c.Double(3));
		}
		// A seven passes both choice 2 and choice 3, whereas the fives above fail choice 2.
		RCard seven = new RCard();
		seven.SetCard(C(1, 7));
		assertTrue(seven.Double(2) && seven.Double(3));
	}

	@Test
	public void TestModeMoney() throws IOException {
		RSockWEB w = new RSockWEB();
		RCardBuffer b = Buffer();
		w.TestModeStart();
		w.TestGameStart(b, 10, 1);
		assertEquals(990, w.GetScoreI());
		w.TestGameAddYes(b);
		assertEquals(980, w.GetScoreI());
		assertEquals(3, w.ShowCount());
		w.TestGameAddYes(b);
		w.TestGameAddYes(b);
		assertEquals("the third add settles at seven", 7, w.ShowCount());
		assertEquals(960, w.GetScoreI());
		b.InputCard(String.format("7=%d=%d=%d=%d=%d=%d=%d", C(1, 1), C(2, 1), C(1, 3), C(2, 4), C(3, 5), C(4, 6), C(1, 9)));
		w.TestGameAddEnd(b);
		assertEquals("a pair of aces pays the bet once", 40, w.GetWinScore());
		assertTrue(w.IsDouble());
		w.TestGameDouble(b, 0);
		// Choice 0 doubles the 40 to 80 when the card at index 3 passes Double(0), and loses it
		// otherwise.
		assertEquals(b.GetAt(3).Double(0) ? 80 : 0, w.GetWinScore());
		int win = w.GetWinScore();
		w.WinToScore();
		assertEquals(960 + win, w.GetScoreI());
		// Read in the order the stub server writes its DB fields (win, card, round, flag, then one
		// more), this reply names round five.
		w.mWEBCmdRunGameDouble(b, "80,5,5,1,40");
		assertFalse("five rounds at most", w.IsDouble());
	}

	@Test
	public void OpenResultsAndNotesParse() {
		RSockOpen o = new RSockOpen();
		// The '@'-separated text gives a count of two opens. GetOpen(1) carries win 200, the last
		// group's final field, at position ZERO, and index 2 is past the end, so it gives null.
		o.Input("2,50,300@4,1,100,3,5,6@7,2,200");
		assertEquals(2, o.GetOpenCount());
		assertEquals(4, o.GetOpenCase());
		assertEquals(200, o.GetOpen(1)._mWin);
		assertEquals(RSockOpen.ZERO, o.GetOpen(1)._mPos);
		assertNull(o.GetOpen(2));
		// A text of 12,0,0 reads back as a count of 8.
		o.Input("12,0,0");
		assertEquals(8, o.GetOpenCount());
		RSockNote n = new RSockNote();
		assertTrue(n.Input("1,2,3,4,5"));
		// Input fills slots 0 to 4 with 1 to 5. Add(0, 9) lifts slot 0 from 1 to 10 and Add(6, 5)
		// fills slot 6, so All is 10+2+3+4+5+5 = 29 and Output writes all ten slots.
		n.Add(0, 9);
		n.Add(6, 5);
		assertEquals(29, n.All());
		assertEquals("10,2,3,4,5,0,5,0,0,0", n.Output());
		// A text with too few fields fails and leaves All at 0.
		assertFalse(n.Input("1,2"));
		assertEquals(0, n.All());
	}

	@Test
	public void TableCoinsBetsPoolAndPlannedDeals() throws IOException {
		RUI ui = Ui();
		RPKTable t = new RPKTable(ui);
		// Coins start at 500. A note larger than the coins is refused and leaves them unchanged,
		// while a note of 200 leaves 300.
		t.OpenCoin(500);
		assertFalse(t.SubNoteCoin(600));
		assertTrue(t.SubNoteCoin(200));
		assertEquals(300, t.GetCoin());
		t.AddNote(200);
		assertTrue(t.Debug().startsWith("Table:200"));
		RCardBuffer b = Buffer();
		assertTrue(t.GameStart(b));
		// The win is the note times RATE of the first deal's rating. A pair of aces (1) pays the
		// note of 200 once.
		t.SetRoundWin(b.Win());
		assertEquals(200 * RConfig.RATE[b.Win()], t.GetWinScore());
		t.SetRoundWin(1);
		assertEquals(200, t.GetWinScore());
		// RunDouble returns the drawn card. With too little in the pool, the win stays at 200 only
		// when that card scores 7, and is 0 otherwise.
		int rs = t.RunDouble(1);
		assertEquals("a short pool never doubles", RCard.GetScore(rs) == 7 ? 200 : 0, t.GetWinScore());
		for (int s : t.GetDoubleStory()) assertNotEquals(s, t.mGetDouble());
		// AddDouble puts the latest card at the front of the story.
		t.AddDouble(rs);
		assertEquals(rs, t.GetDoubleStory()[0]);
		t.SetRoundWin(1);
		// GameEnd pays the 200 win back into the 300 coins, giving 500. A second table on the same
		// RUI reads the same 500.
		t.GameEnd();
		assertEquals(500, t.GetCoin());
		assertEquals(500, new RPKTable(ui).GetCoin());
		// Setting a password clears the coins to 0 and gives a user id from 0 to 9999.
		t.SetPass("abc");
		assertTrue(t.CheckPass("abc") && t.GetUserId() >= 0 && t.GetUserId() < 10000);
		assertEquals(0, t.GetCoin());
	}

	/**
	 * A fresh history already writes 15 rows. After 16 adds, the newest row (16) comes first and
	 * the first add has fallen off, so row 14 is the second add.
	 */
	@Test
	public void HistoryKeepsTheLastFifteenHands() throws IOException {
		RUI ui = Ui();
		RGameHistory h = new RGameHistory(ui);
		File f = new File(ui.GetActivity().getFilesDir(), "RGameHistory.csv");
		assertEquals(15, Files.readAllLines(f.toPath()).size());
		for (int i = 1; i <= 16; i++) {
			h.Add(new int[] { i, 2, 3, 4, 5, 6, 7 });
		}
		List<String> rows = Files.readAllLines(f.toPath());
		assertEquals(15, rows.size());
		assertEquals("16,2,3,4,5,6,7", rows.get(0));
		assertEquals("2,2,3,4,5,6,7", rows.get(14));
	}
}
