/*
 * Wraps one JDBC connection and runs its database work on a background thread. Callers queue
 * commands through ExecuteCommand and its wrappers. The first command starts a thread whose run
 * loop takes commands one at a time through ProcessNextCommand, which dispatches to connecting,
 * statement execution, property updates, admin commands, browse refreshes or reconnects. Outcomes
 * go to CPfcCallback observers, registered per notify ID in m_htNotifier. ExecuteQueryStatement
 * instead pushes result sets into whichever dialog windows have been registered. Auto-commit,
 * read-only and isolation settings are cached in fields and re-applied when the connection is
 * re-established.
 */
package calbevo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import solid.jdbc.SolidConnection;

// ----------------------------------------------
//      CLASS CDbcConnection
// ----------------------------------------------

class CDbcConnection implements Runnable
{

	// public data members
	//
	public static final int DBCMD_NONE = 0;
	/**
	 * Command IDs placed on the queue by ExecuteCommand and dispatched by ProcessNextCommand;
	 * DBCMD_NONE in m_nCurrentCommandType means no command is running.
	 */
	public static final int DBCMD_CONNECT = 1;
	public static final int DBCMD_EXECUTEQUERY = 2;
	public static final int DBCMD_PROPERTIES = 3;
	public static final int DBCMD_ADMIN = 5;
	public static final int DBCMD_BROWSE = 6;
	public static final int DBCMD_RECONNECT = 7;
	public static final int DBCMD_EXECUTE_LINE = 17;
	public static final int DBCMD_QUERYEXECUTE = 8;
	/**
	 * Query-type IDs passed as nQueryType to ExecuteQueryStatement; they are a separate numbering
	 * from the DBCMD_ commands, so the value 17 shared with DBCMD_EXECUTE_LINE does not collide.
	 */
	public static final int ID_DML_CATALOG = 9;
	public static final int ID_DML_SCHEMA = 10;
	public static final int ID_DDL_CREATE_TABLE = 11;
	public static final int ID_DDL_DROP = 12;
	public static final int ID_DDL_VIEWDATA = 13;
	public static final int ID_DDL_ALTER_TABLE = 14;
	public static final int ID_DDL_CREATE_INDEX = 15;
	public static final int ID_DML_TABLE = 16;
	public static final int ID_DDL_DATATYPE = 17;
	public static final int ID_DML_SEQUENCE = 18;
	public static final int ID_DDL_SCHEMALST = 19;
	public static final int ID_DDL_COMMITWORK = 20;
	public static final int ID_DDL_SELECTPROCESSOR = 21;
	public static final int ID_DDL_USERS = 22;
	public static final int ID_DDL_ROLES = 23;
	public static final int ID_DDL_GRANT_REVOKE = 24;
	public static final int ID_DDL_GRANT_USERMAPROLELIST = 25;
	public static final int ID_DDL_GRANT_ROLELIST = 26;
	public static final int ID_DDL_GRANT_PROCLIST_PREV = 27;
	public static final int ID_DDL_PROCEDURE = 28;
	public static final int ID_DDL_TRIGGER = 29;
	public static final int ID_DDL_TRIGGER_TRIGGERTEXT = 30;
	public static final int ID_DDL_ALTERTRIGGER = 31;
	public static final int ID_DDL_VIEW = 32;
	public static final int ID_DDL_GRANT_DEFAULT_USER = 33;
	/**
	 * Notify IDs are the keys under which callbacks are stored in m_htNotifier, converted to their
	 * decimal String form.
	 */
	public static final int DBNOTIFY_CONNECT = 1;
	public static final int DBNOTIFY_EXECUTESTATEMENT = 2;
	public static final int DBNOTIFY_ADMINCOMMAND = 3;
	/**
	 * Bit flags tested with a mask, so one type may combine several; for example 2 | 8 = 10 makes
	 * both IsSpecialConnection and IsAdminConnection true.
	 */
	public static final int CONNECTION_TYPE_NORMAL = 1;
	public static final int CONNECTION_TYPE_SPECIAL = 2;
	public static final int CONNECTION_TYPE_MONITORING = 4;
	public static final int CONNECTION_TYPE_ADMIN = 8;
	/**
	 * Threshold compared against m_fDBVersion in IsDBAllowAdmin, and also the initial value of
	 * m_fDBVersion before a connection reports its own.
	 */
	public static final double DBVOYAGER_VERSION = 3500000;
	/**
	 * Property names used as keys in the Properties passed to UpdateProperties; m_mapPropID maps
	 * each one to its numeric ID below.
	 */
	public static final String DBCPROP_COMMIT = "DBCPROP_COMMIT";
	public static final String DBCPROP_AUTOCOMMIT = "DBCPROP_AUTOCOMMIT";
	public static final String DBCPROP_ROLLBACK = "DBCPROP_ROLLBACK";
	public static final String DBCPROP_READONLY = "DBCPROP_READONLY";
	public static final String DBCPROP_TRANSISOLATION = "DBCPROP_TRANSISOLATION";
	/**
	 * GetPropertyID returns DBCPROP_INVALID_ID for any name not in m_mapPropID.
	 */
	public static final int DBCPROP_INVALID_ID = 0;
	public static final int DBCPROP_COMMIT_ID = 1;
	public static final int DBCPROP_AUTOCOMMIT_ID = 2;
	public static final int DBCPROP_ROLLBACK_ID = 3;
	public static final int DBCPROP_READONLY_ID = 4;
	public static final int DBCPROP_TRANSISOLATION_ID = 5;
	/**
	 * Return codes shared by the command handlers: zero means success and every error is negative.
	 */
	public static final int RC_SUCCESS = 0;
	public static final int RC_ERR_NOCONNECTION = -1;
	public static final int RC_ERR_NOADMINACCESS = -2;
	public static final int RC_ERR_RECONNECTING = -3;
	public static final int RC_ERR_PROMPTRECONNECT = -4;

	// protected class members
	//

	// ----------------------------------------------
	//      Class CDbcCommandInfo
	// ----------------------------------------------
	protected class CDbcCommandInfo
	{
		/**
		 * One queued request, holding the command ID plus the parameter and user data whose types
		 * depend on the command.
		 */
		int m_nCommandID;
		String m_strCmdName;
		/**
		 * Main argument: a URL String for CONNECT, a CDbcQueryScriptManager for EXECUTEQUERY, a
		 * Boolean all-connections flag for PROPERTIES and BROWSE, SQL text for ADMIN and
		 * QUERYEXECUTE, or a CDbcQueryScript for EXECUTE_LINE.
		 */
		Object m_objParam;
		/**
		 * Secondary data: the Properties for PROPERTIES, an Integer query type for QUERYEXECUTE,
		 * and for ADMIN and BROWSE a value passed straight through to the callbacks.
		 */
		Object m_objUserData;

		// Construction/Destruction
		//
		public CDbcCommandInfo( int nCommandID, Object objParam, Object objUserData )
		{
			m_nCommandID = nCommandID;
			m_objUserData = objUserData;
			m_objParam = objParam;
		}

		// Attribuets
		//
		public int GetID() { return m_nCommandID; }
		public Object GetUserData() { return m_objUserData; }
		public Object GetParameter() { return m_objParam; }

		// Operations
		//
		public void ReleaseObject()
		{
			// Dropping both references lets EmptyCommandQueue release large parameters such as
			// script managers even if the record itself is still referenced.
			m_objUserData = null;
			m_objParam = null;
		}

	}

	/**
	 * Null until ConnectToDatabase succeeds or the Connection-taking constructor supplies one;
	 * Close sets it back to null.
	 */
	protected Connection m_dbConnection;
	protected CDbcBrowseWnd m_browseWnd;
	/**
	 * Dialog windows registered through the setters; ExecuteQueryStatement feeds result sets only
	 * to the ones that are non-null, and the getters forget any that report closed.
	 */
	protected CDbcQueryWnd m_queryWnd = null;
	protected CDbcSelectProcessor m_selectProcessor = null;
	protected CDbcCreateView m_view = null;
	protected CDbcAddTableWnd m_addTableWnd = null;
	protected CDbcAddSequence m_addSequence = null;
	protected CDbcAddUserRole m_addUserRole=null; 
	protected CDbcAddProcedure m_addProcedure=null;
	protected CDbcAddTrigger m_addTrigger = null;
	protected CDbcGrantPrev m_grantPrev=null;
	protected CDbcAlterTableWnd m_alterTableWnd = null;	
	protected CDbcCreateIndexWnd m_createIndexWnd = null;
	protected String m_strName;
	protected String m_strUID;
	protected CDbcDatabase m_dbDatabase;
	protected  CPfcTreeNode m_treeNode= null;
	protected boolean m_bStopOnError;
	/**
	 * Maps String.valueOf(notify ID) to its CPfcCallback; SetNotifier with a null callback removes
	 * the entry.
	 */
	protected Hashtable m_htNotifier;
	/**
	 * The worker thread, with null meaning idle; ExecuteCommand starts one only when this is null,
	 * and the run loop exits once this no longer refers to itself.
	 */
	protected Thread m_conThread;
	/**
	 * Set by Terminate and reset when ExecuteCommand starts a new thread; failure callbacks in
	 * OnExecuteQueryStatement are suppressed while it is set.
	 */
	protected boolean m_bTerminate;
	/**
	 * FIFO queue: ExecuteCommand appends under this object's monitor and ProcessNextCommand
	 * removes from index 0.
	 */
	protected Vector m_commandList;
	/**
	 * The ID of the command being or last processed; the run loop resets it to DBCMD_NONE when the
	 * thread exits.
	 */
	protected int m_nCurrentCommandType;
	protected String[] m_strCmdLineArgs;

	/**
	 * Can only become true for monitoring connections; while true, the run loop keeps waiting for
	 * admin events instead of exiting on an empty queue.
	 */
	protected boolean m_bEnableEventMinitoring;
	protected int m_nConnectionType;
	/**
	 * Row limit read from the IDR_MAX_RS_ROWFETCH resource; zero or less means no limit is set on
	 * statements.
	 */
	protected long m_lMaxRowFetch;
	public  String m_strServerURL;
	protected double m_fDBVersion = DBVOYAGER_VERSION;
	/**
	 * Names of catalogs that need catalog support; only the keys are consulted, by
	 * IsDBSupportsCatalog.
	 */
	protected Hashtable m_htNSCatalogs;
	/**
	 * The statement currently executing in OnExecuteQueryStatement, kept in a field so
	 * CancelQueryExecution, called from another thread, can cancel it.
	 */
	protected Statement m_statementQuery;
	protected boolean m_bConnected;
	protected boolean m_bCatalogSupported;
	protected boolean  m_bSupportsTriggers;
	/**
	 * Only written by SetHsbEnabled and read by IsConnectionSupportsHSB.
	 */
	protected boolean HsbEnabled;
	
	// Default connection properties
	protected boolean m_bReadOnly;
	/**
	 * Cached connection modes; RefreshProperties reloads them from the driver and
	 * ConnectToDatabase re-applies them on reconnect.
	 */
	protected boolean m_bAutoCommit = true;
	/**
	 * 2 equals Connection.TRANSACTION_READ_COMMITTED in JDBC.
	 */
	protected int m_nTransIsoLevel = 2;
	protected boolean m_bExpandBrowseNode = true;

	/**
	 * Maps each DBCPROP_ name to its DBCPROP_*_ID Integer for the switch in UpdateProperty.
	 */
	protected Hashtable m_mapPropID;

	// public methods
	//

	// Construction
	//
	public CDbcConnection(
		String strName, 
		CDbcDatabase pDB, 
		boolean bConnect, 
		int nType)
	{
		m_htNotifier = new Hashtable();
		m_dbConnection = null;
		
		m_strName = strName;
		m_browseWnd = null;
		m_queryWnd = null;
		m_strUID = null;
		m_conThread = null;
		m_dbDatabase = pDB;
		// pDB must be non-null; the stop-on-error default is taken from the owning database.
		m_bStopOnError = m_dbDatabase.IsStopOnErrorSet();
		m_bTerminate = false;
		m_nCurrentCommandType = DBCMD_NONE;
		m_nConnectionType = nType;
		m_bEnableEventMinitoring = false;
		m_bConnected = false;
		m_lMaxRowFetch = CPfcResource.AfxGetLongValue(CPfcWinApp.GetResourceString("IDR_MAX_RS_ROWFETCH"));

		m_commandList = new Vector();

		m_htNSCatalogs = new Hashtable();
		
		// Only membership of these keys matters: for them IsDBSupportsCatalog depends on whether
		// the server reported a catalog.
		m_htNSCatalogs.put("KEY_CATALOG", "1");
		m_htNSCatalogs.put("PROCEDURE_CATALOG", "2");
		m_htNSCatalogs.put("EVENT_CATALOG", "3");
		m_htNSCatalogs.put("SEQUENCE_CATALOG", "4");

		m_mapPropID = new Hashtable();
		m_mapPropID.put(DBCPROP_COMMIT, new Integer(DBCPROP_COMMIT_ID));
		m_mapPropID.put(DBCPROP_ROLLBACK, new Integer(DBCPROP_ROLLBACK_ID));
		m_mapPropID.put(DBCPROP_AUTOCOMMIT, new Integer(DBCPROP_AUTOCOMMIT_ID));
		m_mapPropID.put(DBCPROP_READONLY, new Integer(DBCPROP_READONLY_ID));
		m_mapPropID.put(DBCPROP_TRANSISOLATION, new Integer(DBCPROP_TRANSISOLATION_ID));

		// Queuing the connect starts the worker thread from inside the constructor, so every field
		// above must already be initialised; the thread reads them immediately.
		if (bConnect)
			ExecuteCommand(DBCMD_CONNECT, m_dbDatabase.GetFullServerURL());
	}

	public CDbcConnection(
		String strName, 
		CDbcDatabase pDB, 
		Connection db)
	{
		// Adopts an existing Connection without starting a thread; m_bConnected stays false
		// because only ConnectToDatabase sets it.
		this(strName, pDB, false, CONNECTION_TYPE_NORMAL);
		m_dbConnection = db;
	}

	public CDbcConnection(String strName, CDbcDatabase pDB)
	{
		// Creates a normal connection and starts connecting at once on the worker thread.
		this(strName, pDB, true, CONNECTION_TYPE_NORMAL);
	}

	public CDbcConnection(String strName, CDbcDatabase pDB, int nType)
	{
		this(strName, pDB, true, nType);
	}

	public boolean IsConnectionSupportsHSB()
	{
		return HsbEnabled;
	}

	public void SetHsbEnabled(boolean bVal)
	{
		HsbEnabled= bVal;
	}
	
	public boolean IsSpecialConnection()
	{
		// Mask test; for example a type of 10 (2 | 8) gives 10 & 2 = 2, so this returns true.
		return ((m_nConnectionType & CONNECTION_TYPE_SPECIAL) == CONNECTION_TYPE_SPECIAL);
	}

	public boolean IsAdminConnection()
	{
		return ((m_nConnectionType & CONNECTION_TYPE_ADMIN) == CONNECTION_TYPE_ADMIN);
	}

	public boolean IsMonitoringConnection()
	{
		return ((m_nConnectionType & CONNECTION_TYPE_MONITORING) == CONNECTION_TYPE_MONITORING);
	}

	/**
	 * Case-insensitive match against the UID read by GetUID, which is only fetched for special
	 * connections; false when either side is null.
	 */
	public boolean VerifyUID(String strUID)
	{
		boolean bRet = false;
		if (strUID != null && m_strUID != null)
		{
			if (m_strUID.compareToIgnoreCase(strUID) == 0)
				bRet = true;
		}
		return bRet;
	}

	public void EnableEventMonitoring(boolean bState) 
	{ 
		// Cleared first, so a request to enable on a non-monitoring connection still leaves
		// monitoring off.
		m_bEnableEventMinitoring = false;
		if (bState && IsMonitoringConnection())
			m_bEnableEventMinitoring = true;
	}

	public boolean IsEventMonitoringEnabled() { return m_bEnableEventMinitoring; }

	public void WaitForNotify()
	{
		try {
			// Object.wait requires the caller to hold this object's monitor; an interrupt is only
			// traced and the method returns.
			wait();
		}
		catch (InterruptedException ie) {
			CPfcWinApp.Trace("Exception!!!, WaitForNotify()...", 1);
		}
	}
	
	/**
	 * Stops the worker first so it does not keep using the connection, then closes it; returns
	 * false only when isClosed or close throws SQLException, and the field is nulled in every
	 * case.
	 */
	public boolean Close()
	{
		boolean bRet = true;
		if (m_dbConnection != null)
		{
			Terminate();
			try {
				if (!m_dbConnection.isClosed())
					m_dbConnection.close();
			}
			catch (SQLException e) {
				bRet = false;
				CPfcWinApp.Trace(GetName() + "- No connection exists", 1);
			}
			catch(NullPointerException npe) {
				CPfcWinApp.Trace("Exception :-))) CDbcConnection::Close() - NullPointerException", 1);
			}
			m_dbConnection = null;
		}
		return bRet;
	}

	public boolean RefreshProperties()
	{
		CPfcWinApp.Trace("RefreshProperties() ... Begin", 20);
		if (m_dbConnection == null)
		{
			CPfcWinApp.Trace("RefreshProperties() - No connection ... End", 20);
			return false;
		}
		boolean bRet = true;
		try {
			// Reads all three modes back from the driver into the cached fields; a failure
			// part-way leaves the earlier ones updated and returns false.
			m_bAutoCommit = m_dbConnection.getAutoCommit();
			m_nTransIsoLevel = m_dbConnection.getTransactionIsolation();		
			m_bReadOnly = m_dbConnection.isReadOnly();
		}
		catch (SQLException e1) { bRet = false; }
		catch (NullPointerException e2) { bRet= false; }

		CPfcWinApp.Trace("RefreshProperties() ... End", 20);
		return bRet;
	}

	public boolean IsExecutingQuery() 
	{ 
		return (m_nCurrentCommandType == DBCMD_EXECUTEQUERY);
	} 

	/**
	 * True for as long as a worker thread reference exists, including while the loop waits for
	 * admin events.
	 */
	public boolean IsExecuting() { return (m_conThread != null); }
	public boolean IsExecutionTerminated() { return m_bTerminate; }
	public boolean IsConnected() { return m_bConnected; }
	public boolean IsConnecting() 
	{ 
		return (m_nCurrentCommandType == DBCMD_CONNECT || 
			m_nCurrentCommandType == DBCMD_RECONNECT);
	}

	public void Terminate()
	{
		CPfcWinApp.Trace("CDbcConnection::Terminate() ... Begin", 10);
		try { 
			// Only acts when a worker exists; monitoring is switched off so the run loop cannot
			// keep itself alive on an empty queue.
			if (m_conThread != null)
			{
				m_bEnableEventMinitoring = false;
				m_bTerminate = true;
				Thread conThread = m_conThread;
				// The reference is cleared before interrupting, so the run loop sees it no longer
				// owns m_conThread and leaves at its next check.
				m_conThread = null;
				// The interrupt makes the sleep in IsThreadAlive throw, which is how the worker
				// notices termination between statements.
				conThread.interrupt();
				CPfcWinApp.AfxDisplayStatus(GetName(), 15015, null);
			}
		}
		catch (NullPointerException npe) { 
			CPfcWinApp.Trace("Exception :-))) " +
										"Terminate() - NullPointerException", 1);
		}
	}

	public boolean CancelQueryExecution()
	{
		CPfcWinApp.Trace("CDbcConnection::CancelQueryExecution() ... Begin", 10);
		String strMsg;
		boolean bRet = false;
		try {
			// Only cancels while an EXECUTEQUERY command has a statement open in
			// OnExecuteQueryStatement; otherwise returns false without doing anything.
			if (m_nCurrentCommandType == DBCMD_EXECUTEQUERY && m_statementQuery != null)
			{
				CPfcWinApp.Trace("\t ... Cancelling", 10);
				bRet = true;
				m_statementQuery.cancel();
			} 
		}
		catch (SQLException e1) { 
			strMsg = CPfcWinApp.AfxExtractMessage(e1);
			bRet = false;
			CPfcWinApp.Trace("Exception :-))) " + strMsg, 1);
		}
		catch (NullPointerException e2) { 
			bRet = false;
			CPfcWinApp.Trace("Exception!!!! NullPointerException ...", 1);
		}
		return bRet;
	}

	public boolean CommitQueryExecution()
	{
		CPfcWinApp.Trace("CDbcConnection::CommitQueryExecution() ...Begin", 10);
		boolean bRet = true;
		try{
			// Commits by queuing a "commit work" script as an ordinary query, so it runs in order
			// after statements already queued, not immediately.
			CDbcQueryScript sc = new CDbcQueryScript("commit work");
 			CDbcQueryScriptManager pr = new CDbcQueryScriptManager();
 			pr.AddScript(sc);
 			ExecuteCommand(DBCMD_EXECUTEQUERY, pr);
 		}
 		catch (NullPointerException e2) { }
		return bRet;
	}

	public boolean IsThreadAlive(boolean bHandleMsg)
	{
		// The result reflects whether a worker reference exists, not Thread.isAlive.
		boolean bAlive = (m_conThread != null);
		// With bHandleMsg the caller yields and sleeps 2 ms, giving a pending interrupt a point to
		// be raised; an interrupt clears the worker reference and reports not alive.
		if (m_conThread != null && bHandleMsg)
		{
			try {
				Thread.yield();
				Thread.sleep(2);
			}
			catch (InterruptedException ie) {
				m_conThread = null;
				bAlive = false;
			}
			catch (NullPointerException npe) {
				m_conThread = null;
				bAlive = false;
				CPfcWinApp.Trace("Exception :-))) " +
										"IsThreadAlive() - NullPointerException", 1);
			}
		}

		return bAlive; 
	}

	public void StartBusy()
	{
		// Monitoring connections run continuously waiting for events, so they never drive the
		// application's busy indicator.
		if (!IsMonitoringConnection())
			CPfcWinApp.AfxStartBusy();
	}

	public void StopBusy()
	{
		if (!IsMonitoringConnection())
			CPfcWinApp.AfxStopBusy();
	}

	public int ExecuteStatements(CDbcQueryScriptManager pScripts)
	{
		// Queues the scripts and returns at once; results arrive later through the
		// DBNOTIFY_EXECUTESTATEMENT callback.
		return ExecuteCommand(DBCMD_EXECUTEQUERY, pScripts);
	}

	public int ExecuteUpdateProperties(
		String strName, 
		String strValue, 
		boolean bAllConnections)
	{
		Properties p = new Properties();
		p.setProperty(strName, strValue);
		// The all-connections flag travels as the command parameter and the Properties as user
		// data, matching how the DBCMD_PROPERTIES branch unpacks them.
		return ExecuteCommand(DBCMD_PROPERTIES, new Boolean(bAllConnections), p);
	}
	
	public int ExecuteUpdateProperties(Properties p, boolean bAllConnections)
	{
		return ExecuteCommand(DBCMD_PROPERTIES, new Boolean(bAllConnections), p);
	}

	public int ExecuteAutoCommitTransaction(boolean bSet, boolean bAllConnections)
	{
		// Encodes the flag as "1" or "0"; UpdateProperty treats only 1 as true.
		return ExecuteUpdateProperties(DBCPROP_AUTOCOMMIT, String.valueOf(bSet? 1 : 0), bAllConnections);
	}

	public int ExecuteCommitTransaction(boolean bAllConnections)
	{
		// Commit and rollback ignore the value; "1" only makes the property present so
		// UpdateProperties acts on it.
		return ExecuteUpdateProperties(DBCPROP_COMMIT, String.valueOf(1), bAllConnections);
	}

	public int ExecuteRollbackTransaction(boolean bAllConnections)
	{
		return ExecuteUpdateProperties(DBCPROP_ROLLBACK, String.valueOf(1), bAllConnections);
	}

	public int OnCommitTransaction()
	{
		CPfcWinApp.Trace("OnCommitTransaction(): " + GetName(), 15);
		int nRet = RC_SUCCESS;
		try {
			// Commit runs only when auto-commit is off; with auto-commit on or no connection it is
			// skipped and still returns RC_SUCCESS.
			if (m_dbConnection != null && !m_dbConnection.getAutoCommit())
			{			
				m_dbConnection.commit();
			}
			else
				CPfcWinApp.Trace("\tNO! Commit", 15);
		}
		catch (SQLException sqlE) {
			// A failed commit is reported as RC_ERR_NOCONNECTION after the error is shown in a
			// message box.
			nRet = RC_ERR_NOCONNECTION;
			CPfcWinApp.Trace("Exception: OnCommitTransaction() ...", 1);
			CPfcWinApp.DisplayMessageBox(sqlE, GetName());
		}
		return nRet;
	}

	public int OnRollbackTransaction()
	{
		CPfcWinApp.Trace("OnRollbackTransaction(): " + GetName(), 15);
		int nRet = RC_SUCCESS;
		try {
			if (m_dbConnection != null && !m_dbConnection.getAutoCommit())
			{
				m_dbConnection.rollback();
			}
			else
				CPfcWinApp.Trace("\tNO! Rollback ", 15);
		}
		catch (SQLException sqlE) {
			nRet = RC_ERR_NOCONNECTION;
			CPfcWinApp.Trace("Exception: OnRollbackTransaction() ...", 1);
			CPfcWinApp.DisplayMessageBox(sqlE, GetName());
		}
		return nRet;
	}

	public int ExecuteRefreshBrowseData(boolean bAllConnections)
	{
		return ExecuteCommand(DBCMD_BROWSE, new Boolean(bAllConnections));
	}

	public int ExecuteRefreshBrowseData(boolean bAllConnections, CPfcTreeNode obj)
	{
		int nRet = 0;
		// The tree node travels as user data and reaches the callback through OnRefreshBrowseData.
		return ExecuteCommand(DBCMD_BROWSE, new Boolean(bAllConnections), obj);
	}

	protected int OnRefreshBrowseData(CDbcCommandInfo pCmdInfo)
	{
		CPfcWinApp.Trace("OnRefreshBrowseData(): ", 10);
		int nRet = RC_SUCCESS;
		CPfcCallback pCall;
		// The refresh itself is done by the DBNOTIFY_CONNECT callback; with none registered this
		// returns RC_SUCCESS and does nothing.
		pCall = GetNotifier(DBNOTIFY_CONNECT);
		if (pCall != null)
		{
			nRet = pCall.OnRefreshBrowseData(m_dbDatabase, this, pCmdInfo.GetUserData());
		}

		return nRet;
	}

	public int ExecuteCommand(int nCommand, Object objParam, Object objUserData)
	{
		// Returns RC_SUCCESS in every case because the work runs later on the worker thread;
		// outcomes are only visible through callbacks.
		int nRet = RC_SUCCESS;
		// create the command object
		CDbcCommandInfo cmdInfo = new CDbcCommandInfo(nCommand, objParam, objUserData);

		// set to the command object
		synchronized (this) {
		// Because run checks the queue and clears m_conThread inside the same monitor, a new
		// command is either picked up by the running loop or starts a fresh thread, never lost
		// between the two.
		if (m_conThread == null)
		{
			// When idle, leftovers from a finished or terminated run are discarded so the new
			// thread starts with just this command.
			m_commandList.clear();
			m_commandList.add(cmdInfo);

			m_conThread = new Thread(this);
			// Reset before start so the new worker is not treated as terminated because of an
			// earlier Terminate.
			m_bTerminate = false;

			// start the thread
			m_conThread.start(); 
		}
		else
		{
			m_commandList.add(cmdInfo);
		}
		}

		return nRet;
	}

	public int ExecuteCommand(int nCommand, Object objParam)
	{
		return ExecuteCommand(nCommand, objParam, null);
	}

	public void run()
	{
		CPfcWinApp.Trace("CDbcConnection::run() ... Begin", 1);
		StartBusy();

		while (true)
		{
			synchronized (this)
			{
				// The loop ends when another thread has taken over m_conThread, the worker was
				// interrupted, or the queue is empty with monitoring off.
				if (m_conThread != Thread.currentThread() || !IsThreadAlive(true) ||
						(IsCommandQueueEmpty() && !IsEventMonitoringEnabled()))
				{
					Thread owner = m_conThread;
					// State is only cleared when no other worker has been started; if
					// ExecuteCommand already started a new thread, its queue and reference are
					// left alone.
					if (owner == null || owner == Thread.currentThread())
					{
						if (m_commandList != null)
							m_commandList.clear();
						m_nCurrentCommandType = DBCMD_NONE;
						m_conThread = null;
					}
					break;
				}
			}
			// With an empty queue ProcessNextCommand returns RC_SUCCESS immediately, so a
			// monitoring connection goes round this loop blocking in ProcessAdminEvent each time.
			if (ProcessNextCommand() == RC_SUCCESS &&	
				m_commandList != null && 
				m_commandList.size() == 0 && 
				IsEventMonitoringEnabled())
			{
				ProcessAdminEvent();
			}
		}

		// Runs once the loop exits, after a terminate as well as after a normal finish.
		CPfcWinApp.AfxGetApp().UpdateStatus();
		StopBusy();
		System.gc();
		CPfcWinApp.Trace("CDbcConnection::run() ... End", 1);
	}

	public String GetName() { return m_strName; }
	public void SetName(String strName) { m_strName = strName; }
	public Connection GetDBConnection() { return m_dbConnection; }
	public CDbcDatabase GetDatabase() { return m_dbDatabase; }

	public void SetCmdLineArguments(String[] strCmdLine) { m_strCmdLineArgs = strCmdLine; }
	public String[] GetCmdLineArguments() { return m_strCmdLineArgs; }
	// Attributes
	//
	public CDbcQueryWnd GetQueryWindow()
	{
		// A window that reports closed is forgotten here, so callers get null instead of a stale
		// window.
		if (m_queryWnd != null && m_queryWnd.isClosed())
			m_queryWnd = null;
		return m_queryWnd;
	}

	public void SetExpandBrowseNode(boolean bVal)
	{
		m_bExpandBrowseNode = bVal;
	}

	public boolean IsExpandBrowseNode()
	{
		return m_bExpandBrowseNode;
	}
	public void SetQueryWindow(CDbcQueryWnd pQueryWnd) { m_queryWnd = pQueryWnd; }

	public CDbcBrowseWnd GetBrowseWindow()
	{
		if (m_browseWnd != null && m_browseWnd.isClosed())
			m_browseWnd = null;
		return m_browseWnd;
	}
	public void SetBrowseWindow(CDbcBrowseWnd pBrowseWnd) { m_browseWnd = pBrowseWnd; }
	
	public void SetAddSequence(CDbcAddSequence addSequence) {this.m_addSequence = addSequence; }

	public void SetAddUserRole(CDbcAddUserRole addUserRole) {this.m_addUserRole = addUserRole; }
	
	public void SetAddProcedure(CDbcAddProcedure addProcedure) { this.m_addProcedure = addProcedure; }
	
	public void SetAddTrigger(CDbcAddTrigger addTrigger) { this.m_addTrigger = addTrigger; }
	
	public void SetGrantPrevileges(CDbcGrantPrev grantPrev) {this.m_grantPrev = grantPrev;}
	
	public CDbcSelectProcessor GetSelectProcessorWindow(){
		 if(m_selectProcessor != null && m_selectProcessor.isClosed())
			return  m_selectProcessor = null;
		return m_selectProcessor;
	}
	public CDbcCreateView  GetViewWindow(){
		if(m_view != null && m_view.isClosed())
			return m_view = null;
		return m_view;
	}
	public void SetSelectProcessorWindow(CDbcSelectProcessor selectProcessor) {this.m_selectProcessor = selectProcessor; }
	
	public void SetViewWindow(CDbcCreateView view) {this.m_view = view; }

	public CDbcAddTableWnd GetAddTableWindow()
	{
		if (m_addTableWnd != null && m_addTableWnd.isClosed())
			m_addTableWnd = null;
		return m_addTableWnd;
	}
	public void SetAddTableWindow(CDbcAddTableWnd pTableWnd) { m_addTableWnd = pTableWnd; }
	
	public CDbcAlterTableWnd  GetAlterTableWindow(){
		if(m_alterTableWnd != null && m_alterTableWnd.isClosed())
			 m_alterTableWnd = null;
		return m_alterTableWnd;
	}
	
	
	public void SetAlterTableWindow(CDbcAlterTableWnd alterTableWnd) {this.m_alterTableWnd = alterTableWnd; }
	
	public CDbcCreateIndexWnd GetCreateIndexWindow(){
		if(m_createIndexWnd != null && m_createIndexWnd.isClosed())
			m_createIndexWnd = null;
		return m_createIndexWnd;
		
	}
	public void SetCreateIndexWindow(CDbcCreateIndexWnd createIndexWnd) { this.m_createIndexWnd = createIndexWnd; }
	
	
	public void ActivateWindows()
	{
		CDbcConsoleApp pApp = CDbcConsoleApp.AfxDbcGetApp();
		// Admin connections delegate to the database, which owns their windows.
		if (IsAdminConnection())
			GetDatabase().ActivateWindows();
		else
		{
			if (m_queryWnd != null)
			{
				// If the query window is already selected nothing is brought forward.
				if (m_queryWnd.isSelected())
					return;
			}

			try {
				// Each registered window is passed to the MDI frame in this fixed order; any
				// exception is only traced.
				if (m_browseWnd != null)
					pApp.GetMDIFrame().ActivateWindow(m_browseWnd); 
				if (m_queryWnd != null)
					pApp.GetMDIFrame().ActivateWindow(m_queryWnd);
				if( m_addTableWnd != null)
					pApp.GetMDIFrame().ActivateWindow(m_addTableWnd);
				if(m_alterTableWnd != null)
					pApp.GetMDIFrame().ActivateWindow(m_alterTableWnd);
				if( m_createIndexWnd != null)
					pApp.GetMDIFrame().ActivateWindow(m_createIndexWnd);
			}
			catch (Exception e)
			{
				CPfcWinApp.Trace("CDbcConnection::ActivateWindows() ... Unable to activate", 1);
			}
		}
	}

	public void	SetTreeNode(CPfcTreeNode treeNode) {m_treeNode = treeNode; }
	public CPfcTreeNode GetTreeNode() {return m_treeNode; }

	public boolean SetReadOnly(boolean bSet)
	{
		CPfcWinApp.Trace("SetReadOnly(): " + GetName() + ", bReadOnly =  " + bSet, 15);
		boolean bRet = true;
		// Without a connection nothing changes and true is returned.
		if (m_dbConnection != null)
		{
			// Starts false so that if setReadOnly throws, a request for true still counts as a
			// mismatch below.
			boolean bReadOnly = false;
			try {
				m_dbConnection.setReadOnly(bSet);
				bReadOnly = m_dbConnection.isReadOnly();
			}
			catch (SQLException e){ 
				bRet = false;
				CPfcWinApp.Trace("Exception :-))) " +
										"SetReadOnly() - " + GetName(), 1);
			}
			// The cache keeps the mode the driver reports, not the one requested.
			m_bReadOnly = bReadOnly;
			// A mismatch marks the whole database as not supporting modification; for example,
			// asking for true when the driver reads back false calls SetDBSupportsModify(false)
			// and shows a status message.
			if (bSet != bReadOnly)
			{
				// Non updatable database
				m_dbDatabase.SetDBSupportsModify(false);
				CPfcWinApp.AfxDisplayStatus(GetName(), 7002, null);
				CPfcWinApp.Trace("Unable to set Read only mode", 15);
			}
		}
		return bRet;
	}

	public boolean IsModifyAllowed() { return m_bReadOnly; }

	public boolean IsAutoCommit() { return m_bAutoCommit; }

	public boolean SetAutoCommit(boolean bSet)
	{
		CPfcWinApp.Trace("SetAutoCommit(): " + GetName() + ", bAutoCommit =  " + bSet, 15);
		boolean bRet = true, bAutoCommit = true;
		// Without a connection nothing changes and true is returned.
		if (m_dbConnection == null)
			return bRet;	
		try{
			m_dbConnection.setAutoCommit(bSet);
			bAutoCommit = m_dbConnection.getAutoCommit();
			CPfcWinApp.Trace("\tm_bAutoCommit = " + bSet + 
									", Auto commit mode set: " + bAutoCommit, 25);
			
			// The cache holds the mode the driver reports; if it differs from the request a
			// message box names this connection.
			m_bAutoCommit = bAutoCommit;
			if (bSet != bAutoCommit)
			{
				String strMsg = m_strName+"\n";
				CPfcWinApp.AfxMessageBox(strMsg + CPfcWinApp.GetResourceString(7003), 1,-1);
			}
		}
		catch(SQLException e1){
			// On SQLException the cached flag is left unchanged and false is returned.
			bRet =false;
			int i = 0;
		}
			
		
		return bRet;

	}

	public boolean SetTransactionIsolation(int nTransIsoLevel)
	{
		CPfcWinApp.Trace("SetTransactionIsolation(): " + GetName() + ", nTransIsoLevel =  " + nTransIsoLevel, 15);
		boolean bRet = true;
		if (m_dbConnection == null)
			return bRet;
		try {
			bRet = true;
			m_dbConnection.setTransactionIsolation(nTransIsoLevel);
			// The cache takes the level the driver reports; a different value from the one
			// requested only produces a status message, and true is still returned.
			m_nTransIsoLevel = m_dbConnection.getTransactionIsolation();
			if (nTransIsoLevel != m_nTransIsoLevel)
			{
				CPfcWinApp.AfxDisplayStatus(GetName(), 7007, null);
				CPfcWinApp.Trace("Unable to set Transaction Isolation Level", 15);
			}
		}
		catch (SQLException e) {
			CPfcWinApp.Trace("Exception!!!, Unable to set Transaction Isolation Level", 15);
			bRet = false;
		}
		return bRet;
	}
	
	public int GetTransactionIsolation() { return m_nTransIsoLevel; }

	public boolean IsStopOnErrorSet() { return m_bStopOnError; }
	public void SetStopOnError(boolean bStop) { m_bStopOnError = bStop; }

	// Operations
	//
	public void SetNotifier(int nID, CPfcCallback pNotify)
	{
		// Callbacks are keyed by the decimal string of the ID, so GetNotifier must use the same
		// conversion.
		String strKey = String.valueOf(nID);
		if (pNotify != null)
		{
			// set
			m_htNotifier.put(strKey, pNotify);
		}
		else
		{
			// reset
			if (m_htNotifier.get(strKey) != null)
				m_htNotifier.remove(strKey);
		}
	}
	
	public CPfcCallback GetNotifier(int nID)
	{
		CPfcCallback pRet = null;
		String strKey = String.valueOf(nID);

		if (m_htNotifier != null && strKey != null)
			pRet = (CPfcCallback)m_htNotifier.get(strKey);
		return pRet;
	}

	public void UnregisterAllNotifier()
	{
		if (m_htNotifier == null)
			return;
		m_htNotifier.clear(); 
	}

	public boolean IsCommandQueueEmpty()
	{
		boolean bRet = false;
		// A null queue, as after ReleaseObject, counts as empty.
		if (m_commandList == null || m_commandList.size() <= 0 )
			bRet = true;
		return bRet;
	}

	public void EmptyCommandQueue()
	{
		if(IsCommandQueueEmpty()) 
			return; 
			
		// Takes from the head and releases each record's parameter and user data as it goes.
		while (m_commandList.size() > 0)
		{
			CDbcCommandInfo pRec = (CDbcCommandInfo)m_commandList.elementAt(0);
			m_commandList.remove(0);
			pRec.ReleaseObject();
			pRec = null;
		}
	}
	
	public static Integer[] GetColumnsType(ResultSetMetaData meta) throws SQLException
	{
		// JDBC columns are numbered from 1 and the array from 0; with 3 columns,
		// getColumnType(1..3) fills nTypes[0..2].
		int nCols = meta.getColumnCount();
		Integer[] nTypes = new Integer[nCols];
		for (int i=1; i<=nCols; i++)
			nTypes[i-1] = new Integer(meta.getColumnType(i));

		return nTypes;
	}

	public void ReleaseObject()
	{		
		// Close runs first so the worker thread is stopped before references it may use are
		// dropped.
		Close(); 
		m_dbConnection = null;
		m_treeNode = null;
		m_conThread = null;
		m_strName = null;
		m_browseWnd = null;
		m_queryWnd = null;
		m_dbDatabase = null;
		
		// Notifiers are cleared before the map itself is dropped.
		UnregisterAllNotifier();

		m_htNotifier = null; 
		// Releases queued command data before the queue reference is dropped.
		EmptyCommandQueue();

		m_commandList = null;
		m_strCmdLineArgs = null;
		if(m_htNSCatalogs != null)
		{
			m_htNSCatalogs.clear(); 
			m_htNSCatalogs = null;
		}
		
		if(m_mapPropID != null)
		{
			m_mapPropID.clear(); 
			m_mapPropID = null;
		}
	}
	
	protected void finalize() throws Throwable
	{
		// Also runs the full release when the object is collected.
		ReleaseObject();		
		super.finalize();
	}

	// protected methods
	//
	protected int ProcessNextCommand()
	{
		// Runs on the worker thread; takes the head of the queue and dispatches it. An empty queue
		// returns RC_SUCCESS without doing anything.
		int nRC = RC_SUCCESS;

		if (IsCommandQueueEmpty()) 
			return nRC;

		CDbcCommandInfo cmdInfo = (CDbcCommandInfo)m_commandList.elementAt(0);
		m_commandList.remove(0);	//remove the command

		// now process the command
		int nCommand = cmdInfo.GetID();
		Object oParam = cmdInfo.GetParameter();

		// Recorded so IsExecutingQuery, IsConnecting and CancelQueryExecution can tell what is
		// running.
		m_nCurrentCommandType = nCommand;

		switch (nCommand)
		{
		case DBCMD_CONNECT:
			CPfcWinApp.Trace("\t Executing command DBCMD_CONNECT", 25);
			// The URL is kept in the field so DBCMD_RECONNECT and ProcessAdminEvent can reconnect
			// to the same server.
			m_strServerURL = (String)oParam;
			nRC = ConnectToDatabase(false);
			break;
		case DBCMD_EXECUTEQUERY:
			CPfcWinApp.Trace("\t Executing command DBCMD_EXECUTEQUERY", 25);
			CDbcQueryScriptManager pScripts = (CDbcQueryScriptManager)oParam;
			CPfcWinApp.AfxGetApp().UpdateStatus();			
			// Batch mode sends every script as one JDBC batch; normal mode runs them one by one
			// with per-statement results.
			if (pScripts.IsBatchMode())
			{
				CPfcWinApp.Trace("\t in Batch Mode ", 15);
				nRC = OnExecuteBatchStatements(pScripts);
				
			}
			else
			{
				CPfcWinApp.Trace("\t in Normal Mode ", 15);
				nRC = OnExecuteStatements(pScripts);
			}

			CPfcCallback pCall;
			// The callback gets the final return code and the script count; it runs before the
			// scripts are released below.
			pCall = GetNotifier(DBNOTIFY_EXECUTESTATEMENT);
			if (pCall != null)
			{
				// notify observers
				pCall.OnStatementExecuted(
					this, 
					nRC, 
					pScripts.GetNoOfScripts());
			}
			// final clean
			pScripts.ReleaseObject();
			pScripts = null;
			break;
		case DBCMD_PROPERTIES:
			{
				CPfcWinApp.Trace("\t Executing command DBCMD_PROPERTIES: " + GetName(), 25);
				boolean bAllConnections = false;
				Iterator iterator;
				// The Boolean parameter selects all connections of the database; null means this
				// connection only.
				Boolean bTemp = (Boolean)oParam;	
				if (bTemp != null)
					bAllConnections = bTemp.booleanValue();

				Properties p = (Properties)cmdInfo.GetUserData();				
				if (bAllConnections)
				{	
					CDbcConnection dbc;
               		// Each connection applies the properties on this worker thread; the loop stops
               		// early if this worker is terminated, and nRC keeps only the last connection's
               		// result.
               		iterator = m_dbDatabase.GetConnectionNameList();	
					while (IsThreadAlive(true) && (dbc = m_dbDatabase.GetNextConnection(iterator)) != null)
						nRC = dbc.UpdateProperties(p);
               		iterator = null;
				}
				else
					nRC = UpdateProperties(p);
				
				// Clears the Properties after use, so a Properties passed to
				// ExecuteUpdateProperties is emptied.
				p.clear();
				p = null;
			}
			break;
		case DBCMD_ADMIN:
			CPfcWinApp.Trace("\t Executing command DBCMD_ADMIN: " + GetName(), 25);
			nRC = OnExecuteAdminCommand(cmdInfo);
			break;
		case DBCMD_BROWSE:
			{
				Iterator iterator;
				CPfcWinApp.Trace("\t Executing command DBCMD_BROWSE: " + GetName(), 25);
				boolean bAllConnections = false;
				Boolean bTemp = (Boolean)oParam;	
				if (bTemp != null)
					bAllConnections = bTemp.booleanValue();
				
				if (bAllConnections)
				{
					CDbcConnection dbc;
					iterator = m_dbDatabase.GetConnectionNameList();
					// Each connection's own OnRefreshBrowseData uses its own DBNOTIFY_CONNECT
					// callback, with the same command info.
					while (IsThreadAlive(true) && (dbc = m_dbDatabase.GetNextConnection(iterator)) != null)
						nRC = dbc.OnRefreshBrowseData(cmdInfo);	
					iterator=null;
				}
				else
				{
					nRC = OnRefreshBrowseData(cmdInfo);
				}
			}
			break;
		case DBCMD_RECONNECT:
			CPfcWinApp.Trace("\t Executing command DBCMD_RECONNECT", 25);
			CPfcCallback pCB = GetNotifier(DBNOTIFY_CONNECT);
			boolean bReconnect = false;
			if (pCB != null)
				bReconnect = pCB.OnReconnect(m_dbDatabase, this, RC_ERR_RECONNECTING);
			if (bReconnect)
				nRC = ConnectToDatabase(true);
			break;
		case DBCMD_QUERYEXECUTE:
			CPfcWinApp.Trace("\t Executing command DBCMD_QUERYEXECUTE: " + GetName(), 25);
			// The return value is discarded, so this command always reports RC_SUCCESS to the run
			// loop.
			ExecuteQueryStatement(
				(String)oParam,
				((Integer)cmdInfo.GetUserData()).intValue());
			break;
		case DBCMD_EXECUTE_LINE:
				CPfcWinApp.Trace("\t Executing command DBCMD_EXECUTE_LINE", 25);
				// A single script is executed and observers are told of exactly one statement.
				CDbcQueryScript pScript = (CDbcQueryScript)oParam;			
				CPfcWinApp.AfxGetApp().UpdateStatus();			
				nRC = OnExecuteQueryStatement(pScript, false);
				CPfcCallback pcall = GetNotifier(DBNOTIFY_EXECUTESTATEMENT);
				if (pcall != null)
				{
					// notify observers
					pcall.OnStatementExecuted(this, nRC, 1);
				}
		break;
		default:
			// Unknown IDs are traced and the command counts as successful.
			CPfcWinApp.Trace("\t default!!!, Inavlid command", 15);
			break;
		}

		return nRC;
	}
	
	
	public  int ExecuteQueryStatement(String strQuery, int nQueryType)
	{
		// Runs SQL synchronously on the calling thread and routes the outcome by nQueryType.
		// Returns 0 only when a result set was produced; update counts and SQL errors leave -1.
		CPfcWinApp.Trace("CDbcConnection::ExecuteQueryStatement() ...Begin", 10);
		int nRet = -1;
		// Null SQL returns -1 before any statement is created.
		if (strQuery == null)
			return nRet;
		try
		{
			Statement statement = m_dbConnection.createStatement();
			boolean bRet = false;
			ResultSet resultSet = null;
			String msgHeader = null;
			CDbcDBTreeWnd treeWin = null;
			CDbcDBObjectResolution objResol = null;
			JComponent viewPan = null;
			
			bRet = statement.execute(strQuery);

			if(bRet)
			{
				nRet = 0;
				resultSet = statement.getResultSet();
				switch(nQueryType)
				{
				// The same ResultSet object is handed to every registered dialog in turn.
				case ID_DML_CATALOG:
					if(m_addTableWnd != null)
						m_addTableWnd.SetCatalogList(resultSet);
					if(m_addSequence != null)
						m_addSequence.SetCatalogList(resultSet);
					if(m_selectProcessor != null)
						m_selectProcessor.SetCatalogList(resultSet);
					if(m_view != null)
						m_view.SetCatalogList(resultSet);
					if(m_addProcedure != null)
						m_addProcedure.SetCatalogList(resultSet);
					if(m_addTrigger != null)
						m_addTrigger.SetCatalogList(resultSet);					
					break;
				case ID_DML_SCHEMA:
					if(m_addTableWnd != null)
						m_addTableWnd.SetSchemaList(resultSet);
					if(m_addSequence != null)
						m_addSequence.SetSchemaList(resultSet);
					if(m_selectProcessor != null)
						m_selectProcessor.SetSchemaList(resultSet);
					if(m_view != null)
						m_view.SetSchemaList(resultSet);
					if(m_addProcedure != null)
							m_addProcedure.SetSchemaList(resultSet);
					if(m_addTrigger != null)
						m_addTrigger.SetSchemaList(resultSet);
					break;
				case ID_DDL_SCHEMALST:
					if (m_alterTableWnd != null)
						m_alterTableWnd.FillSchemaLst(resultSet);
					// falls through to fill the table lists as well
				case ID_DML_TABLE:
					
					if(m_addTableWnd != null)
						m_addTableWnd.SetTableList(resultSet);
					if(m_selectProcessor != null)
						m_selectProcessor.SetTableList(resultSet);
					if(m_view != null)
						m_view.SetTableList(resultSet);
					break;
				case ID_DDL_VIEWDATA:
					//no need to send flag since this connection-window owns the tree.
					
					treeWin = (CDbcDBTreeWnd)CDbcConsoleApp.AfxDbcGetApp().GetTreeView();
					// The browse window is created on first use and added to the MDI frame, then
					// reused.
					if(m_browseWnd == null)
					{
						m_browseWnd = new CDbcBrowseWnd(null, this);
						CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame().addCascaded(m_browseWnd, 
							JLayeredPane.DEFAULT_LAYER);
					}
				 	// Browse Window 
					viewPan = m_browseWnd.CreateViewComponent(resultSet);
					// The tree window's current object resolution tells the browse window which
					// object the data belongs to.
					objResol = treeWin.GetDBObjectResolution();
					treeWin.OpenBrowseWindow(this, objResol, viewPan);
					break;
				case ID_DDL_DATATYPE:
					if(m_addTableWnd != null)
						m_addTableWnd.FillDataTypes(resultSet);
					if(m_alterTableWnd != null)
						m_alterTableWnd.FillDataTypes(resultSet);
					break;
					
				case ID_DDL_SELECTPROCESSOR:
					
					treeWin = (CDbcDBTreeWnd)CDbcConsoleApp.AfxDbcGetApp().GetTreeView();
					if(m_browseWnd == null)
					{
						m_browseWnd = new CDbcBrowseWnd(null, this);
						CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame().addCascaded(m_browseWnd, 
							JLayeredPane.DEFAULT_LAYER);
					}
					// Browse Window 
					viewPan = m_browseWnd.CreateViewComponent(resultSet);
					treeWin.OpenBrowseWindow(this, null, viewPan);
					break;
					
					case ID_DDL_GRANT_REVOKE:break;
					
					case ID_DDL_GRANT_USERMAPROLELIST:
					case ID_DDL_GRANT_ROLELIST:
					case ID_DDL_GRANT_PROCLIST_PREV:
					case ID_DDL_GRANT_DEFAULT_USER:
						// m_grantPrev must have been set through SetGrantPrevileges before these
						// query types are run.
						m_grantPrev.GetGrantQueries(nQueryType,resultSet);
					break;
					case ID_DDL_TRIGGER_TRIGGERTEXT:
						treeWin = (CDbcDBTreeWnd)CDbcConsoleApp.AfxDbcGetApp().GetTreeView();
						// The trigger text result set goes to the tree window.
						treeWin.SetTriggerFlag(resultSet);
					break;
			}
			
			}
			else
			{
				// Success messages appear only when the update count is exactly 0; any other count
				// shows nothing.
				if(statement.getUpdateCount()==0)
				{
					switch(nQueryType)
					{
					
					case ID_DDL_CREATE_TABLE:
						
						// Requires the add-table window to be registered.
						m_addTableWnd.ClearKeyHashtable();
						break;
					case ID_DDL_ALTER_TABLE:					
						// Splits on single spaces; the fourth word is the action and the fifth its
						// operand. For "ALTER TABLE t DROP c" the words are ALTER, TABLE, t, DROP,
						// c, so DeleteRowFromTable("c") is called.
						StringTokenizer token = new StringTokenizer(strQuery, " ");
						java.lang.String token1[] = new String[token.countTokens()];
						int i=0;						
						while(token.hasMoreTokens())
						{
							
							token1[i] = token.nextToken().toString();
							i++;
						}
						if(token1[3].equalsIgnoreCase("DROP")) {
							if(m_alterTableWnd != null)
								m_alterTableWnd.DeleteRowFromTable(token1[4]);
						}
						// For "ALTER TABLE t MODIFY SCHEMA s" the fourth and fifth words are
						// MODIFY and SCHEMA, so the window refreshes its schema display.
						if(token1[3].equalsIgnoreCase("Modify")){
							if(m_alterTableWnd != null ){
								if(token1[4].equalsIgnoreCase("SCHEMA"))
									m_alterTableWnd.SetGUISchema();
							}
						}
						msgHeader = "Table Altered successfully ";
						CPfcWinApp.AfxMessageBox(msgHeader);
						break;
					case ID_DDL_DROP:
						String queryString1 = null;
						try
						{							
							// Takes the second word as the object kind: "DROP TABLE t" gives
							// "TABLE t", then "TABLE", and the message reads "TABLE dropped
							// successfully".
							queryString1 = strQuery.substring(strQuery.indexOf(" ") + 1);
							queryString1.trim();
							queryString1 = queryString1.substring(0, queryString1.indexOf(" "));
						}
						catch (NullPointerException npe) { 
						}
						catch (IndexOutOfBoundsException io){	
						}
						// With no second space, as in "DROP t", the inner substring throws, the
						// exception is caught and "t" is kept, giving "t dropped successfully".
						msgHeader = (queryString1+" ");
						msgHeader = msgHeader+"dropped successfully";
						
						CPfcWinApp.AfxMessageBox(msgHeader);
						break;
						
					case ID_DML_SEQUENCE:						
						msgHeader = "Sequence created successfully";
						 
						 CPfcWinApp.AfxMessageBox(msgHeader);
						 break;
					case ID_DDL_COMMITWORK :
						//commit status Commited
						String commitStatus = "Commited";
						// Requires the alter-table window to be registered.
						m_alterTableWnd.UpdateListView();
						CPfcWinApp.AfxGetApp().GetStatusBar().SetStatusMessage(commitStatus,null);
						break;
					case ID_DDL_USERS:
						msgHeader = "User created successfully";						
						CPfcWinApp.AfxMessageBox(msgHeader);
						break;
					case ID_DDL_ROLES:
						msgHeader = "Role created successfully";						
						CPfcWinApp.AfxMessageBox(msgHeader);
						break;						
					case ID_DDL_PROCEDURE:
						msgHeader = "Procedure created successfully";						
						CPfcWinApp.AfxMessageBox(msgHeader);
						break;
					case ID_DDL_TRIGGER:
						msgHeader = "Trigger created successfully";						
						CPfcWinApp.AfxMessageBox(msgHeader);
						break;
					case ID_DDL_CREATE_INDEX:
						CPfcWinApp.AfxMessageBox("Index created successfully");
						break;
					case ID_DDL_ALTERTRIGGER:
						CPfcWinApp.AfxMessageBox("Trigger Altered Successfully");
						break;
					case ID_DDL_VIEW:
						CPfcWinApp.AfxMessageBox("View Created Successfully");
						break;				
				    }
				}
				// closed only without a result set: CDbcGrantPrev keeps the result sets it is handed
				statement.close();
			}
		}
		catch (SQLException e)
		{
			nRet = -1;
			// SQL errors go to the sequence dialog when one is registered, otherwise to a plain
			// message box.
			if(m_addSequence != null)
			{
				m_addSequence.DisplayException(e.getMessage());	
			}
			else
			{
				CPfcWinApp.AfxMessageBox(e.getMessage());	
			}
		}	
		return nRet; 
	}
	public int ConnectToDatabase(boolean bReconnect)
	{
		// Opens the connection to m_strServerURL and applies the connection modes. Both flags
		// start false, so any failure leaves the connection marked not connected.
		CPfcWinApp.Trace("ConnectToDatabase() Begin.. " + 
								"bReconnect = " + bReconnect, 10);
		String strMsg;
		CPfcCallback pCallback;
		int nRet = RC_ERR_NOCONNECTION;
		
		m_bConnected = false;
		m_bCatalogSupported = false;

		try {		
			Properties props = new Properties();
			if (IsSpecialConnection())
			{
				CPfcWinApp.Trace("\tSetting as ADMIN USER", 10);
				// Special connections identify themselves with the ADMIN_USER driver property.
				props.setProperty("ADMIN_USER", "true");	
				CPfcWinApp.Trace("\tSetting as ADMIN_USER = " + 
									props.getProperty("ADMIN_USER"), 10);
			}
			m_dbConnection = DriverManager.getConnection(m_strServerURL, props);

			if(IsSpecialConnection())
			{
				// Special connections always get fixed modes, whatever the database or this
				// connection had set.
				SetAutoCommit(true);
				SetReadOnly(false);							
				SetTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			}
			else
			{
				boolean bAutoCommit, bReadOnly;
				int nTransIso;

				bAutoCommit = m_bAutoCommit;
				bReadOnly = m_bReadOnly;
				nTransIso =  m_nTransIsoLevel;
				// A first connect takes the database's defaults; a reconnect re-applies this
				// connection's cached values so changes made since survive.
				if (!bReconnect)
				{
					bAutoCommit = m_dbDatabase.IsAutoCommit();
					bReadOnly = m_dbDatabase.IsModifyAllowed();
					nTransIso = m_dbDatabase.GetTransactionIsolation();
				}
				SetAutoCommit(bAutoCommit);
				SetReadOnly(bReadOnly);
				SetTransactionIsolation(nTransIso);
			}

			double dbVersion = 0;
			// The server version is only read from a SolidConnection; other drivers leave it 0,
			// which fails IsDBAllowAdmin.
			if ( m_dbConnection instanceof SolidConnection)
			{
				try
				{
					dbVersion = ((SolidConnection)m_dbConnection).getServerCodeBaseInt();
				}
				catch(NoSuchMethodError jje)
				{
					// A driver without getServerCodeBaseInt shows a warning and is given the
					// threshold value, so admin access stays allowed.
					CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString("IDS_ERR_OLDJDBCDRIVER"));
					CPfcWinApp.Trace("Found older version of JDBC Driver" + m_fDBVersion, 10);
					dbVersion = 3500000;
				}								
			}
			m_fDBVersion = dbVersion;
			CPfcWinApp.Trace("Database Product Version = " + m_fDBVersion, 10);

			// Turns admin off on the whole database when this server is below the threshold.
			if(!IsDBAllowAdmin())
				m_dbDatabase.SetAdmin(false);
			String strCat;
			try {
				strCat = m_dbConnection.getCatalog();
			
				// A non-null catalog name counts as catalog support, which VerifyTriggersSupported
				// later reuses for triggers.
				if (strCat != null)
					m_bCatalogSupported = true;
				CPfcWinApp.Trace("System Catalog = " + strCat, 10);
			}
			catch(SQLException sqlE){
				m_bCatalogSupported = false;
				CPfcWinApp.Trace("Database DOES NOT supports catalog", 1);
			}

			// For normal connections GetUID returns success at once; for special ones the UID must
			// be readable, or the connection is not marked connected.
			nRet = GetUID();
			if (nRet == RC_SUCCESS)
			{
				VerifyTriggersSupported();
				m_bConnected = true;
			}
		}
		catch (SQLException se) {
			nRet = RC_ERR_NOCONNECTION;
			strMsg = m_dbDatabase.GetDispFullServerURL();
			String strTitle = "[" + m_dbDatabase.GetDatabaseName() + "] " + strMsg ;
			CPfcWinApp.Trace("Unable to connect to the database = " + strMsg, 1);

			if (!IsMonitoringConnection())
			{
				CDbcAdminWnd adminWnd = m_dbDatabase.GetAdminWindow();
				// The error dialog is skipped for monitoring connections and while the admin
				// window's HSB page reports HSB is active.
				if (adminWnd == null || adminWnd.m_hsbPage == null || !adminWnd.m_hsbPage.bIsHsb)
					CPfcWinApp.DisplayMessageBox(se, strTitle);
			}
		}
		catch (NullPointerException npe) {
			nRet = RC_ERR_NOCONNECTION;
		}
				
		if (!bReconnect)
		{					
			// A failed first connect removes this connection from the database and asks the
			// callback whether to retry; OnDatabaseConnected is called unless the callback
			// accepted the retry.
			pCallback = GetNotifier(DBNOTIFY_CONNECT);
			boolean bReconnect1 = false;
			if (nRet != RC_SUCCESS)
			{
				CPfcWinApp.Trace("Connection failed :-))), Removing connection", 15);

				m_dbDatabase.RemoveConnection(GetName());
				if (!IsMonitoringConnection() && pCallback != null)
					bReconnect1 = pCallback.OnReconnect(m_dbDatabase, this, RC_ERR_NOCONNECTION);
			}

			
			if (pCallback != null && !bReconnect1)
			{
				pCallback.OnDatabaseConnected(m_dbDatabase, this, nRet);
			}
		}
		else  if (nRet == RC_SUCCESS)
		{
			// After a successful reconnect every registered callback is told, together with its
			// notify ID parsed back from the key string.
			Enumeration enumer = m_htNotifier.keys();
			String strKey;
			while (enumer.hasMoreElements())
			{
				strKey = (String)enumer.nextElement();
				pCallback = (CPfcCallback)m_htNotifier.get(strKey);
				if (pCallback != null)
				{
					pCallback.OnDatabaseReconnected(this, CPfcResource.AfxGetIntValue(strKey));
				}
			}
		}
		CPfcWinApp.Trace("ConnectToDatabase() End",10);		
		return nRet;
	}

	public int UpdateProperties(Properties p)
	{
		int nRC = RC_SUCCESS;
		// Special connections ignore property changes and report success.
		if (IsSpecialConnection())
			return nRC;

		Enumeration enumer = m_mapPropID.keys();
		String strKey;
		String strVal;
		// Only names present in m_mapPropID are examined, in Hashtable order, which is not
		// defined; processing stops at the first failure.
		while (nRC == RC_SUCCESS && enumer.hasMoreElements())
		{
			strKey = (String)enumer.nextElement();
			strVal = p.getProperty(strKey);
			if (strVal == null)
				continue;
			// The property value is parsed to an int; UpdateProperty decides how to interpret it.
			nRC = UpdateProperty(strKey, CPfcResource.AfxGetIntValue(strVal));
		}

		return nRC;
	}
	
	public int UpdateProperty(String strProp, int nVal)
	{
		int nRC = RC_SUCCESS;

		if (IsSpecialConnection())
			return nRC;

		switch (GetPropertyID(strProp))
		{
		case DBCPROP_COMMIT_ID:
			nRC = OnCommitTransaction();
			break;

		case DBCPROP_ROLLBACK_ID:
			nRC = OnRollbackTransaction();
			break;

		case DBCPROP_AUTOCOMMIT_ID:
			// Only 1 means true; any other value turns auto-commit off.
			nRC = SetAutoCommit(nVal == 1)? RC_SUCCESS : RC_ERR_NOCONNECTION;
			break;

		case DBCPROP_READONLY_ID:
			nRC = SetReadOnly(nVal == 1)? RC_SUCCESS : RC_ERR_NOCONNECTION;
			break;

		case DBCPROP_TRANSISOLATION_ID:
			// The value is passed straight to JDBC as an isolation level.
			nRC = SetTransactionIsolation(nVal)? RC_SUCCESS : RC_ERR_NOCONNECTION;
			break;

		case DBCPROP_INVALID_ID:
			// Unknown names only produce a trace and still return RC_SUCCESS.
			CPfcWinApp.Trace("UpdateProperty() - Inavlid Prop = " + strProp, 10);
			break;
		}
		return nRC;
	}

	public int GetPropertyID(String strPropName)
	{
		Integer iProp = (Integer)m_mapPropID.get(strPropName);
		int nId = DBCPROP_INVALID_ID;
		if (iProp != null)
			nId = iProp.intValue();
		return nId;
	}

	
	public boolean IsDBSupportsCatalog(String strCatName)
	{
		boolean bRet = false;
		// False only when the name is one of the catalog-dependent keys and the server reported no
		// catalog; for example "KEY_CATALOG" without catalog support returns false, while a null
		// or unlisted name returns true.
		if (IsDBSupportsCatalog() || strCatName == null || 
						!m_htNSCatalogs.containsKey(strCatName))
			bRet = true;

		return bRet;
	}
	
	public boolean IsDBSupportsCatalog() { return m_bCatalogSupported; }
	public boolean IsDBAllowAdmin()
	{
		boolean bRet = false;
		// Compares the version read in ConnectToDatabase with the threshold constant.
		if(m_fDBVersion >= DBVOYAGER_VERSION)
			bRet = true;
		return bRet;
	}
	public boolean IsSysSchemasTableExist()
	{
		return false;
	}
	
	public void VerifyTriggersSupported()
	{
		// Trigger support simply mirrors catalog support.
		if(m_bCatalogSupported)
			m_bSupportsTriggers = true;
		else
			m_bSupportsTriggers = false;
	}
	public boolean IsTriggersSupported()
	{
		return m_bSupportsTriggers;
	}
	/**
	 * Truncates the long limit to int.
	 */
	public int GetMaxRowsFetch() { return (int)m_lMaxRowFetch; }


	protected int ProcessAdminEvent()
	{
		// Blocks in an ADMIN EVENT 'WAIT' query and passes the result set to the
		// DBNOTIFY_ADMINCOMMAND callback. On failure it either stops monitoring or reconnects.
		CPfcWinApp.Trace("ProcessAdminEvent(): ", 10);
		CPfcCallback pCall = null;
		int nRC = RC_SUCCESS;
		String strCommand = "ADMIN EVENT 'WAIT'";
		try {
			Statement s = m_dbConnection.createStatement();
			ResultSet rs = s.executeQuery(strCommand);
			pCall = GetNotifier(DBNOTIFY_ADMINCOMMAND);
			if (pCall != null && rs != null)
			{
				pCall.OnAdminEventNotify(this, rs);
			}
			// rs.close() runs even without a callback; a null result set is caught by the
			// NullPointerException handler as a failure.
			rs.close();
			rs = null;

			s.close();
			s = null;
		}
		catch (SQLException se)
		{
			CPfcWinApp.Trace("Exception :-))) " + GetName() + " : " + 
									CPfcWinApp.AfxExtractMessage(se), 1);

			nRC = RC_ERR_NOCONNECTION;
		}
		catch (NullPointerException npe) {
			nRC = RC_ERR_NOCONNECTION;
		}

		if (nRC == RC_ERR_NOCONNECTION)
		{
			// When never connected, clearing the worker reference and monitoring makes the run
			// loop exit at its next check.
			if (!IsConnected())
			{
				m_conThread = null;
				m_bEnableEventMinitoring = false;
			}
			else if (!IsConnectionExist() && !IsExecutionTerminated())
			{
				nRC = ConnectToDatabase(true);
			}
		}

		System.gc();
		return nRC;
	}

	public boolean IsConnectionExist()
	{
		boolean bRet = false;
		try
		{
			// True only for a non-null connection that reports open; an error here also clears the
			// worker and connection references.
			if (m_dbConnection != null)
			{
				if (!m_dbConnection.isClosed())
					bRet = true;
			}
		}
		catch (SQLException e)
		{
			m_conThread = null;
			m_dbConnection = null;
			CPfcWinApp.Trace("Exception :-))) " + GetName() + "- No connection exists", 1);
		}
		catch(NullPointerException npe) {
			m_conThread = null;
			m_dbConnection = null;
			CPfcWinApp.Trace("Exception :-))) " +
										"IsConnectionExist() - NullPointerException", 1);
		}

		CPfcWinApp.Trace("IsConnectionExist() = " + bRet, 10);

		return bRet;
	}

	protected int GetUID()
	{
		// For special connections, reads the server UID. It requires the version check in
		// IsDBAllowAdmin to pass.
		CPfcWinApp.Trace("CDbcConnection::GetUID() ... Begin", 10);
		int nRC = RC_SUCCESS;
		if (!IsSpecialConnection())
			return nRC;

		if (!IsDBAllowAdmin())
			return RC_ERR_NOADMINACCESS;

		String strCommand = "ADMIN COMMAND 'uid'";

		m_strUID = null;
		try {
			Statement stmt = m_dbConnection.createStatement();
			CPfcWinApp.Trace("\tExecuting Command..." + strCommand, 25);
			ResultSet rs = stmt.executeQuery(strCommand);
			// Takes the first row and reads the UID from its second column; any SQL error returns
			// RC_ERR_NOADMINACCESS with m_strUID left null.
			rs.next();
			m_strUID = rs.getString(2);
			rs.close();
			rs = null;

			stmt.close();
			stmt = null;
		}
		catch (SQLException se)	
		{
			nRC = RC_ERR_NOADMINACCESS;
			CPfcWinApp.Trace("Exception: Unable to get special connection UID", 1);
		}

		CPfcWinApp.Trace("\tUID = " + m_strUID, 10);
		return nRC;
	}

	protected int OnExecuteAdminCommand(CDbcCommandInfo cmdInfo)
	{
		CPfcWinApp.Trace("\tOnExecuteAdminCommand(): ", 25);
		int nRet = RC_SUCCESS;
		// Without a connection the command is dropped and reported as success.
		if (m_dbConnection == null)
			return nRet;

		try {
			CPfcCallback pCall = GetNotifier(DBNOTIFY_ADMINCOMMAND);
			// The callback is told before execution, with the user data identifying the request.
			if (pCall != null)
				pCall.OnAdminPrepareExec(this, cmdInfo.GetUserData());

			Statement s = m_dbConnection.createStatement();
			String strCommand = (String)cmdInfo.GetParameter();
			boolean bRet = s.execute(strCommand);
			// A result set is only fetched when a callback exists and the command produced one.
			if (pCall != null && bRet)
			{
				ResultSet rs = s.getResultSet();
				if (rs != null)
				{
					pCall.OnAdminCommandExecuted(
						this, 
						rs, 
						cmdInfo.GetUserData());
					rs.close();
					rs = null;
				}
			}
			CPfcWinApp.Trace("\t\tExecuted Admin Command = " + strCommand, 20);
			s.close();
			s = null;
		}
		catch (SQLException se)
		{
			CPfcWinApp.Trace("Exception: Unable to execute admin command = " + 
									(String)cmdInfo.GetParameter(), 1);
			nRet = RC_ERR_NOCONNECTION;

			// Errors go to the same callback with the extracted message, the user data and the
			// exception.
			CPfcCallback pCall = GetNotifier(DBNOTIFY_ADMINCOMMAND);
			if (pCall != null)
			{
				pCall.OnAdminCommandExecuted(
						this, 
						CPfcWinApp.AfxExtractMessage(se), 
						cmdInfo.GetUserData(),
						se);
			}
		}
		catch (NullPointerException npe) {
			nRet = RC_ERR_NOCONNECTION;
			CPfcWinApp.Trace("Exception: OnExecuteAdminCommand() - " +
									"NullPointerException", 1);
		}
		System.gc();
		return nRet;
	}

	protected int OnExecuteStatements(CDbcQueryScriptManager pSc)
	{
		// Runs each script in order and returns the last script's result code. A null manager
		// returns RC_ERR_NOCONNECTION.
		int nRet = RC_SUCCESS;
		if (pSc == null)
			return RC_ERR_NOCONNECTION;

		int nSize = pSc.GetNoOfScripts();
		boolean bMultipleSc = nSize > 1;
		CDbcQueryScript pScript = null;
		for (int i=0; i < nSize; i++)
		{
			pScript = pSc.GetScriptAt(i);  
			nRet = OnExecuteQueryStatement(pScript, bMultipleSc);
			System.gc();
			// With three scripts and stop-on-error set, a failing second script returns its
			// negative code and the third is not run; termination also ends the loop.
			if ((nRet < 0 && IsStopOnErrorSet()) || !IsThreadAlive(true))
				break;
		}
		return nRet;
	}

	protected int OnExecuteBatchStatements(CDbcQueryScriptManager pSc)
	{
		int nRet = RC_SUCCESS;
		// A null or empty manager is reported as RC_ERR_NOCONNECTION.
		if (pSc == null || pSc.GetNoOfScripts() <= 0)
			return RC_ERR_NOCONNECTION;

		try {
			Statement s = m_dbConnection.createStatement();
			int len = pSc.GetNoOfScripts();
			for (int i = 0; i < len; i++)
				s.addBatch(pSc.GetScriptAt(i).GetScript());
			CPfcWinApp.Trace("1",10);
			s.executeBatch();
			// -2 marks a batch that finished after the worker was terminated; observers are not
			// given results then.
			nRet = IsThreadAlive(true)? RC_SUCCESS : -2;

			CPfcCallback pCall = GetNotifier(DBNOTIFY_EXECUTESTATEMENT);
			if (pCall != null && nRet == RC_SUCCESS)
			{
				CDbcQueryResultView pView = (CDbcQueryResultView)pCall.OnStatementExecuted(
						this, 
						s, 
						null, 
						false, false);
				if (pView != null)
					pView.DisplayResults(this, s, null, false);
			}
			
			s.close();
			s = null;
		}
		catch (SQLException se)
		{
			// Any SQL error fails the whole batch and is passed to the callback with its message.
			nRet = RC_ERR_NOCONNECTION;
			CPfcCallback pCall = GetNotifier(DBNOTIFY_EXECUTESTATEMENT);
			if (pCall != null)
				pCall.OnStatementExecuted(
						this, 
						null, 
						CPfcWinApp.AfxExtractMessage(se), 
						nRet);
		}

		return nRet;
	}

	protected int OnExecuteQueryStatement(CDbcQueryScript pScript, boolean bMultiple)
	{
		// Runs one script and reports its results or its failure through the
		// DBNOTIFY_EXECUTESTATEMENT callback.
		int nRet = RC_ERR_NOCONNECTION;
		if (pScript == null)
			return nRet;

		String strQuery = pScript.GetScript();
		// Null or empty script text is skipped and counts as success.
		if (strQuery != null && strQuery.length() > 0)
		{
			String strMsg = null;
			boolean bRet = false;

			// keep track of time when query execution has started
			pScript.LogQueryExecuteTime();

			try {
				pScript.ValidateScript();
				m_statementQuery = m_dbConnection.createStatement();
				CPfcWinApp.Trace("\t MAX Fetch row size = " + m_lMaxRowFetch, 50);

				// One row more than the limit is requested; a limit of 1000 gives
				// setMaxRows(1001).
				if (m_lMaxRowFetch > 0)
					m_statementQuery.setMaxRows((int)m_lMaxRowFetch + 1); 

				bRet = m_statementQuery.execute(strQuery);
				// -2 marks a statement that finished after the worker was terminated; such results
				// are not displayed.
				nRet = IsThreadAlive(true)? RC_SUCCESS : -2;

				CPfcCallback pCall = GetNotifier(DBNOTIFY_EXECUTESTATEMENT);
				if (pCall != null && nRet == RC_SUCCESS)
				{
					CDbcQueryResultView pView = (CDbcQueryResultView)pCall.OnStatementExecuted(
							this, 
							m_statementQuery, 
							pScript, 
							bRet, bMultiple);
					if (pView != null)
						pView.DisplayResults(this, m_statementQuery,  pScript, bRet);
				}
				m_statementQuery.close();
			}
			catch (SQLException se)
			{
				strMsg = CPfcWinApp.AfxExtractMessage(se);
				// Failures are written to the log as the query followed by the editor comment
				// token and the message.
				CPfcWinApp.AfxWriteToLog(
						CPfcResource.AfxGetLineSeparator() + strQuery +
						CPfcResource.AfxGetLineSeparator() + 
						CDbcQueryScriptManager.EDITOR_COMMENTS_TOKEN[0] + 
						strMsg);
				nRet = RC_ERR_NOCONNECTION;
			}
			catch(NullPointerException npe) {
				CPfcWinApp.Trace("Exception!!!! NullPointerException ...", 1);
				strMsg = CPfcWinApp.AfxExtractMessage(npe);
				nRet = RC_ERR_NOCONNECTION;
			}
			// Cleared so CancelQueryExecution has no statement to cancel once execution is over.
			m_statementQuery = null;

			// Failures are reported to observers unless the worker was terminated, in which case
			// they are silent.
			if (nRet != RC_SUCCESS && !IsExecutionTerminated())
			{
				CPfcCallback pCall = GetNotifier(DBNOTIFY_EXECUTESTATEMENT);
				if (pCall != null)
					pCall.OnStatementExecuted(this, pScript, strMsg, nRet);
			}
		}
		else
			nRet = RC_SUCCESS;
		return nRet;
	}

}


// ----------------------------------------------
//      End Of CDbcConnection
// ----------------------------------------------
