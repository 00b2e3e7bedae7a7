/*
 * Wraps one ResourceBundle, loaded in the constructor, and turns its string entries into things
 * the application uses: text by key or numeric id, icons and images under a data path, fonts,
 * keystrokes, control class ids, style bit sets, menu, toolbar and popup objects, and browse
 * column titles. Many keys are built by appending a fixed suffix to a mnemonic, so "ok" plus
 * "Property" is read as the key "okProperty". The constructor loads the bundle, fills four lookup
 * tables and reads the column titles, and the other instance methods rely on that state. The
 * static helpers parse numbers, count or find characters and supply line separators without
 * touching the bundle.
 */
package calbevo;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class CPfcResource {

	//Constants suffix for resources
	public static final String		imageSuffix				= "Image";
	/**
	 * Appended to a list entry to find its display text; OutputToConsole and
	 * InitializeColumnTitles both read id + "Label".
	 */
	public static final String		labelSuffix				= "Label";
	public static final String		copyrightSuffix			= "Copyright";
	public static final String		helpSuffix				= "Help";
	public static final String		actionSuffix			= "Action";
	public static final String		tipSuffix				= "Tooltip";
	public static final String		accelSuffix				= "Accelerator";
	public static final String		popupMenuSuffix			= "PopupMenu";
	/**
	 * Unlike the other suffixes, connectionInfo and indexes are looked up as complete keys by
	 * GetConnectionNodeInfo and GetIndexTitle.
	 */
	public static final String		connectionInfoSuffix	= "connectionInfo";
	public static final String		indexesSuffix			= "indexes";
	public static final String		propertySuffix			= "Property";
	public static final String		storedProcSuffix		= "storedProceduresLabel";
	public static final String		viewSuffix			= "viewsLabel";
	public static final String		scaleSuffix				= "Scale";           // Application translation scale
	public static final String		coordinateSuffix		= "Coordinates";     // Application translation coordinates
	/**
	 * Used as a complete key whose value is a whitespace-separated list of column names read by
	 * InitializeColumnTitles.
	 */
	public static final String		columnsMapSuffix		= "BrowseColumnsMap";// Browse result set columns table
	public static final String		colTitleSuffix			= "db";				 // Browse result set column titles
    public static final String      fontSuffix              = "Font";
    public static final String		blackListSuffix			= "BlackList";

	//Provide access for Application resources
	public static final String		IDR_DATAPATH				= "IDR_DATAPATH";
	/**
	 * The help keys are read together: the help path is joined in front of the helpset or index
	 * file name with File.separator.
	 */
	public static final String		IDR_HELPSETFILE				= "IDR_HELPSETFILE";
	public static final String		IDR_HELPPATH				= "IDR_HELPPATH";
	public static final String		IDR_HELPINDEXFILE			= "IDR_HELPINDEXFILE";
    public static final String		DB_ADMINISTRATOR			= "IDS_DB_ADMINISTRATOR";
	public static final String		IDR_LOADING_DATA			= "IDR_LOADING_DATA";

	//Define controls mapped ID
	public static final int		CONTROL_PROPERTY_TOKEN_SIZE	= 5;
	public static final String	CLASS_BUTTON			= "BUTTON";
	public static final int		CLASS_BUTTON_ID					= 100;

	public static final String	CLASS_CHECKBOX			= "CHECKBOX";
	public static final int		CLASS_CHECKBOX_ID				= 210;

	public static final String	CLASS_RADIOBUTTON		= "RADIOBUTTON";
	public static final int		CLASS_RADIOBUTTON_ID			= 220;

	public static final String	CLASS_GROUPBOX			= "GROUPBOX";
	public static final int		CLASS_GROUPBOX_ID				= 230;

	public static final String	CLASS_EDIT				= "EDIT";
	public static final int		CLASS_EDIT_ID					= 240;

	public static final String	CLASS_LABEL				= "LABEL";
	public static final int		CLASS_LABEL_ID					= 250;

	public static final String	CLASS_PANEL				= "PANEL";
	public static final int		CLASS_PANEL_ID					= 260;

	public static final String	CLASS_PANELSEPARATOR		= "PANELSEPARATOR";
	public static final int		CLASS_PANELSEPARATOR_ID		= 270;

	public static final String	CLASS_LISTBOX			= "LISTBOX";
	public static final int		CLASS_LISTBOX_ID				= 280;

	public static final String	CLASS_MULTICOLLISTBOX	= "MCLISTBOX";
	public static final int		CLASS_MULTICOLLISTBOX_ID		= 290;

	public static final String	CLASS_COMBOBOX			= "COMBOBOX";
	public static final int		CLASS_COMBOBOX_ID				= 300;

	public static final String	CLASS_TREEPANEL			= "TREEPANEL";
	public static final int		CLASS_TREEPANEL_ID				= 310;

	public static final String	CLASS_IMAGE				= "IMAGE";
	public static final int		CLASS_IMAGE_ID					= 320;

	public static final String	CLASS_SCROLLBAR			= "SCROLLBAR";
	public static final int		CLASS_SCROLLBAR_ID				= 330;

	public static final String	CLASS_TIME				= "TIME";
	public static final int		CLASS_TIME_ID					= 340;

	public static final String	CLASS_MEMMONITOR		= "MEMMONITOR";
	public static final int		CLASS_MEMMONITOR_ID			= 350;

	public static final String	CLASS_PIECHART			= "PIECHART";
	public static final int		CLASS_PIECHART_ID				= 360;

	/**
	 * Fallback used by the constructor when IDR_DATAPATH has no entry.
	 */
	public static final String	DEF_DATAPATH			= "resources";
	public static final String	SYS_LINESEPARATOR_KEY	= "line.separator";
	/**
	 * Returned by AfxGetLineSeparatorInCookie in place of the platform line separator.
	 */
	public static final String  COOKIE_LINESEPARATOR  = "&";

	public static final String  SYS_DIR_KEY             = "user.dir";
	// Control Property separator in Resource properties file
	public static final String	CONTROL_STYLE_SEPARATOR	= "-";

	// Button, Label, Edit Control Styles
	public static final String	ES_PASSWORD_TOKEN		= "ES_PASSWORD";
	public static final long	ES_PASSWORD 	= 0x00000001;
	public static final String	ES_READONLY_TOKEN		= "ES_READONLY";
	public static final long	ES_READONLY 	= 0x00000002;
	public static final String	ES_MULTILINE_TOKEN		= "ES_MULTILINE";
	public static final long	ES_MULTILINE 			= 0x00000004;
	public static final String  ES_WORDWRAP_TOKEN       = "ES_WORDWRAP";
	public static final long    ES_WORDWRAP             = 0x00000008;
	public static final String	ES_NUMERIC_TOKEN		= "ES_NUMERIC";
	public static final long	ES_NUMERIC      		= 0x00000010;
	public static final String	ES_BOOL_TOKEN			= "ES_BOOL";
	public static final long	ES_BOOL         		= 0x00000020;
	public static final String	ES_FLOAT_TOKEN			= "ES_FLOAT";
	public static final long	ES_FLOAT        		= 0x00000040;

	// Button Control Styles
	public static final String	BS_DEFAULT_TOKEN		= "BS_DEFAULT";
	/**
	 * Button bits reuse the same low values as the edit, label, scroll and list styles, so a bit's
	 * meaning depends on which control class reads the combined style.
	 */
	public static final long	BS_DEFAULT      	= 0x00000001;
	public static final String	BS_NOBORDER_TOKEN		= "BS_NOBORDER";
	public static final long	BS_NOBORDER     	= 0x00000002;
	public static final String	BS_NOFOCUSRECT_TOKEN	= "BS_NOFOCUSRECT";
	public static final long	BS_NOFOCUSRECT  	= 0x00000004;
	public static final String	BS_TA_LEFT_TOKEN		= "BS_TA_LEFT";
	public static final long	BS_TA_LEFT      	= 0x00000008;
	public static final String	BS_TA_RIGHT_TOKEN		= "BS_TA_RIGHT";
	public static final long	BS_TA_RIGHT     	= 0x00000010;
	public static final String	BS_TA_TOP_TOKEN			= "BS_TA_TOP";
	public static final long	BS_TA_TOP       	= 0x00000020;
	public static final String	BS_TA_BOTTOM_TOKEN		= "BS_TA_BOTTOM";
	public static final long	BS_TA_BOTTOM    	= 0x00000040;
	public static final String	BS_BORDERONMOUSEMOVE_TOKEN	= "BS_BORDERONMOUSEMOVE";
	public static final long	BS_BORDERONMOUSEMOVE 	 	= 0x00000080;
	public static final String	BS_HELP_TOKEN			  	= "BS_HELP";
	public static final long	BS_HELP 				    = 0x00000100;

	// Window Control Styles
	public static final String	WS_DISABLE_TOKEN		= "WS_DISABLE";
	/**
	 * Window styles sit at 0x1000 and above, clear of every family's low bits, so they can be ORed
	 * with any of them.
	 */
	public static final long	WS_DISABLE     		= 0x00001000;
	public static final String	WS_REQUESTFOCUS_TOKEN	= "WS_REQUESTFOCUS";
	public static final long	WS_REQUESTFOCUS		= 0x00002000;

	// Label control Styles
	public static final String	SS_LEFT_TOKEN			= "SS_LEFT";
	public static final long	SS_LEFT      			= 0x00000001;
	public static final String	SS_RIGHT_TOKEN			= "SS_RIGHT";
	public static final long	SS_RIGHT     			= 0x00000002;
	public static final String	SS_CENTER_TOKEN			= "SS_CENTER";
	public static final long	SS_CENTER      			= 0x00000004;

	// Scroll Control Styles
	public static final String	SBS_VERT_TOKEN			= "SBS_VERT";
	public static final long	SBS_VERT      			= 0x00000001;
	public static final String	SBS_HORZ_TOKEN			= "SBS_HORZ";
	public static final long	SBS_HORZ     			= 0x00000002;

	// Menu Item Control Styles
	public static final long	MNUS_TYPE_MASK			= 0x000000FF;
	public static final String	MNUS_POPUP_TOKEN		= "MNUS_POPUP";
	public static final long	MNUS_POPUP      		= 0x00000001;
	public static final String	MNUS_RADIOBUTTON_TOKEN		= "MNUS_RADIOBUTTON";
	public static final long	MNUS_RADIOBUTTON     		= 0x00000002;
	public static final String	MNUS_CHECKBOX_TOKEN		= "MNUS_CHECKBOX";
	public static final long	MNUS_CHECKBOX      		= 0x00000004;
	public static final String	MNUS_DISABLE_TOKEN		= "MNUS_DISABLE";
	public static final long	MNUS_DISABLE      		= 0x00000100;
	public static final String	MNUS_ENABLE_TOKEN		= "MNUS_ENABLE";
	public static final long	MNUS_ENABLE      		= 0x00000200;
	public static final String	MNUS_SELECTED_TOKEN		= "MNUS_SELECTED";
	public static final long	MNUS_SELECTED      		= 0x00000400;

	// ListBox Control Styles
	public static final String	LBS_MULTIPLESEL_TOKEN		= "LBS_MULTIPLESEL";
	public static final long	LBS_MULTIPLESEL      		= 0x00000001;
	public static final String	LBS_SORT_TOKEN			= "LBS_SORT";
	public static final long	LBS_SORT      			= 0x00000002;

	// ComboBox Control Styles
	public static final String	CBS_SIMPLE_TOKEN		= "CBS_SIMPLE";
	public static final long	CBS_SIMPLE      		= 0x00000001;

	// Accelerators token mapping
	public static final String	VK_SHIFT_TOKEN			= "SHIFT";
	/**
	 * These modifier values are 1, 2, 4 and 8, the same as the AWT InputEvent SHIFT, CTRL, META
	 * and ALT masks, so GetAcceleratorKey passes their OR straight to KeyStroke.
	 */
	public static final long	VK_SHIFT      			= 0x00000001;
	public static final String	VK_CTRL_TOKEN			= "CTRL";
	public static final long	VK_CTRL      			= 0x00000002;
	public static final String	VK_META_TOKEN			= "META";
	public static final long	VK_META      			= 0x00000004;
	public static final String	VK_ALT_TOKEN			= "ALT";
	public static final long	VK_ALT      			= 0x00000008;

	// Virtual Key codes
	public static final String	VK_F1_TOKEN				= "F1";
	public static final String	VK_F2_TOKEN				= "F2";
	public static final String	VK_F3_TOKEN				= "F3";
	public static final String	VK_F4_TOKEN				= "F4";
	public static final String	VK_F5_TOKEN				= "F5";
	public static final String	VK_F6_TOKEN				= "F6";
	public static final String	VK_F7_TOKEN				= "F7";
	public static final String	VK_F8_TOKEN				= "F8";
	public static final String	VK_F9_TOKEN				= "F9";
	public static final String	VK_F10_TOKEN			= "F10";
	public static final String	VK_F11_TOKEN			= "F11";
	public static final String	VK_F12_TOKEN			= "F12";
	public static final String	VK_ESCAPE_TOKEN			= "ESC";
	public static final String	VK_DELETE_TOKEN			= "DEL";
	public static final String	VK_TAB_TOKEN			= "TAB";

	// Font style (in Resource properties)
	public static final String  LFS_PLAIN               = "PLAIN";
	public static final String  LFS_BOLD                = "BOLD";
	public static final String  LFS_ITALIC              = "ITALIC";
	public static final String  DEFAULT_FONT_NAME       = "Dialog";
	public static final int     DEFAULT_FONT_SIZE       = 12;

	//
	// Define strings used for Trace/Message/Error.
	//
	// Various Error Messaes

	// IDS_ERR_FILE_NOTEXISTS
	public final static int	ERR_FILE_NOTEXISTS			= 5001;
	// IDS_ERR_FILE_LOAD_OUTOFMEMORY
	public final static int	ERR_FILE_LOAD_OUTOFMEMORY	= 5002;
	// IDS_ERR_FILE_SAVE_OUTOFMEMORY
	public final static int	ERR_FILE_SAVE_OUTOFMEMORY	= 5003;
	// IDS_ERR_TABLE_ADDROW_OUTOFMEMORY
	public final static int	ERR_TABLE_ADDROW_OUTOFMEMORY	= 5004;

	// Workspace Load, Save, and Related Error/Message
	public final static int	ERR_WSP_SAVE				= 6001;
	public final static int	ERR_WSP_LOAD				= 6002;
	public final static int	WARN_WSP_DROP				= 6004;

	// Database Error Messaes
	public final static int	ERR_DB_DATABASEREGISTR		= 7001;
	public final static int	ERR_DB_READONLY				= 7002;
	public final static int	ERR_DB_AUTOCOMMIT			= 7003;
	public final static int	ERR_DB_INCOMPLETEDATA		= 7004;
	public final static int	IDS_DB_CONFIRMCLOSE			= 7005;
	public final static int	IDS_DB_ERR_CONNECTINFO		= 7006;
	public final static int	IDS_DB_ERR_ISOLATION		= 7007;
	public final static int	ERR_JDBC_REQUIRED    		= 7501;

	// Query window messages
	public static final int	MSG_QUERY_EXECUTESUCCESS	= 8001;
	public static final int	MSG_QUERY_NOFROWSFETCHED	= 8002;
	public static final int	MSG_QUERY_NOFROWSAFFECTED	= 8003;
	public static final int	MSG_QUERY_LINENO			= 8004;
	public static final int	MSG_QUERY_NOTHINGTOEXECUTE	= 8005;
	public static final int	MSG_QUERY_LOGOPEN			= 8006;
	public static final int	MSG_QUERY_LOGCLOSE			= 8007;
	public static final int	MSG_QUERY_EXECTIME			= 8008;
	public static final int	MSG_QUERY_SECONDS			= 8009;
	public static final int	MSG_QUERY_OUTPUTTOFILE		= 8010;
	public static final int	MSG_QUERY_RECURSIVEBATCHFILE= 8011;

	public static final int	IDS_QUERY_ERR_NOSQL			= 8012;
	public static final int	IDS_QUERY_ERR_UNABLE2FETCH	= 8013;

	// Printing Related Messages
	public final static int	IDS_PRINT_PAGE				= 9001;
	public final static int	IDS_PRINT_PRINTINGPAGE		= 9002;
	public final static int	IDS_PRINT_SPOOLED			= 9003;

	// Administration Messages
	public final static int	IDS_ADMIN_NOUSERACCESS			= 9501;
	public final static int	IDS_ADMIN_USER_CONFIRMDROP		= 9502;
	public final static int	IDS_ADMIN_USER_CONFIRMDROPALL	= 9503;
	public final static int	IDS_ADMIN_USER_NODROP			= 9504;
	public final static int IDS_ADMIN_ALL_DAY           	= 9505;
	public final static int IDS_ADMIN_SELECTCOMMAND     	= 9506;
	public final static int IDS_ADMIN_VALIDTIME         	= 9507;
	public final static int IDS_ADMIN_CMDARGUMENT       	= 9508;
	public final static int IDS_ADMIN_VALIDDAY          	= 9509;
	public final static int IDS_ADMIN_SCH_CONFIRMREMOVE 	= 9510;
	public final static int	IDS_ADMIN_PROTOCOL_ENABLED		= 9511;
	public final static int	IDS_ADMIN_PROTOCOL_DISABLED		= 9512;
	public final static int	IDS_ADMIN_SELECTPROTOCOL		= 9513;
	public final static int	IDS_ADMIN_INVALIDSERVERNAME		= 9514;

	public final static int IDS_ADMIN_PROT_CONFIRMREMOVE	= 9515;
	public final static int IDS_ADMIN_PROT_ERRUPDATE		= 9516;
	public final static int IDS_ADMIN_SCH_ERRUPDATE			= 9517;
	public final static int IDS_ADMIN_SRV_SHUTDOWN			= 9518;

	public final static int	IDS_ADMIN_BKP_ENTERDIR			= 9519;
	public final static int IDS_ADMIN_TMP_SRTL			    = 9520;
	public final static int IDS_ADMIN_REP_ENTERFILE         = 9521;

	// Application Main Window strings
	public final static int	IDS_QUERYNAME			= 15001;
	public final static int	IDS_BROWSENAME			= 15002;
	public final static int	IDS_ADMINNAME			= 15003;
	public final static int	IDS_READY				= 15004;
	public final static int	IDS_BUSY				= 15005;
	public final static int	IDS_FIND_STRINGNOTFOUND	= 15006;
	public final static int	IDS_LOADING_DATA		= 15007;
	public final static int	IDS_ERROREXIT			= 15008;
	public final static int	IDS_ERR_NOHELP			= 15009;
	public final static int	IDS_ERR_NOHELPSET		= 15010;
	public final static int	IDS_ERR_NOJAVAHELP		= 15011;
	public final static int	IDS_USERID				= 15012;

	public final static int	IDS_OPEN		= 15013;
	public final static int	IDS_CLOSE   	= 15014;

	// Query execution strings
	public final static int	IDS_EXEC_TERMINATED		= 15015;

	// Database Object Strings
	public final static int	IDS_AddTable			= 15017;
	public final static int	IDS_AlterTable			= 15018;
	public final static int	IDS_CreateIndex			= 15019;

	// General strings
	public final static int	IDS_UNTITLED			= 20001;
	public final static int	IDS_CONFIRM_FILESAVE	= 20002;
	public final static int	IDS_FILE_EXT			= 20003;
	public final static int	IDS_RESULTSETFILE_EXT	= 20004;
	public final static int	IDS_RESULTSET_TITLE		= 20005;
	public final static int	IDS_FILE_TXT_EXT    	= 20006;
	public final static int	IDS_FILE_SIZE_EXT   	= 20007;

	// Message defitions
	public final static int	MSG_WSP_CONFIRMSAVE				= 20200;
	public final static int	MSG_WSP_CONFIRM_DBCLOSE			= 20201;   // Confirm (Y/N) Database close
	public final static int	MSG_WSP_CONFIRM_DBCLOSEANDREMOVE= 20202;   // Confirm (Y/N) Database close AND Remove
	public final static int	MSG_WSP_CONFIRM_DBREMOVE			= 20203;   // Confirm (Y/N) Database Remove
	public final static int	MSG_WSP_CONFIRM_DBPROPUPDATE		= 20204;   // Confirm (Y/N) Database property update
	public final static int	MSG_WSP_CONFIRM_DBCOMMIT			= 20205;   // Confirm (Y/N) Database commit
	public final static int	MSG_WSP_CONFIRM_DBROLLBACK		= 20206;   // Confirm (Y/N) Database rollback
	public final static int	MSG_WSP_CONFIRM_DBAUTOCOMMIT		= 20207;   // Confirm (Y/N) Database auto commit
	public static final int	MAX_BUF_READ_SIZE				= 4096;
	/**
	 * The constructor uses this to replace the last dot of a bundle name.
	 */
	public static final String	JAR_FILE_SEPERATOR			= "/";


	/**
	 * Lookup tables filled once by the constructor; the first four are keyed by upper-case tokens,
	 * and m_colTitles maps a browse column name to its display title.
	 */
	Hashtable		m_tblCtrlMapID;
	Hashtable		m_tblCtrlMapStyle;
	Hashtable		m_accelMap;
	Hashtable		m_keyMap;
	Hashtable		m_colTitles;

   /**
	* Constructor :
	*   loads the resource bundle with the given name
	* ( extension = .properties ) for the default locale
	*
	* @param String 	resource Bundle name
	*/
	public CPfcResource( String resourceBundleName ) {

		// If the bundle cannot be found, a message box is shown and the process exits with status
		// 1, so every later line can assume m_resBundle is set.
		try {
			int index = 0;
			String bundleName = resourceBundleName;
            int i;
            // Only the last dot becomes a slash, for example "calbevo.app" becomes "calbevo/app",
            // while earlier dots stay as they are.
            if( ( i = bundleName.lastIndexOf( "." ) ) != -1 ) {
                bundleName = resourceBundleName.substring(0,i) + JAR_FILE_SEPERATOR
                		   + resourceBundleName.substring(i+1);
			}
			// The bundle is chosen for the JVM's default locale at construction time; a later
			// locale change does not reload it.
			m_resBundle = ResourceBundle.getBundle(bundleName, Locale.getDefault() );
		} catch( MissingResourceException mre ) {
			CPfcWinApp.DisplayMessageBox(mre, "");
			System.exit(1); 	// Exit
		}
		// Must run after the bundle is loaded, since GetResourceString reads m_resBundle; the path
		// is lower-cased to match the lower-cased names LoadIcon and LoadImage look up.
		m_strDataPath	= GetResourceString( IDR_DATAPATH );
		if( m_strDataPath != null )
			m_strDataPath	= m_strDataPath.toLowerCase();
		else
			m_strDataPath	= DEF_DATAPATH;

		//
		// Fill Hastable with Controls mapping
		//
		m_tblCtrlMapID = new Hashtable();
		// Maps a control class name from the properties file to its numeric id; GetControlClassID
		// upper-cases its argument before the lookup.
		m_tblCtrlMapID.put( CLASS_BUTTON,			new Integer(CLASS_BUTTON_ID) );
		m_tblCtrlMapID.put( CLASS_CHECKBOX, 		new Integer(CLASS_CHECKBOX_ID) );
		m_tblCtrlMapID.put( CLASS_RADIOBUTTON, 		new Integer(CLASS_RADIOBUTTON_ID) );
		m_tblCtrlMapID.put( CLASS_GROUPBOX, 		new Integer(CLASS_GROUPBOX_ID) );
		m_tblCtrlMapID.put( CLASS_EDIT, 			new Integer(CLASS_EDIT_ID) );
		m_tblCtrlMapID.put( CLASS_LABEL, 			new Integer(CLASS_LABEL_ID) );
		m_tblCtrlMapID.put( CLASS_PANEL, 			new Integer(CLASS_PANEL_ID) );
		m_tblCtrlMapID.put( CLASS_PANELSEPARATOR, 	new Integer(CLASS_PANELSEPARATOR_ID) );
		m_tblCtrlMapID.put( CLASS_LISTBOX, 			new Integer(CLASS_LISTBOX_ID) );
		m_tblCtrlMapID.put( CLASS_MULTICOLLISTBOX,  new Integer(CLASS_MULTICOLLISTBOX_ID) );
		m_tblCtrlMapID.put( CLASS_COMBOBOX, 		new Integer(CLASS_COMBOBOX_ID) );
		m_tblCtrlMapID.put( CLASS_TREEPANEL, 		new Integer(CLASS_TREEPANEL_ID) );
		m_tblCtrlMapID.put( CLASS_IMAGE, 			new Integer(CLASS_IMAGE_ID) );
		m_tblCtrlMapID.put( CLASS_SCROLLBAR, 		new Integer(CLASS_SCROLLBAR_ID) );
		m_tblCtrlMapID.put( CLASS_TIME, 			new Integer(CLASS_TIME_ID) );
		m_tblCtrlMapID.put( CLASS_MEMMONITOR,		new Integer(CLASS_MEMMONITOR_ID) );
		m_tblCtrlMapID.put( CLASS_PIECHART,			new Integer(CLASS_PIECHART_ID) );

		//
		// Fill Hastable with Control's Style mapping
		//
		m_tblCtrlMapStyle = new Hashtable();
		// Every style token from all control families shares one table, so GetControlStyle can OR
		// tokens without knowing the control type.
		m_tblCtrlMapStyle.put( ES_PASSWORD_TOKEN,	new Long(ES_PASSWORD) );
		m_tblCtrlMapStyle.put( ES_READONLY_TOKEN,	new Long(ES_READONLY) );
		m_tblCtrlMapStyle.put( ES_MULTILINE_TOKEN,	new Long(ES_MULTILINE) );
		m_tblCtrlMapStyle.put( ES_WORDWRAP_TOKEN,	new Long(ES_WORDWRAP) );
		m_tblCtrlMapStyle.put( ES_NUMERIC_TOKEN,    new Long(ES_NUMERIC) );
		m_tblCtrlMapStyle.put( ES_BOOL_TOKEN,       new Long(ES_BOOL) );
		m_tblCtrlMapStyle.put( ES_FLOAT_TOKEN,      new Long(ES_FLOAT) );

		m_tblCtrlMapStyle.put( BS_DEFAULT_TOKEN,			new Long(BS_DEFAULT) );
		m_tblCtrlMapStyle.put( BS_NOBORDER_TOKEN,			new Long(BS_NOBORDER) );
		m_tblCtrlMapStyle.put( BS_NOFOCUSRECT_TOKEN,		new Long(BS_NOFOCUSRECT) );
		m_tblCtrlMapStyle.put( BS_TA_LEFT_TOKEN,			new Long(BS_TA_LEFT) );
		m_tblCtrlMapStyle.put( BS_TA_RIGHT_TOKEN,			new Long(BS_TA_RIGHT) );
		m_tblCtrlMapStyle.put( BS_TA_TOP_TOKEN,				new Long(BS_TA_TOP) );
		m_tblCtrlMapStyle.put( BS_TA_BOTTOM_TOKEN,			new Long(BS_TA_BOTTOM) );
		m_tblCtrlMapStyle.put( BS_BORDERONMOUSEMOVE_TOKEN,	new Long(BS_BORDERONMOUSEMOVE) );
		m_tblCtrlMapStyle.put( BS_HELP_TOKEN,			 	 new Long(BS_HELP) );

		m_tblCtrlMapStyle.put( WS_DISABLE_TOKEN,		new Long(WS_DISABLE) );
		m_tblCtrlMapStyle.put( WS_REQUESTFOCUS_TOKEN,	new Long(WS_REQUESTFOCUS) );

		m_tblCtrlMapStyle.put( SS_LEFT_TOKEN,			new Long(SS_LEFT) );
		m_tblCtrlMapStyle.put( SS_RIGHT_TOKEN,			new Long(SS_RIGHT) );
		m_tblCtrlMapStyle.put( SS_CENTER_TOKEN,			new Long(SS_CENTER) );

		m_tblCtrlMapStyle.put( MNUS_POPUP_TOKEN,         new Long(MNUS_POPUP) );
		m_tblCtrlMapStyle.put( MNUS_RADIOBUTTON_TOKEN,   new Long(MNUS_RADIOBUTTON) );
		m_tblCtrlMapStyle.put( MNUS_CHECKBOX_TOKEN,      new Long(MNUS_CHECKBOX) );
		m_tblCtrlMapStyle.put( MNUS_DISABLE_TOKEN,       new Long(MNUS_DISABLE) );
		m_tblCtrlMapStyle.put( MNUS_ENABLE_TOKEN,        new Long(MNUS_ENABLE) );
		m_tblCtrlMapStyle.put( MNUS_SELECTED_TOKEN,		 new Long(MNUS_SELECTED) );

		m_tblCtrlMapStyle.put( LBS_MULTIPLESEL_TOKEN,  	 new Long(LBS_MULTIPLESEL) );
		m_tblCtrlMapStyle.put( LBS_SORT_TOKEN, 	         new Long(LBS_SORT) );

		m_tblCtrlMapStyle.put( CBS_SIMPLE_TOKEN,      	 new Long(CBS_SIMPLE) );

		//
		// Fill Hastable with Accelerators mapping
		//
		m_accelMap = new Hashtable();
		// Modifier tokens accepted before the final key in an accelerator entry.
		m_accelMap.put( VK_SHIFT_TOKEN, new Long(VK_SHIFT) );
		m_accelMap.put( VK_CTRL_TOKEN,  new Long(VK_CTRL) );
		m_accelMap.put( VK_META_TOKEN,  new Long(VK_META) );
		m_accelMap.put( VK_ALT_TOKEN,   new Long(VK_ALT) );

		//
		// Fill Hastable with Virtual Key Map
		//
		m_keyMap = new Hashtable();
		// Named keys map to java.awt.event.KeyEvent virtual key codes; single characters are
		// handled separately in GetKeyScanCode.
		m_keyMap.put( VK_F1_TOKEN,  new Integer(KeyEvent.VK_F1) );
		m_keyMap.put( VK_F2_TOKEN,  new Integer(KeyEvent.VK_F2) );
		m_keyMap.put( VK_F3_TOKEN,  new Integer(KeyEvent.VK_F3) );
		m_keyMap.put( VK_F4_TOKEN,  new Integer(KeyEvent.VK_F4) );
		m_keyMap.put( VK_F5_TOKEN,  new Integer(KeyEvent.VK_F5) );
		m_keyMap.put( VK_F6_TOKEN,  new Integer(KeyEvent.VK_F6) );
		m_keyMap.put( VK_F7_TOKEN,  new Integer(KeyEvent.VK_F7) );
		m_keyMap.put( VK_F8_TOKEN,  new Integer(KeyEvent.VK_F8) );
		m_keyMap.put( VK_F9_TOKEN,  new Integer(KeyEvent.VK_F9) );
		m_keyMap.put( VK_F10_TOKEN, new Integer(KeyEvent.VK_F10) );
		m_keyMap.put( VK_F11_TOKEN, new Integer(KeyEvent.VK_F11) );
		m_keyMap.put( VK_F12_TOKEN, new Integer(KeyEvent.VK_F12) );

		m_keyMap.put( VK_ESCAPE_TOKEN, new Integer(KeyEvent.VK_ESCAPE) );
		m_keyMap.put( VK_DELETE_TOKEN, new Integer(KeyEvent.VK_DELETE) );
		m_keyMap.put( VK_TAB_TOKEN,    new Integer(KeyEvent.VK_TAB) );

		// Initialize Column Titles table
		InitializeColumnTitles();
	}

   /**
	* Returns resource data path
	*
	* @return  m_strDataPath
	*/
	public String GetDataPath( ) {
		// Never null after construction: either the lower-cased IDR_DATAPATH value or
		// DEF_DATAPATH.
		return( m_strDataPath );
	}

   /**
	* Returns Help set file name : <Helpset>.hs
	*
	* @return String	Help set filename
	*/
	public String GetHelpSetFilename() {
		// Returns the bare file name when the help path is missing or empty, and null when the
		// helpset key itself is missing.
		String strPath = GetResourceString( IDR_HELPPATH );
		String strFile = GetResourceString( IDR_HELPSETFILE );
		if( strPath != null && strPath.length() > 0 && strFile != null ) {
			strFile = strPath + File.separator + strFile;
		}
		return( strFile );
	}

   /**
	* Returns Help Index file name with path
	*
	* @return String	Help Index filename with path
	*/
	public String GetHelpIndexFilenameWithPath() {
		// The base is the applet document base when running as an applet, otherwise the user.dir
		// system property; for example, base "/opt/app", path "help" and file "index.xml" give
		// "/opt/app/help/index.xml" with a slash separator.
		String strPath = GetResourceString( IDR_HELPPATH );
		String strFile = GetResourceString( IDR_HELPINDEXFILE );
		Object o = null;
		String strBase;
		if( solconsoleApplet.AfxIsApplet() ) {
			strBase = solconsoleApplet.GetDocBase();
		} else
            strBase = System.getProperty( SYS_DIR_KEY );
        if( strBase != null && strBase.length() > 0 ) {
			if( strPath != null && strPath.length() > 0 ) {
            	strBase = strBase + File.separator + strPath;
			}
		} else
			strBase = strPath;
		// When the base and the help path are both empty or missing, the file name is returned
		// without any directory.
		if( strBase != null && strBase.length() > 0 ) {
			strFile = strBase + File.separator + strFile;
		}
		return( strFile );
	}

	public String GetHelpIndexFilename() {
		String strFile = GetResourceString( IDR_HELPINDEXFILE );
		return( strFile );
	}

   /**
	* Returns Help file path
	*
	* @return String	Help path
	*/
	public String GetHelpPath() {
		String strPath = GetResourceString( IDR_HELPPATH );
		Object o = null;
		String strBase;
		if( solconsoleApplet.AfxIsApplet() ) {
			String docBase = solconsoleApplet.GetDocBase();
			// Cuts the document base after its first slash and drops its last character, then
			// turns slashes into backslashes; "file:/C:/app/" becomes "C:\app".
			strBase = docBase.substring(docBase.indexOf('/')+1,docBase.length()-1).replace('/','\\');
		} else
            strBase = System.getProperty( SYS_DIR_KEY );
        if( strBase != null && strBase.length() > 0 ) {
			if( strPath != null && strPath.length() > 0 ) {
            	strBase = strBase + File.separator + strPath;
			}
		} else
			strBase = strPath;
		return( strBase );
	}

   /**
	* Returns the message string for passed id
	*
	* @param   id : Message identification id
	*
	* @returrn String : actual message for messageId
	*/
	public String GetResourceString( int id ) {
		// An id of 8001 reads the key "8001".
		return(GetResourceString(String.valueOf(id)));
	}

   /**
	* Returns the message string for passed key
	*
	* @param   strKey : Message identification key
	*
	* @returrn String : actual message for strKey
	*/
	public String GetResourceString( String strKey ) {
		Object o = null;
		String text;
		try {
			// A missing key is reported as null rather than thrown, so every caller in this class
			// checks for null instead of catching MissingResourceException.
			text = m_resBundle.getString(strKey);
		} catch(MissingResourceException mre) {
			text		= null;
		}
		return ( text );
	}


	/**
	 * Get data list from resource string
	 * eg  xxxWindowList = id1 id2 id3 id4 ...
	 *     id1 = string 1
	 *     id2 = string 2
	 *
	 * @param key : xxxWindowList
	 * @return : String array [string 1][string2]...
	 */
	public String[] GetDataList(String key) {
		// Returns null for a null key or a missing list entry; otherwise it returns one slot per
		// id, and a slot is null when that id has no entry.
		String[] sa = null;
		if( key == null )
			return( sa );
		String list = GetResourceString( key );
		if( list == null )
			return( sa );

		// Get list of resource id's
		String[] keys = Tokenize(list);

		// Extract string array from keys
		String data_list[] = new String[keys.length];
		// Example: "xWindowList = a b" with "a = One" and no entry for b gives {"One", null}.
		for( int i = 0; i < keys.length; i++ )
			data_list[i] = GetResourceString( keys[i] );

		return(data_list);
	}


   /**
	* OutputToConsole() :
	*   Output list of data on console
	*
	* @param	key	Resource key
	*
	*/
	public boolean OutputToConsole( String key ) {
		// Returns true as soon as the list entry exists and is non-empty, even if none of its ids
		// has a Label entry to print.
		boolean result = false;
		Object o = null;
		if( key == null ) {
			return ( result );
		}
		String list;
		if (( list = GetResourceString( key ) ) == null || list.length() <= 0 ) {
			return (result);
		}
		result						= true;
		String[] array;
		array						= Tokenize( list );
		for( int i = 0; i < array.length; i++ ) {
			// Each list id is printed through its id + "Label" entry; ids without one are skipped
			// silently.
			list					= GetResourceString( array[i] + labelSuffix );
			if( list != null && list.length() > 0 )
				System.out.println(list);
		}
		return ( result );
	}

	int GetControlClassID( String className )
	{
		// Unknown class names give -1, and the lookup is case-insensitive because the table keys
		// are upper case.
		int result = -1;
		Integer val = (Integer)m_tblCtrlMapID.get( className.toUpperCase() );
		if( val != null ) {
			result = val.intValue();
		}
		return( result );
	}

	long GetControlMapStyle( String styleToken )
	{
		// Unknown tokens give 0, so they add no bits when GetControlStyle ORs them together.
		long result = 0;
		Long val = (Long)m_tblCtrlMapStyle.get( styleToken.toUpperCase() );
		if( val != null ) {
			result = val.longValue();
		}
		return( result );
	}

	long GetControlStyle( String labelMnemonics )
	{
		// Reads mnemonic + "Property"; for example "BS_DEFAULT WS_DISABLE" gives 0x1 | 0x1000 =
		// 0x1001, and a missing entry gives 0.
		long result = 0;
		String style;
		String token[];
		if( (style = GetResourceString( labelMnemonics+propertySuffix )) == null
			|| (token = Tokenize( style ) ) == null ) {
			return( result );
		}
		for( int i=0; i < token.length; i++ ) {
			result |= GetControlMapStyle( token[i] );
		}
		return( result );
	}

	KeyStroke GetAcceleratorKey( String labelMnemonics )
	{
		// Reads mnemonic + "Accelerator": every token except the last is a modifier, and the last
		// is the key. "CTRL SHIFT F5" gives modifiers 2 | 1 = 3 and key KeyEvent.VK_F5.
		long modifier = 0;
		KeyStroke ks = null;
		int index;
		String accel;
		String token[];
		if( (accel = GetResourceString( labelMnemonics + accelSuffix )) == null
			|| (token = Tokenize( accel ) ) == null ) {
			return( ks );
		}
		// Unknown modifier words are skipped rather than rejected, so "HYPER F1" behaves like
		// "F1".
		index = token.length -1;
		for( int i=0; i < index; i++ ) {
			Long mask = (Long)m_accelMap.get( token[i].toUpperCase() );
			if( mask != null ) {
				modifier |= mask.longValue();
			}
		}
		// get virtual key
		String key = token[token.length-1];	// last key
		char c = key.charAt(0);				// get first char
		// The final argument true makes the keystroke fire on key release rather than on key
		// press.
		return (KeyStroke.getKeyStroke(GetKeyScanCode(key), (int)modifier, true ) );
	}

	public int  GetKeyScanCode(String key)
	{
		// A one-character key yields that character's code; a longer name yields its mapped
		// KeyEvent code, or -1 when it is not in m_keyMap.
		int result = -1;
		if( key.length() == 1 ) {
			result = key.charAt(0);
		} else {	// Get token mapped value
			Integer k = (Integer) m_keyMap.get(key.toUpperCase());
			if( k != null ) {
				result = k.intValue();
			}
		}
		return (result);
	}

   /**
	* Creates a CPfcMenuBar object.
	*
	* @param   int id			resource id of menu
	* @param   popUpList	list of popup menus, which needs to be created
	*
	* @return  CPfcMenuBar
	*/
	public CPfcMenuBar LoadMenuBar(int menuId, Hashtable popUpList ) {
		// The int overloads here and below only convert the id to its decimal string key and
		// delegate.
		return(LoadMenuBar(String.valueOf(menuId), popUpList));
	}

   /**
	* Creates a CPfcMenuBar object.
	*
	* @param   String labelMnemonics	resource id of menu
	* @param   popUpList	list of popup menus, which needs to be created
	*
	* @return  CPfcMenuBar
	*/
	public CPfcMenuBar LoadMenuBar(String labelMnemonics, Hashtable popUpList ) {
		// The menu bar receives this resource object, so it reads its own entries through the same
		// bundle.
		return( new CPfcMenuBar(labelMnemonics, this, popUpList ) );
	}

   /**
	* Creates a CPfcToolBar object.
	*
	* @param   int id			resource id of ToolBar
	* @param   action : hashtable which stores instance of Actions
	*
	* @return  CPfcToolBar
	*/
	public CPfcToolBar LoadToolBar(int toolBarid, Hashtable action) {
		return(LoadToolBar(String.valueOf(toolBarid), action));
	}

   /**
	* Creates a CPfcToolBar object.
	*
	* @param   String id			resource id of ToolBar
	* @param   action : hashtable which stores instance of Actions
	*
	* @return  CPfcToolBar
	*/
	public CPfcToolBar LoadToolBar(String labelMnemonics, Hashtable action) {
		// The toolbar receives this resource object and the action table it binds to.
		return( new CPfcToolBar(labelMnemonics, this, action ) );
	}

   /**
	* Creates a CPfcPopupMenu object.
	*
	* @param   String		popupMenu label mnemonics
	* @param   action : hashtable which stores instance of Actions
	*
	* @return  CPfcPopupMenu
	*/
	public CPfcPopupMenu LoadPopupMenu(String popupID, Hashtable action) {
		// The popup menu receives this resource object and the action table it binds to.
		return( new CPfcPopupMenu(popupID, this, action ) );
	}

	/**
	 * Load Icon : Icon ID
	 *
	 * @param iconId
	 * @return
	 */
	public ImageIcon LoadIcon( int iconId ) {
		return( LoadIcon( String.valueOf(iconId) ) );
	}

	/**
	 * Load Icon : resource key
	 *
	 * @param key
	 * @return
	 */
	public ImageIcon LoadIcon( String key ) {
		// The resource path is data path + "/" + file name, lower-cased; without a leading slash,
		// Class.getResource resolves it relative to this class's package, so "resources" and
		// "Open.GIF" look up calbevo/resources/open.gif.
		ImageIcon image	= null;
		String fileName = GetResourceString( key );
		String resourceName = fileName;
		if( m_strDataPath != null && fileName != null ) {
			resourceName = m_strDataPath + "/" + fileName;
		}
		if( fileName != null ) {
			resourceName = resourceName.toLowerCase();
			// A missing key, or a file that is not on the classpath, leaves the icon null; the
			// miss is traced and null is returned.
			URL url = this.getClass().getResource(resourceName.toLowerCase());
			if( url != null ) {
				image	= new ImageIcon(url);
			}
		}
		if( image == null ) {
			CPfcWinApp.Trace("Unable to load Icon: " + resourceName, 25 );
		}
		return (image);
	}

	/**
	 * Load Image based on passed Resource key
	 *
	 * @param key Resource key
	 */
	public Image LoadImage( String key ) {
		Image image	= null;
		// Builds its path exactly as LoadIcon does, so the same key can serve either method.
		String fileName = GetResourceString( key );
		String resourceName = fileName;
		if( m_strDataPath != null && fileName != null ) {
			resourceName = m_strDataPath + "/" + fileName;
		}
		if( fileName != null ) {
			resourceName = resourceName.toLowerCase();
			URL cbimg = this.getClass().getResource(resourceName);
			if( cbimg != null ) {
				Toolkit tk		= Toolkit.getDefaultToolkit();
				// Toolkit.createImage may load the image data asynchronously, so the returned
				// Image can still be loading when it is first drawn.
				image	= tk.createImage(cbimg);
			}
		}
		if( image == null ) {
			CPfcWinApp.Trace("Unable to load Image: " + resourceName, 25 );
		}
		return (image);
	}

	public DefaultMutableTreeNode LoadDatabaseDetails(String dbString, int dbIndex) {
		// The index is zero-based and the label is one-based: index 0 gives the node
		// "Connection1".
		String serial = String.valueOf(dbIndex + 1);
		String node = "Connection" + serial;
		return( LoadDatabaseDetails(dbString, node) );
	}

	public DefaultMutableTreeNode LoadDatabaseDetails(String dbString, String node) {
		// Each token of the connectionInfo entry becomes one child node, in the order it appears
		// in the entry.
		String[] details						= GetConnectionNodeInfo();
		DefaultMutableTreeNode dbNode			= new DefaultMutableTreeNode(node);
		for(int i = 0; i < details.length; i++) {
			DefaultMutableTreeNode dbDetails	= new DefaultMutableTreeNode(details[i]);
			dbNode.add(dbDetails);
		}
		return (dbNode);
	}


	public void InitializeColumnTitles() {
		// Rebuilt from scratch on each call, so calling this again discards earlier titles and
		// reloads them from the bundle.
		m_colTitles = new Hashtable();
		// Each listed column name is stored with the text of its name + "Label" entry.
		String[] bcols = Tokenize( GetResourceString( columnsMapSuffix ) );
		for( int i = 0; i < bcols.length; i++ ) {
			String s = GetResourceString( bcols[i] + labelSuffix );
			m_colTitles.put( bcols[i], s );
		}
	}

	public Hashtable GetColumnTable() {
		return( m_colTitles );
	}

   /**
	* GetDisplayTitle() :
	*	@param srcColumn source column name which will be used to find column title
	*	@return column title from column name
	*/
	public String GetDisplayTitle(String srcColumn) {
		// Column names not listed in BrowseColumnsMap fall back to the source name itself.
		String dstTitle = srcColumn;
		if( m_colTitles.containsKey( srcColumn ) ) {
			dstTitle = (String)m_colTitles.get( srcColumn );
		}
		return( dstTitle );
	}

   /**
	* GetDisplayTitles() :
	*   Return titles of Columns
	*
	* @param	srcColumns : source columns
	*
	* @return dstColumns	: destination columns
	*/
	public String[] GetDisplayTitles(String[] srcColumns) {
		// The result has the same length and order as the input, with one title per column.
		String [] dstColumns = new String[srcColumns.length];
		for( int i = 0; i < srcColumns.length; i++ ) {
			dstColumns[i] = GetDisplayTitle( srcColumns[i] );
		}
		return( dstColumns );
	}

	//
	// resource string to Font
	//
	public Font LoadFont( String key )
	{
		// The entry is "name size [BOLD [ITALIC]]"; for example "Dialog 14 BOLD ITALIC" gives
		// Font("Dialog", BOLD | ITALIC, 14), and fewer than two tokens give null.
		Font font = null;
		String resource = GetResourceString( key );
		String token[];
		if( resource == null || (token = Tokenize( resource ) ) == null || token.length < 2 ) {
			return( font );
		}
		String fontName = token[0];
		// A size that does not parse yields 0 from AfxGetIntValue, so it falls back to 12 along
		// with any size of 0 or less.
		int fontSize    = AfxGetIntValue( token[1] );
        if( fontSize <= 0 ) {
            fontSize = 12;
        }
		int fontType = Font.PLAIN;
        // Style words are matched ignoring case and by position only.
        if( token.length > 2 && token[2].compareToIgnoreCase( LFS_BOLD )==0 ) {
            fontType = Font.BOLD;
        }
        // Italic is read only from the fourth token, so "Dialog 12 ITALIC" stays plain because its
        // third token is not BOLD.
        if( token.length > 3 && token[3].compareToIgnoreCase( LFS_ITALIC)==0 ) {
            fontType |= Font.ITALIC;
        }
		font = new Font( fontName, fontType, fontSize );
		CPfcWinApp.Trace("Loaded font = " + fontName + ", Type = " + fontType + ", Size = " + fontSize, 20);
		return ( font );
	}


   /**
	* Tokenize :
	*
	* @param   String text to tokenize
	*
	* @return  String array (tokenized)
	*/
	public String[] Tokenize(String rawStr ) {
		// A null delimiter selects StringTokenizer's default whitespace set: space, tab, newline,
		// carriage return and form feed.
		return( Tokenize(rawStr,(String)null) );
	}

	public String[] Tokenize(String rawStr, String delimiter, boolean trim ) {
		Vector token		= new Vector();
		Object obj = null;
		StringTokenizer strToken = null;
		// StringTokenizer treats each character of the delimiter string as a separator on its own,
		// not the whole string as one separator.
		if( delimiter != null )
			strToken = new StringTokenizer(rawStr, delimiter);
		else
			strToken = new StringTokenizer(rawStr);

		while( strToken.hasMoreTokens() ) {
			String strNext		= strToken.nextToken();
			// StringTokenizer never returns empty tokens, so the length check below only matters
			// after trimming; Tokenize("a, b, ,c", ",", true) gives {"a","b","c"}.
			if( trim )
				strNext = strNext.trim();
			if( strNext != null && strNext.length() > 0 )
				token.addElement(strNext);
		}
		String strArray[]= new String[token.size()];
		for ( int i=0;i<token.size();i++ )
			strArray[i]= (String)(token.elementAt(i));
		return( strArray );
	}

   /**
	* Tokenize :
	*
	* @param   String text to tokenize
	* @param   String delimiter
	*
	* @return  String array (tokenized)
	*/
	public  String[] Tokenize(String rawStr, String delimiter ) {
		return( Tokenize( rawStr, delimiter, false) );
	}

   /**
	* JoinToken :
	*  Join tokens using default separator - space
	*
	* @param   String tokens [] : string array
	*
	* @return   String : Concanartion of tokens
	*/
	public String JoinTokens( String[] tokens ) {
		// Each token is preceded by a space, so {"a","b"} gives " a b" with a leading space, and
		// an empty array gives "".
		String value	= "";
		String res		= value;
		int length		= tokens.length;
		for( int i = 0; i < length; i++ ){
			String str = tokens[i];
			res	= res + " " + str;
		}
		return( res );
	}

   /**
	* ReplaceString :
	*
	* @param   String 	rawString text which should be converted ( replace all occurrence of toReplace with replaceWith )
	* @param   String 	toReplace
	* @param   String 	replaceWith
	*
	* @return  String : replaced string
	*/
	public String ReplaceString( String rawString, String toReplace, String replaceWith ) {
		int iSrcBase = 0;
		// Returns the input unchanged when it is null or empty, when toReplace is null or empty,
		// or when both arguments are the same String reference.
		if( rawString == null || rawString.length() == 0 || toReplace == null || toReplace.length() == 0 || toReplace == replaceWith ){
			return rawString;
		}
		String modStr = "";
		int len = rawString.length();
		while( iSrcBase < len ) {
			// Copies the text between matches and skips past each match, so replacements are never
			// searched again; "a.b.c" with "." and "::" gives "a::b::c".
			int i = rawString.indexOf(toReplace, iSrcBase );
			if( i != -1 )
			{
				String str = rawString.substring( iSrcBase, i );
				modStr	= modStr + str + replaceWith;
				iSrcBase = i + toReplace.length();
			}
			else
			{
				// No further match: the rest of the string is copied and the loop ends.
				String str = rawString.substring( iSrcBase, len );
				modStr	= modStr + str;
				iSrcBase = len;
			}
		}
		return modStr;
	}

   /**
	* ReplaceWithSysLineSeparator :
	*   Replace all occuence of '\n' ( 0x0A ) with SysLineSeparator eg 0x0D0A
	*
	* @param   rawString : input string
	*
	* @return modified string (replaced)
	*/
	public String ReplaceWithSysLineSeparator( String rawString ) {
		int iSrcBase = 0;
		if( rawString == null || rawString.length() == 0 ) {
			return rawString;
		}
		// A bare LF and a CRLF pair are both replaced by the platform separator from the
		// line.separator property.
		String sysSep = AfxGetLineSeparator();
		String modStr = "";
		int len = rawString.length();
		while( iSrcBase < len ) {
			int i = rawString.indexOf("\n", iSrcBase );	// search for 0x0A
			if( i != -1 ) {
				int j = 1;
				if( i > 0 ) {
					// A CR just before the LF is consumed with it, so "a\r\nb\nc" with separator
					// "\r\n" gives "a\r\nb\r\nc" rather than doubling the CR.
					if( rawString.charAt(i-1) == 0x0D ) { // 0x0D found before 0x0A
						i--;	// reduce one byte for 0x0D
						j++;	// increase one byte for smooth iteration
					}
				}
				String str = rawString.substring( iSrcBase, i );
				modStr = modStr + str + sysSep;
				// j is 1 for a bare LF and 2 for CRLF, so the scan resumes just after the line
				// break.
				iSrcBase = i + j;
			} else {
				String str = rawString.substring( iSrcBase, len );
				modStr = modStr + str;
				iSrcBase = len;
			}
		}
		return modStr;
	}


   /**
	* CountLetterFrequency :
	*
	* @param   String text
	* @param   char letter whose frequencey to find
	*
	* @return  int Number of times letter in text
	*/
	public static int  AfxCountLetterFrequency(String text, char letter ) {
		// Null or empty text gives 0; otherwise each match moves the search one character past it,
		// so "banana" with 'a' counts 3.
		int result = 0;
		if( text != null && text.length()>0 ) {
			int startIndex = 0;
			int textlen = text.length();
			while( startIndex < textlen && (startIndex = text.indexOf(letter, startIndex)) != -1 ) {
				startIndex++;
				result++;
			}
		}
		return( result );
	}

   /**
	* FindIndex :
	*
	* @param   String text
	* @param   char letter to find
	*
	* @return  int index of the first occurrence of letter in text, or -1
	*/
	public static int  AfxFindIndex(String text, char letter ) {
		// Null or empty text gives -1, the same value indexOf returns when the letter is absent.
		int result = -1;
		if( text != null && text.length()>0 ) {
			result = text.indexOf(letter,0);
		}
		return( result );
	}

   /**
	*  Convert Binary data to String ( Hex data )
	*
	* @param	byte[]
	*
	* @return  String
	*/
	public String BinToHex( byte[] buff ) {
		// Null or empty input gives null; otherwise the result is "0x" followed by two upper-case
		// hex digits per byte.
		String result = null;
		if( buff != null && buff.length > 0 ) {
			result = "";
			String hex = "0123456789ABCDEF";
			int len = hex.length();
			result = "0x";
			for( int i=0; i<buff.length; i++) {
				// Java bytes are signed, so negative values are shifted into 0..255; {0x0F, -1}
				// gives "0x0FFF".
				int i1 = (int)(buff[i]);
				if( i1 < 0 )
					i1 += 256;
				// i2 is the high nibble and is written first; i3 is the low nibble.
				int i2 = i1 >> 4;
				int i3 = i1 & 0xF;
				if( i2 < len )
					result += hex.charAt(i2);
				else {
					result += "*";
					CPfcWinApp.Trace("Lower Nible value out of range = " + i2, 10 );
				}
				if( i3 < len )
					result += hex.charAt(i3);
				else {
					result += "*";
					CPfcWinApp.Trace("Higher Nible value out of range = " + i3, 10 );
				}
			}
		}
		return( result );
	}

   /**
	*  Return Platform dependent end-of-line marker
	*
	* @return  String End of Line marker
	*/
	public static String AfxGetLineSeparator() {
		// Reads the JVM's line.separator property, for example "\n" or "\r\n".
		return( System.getProperty(SYS_LINESEPARATOR_KEY) );
	}

   /**
	*  Return String, used for Line separator between element
	*  before saving in Cookie
	*
	* @return  String End of Line marker
	*/
	public static String AfxGetLineSeparatorInCookie() {
		// A fixed "&" used in place of the platform line separator when data is stored in a
		// cookie.
		return( COOKIE_LINESEPARATOR );
	}

   /**
	*  AfxGetCurrentDir() : Returns Local current directory
	*
	* @return  String ..... Local current directory
	*/
	public static String AfxGetCurrentDir() {
		// Reads the user.dir system property, the JVM's working directory.
		return( System.getProperty( SYS_DIR_KEY ) );
	}

   /**
	*  AfxGetIntValue : Convert string value to integer value
	*
	* @param   String
	*
	* @return  int
	*/
	public static int AfxGetIntValue(String value) {
		// Null, empty and unparsable strings all give 0, so a result of 0 cannot tell "0" apart
		// from bad input.
		int result = 0;
		if( value != null && value.length() >0 ) {
			try {
				result = Integer.valueOf(value).intValue();
			} catch(NumberFormatException nfe) {
				result = 0;
				CPfcWinApp.Trace("Exception: NumberFormatException ..." + value, 1);
			}
		}
		return( result );
	}

   /**
	*  AfxIsInteger : Is string is int value
	*
	* @param   String
	*
	* @return  boolean
	*/
	public static boolean AfxIsInteger(String value) {
		// Null or empty strings count as integers here; only a non-empty string that fails to
		// parse gives false.
		boolean result = true;
		if( value != null && value.length() >0 ) {
			try {
				int i = Integer.valueOf(value).intValue();
			} catch(NumberFormatException nfe) {
				result = false;
			}
		}
		return( result );
	}

   /**
	*  AfxGetLongValue : Convert string to Long value
	*
	* @param   String
	*
	* @return  long
	*/
	public static long AfxGetLongValue(String value) {
		// Same rules as AfxGetIntValue but with long range: null, empty or unparsable input gives
		// 0.
		long result = 0L;
		if( value != null && value.length() >0 ) {
			try {
				result = Long.valueOf(value).longValue();
			} catch(NumberFormatException nfe) {
				result = 0L;
				CPfcWinApp.Trace("Exception: NumberFormatException ...", 1);
			}
		}
		return( result );
	}

   /**
	*  AfxIsLong : Is String is long
	*
	* @param   String
	*
	* @return  boolean
	*/
	public static boolean AfxIsLong(String value) {
		// Null or empty strings give true; only a non-empty string that fails to parse as a long
		// gives false.
		boolean result = true;
		if( value != null && value.length() >0 ) {
			try {
				long l = Long.valueOf(value).longValue();
			} catch(NumberFormatException nfe) {
				result = false;
			}
		}
		return( result );
	}

   /**
	*  AfxGetFloatValue : Convert string value to double
	*
	* @param   String
	*
	* @return  double
	*/
	public static double AfxGetFloatValue(String value) {
		// Text from a second dot onward is dropped before parsing, so "1.2.3" parses as "1.2" =
		// 1.2; null, empty or unparsable input gives 0.0.
		double result = 0.0;
		if( value != null && value.length() >0 ) {
			int count = 0;
			int startIndex = -1;
			int index = 0;
			// Search for multiple '.', if present, truncate string before the second one.
			while( count < 2 && (index = value.indexOf('.', index) ) != -1 ) {
				startIndex	= index++;
				count++;
			}
			if (count >= 2)
				value		= value.substring(0, startIndex);
			try {
				result = Double.valueOf(value).doubleValue();
			} catch(NumberFormatException nfe) {
				result = 0.0;
				CPfcWinApp.Trace("Exception: NumberFormatException ...", 1);
			}
		}
		return( result );
	}

   /**
	*  AfxIsFloat : Is String is float
	*
	* @param   String
	*
	* @return  boolean
	*/
	public static boolean AfxIsFloat(String value) {
		// Null or empty strings give true; a string with two or more dots gives false without any
		// parsing.
		boolean result = true;
		double d = (double)0.0;
		if( value != null && value.length() >0 ) {
			int count = 0;
			int startIndex = -1;
			int index = 0;
			while( count < 2 && (index = value.indexOf('.',index) ) != -1 ) {
				startIndex		= index++;
				count++;
			}
			// Only strings with at most one dot reach Double.valueOf, which decides the remaining
			// cases.
			if (count >= 2)
				result		= false;
			else {
				try {
					d = Double.valueOf(value).doubleValue();
				} catch(NumberFormatException nfe) {
					result = false;
				}
			}
		}
		return( result );
	}

	public String[] GetConnectionNodeInfo() {
		// Each whitespace-separated word of the connectionInfo entry becomes one element, in the
		// order it appears.
		return(Tokenize(GetResourceString( connectionInfoSuffix )));
	}

	public String GetIndexTitle() {
		// Returns null when the indexes key is missing, like any other GetResourceString lookup.
		return(GetResourceString( indexesSuffix ));
	}

	public ResourceBundle GetBundle( ) {
		// Gives direct access to the same bundle every lookup in this class reads.
		return( m_resBundle );
	}

	// Protected Data members
	protected String m_strDataPath	= null;

	// Private Data members
	private ResourceBundle m_resBundle;

}
