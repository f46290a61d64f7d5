/*
 * Parses a comma-separated row into two sets of four values, fields 2 to 5 and 7 to 10, and picks
 * a random nonzero one from either set.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;

class RLine {
	private final int _mData2[] = new int[4];
	private final int _mData3[] = new int[4];

	public RLine(final String inData) {
		JMM.InitInt(_mData2);
		JMM.InitInt(_mData3);

		for (int i = 0; i < 4; i++) {
			String s;
			s = JMM.strchr16(inData, i + 2, ',');
			_mData2[i] = JMM.atoi(s);
			s = JMM.strchr16(inData, i + 7, ',');
			_mData3[i] = JMM.atoi(s);
		}
	}

	public int Line2() {
		// Up to 32 random indexes are tried; if every pick lands on a zero entry, 0 is returned.
		for (int i = 0; i < 32; i++) {
			int r = JMM.rand(4);
			if (_mData2[r] != 0L)
				return _mData2[r];
		}
		return 0;
	}
	
	public int Line3() {
		for (int i = 0; i < 32; i++) {
			int r = JMM.rand(4);
			if (_mData3[r] != 0L)
				return _mData3[r];
		}
		return 0;
	}
}
