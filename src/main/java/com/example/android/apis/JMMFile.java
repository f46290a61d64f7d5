/*
 * Wraps one RandomAccessFile, opened read-only or read-write, for reading and writing. The stream
 * and its path name are the only instance state. Static helpers load and save whole files, read
 * assets and raw resources, create and delete directories, and build paths under external storage.
 * An instance is used through Open, then the read, write, seek and key methods, then Close, which
 * finalize also runs. Write, GetLength and Read() check for a missing stream, while the other
 * instance methods need a successful Open first. Most helpers swallow IOException and report
 * failure as null, false, 0 or an error string.
 */
package com.example.android.apis;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;

public class JMMFile {

	@Override
	public void finalize() {
		// Releases the handle if the caller never closed it; running Close twice is harmless
		// because the first call nulls the fields.
		Close();
	}

	public void Close() {
		try {
			if ( _mRandom!=null )
				_mRandom.close();
		} catch (IOException e) {
		}
		// Fields are cleared even when close throws, so IsOpen reports false afterwards.
		_mPathName = null;
		_mRandom = null;
	}
	
	public RandomAccessFile GetStream()
	{
		return _mRandom;
	}
	
	public String GetFileName()
	{
		return _mPathName;
	}
	
	public boolean Open(String inPathName, int inMode) {
		try {
			boolean ret=true;
			// The path is stored before opening, so GetFileName returns it even when the open
			// fails.
			_mPathName = inPathName;
			if ( OF_READ == inMode ) {
				_mRandom = new RandomAccessFile(_mPathName, "r");
			} else if ( OF_WRITE == inMode ) {
				_mRandom = new RandomAccessFile(_mPathName, "rw");
			}
	
			return ret;
		} catch (FileNotFoundException e) {
		}
		return false;
	}

	public boolean Open(String inPath, String inName, int inMode) {
		Close();

		try {
			// Plain concatenation, so inPath must end with a separator: "/data/" plus "a.bin"
			// gives "/data/a.bin".
			_mPathName = new String(inPath + inName);

			if ( OF_READ == inMode ) {
				_mRandom = new RandomAccessFile(_mPathName, "r");
			} else if ( OF_WRITE == inMode ) {
				// Parent directories are created first for writing; CreateDirect's result is
				// ignored, and a directory that still does not exist surfaces as
				// FileNotFoundException and a false return.
				CreateDirect(inPath);
				
				_mRandom = new RandomAccessFile(_mPathName, "rw");
			}
	
			return true;
		} catch (FileNotFoundException e) {
		}
		return false;
	}
	
	public boolean IsOpen()
	{
		return null!=_mRandom;
	}

	public int Write(byte [] inData) {
		return Write(inData, inData.length);
	}
	
	/**
	 * Writes at the current file pointer and advances it; returns inLen on success and 0 when no
	 * file is open or an IOException occurs.
	 */
	public int Write(byte [] inData, int inLen) {
		int ret = inLen;
		if ( null == _mRandom ) {
			return 0;
		}

		try {
			_mRandom.write(inData, 0, inLen);
		} catch (IOException e) {
			ret = 0;
		}
		
		return ret;
	}

	/**
	 * Returns inLen whenever no IOException occurs, not the count actually read, so a short read
	 * near end of file still reports the full length.
	 */
	public int Read(byte [] outData, int inLen) {
		int ret = inLen;
		try {
			_mRandom.read(outData, 0, inLen);
		} catch (IOException e) {
			ret = 0;
		}
		
		return ret;
	}
	
	public int ReadInt() {
		int ret = 0;
		try {
			// Reads four big-endian bytes and passes them through JMM.IntToInt; any IOException,
			// including end of file, yields 0.
			ret = JMM.IntToInt(_mRandom.readInt());
		} catch (IOException e) {
		}
		
		return ret;
	}
	
	public int[] ReadInt(int inLen) {
		int [] ret = new int[inLen];
		
		try {
			for (int i=0; i<inLen; ++i) {
				// Unlike ReadInt(), values are stored as read, without JMM.IntToInt.
				ret[i] = _mRandom.readInt();
			}
		} catch (IOException e) {
			// A failure part-way, such as end of file after some ints, discards the whole array.
			ret = null;
		}
		
		return ret;
	}
	
	public byte [] Read(int inLen) {
		byte [] ret = new byte[inLen];
		// Null comes back only on IOException, since Read(byte[], int) otherwise reports inLen.
		if ( inLen != Read(ret, inLen) ) {
			ret = null;
		}
		
		return ret;
	}
	
	public byte [] Read() {
		int wLen = 0;
		if ( null == _mRandom ) {
			return null;
		}
				
		try {
			// The buffer is sized to the whole file but filled from the current pointer, so the
			// pointer must be at 0 to get every byte.
			wLen = GetLength();
			if ( wLen <= 0 ) {
				return null;
			}
			byte [] ret = new byte[wLen];
			_mRandom.read(ret);
			return ret;
		} catch (IOException e) {
		}
		
		return null;
	}

	public void Seek(long inPos) {
		try {
			_mRandom.seek(inPos);
		} catch (IOException e) {
		}
	}
	
	public int GetLength() {
		try {
			if ( null != _mRandom ) {
				// The long length is cast to int, so the value is meaningful only for files under
				// 2 GiB.
				return (int)_mRandom.length();
			}
		} catch (IOException e) {
		}
		return 0;
	}
	
	public static void CloseFile( InputStream inStream ) {
		if ( null != inStream ) {
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
	}
	
	public static InputStream OpenAssetsFile(Activity inActivity, String inFileName)
	{
		try {
			InputStream is = inActivity.getAssets().open(inFileName);
			if ( null != is ) {
				return is;
			}
		} catch (IOException e) {
		}
		return null;
	}
	
	public static byte [] LoadAssetsFile(Activity inActivity, String inFileName)
	{
		InputStream is = null;
		try {
			is = inActivity.getAssets().open(inFileName);
			// The buffer size comes from available() and is filled by a single read; the finally
			// block closes the stream on every path.
			byte [] buffer = new byte[is.available()];
			is.read(buffer);
			
			return buffer;
		} catch (IOException e) {
		} finally {
			CloseFile(is);
		}
		return null;
	}
	
	public static String LoadString16(
			String	inFileName
			)
	{
		String wRet = null;
		try {
			final File rFile = new File(inFileName );
			final InputStream rInput = new FileInputStream(rFile );
			// A null mode makes LoadString decode with the platform default charset.
			wRet = LoadString(rInput, null);
			rInput.close();

		} catch (IOException e) {
		}
		return wRet;
	}
	
	public static String LoadString(InputStream inStream, String inMode)
	{
		try {
			if ( null != inStream )
			{
				int nSize = inStream.available();
				byte [] rBuf = new byte[nSize];
				inStream.read(rBuf);
				String rString;
				if ( null != inMode )
				{
					// inMode is a charset name such as "UTF-8"; an unknown name throws
					// UnsupportedEncodingException, an IOException, so null is returned.
					rString = new String(rBuf, inMode);
				}
				else
				{
					rString = new String(rBuf);
				}
				rBuf = null;
				return rString;
			}
		} catch (IOException e) {
		}
		return null;
	}


	
	public static File CreateTempFile( String inPathName )
	{
		File file = null;
		try {
			// inPathName is used as a prefix inside the default temp directory, not as a path;
			// createTempFile rejects prefixes shorter than three characters.
			file = File.createTempFile(inPathName, "");
		} catch (IOException e) {
		}
		return file;
	}
	
	public static boolean SaveFile( String inFileName, byte [] inData ) {
		File rFile = new File(inFileName );
		return SaveFile(rFile, inData);
	}
	
	public static boolean SaveFile( File inFile, byte [] inData ) {
		try {
			// Creates or truncates the file; close in finally releases the descriptor even when
			// write fails.
			FileOutputStream rFos = new FileOutputStream(inFile);
			try {
				rFos.write(inData);
				rFos.flush();
			} finally {
				rFos.close();
			}
			return true;
		} catch (IOException e) {
		}
		return false;
	}
	
	public static byte [] LoadFile( File inFile)
	{
		FileInputStream is = null;
		try {
			is = new FileInputStream(inFile);
			byte [] buffer = new byte[is.available()];
			is.read(buffer);
			
			return buffer;
		} catch (IOException e) {
		} finally {
			CloseFile(is);
		}
		
		return null;
	}
	
	
	public static boolean IsFile( String inFileName )
	{
		File is = new File(inFileName);
		return is.isFile();
	}
	
	public static boolean IsDirectory( String inFileName )
	{
		File is = new File(inFileName);
		return is.isDirectory();
	}
	
	/** If the last path segment contains a '.', it is treated as a file name and stripped */
	public static boolean CreateDirect(String inFilePath)
	{
		String pathname = inFilePath;
		// Example: "/a/b/c.txt" becomes "/a/b", "/a/b.d/c" stays whole because no '.' follows the
		// last '/', and a path without '/' is used as is.
		int wNPos = inFilePath.lastIndexOf('/');
		if ( -1 == wNPos ) {
		} else if ( -1 != pathname.indexOf('.', wNPos) ) {
			pathname = inFilePath.substring(0, wNPos);
		}
		
		File wFile = new File(pathname);
		if ( !wFile.isDirectory() ) {
			// mkdirs returns false when creation fails, including when a regular file already has
			// that name.
			return wFile.mkdirs();
		} else {
			return true;
		}
	}

    public byte [] Load(Resources inRes, int inID)
    {
    	byte [] buf = null;
    	InputStream is = null;
    	try {
        	is = inRes.openRawResource(inID);
        	if ( null != is )
        	{
    			// One byte more than available() reports, so a full read leaves a trailing zero
    			// byte after the resource data.
    			buf = new byte[is.available()+1];
    			is.read(buf);
        	}

		} catch (IOException e) {
			buf = null;
		} finally {
			CloseFile(is);
		}
		return buf;
    }

	/**
	 * Stores at inPos the sum of every fourth byte that follows the 4-byte slot. The buffer is the
	 * file length minus inPos plus 4: for a 20-byte file and inPos 0, it allocates 24 bytes and
	 * reads the 16 present from offset 4. The unread tail stays zero and adds nothing.
	 */
	public boolean WriteKey(int inPos) {
		boolean bRet = false;
		try {
			int wLen = 0;
			int i;
			int val=0;
			wLen = (int)_mRandom.length() - inPos + 4;
			if ( wLen <= 0 ) {
				return bRet;
			}
			byte [] data = new byte[wLen];
			_mRandom.seek(inPos+4);
			_mRandom.read(data, 0, wLen);
			
			for (i=0; i<wLen; i+=4) {
				// Bytes are added as signed values, so bytes from 0x80 up subtract, and the int
				// sum wraps without error.
				val += data[i];
			}
			_mRandom.seek(inPos);
			_mRandom.writeInt(val);
			
			bRet = true;
		} catch (IOException e) {
		}
		return bRet;
	}

	/**
	 * Recomputes the same sum from inPos + 4 and compares it with the int stored at inPos. The
	 * buffer is 4 bytes longer than what remains, but those bytes stay zero, so a file keyed by
	 * WriteKey at the same inPos matches.
	 */
	public boolean CheckKey(int inPos) {
		boolean bRet = false;
		try {
			_mRandom.seek(inPos);
			int  val0 = 0;
			int  val = _mRandom.readInt();
			int wLen = (int)_mRandom.length() - inPos;
			if ( wLen <= 0 ) {
				return bRet;
			}
			byte [] data = new byte[wLen];
			_mRandom.read(data, 0, wLen);
			for ( int i=0; i<wLen; i+=4 ) {
				val0 += data[i];
			}
			if ( val == val0 ) {
				bRet = true;
			} else {
				bRet = false;
			}
		} catch (IOException e) {
		}
		
		return bRet;
	}

	/**
	 * True when the path exists as a directory or a regular file; false for missing paths and
	 * other entry types.
	 */
	public static boolean FileAttributes( String inFileName )
	{
		boolean bRet = false;
		File is = new File(inFileName);
		if ( is.isDirectory() ) {
			bRet = true;
		} else if ( is.isFile() ) {
			bRet = true;
		}
		
		return bRet;
	}


	public static boolean SaveDataToEnd(
			String	inPathName, 
			String	inData )
	{
		boolean wRet = false;
		try {
			RandomAccessFile rRandom;
			rRandom = new RandomAccessFile(inPathName, "rw");
			try {
				// Seeking to the current length makes this an append; getBytes uses the platform
				// default charset.
				rRandom.seek(rRandom.length());	
				rRandom.write(inData.getBytes());		
			} finally {
				rRandom.close();
			}
			wRet = true;
		} catch (IOException e) {
		}
		return wRet;
	}

	public static boolean CopyAssetFile( AssetManager	inAssets, String	inAssetFile, String inOutFile ) {
		InputStream is = null;
		try {
			is = inAssets.open(inAssetFile);
			int len = is.available();
			byte [] buf = new byte[len];
			is.read(buf);
			
			File	rFile = new File(inOutFile);
			// Overwrites any existing file at inOutFile with the asset bytes.
			SaveFile(rFile, buf);
		} catch (IOException e) {
		} finally {
			CloseFile(is);
		}
		return false;
	}
	
	public static long GetFileSize( String inFile ) {
		File rFile = new File(inFile);
		if ( false == rFile.exists() ) {
			// -1 separates a missing path from an existing empty file, which gives 0.
			return -1;
		}
		
		return rFile.length();
	}
	
	/**
	 * Deletes depth first, emptying each subdirectory before deleting it; inDir itself is kept,
	 * and failed deletes are ignored.
	 */
	public static void DeleteChildDirectory( File inDir ) {
	    if ( inDir.isDirectory() ) {
	        String[] children = inDir.list();
	        for ( int i = 0; i < children.length; ++i ) {
	            File rChild = new File(inDir, children[i]);
	            if ( rChild.isDirectory() ) {
	            	DeleteChildDirectory(rChild);
	            }
	            rChild.delete();
	        }
	    }
	}
	

	public static void DeleteDirectory(
			File inDir)
	{
		if ( inDir.isDirectory() ) {
			DeleteChildDirectory(inDir);
		}
		// Runs for plain files too, so passing a file deletes it.
		inDir.delete();
	}
	
	public static void DeleteDirectory(
			String inDir)
	{
		File rDir = new File(inDir);
		DeleteDirectory(rDir);
	}

	/** 判断sdcard是否为挂载状态 */
	public static boolean SDCardIs() {
		boolean ret = false;

		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount gives false.
		ret = state.equals(Environment.MEDIA_MOUNTED);
		
		return ret;
	}

	/** 生成一个sdcard下的目录 */
	public static String SDCardDir(String inDir) {
		if ( false == SDCardIs() ) {
			return null;
		}
		
		File rFile = new File(Environment.getExternalStorageDirectory(), inDir);
		if ( false == rFile.isDirectory() ) {
			// The path is returned whether or not mkdirs succeeds.
			rFile.mkdirs();
		}
		return rFile.toString();
	}
	
	/** 生成一个sdcard下的目录里的一个文件 */
	public static String SDCardFile(String inDir, String inFile) {
		if ( false == SDCardIs() ) {
			return null;
		}

		// With a directory name, null also comes back when SDCardDir fails; with null, the file
		// sits directly under the storage root and nothing is created.
		if ( null != inDir ) {
			String wDir = SDCardDir(inDir);
			if ( null != wDir ) {
				return wDir + File.separator + inFile;
			}
		} else {
			File rFile = new File(Environment.getExternalStorageDirectory(), inFile);
			return rFile.toString();
		}

		
		return null;
	}

	/** 生成一个path下的目录 */
	public static String Dir(String inRoot, String inDir) {
		File rFile = new File(inRoot, inDir);
		if ( false == rFile.isDirectory() ) {
			rFile.mkdirs();
		}
		return rFile.toString();
	}

	/** 生成一个path下的目录里的一个文件 */
	public static String File(String inDir, String inFile) {
		// Relies on the one-argument Dir, which creates the directory and gives null for input
		// that JMM.strIsEmpty rejects.
		String wDir = Dir(inDir);
		if ( JMM.strIsEmpty(wDir) ) {
			return null;
		}
		return wDir + File.separator + inFile;
	}
	
	/** 生成完整目录 */
	public static String Dir(String inDir) {
		if ( JMM.strIsEmpty(inDir) ) {
			return null;
		}
		
		final File rFile = new File(inDir);
		if ( false == rFile.isDirectory() ) {
			rFile.mkdirs();
		}
		return rFile.toString();
	}
	
	public static byte [] LoadFile( URL inURL )
	{
		byte []		wRet = null;
		try {
			// File(URI) accepts only file: URIs; a URISyntaxException leaves the result null.
			final File	wReadFile = new File( inURL.toURI() );
			wRet = LoadFile(wReadFile);
		} catch (URISyntaxException e) {
		}	
		return wRet;
	}
	
	public static byte [] LoadFile( String	inFileName )
	{
		byte []		wRet = null;
		if ( '/' == inFileName.charAt(0) ) {
			final File	wReadFile = new File(inFileName);
			wRet = LoadFile(wReadFile);
			if ( null != wRet ) {
				return wRet;
			}
		}

		try {
			wRet = LoadFile( new URL(inFileName) );
		} catch (MalformedURLException e1) {
		}
		return wRet;
	}

	public static String SDDayDir(String inRootDir) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);//年
		// Calendar.MONTH counts from zero, hence the +1.
		int month = c.get(Calendar.MONTH) + 1;//月
		int day = c.get(Calendar.DATE);//日
		int hour = c.get(Calendar.HOUR_OF_DAY);//小时
		int min = c.get(Calendar.MINUTE);//分
		// Zero-padded year, month, day, hour and minute, so calls within the same minute reuse one
		// directory.
		String strDir = String.format("%04d-%02d-%02d %02d-%02d",
				year, month, day, hour, min);
		return SDCardDir( inRootDir + File.separator + strDir);
	}

	public static String SaveBitmap(String inFileName,
            Bitmap inBMP) {
		try {
			File myCaptureFile = new File(inFileName);
			OutputStream bos = new FileOutputStream(myCaptureFile);
			// PNG is lossless, so the quality argument has no effect.
			inBMP.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			return "";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "FileNotFoundException: " + e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "IOException: " + e.toString();
		}
	}
	
	/**
	 * 保存一个截屏图片到sd卡上
	 * 
	 * @param outFileName
	 *            输出。保存的文件路径名.<br/>
	 *            可以为空。<br/>
	 * @param inPath
	 *            sdcard中的路径名(包括根目录名)。不存在自动创建.
	 * @param inName
	 *            文件名.
	 * @param inBMP
	 *            要保存的图片数据.
	 * @return 空字符串表示正确, 否则为错误信息.
	 */
	public static String SaveBitmapToSDCard(String[] outFileName, 
			String inPath,
			String inName,
			Bitmap inBMP) {

		String wSDDir = SDCardDir(inPath);
		if ( JMM.strIsEmpty(wSDDir) ) {
			// SDCardDir gives null when external storage is not mounted, which leads to this fixed
			// message.
			return "\u6c92\u6709sd\u5361";
		}
		
		String pathname = wSDDir + File.separator + inName;
		String wRet = SaveBitmap(pathname, inBMP);
		// The saved path is passed back through outFileName[0] only when JMM.strIsTrue rejects
		// SaveBitmap's result.
		if ( !JMM.strIsTrue(wRet) ) {
			wRet = "";
			if ( null != outFileName ) {
				if ( outFileName.length > 0 ) {
					outFileName[0] = pathname;
				}
			}
		}
		
		return wRet;
	}

	/**
	 * Mode values accepted by Open; any other value opens nothing.
	 */
	public static final int OF_READ = 1;
	public static final int OF_WRITE = 2;
	private RandomAccessFile _mRandom;
	private String	_mPathName;
}
