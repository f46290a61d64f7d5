/*
 * Keeps the account in a private SharedPreferences store that StartLobbyEngine must open first.
 * Before that, User and Pass give "" and SaveUser saves nothing. The constructor sorts the CSV
 * rows into groups and games, inflates the dialog layout, and wires two buttons that change the
 * language or the group and then call mShow. mShow rebuilds the list for the selected group, and
 * mItem builds each game's row.
 */
package normeren.android.lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMFile;
import com.example.android.apis.JMMStringArray;

import normeren.android.MAY.Lib.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The maker's game lobby: the saved account (its store) and a dialog listing the games of the
 * lobby CSV by group. Rows: GROUP,id,chinese,english and
 * GAME,group,package,chinese,english,download link,image asset.
 */
public class RLibLobbyEngine {
	private static final String USER = "USER";
	private static final String PASS = "PASS";
	private static SharedPreferences _mPref = null;

	public static void StartLobbyEngine(Activity inActivity) {
		_mPref = inActivity.getSharedPreferences("RLibLobbyEngine", Activity.MODE_PRIVATE);
	}

	public static String User() {
		return _mPref == null ? "" : _mPref.getString(USER, "");
	}

	public static String Pass() {
		return _mPref == null ? "" : _mPref.getString(PASS, "");
	}

	/** Keeps an auto-login's account for the next start; empty texts leave none. */
	public static void SaveUser(String inUser, String inPass) {
		if (_mPref != null) {
			_mPref.edit().putString(USER, inUser).putString(PASS, inPass).commit();
		}
	}

	private final Activity _mActivity;
	private final String _mUser;
	private final String _mPass;
	/**
	 * Rows are kept whole, in CSV order, and their fields are parsed again on each redraw.
	 */
	private final ArrayList<String> _mGroup = new ArrayList<String>();
	private final ArrayList<String> _mGame = new ArrayList<String>();
	private final LinearLayout _mList;
	private final Button _mLanguageBN;
	private final Button _mGroupBN;
	/**
	 * 0 selects the Chinese name fields and 1 the English ones, because mName adds this value to
	 * the field index.
	 */
	private int _mLanguage;
	private int _mGroupSel = 0;

	public RLibLobbyEngine(Activity inActivity, DialogInterface.OnDismissListener inListen, int inLanguage,
			JMMStringArray inCSV, String inUser, String inPass) {
		_mActivity = inActivity;
		_mLanguage = inLanguage;
		_mUser = inUser;
		_mPass = inPass;
		for (int i = 0; i < inCSV.GetCount(); i++) {
			String row = inCSV.GetAt(i);
			// The comma in the prefix keeps rows such as "GROUPS,..." out. Rows of any other kind
			// are ignored.
			if (row.startsWith("GROUP,")) {
				_mGroup.add(row);
			} else if (row.startsWith("GAME,")) {
				_mGame.add(row);
			}
		}
		View root = JMMAndroidActivity.LoadXMLView(inActivity, R.layout.rdlg_lobby_list);
		_mList = (LinearLayout) root.findViewById(R.id.lobby_scroll_rootview);
		_mLanguageBN = (Button) root.findViewById(R.id.lobby_group_button_select_language);
		_mGroupBN = (Button) root.findViewById(R.id.lobby_group_button_select_group);
		_mLanguageBN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View inView) {
				// Flips between 0 and 1, then rebuilds the list in that language.
				_mLanguage = 1 - _mLanguage;
				mShow();
			}
		});
		_mGroupBN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View inView) {
				// Cycles through the groups: with 3 groups, 2 wraps to 0. Math.max avoids a modulo
				// by zero when there are no groups, and then mShow returns early.
				_mGroupSel = (_mGroupSel + 1) % Math.max(1, _mGroup.size());
				mShow();
			}
		});
		mShow();
		new AlertDialog.Builder(inActivity)
			.setView(root)
			.setNegativeButton("關閉(Close)", null)
			.show()
			.setOnDismissListener(inListen);
	}

	/** The name field of a GROUP (from 2) or GAME (from 3) row in the chosen language. */
	private String mName(String inRow, int inField) {
		// For a row "GROUP,id,zh,en", field 2 gives zh for language 0 and en for language 1. A row
		// with too few fields gives null.
		return JMM.strchr16(inRow, inField + _mLanguage, ',');
	}

	private void mShow() {
		_mList.removeAllViews();
		_mLanguageBN.setText(_mLanguage == 0 ? "English" : "中文");
		// With no GROUP rows, the list stays empty and the buttons keep their layout text.
		if (_mGroup.isEmpty()) {
			return;
		}
		String group = _mGroup.get(_mGroupSel);
		// Games are matched by exact text equality of the GAME's field 1 with this id, so "07"
		// does not match "7".
		String id = JMM.strchr16(group, 1, ',');
		_mGroupBN.setText(mName(group, 2));
		View head = JMMAndroidActivity.LoadXMLView(_mActivity, R.layout.rdlg_lobby_list_group);
		((TextView) head.findViewById(R.id.lobby_group_button)).setText(mName(group, 2));
		_mList.addView(head);
		int n = 0;
		for (String game : _mGame) {
			if (JMM.strIsEquals(id, JMM.strchr16(game, 1, ','))) {
				_mList.addView(mItem(game));
				n++;
			}
		}
		((TextView) head.findViewById(R.id.lobby_group_help)).setText(n + (_mLanguage == 0 ? " 款遊戲" : " games"));
	}

	/** One game: its image and name, Play when it is installed, else Download, and the status. */
	private View mItem(String inGame) {
		final String pkg = JMM.strchr16(inGame, 2, ',');
		final String link = JMM.strchr16(inGame, 5, ',');
		View item = JMMAndroidActivity.LoadXMLView(_mActivity, R.layout.rdlg_lobby_list_item);
		((TextView) item.findViewById(R.id.lobby_id_text)).setText(mName(inGame, 3));
		// Field 6 names the image asset. When no stream comes back, the image view keeps what the
		// layout gives it.
		InputStream is = JMMFile.OpenAssetsFile(_mActivity, JMM.strchr16(inGame, 6, ','));
		if (is != null) {
			((ImageView) item.findViewById(R.id.lobby_id_image)).setImageBitmap(BitmapFactory.decodeStream(is));
			JMMFile.CloseFile(is);
		}
		// Read when the row is built, so a game installed while the dialog is open still shows
		// Download until the next rebuild.
		boolean installed = JMMAndroidActivity.IsAppInstalled(pkg);
		View play = item.findViewById(R.id.lobby_id_item_playgame);
		View download = item.findViewById(R.id.lobby_id_item_download);
		play.setVisibility(installed ? View.VISIBLE : View.GONE);
		download.setVisibility(installed ? View.GONE : View.VISIBLE);
		((TextView) item.findViewById(R.id.lobby_id_item_dn_text)).setText(installed
				? (_mLanguage == 0 ? "已安裝" : "Installed") : (_mLanguage == 0 ? "未安裝" : "Not installed"));
		// Passes the account this lobby was constructed with, under "user" and "pass", not the one
		// in the store.
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View inView) {
				Bundle b = new Bundle();
				b.putString("user", _mUser);
				b.putString("pass", _mPass);
				JMMAndroidActivity.StartApp(pkg, b);
			}
		});
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View inView) {
				JMMAndroidActivity.LinkHttp(link);
			}
		});
		return item;
	}
}
