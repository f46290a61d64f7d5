/*
 * Holds the string tokens used as command and message names: short prefixes ending in a colon,
 * plus names grouped by their LB_, TE_ and LY_ prefixes and a few unprefixed event names.
 */
package normeren.android.PK7.Engine;

public class RSockCMD
{
	/**
	 * Unlike the later groups, the colon-ending names here are static but not final, so their
	 * values can be reassigned at runtime.
	 */
	public static String MMCMD_BOSS_INIT="DBI:";
	public static String MMCMD_BOSS_LOCK="DBL:";

	public static String MMCMD_DATA="DA:";	
	public static String MMCMD_BOSS_DATA="DBA:";

	public static String MMCMD_RESET="RE:";
	public static String MMCMD_BOSS_RESET="RBE:";

	public static String MMCMD_NOTE="NO:";
	public static String MMCMD_BOSS_NOTE="NBO:";
	public static String MMCMD_OPEN="OP:";

	public static String MMCMD_TABLE_ADD="TAB_ADD:";

	public static String MMCMD_ADD="AD:";
	
	public static String MMCMD_DOUBLE="DB:";

	/**
	 * Begins with the same GTM: text as MMMSG.
	 */
	public static final String MMGAME_DLL="GTM:GE_DLL:";

	public static final String MMMSG="GTM:";
	/**
	 * Names from here through MMMSG_TRA share the LB_ prefix.
	 */
	public static final String MMMSG_GMSEND="LB_GMS";
	public static final String MMMSG_GMSEND_KEY="##!#";
	public static final String MMMSG_SIGN="LB_SIGN";
	public static final String MMMSG_W_SIGN="LB_W_SIGN";
	
	public static final String MMMSG_LINE="LB_LE";
	public static final String MMMSG_USER="LB_USER";
	public static final String MMMSG_DEL="LB_DEL";
	public static final String MMMSG_CLOSE="LB_CL";
	public static final String MMMSG_WIN="LB_WIN";
	public static final String MMMSG_BONUS="LB_BOU";
	public static final String MMMSG_SCORE="LB_SCO";
	public static final String MMMSG_SEND="LB_SD";
	public static final String MMMSG_SELECT="LB_SG";

	public static final String MMMSG_UPDATA_BONUS="LB_UBU";
	public static final String MMMSG_TRA="LB_TRA";
	
	/**
	 * Table names share the TE_ prefix; MMTABLE is the bare prefix itself, so a plain startsWith
	 * check against it would also match every longer table name.
	 */
	public static final String MMTABLE_FIND="TE_FIND";
	public static final String MMTABLE="TE";
	public static final String MMTABLE_USER="TE_USER";
	public static final String MMTABLE_DATA="TE_DATA";
	public static final String MMTABLE_ENUM="TE_ENUM";
	public static final String MMTABLE_JOIN="TE_JOIN";
	public static final String MMTABLE_JOIN_ERR  ="TE_JERR";
	public static final String MMTABLE_BONUS="TE_BO";
	public static final String MMTABLE_CLOSE="TE_CLOSE";
	public static final String MMTABLE_NEW="TE_NEW";
	public static final String MMTABLE_THIS="TE_THIS";
	public static final String MMTABLE_EXIT="TE_EXIT";
	public static final String MMTABLE_ISEXIT="TE_ISEXIT";
	
	/**
	 * Player and connection event names carry no prefix.
	 */
	public static final	String MMNEWPLAYER="NEWPLAYER";
	public static final	String MMDELPLAYER="DELPLAYER";
	public static final	String MMTIMEOUT="TIMEOUT";
	public static final	String MMTEXTMESSAGE="TTMESSAGE";
	public static final	String MMSERVERCLOSE="SERVERCLOSE";
			
	/**
	 * Lobby names share the LY_ prefix, and MMLOBBY is that prefix without the underscore.
	 */
	public static final	String MMLOBBY_LOGIN="LY_LOGIN";
	public static final	String MMLOBBY_INOK="LY_INOK";
	public static final	String MMLOBBY_INIS="LY_INIS";
	public static final	String MMLOBBY_ADDERR="LY_ADDERR";
	public static final	String MMLOBBY_USER="LY_USER";
	public static final	String MMLOBBY="LY";
	public static final	String MMLOBBY_DATA="LY_DATA";
	public static final	String MMLOBBY_TEST="LY_TEST";
}
