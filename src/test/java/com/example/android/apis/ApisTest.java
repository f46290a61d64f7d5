/*
 * Runs the helpers under Robolectric, reading real assets through ASSETS. The first test fixes how
 * fields split and numbers parse on the row shapes the game's CSVs use. The second reads image
 * rectangles, hit areas and frame arrays from the game CSV. The third covers file save and load,
 * CSV key lookup, the thread loop and the activity's toast, link and app-start helpers.
 */
package com.example.android.apis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The helper library: the field and number rules the parsers rest on, images, files, lists, threads. */
@RunWith(RobolectricTestRunner.class)
public class ApisTest {
	public static final JMMInterface.IFile ASSETS = inName -> {
		try {
			return new FileInputStream("src/main/assets/" + inName);
		} catch (IOException e) {
			return null;
		}
	};

	@Test
	public void FieldsAndNumbersReadAsTheParsersNeed() {
		// Fields count from 0; an empty field gives an empty string, while an index past the end
		// or a null string gives null.
		assertEquals("b", JMM.strchr16("a,b,c", 1, ','));
		assertEquals("", JMM.strchr16("a,,c", 1, ','));
		assertNull(JMM.strchr16("a,b", 2, ','));
		assertNull(JMM.strchr16(null, 0, ','));
		// Only commas split, so field 7 keeps its semicolon and atoi reads just the leading 8.
		assertEquals("8;500", JMM.strchr16("1,0,10,1,5,6,7,8;500", 7, ','));
		assertEquals(8, JMM.atoi("8;500"));
		// atoi skips leading space, keeps the sign and stops at the first non-digit; null gives 0,
		// and an unparsable string gives the default passed.
		assertEquals(-12, JMM.atoi(" -12x"));
		assertEquals(0, JMM.atoi(null));
		assertEquals(7, JMM.atoi("x", 7));
		assertEquals(50.5f, JMM.atof("50.5,1"), 0);
		assertEquals(0f, JMM.atof(null), 0);
		assertTrue(JMM.atob("1") && !JMM.atob("0"));
		int[] a = { 1, 2, 3, 4, 5, 6 };
		// The first 2 entries stay put; sorting afterwards shows the rest were only reordered,
		// with none lost or repeated.
		JMM.randi(a, 2);
		assertEquals(1, a[0]);
		assertEquals(2, a[1]);
		Arrays.sort(a);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, a);
		for (int i = 0; i < 100; i++) {
			int r = JMM.rand(3);
			assertTrue(r >= 0 && r < 3);
		}
		// 100 of 200 gives 0.5, and 300 of 200 is held at 1.
		assertEquals(0.5f, JMM.getpi(200, 100), 0);
		assertEquals(1f, JMM.getpi(200, 300), 0);
		assertEquals(0.5f, JMM.getpi(300, 200, 100), 0);
		// IntToInt reverses the byte order; PassToInt reads hex, so ABC is 2748.
		assertEquals(0x04030201, JMM.IntToInt(0x01020304));
		assertEquals(0xABC, JMM.PassToInt("ABC"));
		assertEquals("七,7", JMM.ByteToStringEX("\uFEFF七,7".getBytes(StandardCharsets.UTF_16LE)));
		assertEquals("七,7", JMM.ByteToStringEX("\uFEFF七,7".getBytes(StandardCharsets.UTF_8)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", JMMMd5.Md5("abc"));
	}

	@Test
	public void RowsAndFramesOfTheGameCsv() throws IOException {
		JMMStringArray csv = new JMMStringArray();
		csv.LoadCSVBig5(ASSETS.IFile_OnOpen("point/RGame.csv"));
		JOpenGLTextureBuffer tb = new JOpenGLTextureBuffer();
		JOpenGLImage start = JOpenGLImage.NewImage16(tb, csv, ASSETS, "PAD_BN_00");
		// x 360 and y 690 with a 140 by 80 size put the hit area at 360 to 499 across and 690 to
		// 769 down, so 359 and 500 miss.
		assertEquals(360, start.X());
		assertEquals(690, start.Y());
		assertEquals(140, start.R());
		assertEquals(80, start.B());
		assertTrue(start.HitTest(360, 690) && start.HitTest(499, 769));
		assertFalse(start.HitTest(500, 730) || start.HitTest(359, 730));
		JOpenGLImage none = JOpenGLImage.NewImage16(tb, csv, ASSETS, "NO_SUCH");
		assertFalse(none.HitTest(0, 0));
		none.Render();
		JOpenGLImage bar = JOpenGLImage.NewImage16(tb, csv, ASSETS, "LOADING_01");
		assertEquals(100, bar.TexWidth());
		bar.RemoveTexture(tb);
		assertEquals(0, bar.TexWidth());
		// Frame 54 keeps its own 120 width while its texture is 2200 wide.
		JOpenGLImageArray cards = JOpenGLImageArray.CreateCartoon16(tb, csv, ASSETS, "CARD_IMAGE", 55);
		assertEquals(55, cards.GetCount());
		assertEquals(120, cards.GetAt(54).R());
		assertEquals(2200, cards.GetAt(54).TexWidth());
		// The index is formatted into the name, so element 3 comes from the NOTE_BN_03 row.
		assertEquals("coin rate", 50, JOpenGLImageArray.Create16(tb, csv, ASSETS, "NOTE_BN_%02d", 8).GetAt(3).R());
	}

	@Test
	public void FilesListsThreadsAndActivityHelpers() throws Exception {
		File f = File.createTempFile("jmm", ".bin");
		byte[] data = { 1, 2, 3 };
		assertTrue(JMMFile.SaveFile(f.getPath(), data));
		assertArrayEquals(data, JMMFile.LoadFile(f));
		assertEquals(-1, JMMFile.GetFileSize(f.getPath() + ".none"));
		JMMStringArray a = new JMMStringArray();
		a.Add("K1,5,x");
		a.Add("K2=7");
		// The row is found by its key and field 1 is read with the given separator; a missing key
		// returns the default.
		assertEquals(5, a.GetCSVInt16("K1", 1, ',', 0));
		assertEquals(7, a.GetCSVInt16("K2", 1, '=', 0));
		assertEquals(-1, a.GetCSVInt16("K3", 1, ',', -1));
		assertTrue(a.SaveUTF8CSV(f.getPath()));
		assertEquals(2, new JMMStringArray().LoadUTF8CSV(f.getPath()));
		Resources res = RuntimeEnvironment.getApplication().getResources();
		JMMStringArray raw = new JMMStringArray();
		// openRawResource is overridden to return two CRLF-separated rows, so row 1 is B,2.
		raw.LoadCSVBig5(new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public InputStream openRawResource(int inId) { return new ByteArrayInputStream("A,1\r\nB,2".getBytes()); }
		}, 1);
		assertEquals("B,2", raw.GetAt(1));
		AtomicInteger runs = new AtomicInteger();
		// The body repeats while it returns true: calls 1 and 2 do, call 3 does not, so it runs
		// three times.
		JMMThread t = JMMThread.BeginThread(inThread -> runs.incrementAndGet() < 3);
		while (t.IsEnd()) JMM.Sleep(10);
		assertEquals(3, runs.get());
		JMMAndroidActivity act = Robolectric.buildActivity(JMMAndroidActivity.class).setup().get();
		JMMAndroidActivity.ShowToast("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		JMMAndroidActivity.LinkHttp("http://localhost/x");
		assertEquals("http://localhost/x", shadowOf(act).getNextStartedActivity().getDataString());
		assertFalse(JMMAndroidActivity.StartApp("no.such.app", null));
	}
}
