package normeren.android.PK7.Activity.GONTD01.F002;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
	}
	public static final class id {
		public static final int debug_game = 0x7f050015;
		public static final int debug_web_cmd = 0x7f050017;
		public static final int debug_web_state = 0x7f050016;
		public static final int game_root_view = 0x7f050018;
		public static final int lobby_group_button = 0x7f050006;
		public static final int lobby_group_button_select_group = 0x7f050003;
		public static final int lobby_group_button_select_language = 0x7f050002;
		public static final int lobby_group_help = 0x7f050007;
		public static final int lobby_group_image = 0x7f050005;
		public static final int lobby_group_rootview = 0x7f050001;
		public static final int lobby_id_image = 0x7f050008;
		public static final int lobby_id_item_dn_text = 0x7f05000c;
		public static final int lobby_id_item_download = 0x7f05000a;
		public static final int lobby_id_item_playgame = 0x7f05000b;
		public static final int lobby_id_text = 0x7f050009;
		public static final int lobby_scroll_rootview = 0x7f050004;
		public static final int login_00 = 0x7f05000d;
		public static final int login_01 = 0x7f05000f;
		public static final int login_bn_myhome = 0x7f050013;
		public static final int login_bn_nopass = 0x7f050011;
		public static final int login_bn_pass = 0x7f050010;
		public static final int login_bn_removepass = 0x7f050012;
		public static final int login_pass = 0x7f05000e;
		public static final int opengl_view = 0x7f050014;
		public static final int openscore_00 = 0x7f050020;
		public static final int openscore_01 = 0x7f050021;
		public static final int scrollview1 = 0x7f050019;
		public static final int spinner_01 = 0x7f05001a;
		public static final int spinner_02 = 0x7f05001e;
		public static final int spinner_03 = 0x7f05001f;
		public static final int spinner_04 = 0x7f05001d;
		public static final int spinner_05 = 0x7f05001c;
		public static final int spinner_06 = 0x7f05001b;
		public static final int title_text = 0x7f050000;
		public static final int web_err_text = 0x7f050022;
		public static final int web_ip = 0x7f050023;
		public static final int web_pass = 0x7f050026;
		public static final int web_port = 0x7f050024;
		public static final int web_user = 0x7f050025;
	}
	public static final class layout {
		public static final int main = 0x7f030000;
		public static final int rdlg_lobby_list = 0x7f030001;
		public static final int rdlg_lobby_list_group = 0x7f030002;
		public static final int rdlg_lobby_list_item = 0x7f030003;
		public static final int rdlg_login = 0x7f030004;
		public static final int rdlg_main = 0x7f030005;
		public static final int rdlg_manager = 0x7f030006;
		public static final int rdlg_pass = 0x7f030007;
		public static final int rdlg_web_check_err = 0x7f030008;
		public static final int rdlg_web_login = 0x7f030009;
	}
	public static final class string {
		public static final int app_name = 0x7f040001;
		public static final int hello = 0x7f040000;
	}
}
