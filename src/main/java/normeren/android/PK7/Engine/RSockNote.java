/*
 * Stores twelve integer note slots (CASE*2+2). Input parses only the first CASE comma fields,
 * Output writes slots 0 to 9, and All sums all twelve.
 */
package normeren.android.PK7.Engine;

import com.example.android.apis.JMM;

public class RSockNote {
	public final int CASE = 5;
	public final int []_mNote = new int [CASE*2+2];
	public void Reset()
	{
		JMM.InitInt(_mNote);
	}
	public boolean Input(String 		inStr)
	{

		for (int i = 0;i < CASE;i++)
		{
			String p = JMM.strchr16(inStr,i,',');
			// If any of the first five fields is missing, every slot is cleared, so a half-parsed
			// note is never kept.
			if (p==null)
			{
				JMM.InitInt(_mNote);
				return false;
			}
			_mNote[i] = JMM.atoi(p);
		}
		return true;
	}
	public String Output()
	{
		return String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d",
				_mNote[0],
				_mNote[1],
				_mNote[2],
				_mNote[3],
				_mNote[4],
				_mNote[5],
				_mNote[6],
				_mNote[7],
				_mNote[8],
				_mNote[9]
		);
	}
	public int All()
	{
		int iAll = 0;
		for (int i = 0;i< _mNote.length;i++)
		{
			iAll+= _mNote[i];
		}
		return iAll;
	}
	/**
	 * A negative index is ignored.
	 */
	public void Add(int inIndex,int inScore)
	{
		if (inIndex>=0)
		{
			_mNote[inIndex] += inScore;
		}
	}
	public void SetNote(RSockNote inSrcNote)
	{
		for (int i = 0;i< _mNote.length;i++)
		{
			_mNote[i] = inSrcNote._mNote[i];
		}
	}
}
