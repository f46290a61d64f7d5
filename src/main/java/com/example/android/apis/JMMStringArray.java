/*
 * Keeps an ordered, growable list of strings and offers ways to fill it, query it and write it
 * back out. Loaded text comes from byte arrays, streams, files, app assets or raw resources. It is
 * decoded with a named charset and split on CRLF by Add(String, String), so each Load method
 * appends to what the list already holds and returns the total count. Lookups such as FindEx and
 * GetDatai treat lines as key-prefixed records, while GetCSV and Select(String, String) cut out
 * blocks between marker lines. Output and SaveUTF8CSV write each line followed by CRLF.
 */
package com.example.android.apis;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class JMMStringArray {

    /**
     * The only instance state; every method reads or changes this one list, and GetArrayOld hands
     * it out directly, so edits made through that reference show up here.
     */
    private ArrayList<String> _mBuffer = new ArrayList<String>();
    /**
     * Line separator used both when joining (GetString, Output) and when splitting loaded text.
     */
    public static final String ENTER     = "\r\n";
    /**
     * Charset name passed to the stream loader by LoadUTF16CSV.
     */
    public static final String UTF_16    = "UTF16";
    
    public JMMStringArray() {
    }

    public JMMStringArray(JMMStringArray inArray) {
        Add(inArray);
    }

    /**
     * Goes through Add(String[]), so only entries JMM.strIsTrue accepts are kept.
     */
    public JMMStringArray(String[] inArray) {
        Add(inArray);
    }

    /**
     * Empties and drops the list when the object is collected.
     */
    @Override
    public void finalize() {
        if (_mBuffer != null) {
            RemoveAll();
        }
        _mBuffer = null;
    }

    public ArrayList<String> GetArrayOld() {
        return _mBuffer;
    }

    /**
     * Returns a new array snapshot; later changes to the list don't alter it.
     */
    public String[] ToArray() {
        int n = _mBuffer.size();
        return _mBuffer.toArray(new String[n]);
    }

    public String GetString() {
        return GetString(ENTER);
    }

    /**
     * Appends inKey after every entry, including the last: ["a","b"] with ENTER gives a\r\nb\r\n.
     * An empty list gives "".
     */
    public String GetString(String inKey) {
        String ret = "";
        int i, n;
        n = _mBuffer.size();
        if (n > 0) {
            StringBuffer buf = new StringBuffer();
            for (i = 0; i < n; i++) {
                buf.append(_mBuffer.get(i) + inKey);
            }
            ret = buf.toString();
        }
        return ret;
    }

    /**
     * Walks backwards so a removal never shifts an entry that is still to be checked.
     */
    public void RemoveString(String inKey) { /// 移除 key 相同的所有字串.
        int i;
        for (i = _mBuffer.size() - 1; i >= 0; i--) {
            if (_mBuffer.get(i).equals(inKey)) {
                _mBuffer.remove(i);
            }
        }
    }

    /**
     * Collects each text between a start key and the next end key, then resumes after that end
     * key. Example: "<a><b>" with "<" and ">": s=0 then 1, e=2 adds "a"; s=3 then 4, e=5 adds "b";
     * no further "<" ends the loop. A start key with no end key after it is ignored.
     */
    public void AddString(String inStr, String inStartKey, String inEndKey) { /// 將字串拆字串並放入.
        int s, e;
        int slen, elen;
        if (JMM.strIsEmpty(inStr)) {
            return;
        }
        e = 0;
        s = e;
        slen = inStartKey.length();
        elen = inEndKey.length();
        while (true) {
            s = inStr.indexOf(inStartKey, s);
            if (s < 0) {
                break;
            }
            s += slen;
            e = inStr.indexOf(inEndKey, s);
            if (e < 0) {
                break;
            }
            _mBuffer.add(inStr.substring(s, e));

            s = e + elen;
        }
        return;
    }

    /**
     * Inserts at inIndex and shifts later entries; inIndex must lie in 0..GetCount() or ArrayList
     * throws.
     */
    public void AddString(int inIndex, String inStr) {
        _mBuffer.add(inIndex, inStr);
    }

    /**
     * Builds a fresh adapter with the platform's one-line list item layout and fills it in list
     * order.
     */
    public ArrayAdapter<String> ToAdapter(Activity inActivity) {
        ArrayAdapter<String> ret = new ArrayAdapter<String>(inActivity, android.R.layout.simple_list_item_1);
        if (_mBuffer != null) {
            int i, n;
            n = _mBuffer.size();
            for (i = 0; i < n; i++) {
                ret.add(_mBuffer.get(i));
            }
        }
        return ret;
    }

    /**
     * Joins every entry with a trailing CRLF and encodes with the platform default charset, which
     * Input decodes again; ["a",""] becomes a\r\n\r\n and reads back as the same two entries
     * because only the final empty piece is dropped.
     */
    public byte[] Output() {
        int i, n;
        String out = new String();
        n = _mBuffer.size();
        for (i = 0; i < n; i++) {
            out += _mBuffer.get(i) + ENTER;
        }
        return out.getBytes();
    }

    /**
     * Decodes with the default charset; the text is split on CRLF by Add(String, String).
     */
    public void Input(byte[] inData) {
        String str = new String(inData);
        Add(str, "\r\n");
    }

    /**
     * FindEx picks the first line starting with inKey, JMM.strchr16 extracts the field from it and
     * JMM.atoi parses that. inNullReturn is returned when no line matches or no field comes back,
     * and it also serves as JMM.atoi's fallback.
     */
    public int GetCSVInt16(String inKey, int inRow, char inCheck, int inNullReturn) { /// 找出以 inKey 開頭的行, 取出第 inRow 欄.
        String ret;
        String strnum;
        int num;
        num = inNullReturn;
        ret = FindEx(inKey);
        if (ret != null) {
            strnum = JMM.strchr16(ret, inRow, inCheck);
            if (strnum != null) {
                num = JMM.atoi(strnum, inNullReturn);
            }
        }
        return num;
    }

    /**
     * Same lookup as GetCSVInt16, but returns the extracted field as text, or inNullReturn.
     */
    public String GetCSVString16(String inKey, int inRow, char inCheck, String inNullReturn) { /// 找出以 inKey 開頭的行, 取出第 inRow 欄.
        String ret;
        ret = FindEx(inKey);
        if (ret != null) {
            ret = JMM.strchr16(ret, inRow, inCheck);
            if (ret != null) {
                return ret;
            }
        }
        return inNullReturn;
    }

    public void RemoveAll() {
        _mBuffer.clear();
    }

    public void Add(String inStr) {
        _mBuffer.add(inStr);
    }

    /**
     * Adds one single-character entry per char, in order.
     */
    public void Add(char[] inChar) {
        int i, n;
        n = inChar.length;
        for (i = 0; i < n; i++) {
            _mBuffer.add("" + inChar[i]);
        }
    }

    /**
     * Appends inCount empty strings; zero or a negative count adds nothing.
     */
    public void AddEnter(int inCount) {
        int i;
        for (i = 0; i < inCount; i++) {
            _mBuffer.add("");
        }
    }

    /**
     * Replaces rather than appends: the current entries are cleared before inSrc's are added.
     */
    public void Copy(JMMStringArray inSrc) {
        _mBuffer.clear();
        _mBuffer.addAll(inSrc._mBuffer);
    }

    /**
     * Splits first on CRLF and then each piece on LF, so text mixing both line endings yields one
     * entry per line; String.split drops trailing empty pieces, and null input adds nothing.
     */
    public void AddLine(String inStr) {
        if (inStr != null) {
            int i, n;
            String[] enter = inStr.split(ENTER);
            n = enter.length;
            for (i = 0; i < n; i++) {
                Add(enter[i], "\n");
            }
        }
    }

    public void Add(JMMStringArray inSrc) {
        _mBuffer.addAll(inSrc._mBuffer);
    }

    /**
     * Entries JMM.strIsTrue rejects are skipped, so fewer than inSrc.length may be added.
     */
    public void Add(String[] inSrc) {
        int i, n;
        n = inSrc.length;
        for (i = 0; i < n; i++) {
            if (JMM.strIsTrue(inSrc[i])) {
                _mBuffer.add(inSrc[i]);
            }
        }
    }

    public void Add(List<String> inSrc) {
        _mBuffer.addAll(inSrc);
    }

    /**
     * Each separator search starts one past the piece start, and an empty final piece is not
     * added. Example with ',': "a,b,c" finds 1 (adds "a"), then 3 (adds "b"), then none, and the
     * tail "c" is added. Returns the total entry count.
     */
    public int Add(String inStr, char inKey) { /// 以 inKey 字元區隔.
        int ss, ee; /// start ,end;
        ss = 0;
        while (true) {
            ee = inStr.indexOf(inKey, ss + 1);
            if (-1 == ee) {
                ee = inStr.length();
                if (ss < ee) {
                    Add(inStr.substring(ss, ee));
                }
                return _mBuffer.size();
            }
            Add(inStr.substring(ss, ee));
            ss = ee + 1;
        }
    }

    /**
     * Decodes through JMM.ByteToStringEX and splits on CRLF only when JMM.strIsTrue accepts the
     * text; returns the total entry count either way.
     */
    public int Add(byte[] inData) { /// 以 "\r\n" 區隔.
        String str;
        str = JMM.ByteToStringEX(inData);
        if (JMM.strIsTrue(str)) {
            Add(str, "\r\n");
        }
        return _mBuffer.size();
    }

    /**
     * Splits inArray on every occurrence of inKey and appends the pieces. Empty pieces in the
     * middle are kept, but an empty tail is not: x\r\n\r\ny\r\n with CRLF adds "x", "", "y".
     * Returns the total count, including entries held before the call.
     */
    public int Add(String inArray, String inKey) {
        int n;
        n = inKey.length();
        int ss, ee; /// start ,end;
        ss = 0;
        while (true) {
            ee = inArray.indexOf(inKey, ss);
            if (-1 == ee) {
                ee = inArray.length();
                if (ss < ee) {
                    Add(inArray.substring(ss, ee));
                }
                return _mBuffer.size();
            }
            Add(inArray.substring(ss, ee));
            ss = ee + n;
        }
    }

    /**
     * inIndex must be in range; ArrayList throws otherwise.
     */
    public String GetAt(int inIndex) {
        return _mBuffer.get(inIndex);
    }

    public int GetCount() {
        return _mBuffer.size();
    }

    /**
     * JMM.strIsEmpty decides which entries count as empty; the backward walk keeps unvisited
     * indexes stable.
     */
    public void RemoveEmpty() { /// 移除所有空白的字串.
        int i;
        for (i = GetCount() - 1; i >= 0; i--) {
            if (JMM.strIsEmpty(_mBuffer.get(i))) {
                _mBuffer.remove(i);
            }
        }
    }

    /**
     * Writes each entry, then CR LF; String.getBytes() uses the platform default charset. The
     * stream stays open for the caller, and false means an IOException stopped the write, possibly
     * after some lines were already written.
     */
    public boolean SaveUTF8CSV(OutputStream outStream) { /// 儲存.
        int i, n;
        byte[] ent;
        ent = new byte[]{'\r', '\n'};
        try {
            n = GetCount();
            for (i = 0; i < n; i++) {
                byte[] out;
                String str;
                str = _mBuffer.get(i);
                out = str.getBytes();
                outStream.write(out);
                outStream.write(ent);
            }
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Creates or truncates the file, writes through the stream overload and closes it; returns
     * false if the file can't be opened or writing failed.
     */
    public boolean SaveUTF8CSV(String inFile) { /// 儲存.
        boolean ret;
        ret = false;
        try {
            File file = new File(inFile);
            FileOutputStream out = new FileOutputStream(file);
            ret = SaveUTF8CSV(out);
            out.close();
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Null names and read errors are ignored; the return is the total entry count, not the number
     * of lines read.
     */
    public int LoadUTF8CSV(String inFileName) { /// 讀取.
        try {
            if (inFileName != null) {
                FileInputStream file = new FileInputStream(inFileName);
                LoadCSV(file, "UTF-8");
                file.close();
            }
        } catch (IOException e) {
        }
        return _mBuffer.size();
    }

    /**
     * Tries inPath+inName first and then with a separator between them, so inPath works with or
     * without a trailing separator. Returns 0 when neither loads, otherwise the total count.
     */
    public int LoadCSVBig5(String inPath, String inName) { /// 讀取.
        byte[] data;
        data = JMMFile.LoadFile(inPath + inName);
        if (data == null) {
            data = JMMFile.LoadFile(inPath + File.separator + inName);
        }
        if (data == null) {
            return 0;
        }
        Add(JMM.ByteToString(data, "BIG5"), ENTER);
        data = null;
        return GetCount();
    }

    public int LoadCSVBig5(InputStream inStream) { /// 讀取.
        return LoadCSV(inStream, "BIG5");
    }

    public int LoadUTF16CSV(InputStream inStream) {
        return LoadCSV(inStream, UTF_16);
    }

    /**
     * Decodes with the named charset via JMM.ByteToString and appends the CRLF-separated lines.
     */
    public int LoadCSV(byte[] inData, String inMode) {
        Add(JMM.ByteToString(inData, inMode), ENTER);
        return GetCount();
    }

    public int LoadCSV(byte[] inData) {
        Add(JMM.ByteToString(inData), ENTER);
        return GetCount();
    }

    /**
     * Returns 0 when the file can't be loaded, otherwise the total count.
     */
    public int LoadCSV(String inPathFile) {
        byte[] data;
        data = JMMFile.LoadFile(inPathFile);
        if (data == null) {
            return 0;
        }
        Add(JMM.ByteToStringEX(data), ENTER);
        return GetCount();
    }

    public int LoadCSV(String inPathFile, String inMode) {
        byte[] data;
        data = JMMFile.LoadFile(inPathFile);
        if (data == null) {
            return 0;
        }
        Add(JMM.ByteToString(data, inMode), ENTER);
        return GetCount();
    }

    /**
     * The charset lookup can throw UnsupportedEncodingException, an IOException subclass, which is
     * swallowed here; a null array returns 0.
     */
    public int LoadCSV16(byte[] inData) {
        String str;
        if (inData == null) {
            return 0;
        }
        try {
            str = new String(inData, "UTF16");
            Add(str, ENTER);
        } catch (IOException e) {
        }
        return GetCount();
    }

    /**
     * Closes the asset stream after loading; returns 0 when the asset can't be opened.
     */
    public int LoadAssetsCSV16(Activity inActivity, String inFileName) {
        InputStream file = JMMFile.OpenAssetsFile(inActivity, inFileName);
        int ret = 0;
        if (file != null) {
            ret = LoadUTF16CSV(file);
            JMMFile.CloseFile(file);
        }
        return ret;
    }

    /**
     * The asset bytes are decoded as BIG5 via LoadCSVBig5, and the stream is closed here.
     */
    public int LoadAssetsCSV8(Activity inActivity, String inFileName) { /// 讀取byte檔案.
        InputStream file = JMMFile.OpenAssetsFile(inActivity, inFileName);
        int ret = 0;
        if (file != null) {
            ret = LoadCSVBig5(file);
            JMMFile.CloseFile(file);
        }
        return ret;
    }

    /**
     * Reads the whole stream into memory in 4096-byte chunks until read returns -1, then decodes
     * and splits it in one go. The stream is not closed here. An IOException mid-read discards
     * what was buffered, and the result is the total count.
     */
    public int LoadCSV(InputStream inStream, String inMode) {
        if (inStream == null) {
            return 0;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] temp = new byte[4096];
        int len;
        try {
            while (true) {
                len = inStream.read(temp);
                if (len < 0) {
                    break;
                }
                outStream.write(temp, 0, len);
            }
            temp = outStream.toByteArray();
            outStream.close();
            LoadCSV(temp, inMode);
        } catch (IOException e) {
        }
        return GetCount();
    }

    /**
     * Reads a raw resource as BIG5 text and closes it; returns 0 on IOException, otherwise the
     * total count.
     */
    public int LoadCSVBig5(Resources inRes, int inID) { /// 讀取.
        try {
        	final InputStream in = inRes.openRawResource(inID);
        	if(in==null)return 0;
        	LoadCSVBig5(in);
            in.close();
        } catch (IOException e) {
        	return 0;
        }
        return GetCount();
    }

    /**
     * Subdirectories are added as full paths but files as bare names; when inPath can't be listed,
     * listFiles gives null and nothing is added.
     */
    public int EnumFile(String inPath) {
        File file = new File(inPath);
        File[] fa = file.listFiles();
        int i, n;
        if (fa != null) {
            n = fa.length;
            for (i = 0; i < n; i++) {
                if (fa[i].isDirectory()) {
                    Add(fa[i].getPath());
                } else {
                    Add(fa[i].getName());
                }
            }
        }
        fa = null;
        return GetCount();
    }

    /**
     * Appends to an existing adapter without clearing it and returns this list's size.
     */
    public int Export(ArrayAdapter<String> outAdapter) {
        int i, n;
        n = GetCount();
        for (i = 0; i < n; i++) {
            outAdapter.add(_mBuffer.get(i));
        }
        return n;
    }

    /**
     * Linear search using JMM.strIsEquals; returns the first matching index, or -1.
     */
    public int IndexOf(String inStr) {
        int i, n;
        n = GetCount();
        for (i = 0; i < n; i++) {
            if (JMM.strIsEquals(inStr, _mBuffer.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds inStr only if JMM.strIsTrue accepts it and no equal entry exists; true means it was
     * added.
     */
    public boolean AddCheck(String inStr) {
        if (JMM.strIsTrue(inStr)) {
            if (IndexOf(inStr) < 0) {
                Add(inStr);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns how many of inBuffer were actually added; repeats within inBuffer itself are added
     * once.
     */
    public int AddCheck(String[] inBuffer) {
        int count, i, n;
        count = 0;
        n = inBuffer.length;
        for (i = 0; i < n; i++) {
            if (AddCheck(inBuffer[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first entry containing inKey anywhere; null entries are skipped, and null is
     * returned when none match.
     */
    public String Find(String inKey) {
        String str;
        int i, n;
        n = GetCount();
        for (i = 0; i < n; i++) {
            str = _mBuffer.get(i);
            if (str != null) {
                if (str.indexOf(inKey) >= 0) {
                    return str;
                }
            }
        }
        return null;
    }

    /**
     * Like Find, but the match must start at index 0, making it a prefix match.
     */
    public String FindEx(String inKey) {
        String str;
        int i, n;
        n = GetCount();
        for (i = 0; i < n; i++) {
            str = _mBuffer.get(i);
            if (str != null) {
                if (str.indexOf(inKey) == 0) {
                    return str;
                }
            }
        }
        return null;
    }

    /**
     * Index form of FindEx; -1 when no entry starts with inKey.
     */
    public int FindIndexEx(String inKey) {
        String str;
        int i, n;
        n = GetCount();
        for (i = 0; i < n; i++) {
            str = _mBuffer.get(i);
            if (str != null) {
                if (str.indexOf(inKey) == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Treats entries as key-value lines: with entry "name=Tom", GetString("name=", "") returns
     * "Tom". Only the first line with that prefix is used.
     */
    public String GetString(String inKey, String errOut) {
        String str;
        str = FindEx(inKey);
        if (str != null) {
            return str.substring(inKey.length());
        }
        return errOut;
    }

    /**
     * Same prefix lookup, with the remainder parsed by JMM.atof; errOut is used only when no line
     * matches, and the parse result is returned otherwise.
     */
    public float GetDataf(String inKey, float errOut) {
        String str;
        str = FindEx(inKey);
        if (str != null) {
            return JMM.atof(str.substring(inKey.length()));
        }
        return errOut;
    }

    public boolean GetDatab(String inKey, boolean errOut) {
        String str;
        str = FindEx(inKey);
        if (str != null) {
            return JMM.atob(str.substring(inKey.length()));
        }
        return errOut;
    }

    public int GetDatai(String inKey, int errOut) {
        String str;
        str = FindEx(inKey);
        if (str != null) {
            return JMM.atoi(str.substring(inKey.length()));
        }
        return errOut;
    }

    /**
     * Out-of-range indexes are ignored rather than throwing.
     */
    public void RemoveAt(int inIndex) {
        if (inIndex >= 0 && GetCount() > inIndex) {
            _mBuffer.remove(inIndex);
        }
    }

    /**
     * Removes only the first entry equal under JMM.strIsEquals; returns false when there is none.
     */
    public boolean RemoveCheck(String inStr) {
        int id;
        id = IndexOf(inStr);
        if (id < 0) {
            return false;
        }
        RemoveAt(id);
        return true;
    }

    /**
     * When an entry equals inStartStr, the next entry equal to inEndStr is searched for. Lines
     * from the start marker (included) up to the end marker (excluded) are copied, and scanning
     * resumes after the end marker. Example with markers S and E: [S,a,E,S,b,E] gives [S,a,S,b]. A
     * start marker with no later end marker copies nothing.
     */
    public JMMStringArray GetCSV(String inStartStr, String inEndStr) { /// 讀取 inStartStr 起至 inEndStr 之前的行.
        JMMStringArray csv;
        int i, k, i1;
        int n;
        csv = new JMMStringArray();
        n = _mBuffer.size();
        for (i = 0; i < n; i++) {
            if (inStartStr.equals(_mBuffer.get(i))) {
                i1 = i + 1;
                for (k = i + 1; k < n; k++) {
                    if (inEndStr.equals(_mBuffer.get(k))) {
                        for (; i < k; i++) {
                            csv.Add(_mBuffer.get(i));
                        }
                        break;
                    }
                }
            }
        }
        return csv;
    }

    /**
     * Keeps only entries containing inChar. The snapshot buf stays aligned with the list because
     * removals run from the end, so indexes below i never shift.
     */
    public void Select(char inChar) {
        int i, n;
        int indx;
        String[] buf;
        buf = ToArray();
        n = _mBuffer.size();
        for (i = n - 1; i >= 0; i--) {
            indx = buf[i].indexOf(inChar);
            if (indx < 0) {
                _mBuffer.remove(i);
            }
        }
    }

    /**
     * Same block matching as GetCSV, but each block, start marker included, becomes its own array;
     * returns null rather than an empty array when no block is found.
     */
    public JMMStringArray[] Select(String inStartStr, String inEndStr) { /// 讀取每段 inStartStr 起至 inEndStr 之前的行.
        List<JMMStringArray> list;
        JMMStringArray strlist;
        int i, k, i1;
        int n;
        list = new ArrayList<JMMStringArray>();
        n = _mBuffer.size();
        for (i = 0; i < n; i++) {
            if (inStartStr.equals(_mBuffer.get(i))) {
                i1 = i + 1;
                for (k = i + 1; k < n; k++) {
                    if (inEndStr.equals(_mBuffer.get(k))) {
                        strlist = new JMMStringArray();
                        list.add(strlist);
                        for (; i < k; i++) {
                            strlist.Add(_mBuffer.get(i));
                        }
                        break;
                    }
                }
            }
        }
        n = list.size();
        JMMStringArray[] ret;
        if (n <= 0) {
            return null;
        }
        ret = new JMMStringArray[n];
        for (i = 0; i < n; i++) {
            ret[i] = list.get(i);
        }
        return ret;
    }

    /**
     * Bubble sort in ascending String.compareTo order: passes repeat until one makes no swap, so
     * an already sorted list costs a single pass. ToArray only supplies the count; swaps happen in
     * the list itself.
     */
    public void Sort() {
        int i, n;
        String[] buf;
        boolean check;
        buf = ToArray();
        n = buf.length - 1;
        do {
            check = false;
            for (i = 0; i < n; i++) {
                String a, b;
                a = _mBuffer.get(i);
                b = _mBuffer.get(i + 1);
                if (a.compareTo(b) > 0) {
                    _mBuffer.set(i, b);
                    _mBuffer.set(i + 1, a);
                    check = true;
                }
            }
        } while (check);
    }

    /**
     * Returns the character at inWordIndex of row inListIndex, or char 0 when the row or column
     * lies past the end.
     */
    public char GetGridChar(int inListIndex, int inWordIndex) {
        String str;
        if (inListIndex < GetCount()) {
            str = GetAt(inListIndex);
            if (inWordIndex < str.length()) {
                return str.charAt(inWordIndex);
            }
        }
        return 0;
    }

    /**
     * Treats a row as fields joined by inKey. The row is created if missing, then split (inKey is
     * a regex, and String.split drops trailing empty fields). It is padded with empty fields up to
     * inWordIndex, the field is replaced and the row is rejoined through JMM.strArrayToStr.
     * Example: row "a,b", key ",", index 3, value "x" gives fields a, b, empty, x before joining.
     * Always returns null.
     */
    public String SetGrid(int inListIndex, int inWordIndex, String inKey, String inPhonetic) { // 變更注音.
        String str;
        String[] nstr;
        int i, n;
        SetMinCount(inListIndex + 1);
        str = GetAt(inListIndex);
        String[] sArry = str.split(inKey);
        if (sArry.length <= inWordIndex) { /// 擴展字串.
            nstr = new String[inWordIndex + 1];
            for (i = 0; i < sArry.length; i++) {
                nstr[i] = sArry[i];
            }
            n = inWordIndex + 1;
            for (; i < n; i++) {
                nstr[i] = "";
            }
            sArry = nstr;
        }
        sArry[inWordIndex] = inPhonetic;
        String newStr = JMM.strArrayToStr(sArry, inKey);
        _mBuffer.set(inListIndex, newStr);
        return null;
    }

    /**
     * Pads with empty rows first, so any non-negative index can be written.
     */
    public void SetAt(int inListIndex, String inStr) {
        SetMinCount(inListIndex + 1);
        _mBuffer.set(inListIndex, inStr);
    }

    /**
     * Appends empty strings until the size reaches inCount; never shrinks the list.
     */
    public void SetMinCount(int inCount) {
        while (_mBuffer.size() < inCount) {
            _mBuffer.add("");
        }
    }

    /**
     * Copies entries whose length lies within inMin..inMax inclusive into a new array; this one is
     * unchanged.
     */
    public JMMStringArray SelectByLength(int inMin, int inMax) { /// 取出某範圍長度.
        JMMStringArray csv;
        int i, n, len;
        String str;
        csv = new JMMStringArray();
        n = _mBuffer.size();
        for (i = 0; i < n; i++) {
            str = _mBuffer.get(i);
            len = str.length();
            if (len >= inMin && len <= inMax) {
                csv.Add(str);
            }
        }
        return csv;
    }

    /**
     * Returns a new array; inOldStr is a regular expression for replaceAll. The results pass
     * through the String[] constructor, so entries JMM.strIsTrue rejects are dropped.
     */
    public JMMStringArray Replace(String inOldStr, String inNewStr) {
        JMMStringArray csv;
        String[] str;
        int i, n;
        str = ToArray();
        n = str.length;
        for (i = 0; i < n; i++) {
            str[i] = str[i].replaceAll(inOldStr, inNewStr);
        }
        csv = new JMMStringArray(str);
        return csv;
    }

    /**
     * Same insert as AddString(int, String).
     */
    public void InsertString(int inIndex, String inStr) {
        _mBuffer.add(inIndex, inStr);
    }
}
