/*
 * Shows the workspace's databases in a tree, with a node for each open user connection and, under
 * it, the browse groups and objects of that connection. BuildInitialWorkspace fills the tree from
 * the workspace file; a connection node is added only when the connection callback
 * CDbcDatabaseNotify reports success. Expanding, refreshing or browsing hands a command to the
 * connection, and the work comes back to OnRefreshBrowseData on the connection's thread. That code
 * loads groups through the connection's CDbcConnectionWorkspace and moves every tree and window
 * change onto the event thread with RunOnEdt. m_htWorkspaces links each open connection to its
 * workspace, and the action classes enable themselves from the current selection.
 */
package calbevo;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * The database tree of the console: the databases of the workspace, their connections
 * and the browse groups (tables, views, users, ...) of each connection. It loads and
 * saves the workspace, connects and disconnects, browses the selected object into the
 * browse window of its connection and owns the database actions and the tree popups.
 */
public class CDbcDBTreeWnd extends CPfcTreeView
{
	// Node types of the tree (the group and object nodes are created by CDbcConnectionWorkspace)
	public static final int NODE_DATABASE		= 1;
	/**
	 * The value comes from CDbcConnectionWorkspace. GetNodeConnection finds a connection by
	 * walking up the parents to a node of this type, so changing that constant moves the
	 * connection nodes too.
	 */
	public static final int NODE_CONNECTION		= CDbcConnectionWorkspace.TOTAL_BROWSE_NODES;
	/**
	 * Type of the placeholder child that a browse group holds until it is loaded.
	 * OnMousePopupTrigger treats every type above this value as an object node, so object node
	 * types must stay above 400.
	 */
	public static final int NODE_LOADING		= 400;
	/**
	 * Object node types that the enabling rules test for. They also appear in DROP_NODE_TYPES.
	 */
	public static final int NODE_TABLE			= 416;
	public static final int NODE_ROLE			= 455;
	public static final int NODE_USER			= 465;
	public static final int NODE_VIEW			= 446;
	public static final int NODE_TRIGGER		= 496;

	// Resource identifiers
	public static final String IDR_WORKSPACEFILE		= "IDR_WORKSPACEFILE";
	public static final String IDR_DBTREE_ROOT_POPUP	= "IDR_DBTREE_ROOT_POPUP";
	public static final String IDR_DBTREE_DB_POPUP		= "IDR_DBTREE_DB_POPUP";
	public static final String IDR_DBTREE_CONN_POPUP	= "IDR_DBTREE_CONN_POPUP";
	public static final String IDR_DBTREE_GROUP_POPUP	= "IDR_DBTREE_GROUP_POPUP";
	public static final String IDR_DBTREE_OBJECT_POPUP	= "IDR_DBTREE_OBJECT_POPUP";
	public static final String IDD_DATABASE				= "IDD_DATABASE";
	public static final String IDS_DBTREE_DBEXISTS		= "IDS_DBTREE_DBEXISTS";
	public static final String IDS_DBTREE_CONFIRMDROP	= "IDS_DBTREE_CONFIRMDROP";

	// Action names
	public static final String IDM_ADDDATABASE			= "adddatabase";
	public static final String IDM_CONNECT				= "connect";
	public static final String IDM_DATABASEPROPERTIES	= "databaseproperties";
	public static final String IDM_CONNECTIONPROPERTIES	= "connectionproperties";
	public static final String IDM_REMOVEDATABASE		= "removedatabase";
	public static final String IDM_DISCONNECT			= "disconnect";
	public static final String IDM_CLOSEALLCONNECTIONS	= "closeallconnections";
	public static final String IDM_ROLLBACK				= "rollback";
	public static final String IDM_AUTOCOMMIT			= "autocommit";
	public static final String IDM_REFRESH				= "refresh";
	public static final String IDM_SHOWSYSTEMOBJECTS	= "showsystemobjects";
	public static final String IDM_RECONNECT			= "reconnect";
	public static final String IDM_ADMIN_TASK			= "IDM_ADMIN_TASK";
	public static final String IDM_VIEWDATA				= "viewdata";
	public static final String IDM_DROPOBJECT			= "dropobject";
	public static final String IDM_ENABLETRIGGER		= "enabletrigger";
	public static final String IDM_DISABLETRIGGER		= "disabletrigger";
	public static final String IDM_ADDTABLE				= "addtable";
	public static final String IDM_ALTERTABLE			= "altertable";
	public static final String IDM_CREATEINDEX			= "createindex";
	public static final String IDM_CREATEVIEW			= "createview";
	public static final String IDM_SELECTPROCESSOR		= "selectprocessor";
	public static final String IDM_ADDPROCEDURE			= "addprocedure";
	public static final String IDM_ADDSEQUENCE			= "addsequence";
	public static final String IDM_ADDTRIGGER			= "addtrigger";
	public static final String IDM_ADDUSER				= "adduser";
	public static final String IDM_ADDROLE				= "addrole";
	public static final String IDM_GRANT				= "grant";

	// Object node types that can be dropped, and the kind of object each one is
	protected static final int[]	DROP_NODE_TYPES	= { 416, 418, 427, 436, 446, 455, 465, 476, 486, 496, 501 };
	/**
	 * Parallel to DROP_NODE_TYPES: entry i of one array belongs to entry i of the other. For
	 * example, type 446 sits at index 4, so GetDropKind returns "VIEW". Types 418 and 427 both map
	 * to "INDEX". GetDropKind loops over the length of DROP_NODE_TYPES, so both arrays must keep
	 * the same length and order.
	 */
	protected static final String[]	DROP_KINDS		= { "TABLE", "INDEX", "INDEX", "PROCEDURE", "VIEW", "ROLE", "USER",
														"EVENT", "SEQUENCE", "TRIGGER", "CATALOG" };

	// Default HotStandby mode of new administration windows
	boolean bAutomatic	= false;
	/**
	 * Exactly one of the three flags is true after any HsbModeAction runs; until then the monitor
	 * mode is the one selected.
	 */
	boolean bMonitor	= true;
	boolean bNoMonitor	= false;

	/**
	 * Builds the tree, its notifier and the action list, and wires expansion to loading. The
	 * databases are added later by BuildInitialWorkspace.
	 */
	public CDbcDBTreeWnd()
	{
		// The root is shown, and nodes get connecting lines and expand buttons.
		super(TVS_HASLINES | TVS_ROOTVISIBLE | TVS_HASBUTTONS);

		// Created before any database exists, so every database can be given this same notifier.
		m_dbNotifier = new CDbcDatabaseNotify();
		m_htWorkspaces = new Hashtable();

		// Held in a local variable because the same instance also goes to the status bar below.
		AutoCommitAction autoCommitAction = new AutoCommitAction(this);
		// The three AdminWindowAction entries share a class and differ only by page. The two
		// TriggerStateAction entries differ by the state they set. Each ObjectCommandAction knows
		// its command only through the name given here.
		m_actionList = new Action[]
		{
			new AddDatabaseAction(this),
			new ConnectAction(this),
			new DatabasePropertiesAction(this),
			new ConnectionPropertiesAction(this),
			new RemoveDatabaseAction(this),
			new DisconnectAction(this),
			new CloseAllConnectionsAction(this),
			new RollbackAction(this),
			autoCommitAction,
			new RefreshAction(this),
			new ShowSystemObjectsAction(this),
			new ReconnectAction(this),
			new AdminWindowAction(this, CDbcConsoleApp.IDM_ADMIN_STATUS, CDbcAdminWnd.ID_ADMIN_STATUS),
			new AdminWindowAction(this, CDbcConsoleApp.IDM_ADMIN_CONFIGURATION, CDbcAdminWnd.ID_ADMIN_CONFIG),
			new AdminWindowAction(this, IDM_ADMIN_TASK, CDbcAdminWnd.ID_ADMIN_TASK),
			new ViewDataAction(this),
			new DropObjectAction(this),
			new TriggerStateAction(this, IDM_ENABLETRIGGER, true),
			new TriggerStateAction(this, IDM_DISABLETRIGGER, false),
			new ObjectCommandAction(this, IDM_ADDTABLE),
			new ObjectCommandAction(this, IDM_ALTERTABLE),
			new ObjectCommandAction(this, IDM_CREATEINDEX),
			new ObjectCommandAction(this, IDM_CREATEVIEW),
			new ObjectCommandAction(this, IDM_SELECTPROCESSOR),
			new ObjectCommandAction(this, IDM_ADDPROCEDURE),
			new ObjectCommandAction(this, IDM_ADDSEQUENCE),
			new ObjectCommandAction(this, IDM_ADDTRIGGER),
			new ObjectCommandAction(this, IDM_ADDUSER),
			new ObjectCommandAction(this, IDM_ADDROLE),
			new ObjectCommandAction(this, IDM_GRANT),
			new HsbModeAction(this, CDbcAdminHSBPage.IDD_HSB_AUTOMATICPOP),
			new HsbModeAction(this, CDbcAdminHSBPage.IDD_HSB_MONITPOP),
			new HsbModeAction(this, CDbcAdminHSBPage.IDD_HSB_NOMONITPOP),
		};

		// The auto-commit box of the status bar switches the selected connection
		CDbcConsoleApp.AfxDbcGetApp().GetDbcStatusBar().SetAutoCommitActionListner(autoCommitAction);

		// Load a browse group when it is opened
		addTreeExpansionListener(new TreeExpansionListener()
		{
			// Expanding a browse group asks its connection for the group's data; the request ends
			// in OnRefreshBrowseData, which calls LoadGroup. LoadGroup loads only while the
			// loading node is the group's first child, so expanding a group that is already loaded
			// does not load it again.
			public void treeExpanded(TreeExpansionEvent event)
			{
				// The last component of the expansion path is the node just opened.
				CPfcTreeNode node = (CPfcTreeNode)event.getPath().getLastPathComponent();
				CDbcConnection dbConnection = GetNodeConnection(node);
				// Nodes outside a connection, and connection or object nodes, are not loaded here.
				if(dbConnection != null && CDbcDBObjectResolution.IsGroupType(node.GetType()))
					dbConnection.ExecuteRefreshBrowseData(false, node);
			}

			// Collapsing keeps the loaded children.
			public void treeCollapsed(TreeExpansionEvent event)
			{
			}
		});
	}

	/**
	 * The actions this tree owns, for the application to register by name.
	 */
	Action[] GetDBActionList()
	{
		return m_actionList;
	}

	/**
	 * Null until BuildInitialWorkspace has run.
	 */
	CDbcDatabaseManager GetDatabase()
	{
		return m_dbManager;
	}

	//////////////////////////////////////////////////////////////////
	// Workspace
	/////////////////////////////////////////////////////////////////
	void BuildInitialWorkspace()
	{
		// A new manager replaces any earlier one, so this is meant to run once, before any method
		// that uses m_dbManager.
		m_dbManager = new CDbcDatabaseManager();

		// Load returns 0 on success. On failure the error is shown, and the tree still gets
		// whatever databases the manager holds.
		if(m_dbManager.Load(CPfcWinApp.GetResourceString(IDR_WORKSPACEFILE)) != 0)
			CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(CPfcResource.ERR_WSP_LOAD),
				CPfcWinApp.MB_ICONERROR, CPfcWinApp.MB_OK);

		// GetFirstDatabase and GetNextDatabase act as a cursor inside the manager, and null ends
		// the walk.
		CDbcDatabase dbDatabase = m_dbManager.GetFirstDatabase();
		while(dbDatabase != null)
		{
			// Each database gets the shared notifier, so its connection events reach this tree.
			dbDatabase.SetNotifier(m_dbNotifier);
			AddDatabaseNode(dbDatabase);
			dbDatabase = m_dbManager.GetNextDatabase();
		}
	}

	/**
	 * Returns true when the workspace file is written. On failure it shows the error and returns
	 * false, and OnClose then stays open.
	 */
	boolean SaveWorkspace()
	{
		// Save returns 0 on success.
		if(m_dbManager.Save(CPfcWinApp.GetResourceString(IDR_WORKSPACEFILE)) == 0)
			return true;

		CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(CPfcResource.ERR_WSP_SAVE),
			CPfcWinApp.MB_ICONERROR, CPfcWinApp.MB_OK);
		return false;
	}

	/**
	 * Marks the workspace as changed or unchanged for the save question in OnClose.
	 */
	void SetDataModified(boolean bModified)
	{
		m_dbManager.SetModified(bModified);
	}

	/**
	 * Asks to save a changed workspace and closes the connections with their windows.
	 * Returns false when the user cancels.
	 */
	public boolean OnClose()
	{
		// Before BuildInitialWorkspace there is nothing to save or close.
		if(m_dbManager == null)
			return true;

		// In batch mode no question is asked and the workspace is not saved here.
		if(m_dbManager.IsModified() && !CPfcWinApp.AfxIsBatchMode())
		{
			int nAnswer = CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(CPfcResource.MSG_WSP_CONFIRMSAVE),
				CPfcWinApp.MB_ICONQUESTION, CPfcWinApp.MB_YESNOCANCEL);
			// Cancel keeps the application open.
			if(nAnswer == CPfcWinApp.IDCANCEL)
				return false;
			// A failed save also keeps the application open; answering no closes without saving.
			if(nAnswer == CPfcWinApp.IDYES && !SaveWorkspace())
				return false;
		}

		// Walks the manager's database table directly. It stops at the first database whose
		// connections refuse to close, so the databases before it stay closed.
		Iterator iterDatabases = m_dbManager.m_htDatabase.values().iterator();
		while(iterDatabases.hasNext())
		{
			if(!CloseDBConnections((CDbcDatabase)iterDatabases.next()))
				return false;
		}
		return true;
	}

	//////////////////////////////////////////////////////////////////
	// Databases and connections
	/////////////////////////////////////////////////////////////////
	boolean OnAddDatabase(CDbcDatabase dbDatabase)
	{
		// AddDatabase returns false when a database of that name is already in the workspace; the
		// error then names the database.
		if(!m_dbManager.AddDatabase(dbDatabase))
		{
			CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(IDS_DBTREE_DBEXISTS) + " - " + dbDatabase.GetDatabaseName(),
				CPfcWinApp.MB_ICONERROR, CPfcWinApp.MB_OK);
			return false;
		}

		// The notifier comes before the node is added, so connection events of the new database
		// reach the tree.
		dbDatabase.SetNotifier(m_dbNotifier);
		AddDatabaseNode(dbDatabase);
		return true;
	}

	/**
	 * Connects to the database; a database not in the workspace yet is added to it.
	 * The connection node appears when the connection is made (CDbcDatabaseNotify).
	 */
	boolean OnAddAndConnectDatabase(CDbcDatabase dbNew, String[] astrCmdArgs)
	{
		// Looks the database up by name. When it exists, it takes over the URL, user, password and
		// modes of dbNew, and dbNew itself is not kept.
		CDbcDatabase dbDatabase = m_dbManager.GetDatabase(dbNew.GetDatabaseName());
		if(dbDatabase == null)
		{
			OnAddDatabase(dbNew);
			dbDatabase = dbNew;
		}
		else
		{
			// The stored database now connects with the settings given by the caller, such as
			// those from the command line.
			dbDatabase.SeConnectInfo(dbNew.GetServerURL(), dbNew.GetUserID(), dbNew.GetPassword());
			dbDatabase.SetAdmin(dbNew.IsAdminAllowed());
			dbDatabase.SetModify(dbNew.IsModifyAllowed());
			dbDatabase.SetTranIsolationValue(dbNew.GetTransactionIsolation());
		}

		// Set again here, because an existing database could hold another notifier.
		dbDatabase.SetNotifier(m_dbNotifier);
		// Only starts the connection and always returns true. The arguments travel with the
		// connection, and AddConnectionNode later opens a query window when they are present.
		dbDatabase.AddConnection(astrCmdArgs);
		return true;
	}

	boolean OnUpdateDatabaseProperties(CDbcDatabase dbNew)
	{
		// Works on the database of the selected node. Without a selected database, nothing changes
		// and false is returned.
		CDbcDatabase dbDatabase = GetSelectedDB();
		if(dbDatabase == null)
			return false;

		String strName = dbNew.GetDatabaseName();
		// A change only in letter case keeps the database under its key and just sets the new
		// spelling; for example, "sales" renamed to "Sales" skips RenameDatabase. Any other new
		// name goes through RenameDatabase, which returns nonzero when that name is taken.
		if(strName.equalsIgnoreCase(dbDatabase.GetDatabaseName()))
			dbDatabase.SetDatabaseName(strName);
		else if(m_dbManager.RenameDatabase(dbDatabase.GetDatabaseName(), strName) != 0)
		{
			CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(IDS_DBTREE_DBEXISTS) + " - " + strName,
				CPfcWinApp.MB_ICONERROR, CPfcWinApp.MB_OK);
			return false;
		}

		// Address and user always take the new values.
		dbDatabase.SetServerURL(dbNew.GetServerURL());
		dbDatabase.SetUserID(dbNew.GetUserID());
		// An empty or null password in the dialog keeps the stored password.
		if(dbNew.GetPassword() != null && dbNew.GetPassword().length() > 0)
			dbDatabase.SetPassword(dbNew.GetPassword());
		// The admin right is copied as is.
		dbDatabase.SetAdmin(dbNew.IsAdminAllowed());

		// The open connections take over the changed modes
		if(dbDatabase.IsModifyAllowed() != dbNew.IsModifyAllowed())
			dbDatabase.SetReadOnly(dbNew.IsModifyAllowed());
		// The isolation level is set only when it differs from the current one.
		if(dbDatabase.GetTransactionIsolation() != dbNew.GetTransactionIsolation())
			dbDatabase.SetTransactionIsolation(dbNew.GetTransactionIsolation());

		// The tree label follows the new name, and the modified flag makes OnClose ask to save.
		dbDatabase.GetTreeNode().setUserObject(strName);
		m_treeModel.nodeChanged(dbDatabase.GetTreeNode());
		m_dbManager.SetModified(true);
		return true;
	}

	protected void AddDatabaseNode(CDbcDatabase dbDatabase)
	{
		// The node's label is the database name and its user parameter is the database.
		// GetSelectedDB reads that parameter back.
		CPfcTreeNode dbNode = new CPfcTreeNode(dbDatabase.GetDatabaseName(), NODE_DATABASE, dbDatabase);
		dbDatabase.SetTreeNode(dbNode);
		// Appended as the last child of the root.
		m_treeModel.insertNodeInto(dbNode, m_rootNode, m_rootNode.getChildCount());
		// The root is expanded so the new database is visible.
		expandPath(new TreePath(m_rootNode));
	}

	// Runs on the connection thread once the connection is made
	protected void AddConnectionNode(final CDbcDatabase dbDatabase, final CDbcConnection dbConnection)
	{
		// Builds the connection's node and its group children off the event thread; only the
		// insertion below runs on the event thread.
		CDbcConnectionWorkspace workspace = new CDbcConnectionWorkspace(dbConnection, true);
		final CPfcTreeNode connNode = workspace.LoadTemplate();
		// GetNodeConnection reads the connection back from this parameter.
		connNode.SetUserParam(dbConnection);
		dbConnection.SetTreeNode(connNode);
		// Registered before the node is shown, so an expansion of one of its groups already finds
		// the workspace in OnRefreshBrowseData.
		m_htWorkspaces.put(dbConnection, workspace);

		// RunOnEdt waits, so the node is in the tree when this method returns.
		RunOnEdt(new Runnable()
		{
			public void run()
			{
				// The database node was set by AddDatabaseNode.
				CPfcTreeNode dbNode = dbDatabase.GetTreeNode();
				m_treeModel.insertNodeInto(connNode, dbNode, dbNode.getChildCount());
				// Selecting the new node also runs OnNodeSelected, which updates the status bar.
				SelectNode(connNode);

				// A connection made from the command line runs its script in a query window
				if(dbConnection.GetCmdLineArguments() != null)
					OpenQueryWindow(dbConnection);
			}
		});
	}

	/**
	 * Asks first and then closes the database's connections. The database leaves the workspace and
	 * the tree only when every connection and window has closed.
	 */
	protected void RemoveDatabase(CDbcDatabase dbDatabase)
	{
		// The question says whether open connections will be closed as well.
		int nMessage = dbDatabase.IsConnected() ? CPfcResource.MSG_WSP_CONFIRM_DBCLOSEANDREMOVE
												: CPfcResource.MSG_WSP_CONFIRM_DBREMOVE;
		if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(nMessage),
				CPfcWinApp.MB_ICONQUESTION, CPfcWinApp.MB_YESNO) != CPfcWinApp.IDYES)
			return;

		// If a window refuses to close, the database stays in the workspace.
		if(!CloseDBConnections(dbDatabase))
			return;

		// The manager entry goes before the tree node, and both use the same database object.
		m_dbManager.RemoveDatabase(dbDatabase);
		m_treeModel.removeNodeFromParent(dbDatabase.GetTreeNode());
	}

	// Closes the windows of a connection; false if one of them refuses to close
	protected boolean CloseConnectionWindows(CDbcConnection dbConnection)
	{
		// Windows the connection has not opened are null and are skipped.
		CPfcMDIChildWnd[] aWindows = { dbConnection.GetQueryWindow(), dbConnection.GetBrowseWindow(),
			dbConnection.GetAddTableWindow(), dbConnection.GetAlterTableWindow(), dbConnection.GetCreateIndexWindow(),
			dbConnection.GetSelectProcessorWindow(), dbConnection.GetViewWindow() };

		for(int i = 0; i < aWindows.length; i++)
		{
			// Stops at the first window that refuses; windows earlier in the array are already
			// closed.
			if(aWindows[i] != null && !aWindows[i].CloseWindow())
				return false;
		}
		return true;
	}

	/**
	 * Closes a connection's windows, then the connection, then removes its workspace and node. It
	 * returns false and stops at the first step that fails.
	 */
	protected boolean CloseDBConnection(CDbcDatabase dbDatabase, CDbcConnection dbConnection)
	{
		if(!CloseConnectionWindows(dbConnection))
			return false;

		// The node is read before the connection is closed, and it is removed only after the close
		// succeeds.
		CPfcTreeNode connNode = dbConnection.GetTreeNode();
		if(!dbDatabase.CloseConnection(dbConnection.GetName()))
			return false;

		// Without a workspace entry, OnRefreshBrowseData ignores any later command of this
		// connection.
		m_htWorkspaces.remove(dbConnection);
		// A node never inserted, or already taken out of the tree, is skipped.
		if(connNode != null && connNode.getParent() != null)
			m_treeModel.removeNodeFromParent(connNode);
		return true;
	}

	// Closes every connection of the database, its administration window included
	protected boolean CloseDBConnections(CDbcDatabase dbDatabase)
	{
		// All connections are collected first, so closing them does not run while the name
		// iterator is in use.
		Vector vecConnections = new Vector();
		Iterator iterNames = dbDatabase.GetConnectionNameList();
		CDbcConnection dbConnection;
		// GetNextConnection advances the iterator and returns null at the end.
		while((dbConnection = dbDatabase.GetNextConnection(iterNames)) != null)
			vecConnections.add(dbConnection);

		for(int i = 0; i < vecConnections.size(); i++)
		{
			dbConnection = (CDbcConnection)vecConnections.elementAt(i);
			// Only connections with a workspace, that is those shown in the tree, go through the
			// window-closing path. The rest are closed by CloseAllConnections below.
			if(m_htWorkspaces.containsKey(dbConnection) && !CloseDBConnection(dbDatabase, dbConnection))
				return false;
		}

		// the administration window and connections
		CDbcAdminWnd adminWnd = dbDatabase.GetAdminWindow();
		// A refused administration window leaves the remaining connections open.
		if(adminWnd != null && !adminWnd.CloseWindow())
			return false;
		// Runs only after all windows have closed.
		dbDatabase.CloseAllConnections();
		return true;
	}

	/**
	 * With bAllConnections set, dbConnection is ignored and each connection of the database is
	 * reconnected to the same full server URL.
	 */
	void ReconnectToDatabase(CDbcDatabase dbDatabase, CDbcConnection dbConnection, boolean bAllConnections)
	{
		if(!bAllConnections)
		{
			// The reconnect is handed to the connection as a command carrying the database's full
			// URL.
			dbConnection.ExecuteCommand(CDbcConnection.DBCMD_RECONNECT, dbDatabase.GetFullServerURL());
			return;
		}

		Iterator iterNames = dbDatabase.GetConnectionNameList();
		CDbcConnection connection;
		// GetNextConnection returns null after the last connection.
		while((connection = dbDatabase.GetNextConnection(iterNames)) != null)
			connection.ExecuteCommand(CDbcConnection.DBCMD_RECONNECT, dbDatabase.GetFullServerURL());
	}

	/**
	 * Reads the connect options from the command line, with each value glued to its letter, as in
	 * "-uSCOTT". The letters are -u or -U for the user, lowercase -p for the password, -a for the
	 * address and -D for a workspace database. A later repeat of an option wins. Returns false
	 * when there are no arguments or no address and user can be found.
	 */
	boolean ProcessCmdArguments(String[] astrArgs)
	{
		if(astrArgs == null)
			return false;

		String strUser = null;
		String strPassword = null;
		String strUrl = null;
		String strName = null;
		for(int i = 0; i < astrArgs.length; i++)
		{
			String strArg = astrArgs[i];
			// Plain words, and a bare "-", are not options and are skipped; unknown letters fall
			// through the switch.
			if(strArg.length() < 2 || strArg.charAt(0) != '-')
				continue;

			switch(strArg.charAt(1))
			{
			case 'u':
			case 'U':
				strUser = strArg.substring(2);
				break;
			case 'p':
				strPassword = strArg.substring(2);
				break;
			case 'a':
				strUrl = strArg.substring(2);
				break;
			case 'D':
				strName = strArg.substring(2);
				break;
			}
		}

		// -D names a database of the workspace; -a and -u override its settings
		CDbcDatabase dbDatabase = (strName != null) ? m_dbManager.GetDatabase(strName) : null;
		// Options given on the command line win; the named database only fills in what is missing.
		if(dbDatabase != null)
		{
			if(strUrl == null)
				strUrl = dbDatabase.GetServerURL();
			if(strUser == null)
				strUser = dbDatabase.GetUserID();
			if(strPassword == null)
				strPassword = dbDatabase.GetPassword();
		}
		// Without an address and a user there is nothing to connect to.
		if(strUrl == null || strUser == null)
			return false;

		// Without -D the database is named after the server address
		if(strName == null)
			strName = strUrl.substring(strUrl.lastIndexOf('/') + 1);

		// A database named after the address takes the part after the last '/'. For example,
		// "-aa/b/db1" gives "db1", and an address without '/' gives lastIndexOf -1, so the whole
		// address becomes the name.
		CDbcDatabase dbNew = new CDbcDatabase(strName, strUrl, strUser, strPassword);
		// When -D named a known database, the new one copies its admin, modify and isolation
		// settings, because OnAddAndConnectDatabase copies them back onto the stored database.
		if(dbDatabase != null)
		{
			dbNew.SetAdmin(dbDatabase.IsAdminAllowed());
			dbNew.SetModify(dbDatabase.IsModifyAllowed());
			dbNew.SetTranIsolationValue(dbDatabase.GetTransactionIsolation());
		}
		// The whole argument array goes along, and the connection keeps it for the query window
		// opened in AddConnectionNode.
		return OnAddAndConnectDatabase(dbNew, astrArgs);
	}

	//////////////////////////////////////////////////////////////////
	// Selection
	/////////////////////////////////////////////////////////////////
	CDbcDatabase GetSelectedDB()
	{
		// Walks up from the selection, so a selected connection or object also yields its
		// database. With nothing selected, it returns null.
		CPfcTreeNode node = GetNodeOfType(GetSelectedNode(), NODE_DATABASE);
		return (node == null) ? null : (CDbcDatabase)node.GetUserParam();
	}

	CDbcConnection GetSelectedDBConnection()
	{
		// Null unless the selection is a connection node or lies below one.
		return GetNodeConnection(GetSelectedNode());
	}

	// The connection selected in the tree, else the one of the active query window
	protected CDbcConnection GetActiveDBConnection()
	{
		// The tree selection wins; the active query window is used only when the selection has no
		// connection.
		CDbcConnection dbConnection = GetSelectedDBConnection();
		CDbcQueryWnd queryWnd = CDbcConsoleApp.AfxDbcGetApp().GetActiveQueryWnd();
		if(dbConnection == null && queryWnd != null)
			dbConnection = queryWnd.GetDBConnection();
		return dbConnection;
	}

	protected CDbcConnection GetNodeConnection(CPfcTreeNode node)
	{
		// The connection node keeps its connection as user parameter (see AddConnectionNode).
		CPfcTreeNode connNode = GetNodeOfType(node, NODE_CONNECTION);
		return (connNode == null) ? null : (CDbcConnection)connNode.GetUserParam();
	}

	protected CPfcTreeNode GetNodeOfType(CPfcTreeNode node, int nType)
	{
		// The start node itself counts. Each step goes to the parent, and null comes back when no
		// node on the way up has the type.
		while(node != null && node.GetType() != nType)
			node = (CPfcTreeNode)node.getParent();
		return node;
	}

	protected int GetSelectedType()
	{
		// -1 stands for no selection and matches no node type.
		CPfcTreeNode node = GetSelectedNode();
		return (node == null) ? -1 : node.GetType();
	}

	// The database object of the selected node, null outside of the browse groups
	protected CDbcDBObjectResolution GetSelectedObject()
	{
		// A loading placeholder has no object behind it, so it gives null like a node outside any
		// connection.
		CDbcConnection dbConnection = GetSelectedDBConnection();
		if(dbConnection == null || GetSelectedType() == NODE_LOADING)
			return null;

		// The resolution scans the selection path for the first group node.
		CDbcDBObjectResolution objResolution = new CDbcDBObjectResolution(dbConnection, getSelectionPath());
		// A path without a group node, such as a connection node, gives null.
		return (objResolution.GetGroupNode() == null) ? null : objResolution;
	}

	public void OnNodeSelected(TreePath SelPath)
	{
		// the auto-commit box follows the selected connection
		CPfcWinApp.AfxGetApp().UpdateStatus();

		// a node clicked with the left button is browsed by OnMouseSingleClick, the right button opens a popup
		if(!(EventQueue.getCurrentEvent() instanceof MouseEvent))
			BrowseSelection();

		// the trigger actions depend on the state of the trigger
		CDbcDBObjectResolution objResolution = GetSelectedObject();
		// QueryTriggerFlag first sets the flag to -1. Until the answer arrives, both trigger
		// actions stay enabled, because -1 equals neither 1 nor 0.
		if(objResolution != null && objResolution.GetObjectType() == NODE_TRIGGER)
			QueryTriggerFlag(objResolution);
	}

	public void OnMouseSingleClick(Component Comp, TreePath SelPath, Point Loca)
	{
		// A click outside any node has no path and browses nothing.
		if(SelPath != null)
			BrowseSelection();
	}

	// Shows the information of the selected object in the browse window
	protected void BrowseSelection()
	{
		// Nothing is browsed outside the browse groups or while the connection is down.
		CDbcDBObjectResolution objResolution = GetSelectedObject();
		if(objResolution == null || !objResolution.GetConnection().IsConnected())
			return;

		// The resolution is handed to the connection as command data. A resolution arriving at
		// OnRefreshBrowseData is shown by BrowseObject.
		objResolution.GetConnection().ExecuteCommand(CDbcConnection.DBCMD_BROWSE, Boolean.FALSE, objResolution);
	}

	public void OnMouseDoubleClick(Component Comp, TreePath SelPath, Point Loca)
	{
		// GetSelectedDBConnection cannot be null here, since the selected node is a connection
		// node.
		if(GetSelectedType() == NODE_CONNECTION)
			GetSelectedDBConnection().ActivateWindows();
	}

	public void OnMousePopupTrigger(Component Comp, TreePath SelPath, Point Loca)
	{
		// The root popup is the fallback for the root and for any type not matched below.
		String strPopupID = IDR_DBTREE_ROOT_POPUP;
		// A click outside every node selects the root, so the type test below sees the root.
		if(SelPath == null)
			setSelectionPath(new TreePath(m_rootNode));

		// The order of the tests matters. Group types 41 to 50 are matched before the "above 400"
		// object test. Type 400 fails the ">" test and reaches the last check, so a loading node
		// gets no popup. For example, 446 gives the object popup and 45 gives the group popup.
		int nType = GetSelectedType();
		if(nType == NODE_DATABASE)
			strPopupID = IDR_DBTREE_DB_POPUP;
		else if(nType == NODE_CONNECTION)
			strPopupID = IDR_DBTREE_CONN_POPUP;
		else if(CDbcDBObjectResolution.IsGroupType(nType))
			strPopupID = IDR_DBTREE_GROUP_POPUP;
		else if(nType > NODE_LOADING)
			strPopupID = IDR_DBTREE_OBJECT_POPUP;
		else if(nType == NODE_LOADING)
			return;

		// Menu items are built from the resource and bound to actions through the application's
		// action map, so they reach these actions by name.
		CPfcPopupMenu popupMenu = new CPfcPopupMenu(strPopupID, CPfcWinApp.AfxGetResource(),
			CPfcWinApp.AfxGetApp().GetActionListMap());
		// The popup opens at the click position within the clicked component.
		popupMenu.show(Comp, (int)Loca.getX(), (int)Loca.getY());
	}

	//////////////////////////////////////////////////////////////////
	// Browsing
	/////////////////////////////////////////////////////////////////

	// Called by the connection workspace, also from the connection thread
	void Reload(final CPfcTreeNode node)
	{
		// Waits on the event thread even when called from the connection thread.
		RunOnEdt(new Runnable()
		{
			public void run()
			{
				// A node whose root is no longer this tree's root, because its connection or
				// database was removed meanwhile, is not reloaded.
				if(node != null && node.getRoot() == m_rootNode)
					m_treeModel.reload(node);
			}
		});
	}

	// Empties a browse group; a group loaded before loads again, in turn with the commands of its connection
	protected void RefreshGroup(CDbcConnection dbConnection, CPfcTreeNode groupNode)
	{
		// only a group never loaded holds its loading node alone
		boolean bLoaded = groupNode.getChildCount() != 1
						|| ((CPfcTreeNode)groupNode.getFirstChild()).GetType() != NODE_LOADING;

		// The group is emptied in every case. Only a group that had been loaded asks for its data
		// again; a group never opened stays empty until it is expanded.
		CPfcTreeNode loadingNode = ResetGroup(groupNode);
		// The loading node, not the group, is sent. OnRefreshBrowseData sees its type and calls
		// ReloadGroup on the group stored in it.
		if(bLoaded)
			dbConnection.ExecuteRefreshBrowseData(false, loadingNode);
	}

	// Leaves only the loading node, which knows its group, in a browse group
	protected CPfcTreeNode ResetGroup(CPfcTreeNode groupNode)
	{
		// The group is stored in the loading node, where OnRefreshBrowseData reads it back with
		// GetUserParam.
		CPfcTreeNode loadingNode = new CPfcTreeNode(CPfcWinApp.GetResourceString(CPfcResource.IDS_LOADING_DATA),
			NODE_LOADING, groupNode);
		// Removes every child, including any loaded objects and the former loading node.
		groupNode.removeAllChildren();
		groupNode.add(loadingNode);
		// Tells the tree model that the group's children changed.
		m_treeModel.reload(groupNode);
		// Returned so RefreshGroup can pass it to the connection.
		return loadingNode;
	}

	protected void RefreshConnection(CDbcConnection dbConnection)
	{
		CPfcTreeNode connNode = dbConnection.GetTreeNode();
		// Every child of a connection node is treated as a browse group.
		for(int i = 0; i < connNode.getChildCount(); i++)
			RefreshGroup(dbConnection, (CPfcTreeNode)connNode.getChildAt(i));
	}

	// Refreshes the selected group, or every group of the selected connection(s)
	protected void OnRefresh()
	{
		// The most specific selection wins: a group or object refreshes its own group, and a
		// connection refreshes all its groups. A database refreshes its open connections, and the
		// root refreshes every open connection.
		CDbcDBObjectResolution objResolution = GetSelectedObject();
		CDbcConnection dbConnection = GetSelectedDBConnection();
		if(objResolution != null)
			RefreshGroup(dbConnection, objResolution.GetGroupNode());
		else if(dbConnection != null)
			RefreshConnection(dbConnection);
		else
		{
			// Walks a copy of the open connections; for the root selection, dbDatabase is null and
			// each connection matches.
			Iterator iterConnections = new Vector(m_htWorkspaces.keySet()).iterator();
			CDbcDatabase dbDatabase = GetSelectedDB();
			while(iterConnections.hasNext())
			{
				dbConnection = (CDbcConnection)iterConnections.next();
				// Connections of other databases are skipped when a database is selected.
				if(dbDatabase == null || dbConnection.GetDatabase() == dbDatabase)
					RefreshConnection(dbConnection);
			}
		}

		// browse the selection again
		BrowseSelection();
	}

	protected void SetViewSystemInfo(CDbcDatabase dbDatabase, boolean bView)
	{
		// The database keeps the setting, and each of its open connections rebuilds its system
		// query before its groups are refreshed.
		dbDatabase.SetViewSystemInfo(bView);

		// Walks a copy of the open connections, and only those of this database are changed.
		Iterator iterConnections = new Vector(m_htWorkspaces.keySet()).iterator();
		while(iterConnections.hasNext())
		{
			CDbcConnection dbConnection = (CDbcConnection)iterConnections.next();
			if(dbConnection.GetDatabase() == dbDatabase)
			{
				((CDbcConnectionWorkspace)m_htWorkspaces.get(dbConnection)).InitSystemQuery();
				RefreshConnection(dbConnection);
			}
		}

		// The browse window shows the selection again under the new setting.
		BrowseSelection();
	}

	// Runs on the connection thread: loads the group of the object and shows the object's information
	protected void BrowseObject(CDbcConnectionWorkspace workspace, CDbcDBObjectResolution objResolution)
	{
		// The group is loaded first, so its object nodes exist before the object's information is
		// fetched.
		CPfcTreeNode groupNode = objResolution.GetGroupNode();
		LoadGroup(workspace, groupNode);

		// The browse information maps each node type from the group down to its label, and the
		// group's type picks what to load.
		JComponent viewComponent = workspace.LoadBrowseComponent(objResolution.GetBrowseInfo(), groupNode.GetType());
		// Hands the component to the event thread through OpenBrowseWindow.
		OpenBrowseWindow(objResolution.GetConnection(), objResolution, viewComponent);
	}

	// Runs on the connection thread: loads a browse group that still shows its loading node
	protected void LoadGroup(CDbcConnectionWorkspace workspace, CPfcTreeNode groupNode)
	{
		// A group whose first child is no longer the loading node is already loaded and is left
		// alone. An empty group is also skipped.
		if(groupNode.getChildCount() > 0 && ((CPfcTreeNode)groupNode.getFirstChild()).GetType() == NODE_LOADING)
			workspace.AddBrowseNode(groupNode);
	}

	// Runs on the connection thread: loads a refreshed browse group again, whatever was loaded meanwhile
	protected void ReloadGroup(CDbcConnectionWorkspace workspace, final CPfcTreeNode groupNode)
	{
		// The reset runs on the event thread and is waited for. Only then are the nodes added from
		// the connection thread, so a load finished meanwhile is thrown away rather than doubled.
		RunOnEdt(new Runnable()
		{
			public void run()
			{
				ResetGroup(groupNode);
			}
		});
		workspace.AddBrowseNode(groupNode);
	}

	/**
	 * Shows the component in the browse window of the connection, which is created when there
	 * is none. The object resolution names the browsed object (null for the select processor).
	 */
	void OpenBrowseWindow(final CDbcConnection dbConnection, final CDbcDBObjectResolution objResolution,
							final JComponent viewComponent)
	{
		// All window work runs on the event thread, and the caller waits for it.
		RunOnEdt(new Runnable()
		{
			public void run()
			{
				// bActivate is true for the select processor (null resolution) and for the object
				// of the last view-data request, compared by identity. Any other browse from the
				// tree leaves the window in the background.
				CPfcMDIFrameWnd mdiFrame = CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame();
				// Browsing the tree leaves the focus in the tree; data asked for gets the focus
				boolean bActivate = (objResolution == null || objResolution == m_viewDataResolution);

				// One browse window per connection; CDbcBrowseWnd registers itself with the
				// connection in its constructor.
				CDbcBrowseWnd browseWnd = dbConnection.GetBrowseWindow();
				if(browseWnd == null)
				{
					// The title is set below, so null here only gives a first title.
					browseWnd = new CDbcBrowseWnd(null, dbConnection);
					mdiFrame.addCascaded(browseWnd, JLayeredPane.DEFAULT_LAYER);
					// After adding a new window, the focus goes back to the tree when the browse
					// came from the tree.
					if(!bActivate)
						requestFocus();
				}

				// For example, browsing table T on connection C gives "<browse name> - C - T".
				String strTitle = CPfcWinApp.GetResourceString(CPfcResource.IDS_BROWSENAME) + " - " + dbConnection.GetName();
				if(objResolution != null)
					strTitle += " - " + objResolution.GetObjectName();
				browseWnd.setTitle(strTitle);
				// Replaces whatever the window showed before, and a null component leaves it
				// empty.
				browseWnd.SetViewComponent(viewComponent);

				if(bActivate)
					mdiFrame.ActivateWindow(browseWnd);
				else
				{
					// A window that is not activated is still restored from an icon and moved in
					// front so its content is visible.
					mdiFrame.DeIconify(browseWnd);
					browseWnd.moveToFront();
				}
			}
		});
	}

	/**
	 * Reuses the connection's query window when it has one, else adds a new one.
	 */
	void OpenQueryWindow(CDbcConnection dbConnection)
	{
		CPfcMDIFrameWnd mdiFrame = CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame();
		CDbcQueryWnd queryWnd = dbConnection.GetQueryWindow();
		if(queryWnd != null)
			mdiFrame.ActivateWindow(queryWnd);
		else
			mdiFrame.addCascaded(new CDbcQueryWnd(dbConnection), JLayeredPane.DEFAULT_LAYER);
	}

	// The object whose data was asked for last (view data)
	CDbcDBObjectResolution GetDBObjectResolution()
	{
		// Null until OnViewData has run.
		return m_viewDataResolution;
	}

	protected void OnViewData()
	{
		// ViewDataAction enables only for table and view nodes, which lie inside a browse group,
		// so the resolution is found there.
		m_viewDataResolution = GetSelectedObject();
		// For example, table T of schema S in a catalog other than the default gives SELECT * FROM
		// "CAT"."S"."T". The request is tagged with ID_DDL_VIEWDATA.
		m_viewDataResolution.GetConnection().ExecuteCommand(CDbcConnection.DBCMD_QUERYEXECUTE,
			"SELECT * FROM " + m_viewDataResolution.GetQualifiedName(), Integer.valueOf(CDbcConnection.ID_DDL_VIEWDATA));
	}

	/**
	 * Returns the kind for a droppable node type, or null for any other type, which also disables
	 * DropObjectAction.
	 */
	protected String GetDropKind(int nType)
	{
		// Linear search of DROP_NODE_TYPES; the matching index picks the kind.
		for(int i = 0; i < DROP_NODE_TYPES.length; i++)
		{
			if(DROP_NODE_TYPES[i] == nType)
				return DROP_KINDS[i];
		}
		return null;
	}

	protected void OnDropObject()
	{
		// DropObjectAction enables only for a selected object with a known kind, so neither value
		// is null here.
		CDbcDBObjectResolution objResolution = GetSelectedObject();
		// For example, a selected view V in schema S of the default catalog gives DROP VIEW
		// "S"."V".
		String strStatement = "DROP " + GetDropKind(objResolution.GetObjectType()) + " " + objResolution.GetQualifiedName();
		// The confirmation shows the exact statement that will run.
		if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(IDS_DBTREE_CONFIRMDROP) + "\n" + strStatement,
				CPfcWinApp.MB_ICONQUESTION, CPfcWinApp.MB_YESNO) != CPfcWinApp.IDYES)
			return;

		CDbcConnection dbConnection = objResolution.GetConnection();
		// The drop is tagged with ID_DDL_DROP.
		dbConnection.ExecuteCommand(CDbcConnection.DBCMD_QUERYEXECUTE, strStatement,
			Integer.valueOf(CDbcConnection.ID_DDL_DROP));
		// Called after the drop has been handed to the connection, so the group's reload is
		// requested after it.
		RefreshGroup(dbConnection, objResolution.GetGroupNode());
	}

	// Asks for the enabled state of the trigger; the answer comes to SetTriggerFlag
	protected void QueryTriggerFlag(CDbcDBObjectResolution objResolution)
	{
		// Reset before asking, so the state of an earlier trigger is never shown for this one.
		m_nTriggerEnabled = -1;
		// For trigger T in schema S of the default catalog, GetCondition("TRIGGER") gives
		// TRIGGER_CATALOG IS NULL AND TRIGGER_SCHEMA = 'S' AND TRIGGER_NAME = 'T'. The query is
		// tagged with ID_DDL_TRIGGER_TRIGGERTEXT.
		objResolution.GetConnection().ExecuteCommand(CDbcConnection.DBCMD_QUERYEXECUTE,
			"SELECT TRIGGER_ENABLED FROM _SYSTEM.SYS_TRIGGERS WHERE " + objResolution.GetCondition("TRIGGER"),
			Integer.valueOf(CDbcConnection.ID_DDL_TRIGGER_TRIGGERTEXT));
	}

	/**
	 * Reads the answer of QueryTriggerFlag.
	 */
	void SetTriggerFlag(ResultSet rs)
	{
		try
		{
			// Only the first row counts. "YES" in any letter case gives 1, and any other value,
			// including SQL NULL, gives 0. No row leaves the flag at -1.
			if(rs.next())
				m_nTriggerEnabled = "YES".equalsIgnoreCase(rs.getString(1)) ? 1 : 0;
		}
		catch(SQLException e)
		{
			// On an SQL error the flag stays -1, which keeps both trigger actions enabled.
			CPfcWinApp.Trace("Exception :-))) SetTriggerFlag() - " + CPfcWinApp.AfxExtractMessage(e), 1);
		}
	}

	protected void SetTriggerState(boolean bEnable)
	{
		// TriggerStateAction enables only on a trigger node, so the resolution exists here.
		CDbcDBObjectResolution objResolution = GetSelectedObject();
		CDbcConnection dbConnection = objResolution.GetConnection();
		// For example, ALTER TRIGGER "S"."T" SET DISABLED, tagged with ID_DDL_ALTERTRIGGER.
		dbConnection.ExecuteCommand(CDbcConnection.DBCMD_QUERYEXECUTE, "ALTER TRIGGER " + objResolution.GetQualifiedName()
			+ " SET " + (bEnable ? "ENABLED" : "DISABLED"), Integer.valueOf(CDbcConnection.ID_DDL_ALTERTRIGGER));

		// show the new state
		QueryTriggerFlag(objResolution);
		// After the state query, the trigger is browsed again, so the browse window shows the
		// changed state.
		dbConnection.ExecuteCommand(CDbcConnection.DBCMD_BROWSE, Boolean.FALSE, objResolution);
	}

	//////////////////////////////////////////////////////////////////
	// Windows and dialogs opened from the tree
	/////////////////////////////////////////////////////////////////
	protected void OpenDatabaseDialog(int nMode, CDbcDatabase dbDatabase, CDbcConnection dbConnection)
	{
		// The mode picks what the dialog does. Without a database the dialog starts empty, as when
		// adding a database.
		CDbcDatabaseDlg databaseDlg = new CDbcDatabaseDlg(IDD_DATABASE, this, nMode);
		if(dbDatabase != null)
			databaseDlg.UpdateDatabaseInformation(dbDatabase, dbConnection, true);
		// DoModal blocks until the dialog closes, and the dialog's objects are released after
		// that.
		databaseDlg.DoModal();
		databaseDlg.ReleaseObject();
	}

	// The database of the administration actions: the selected one, else the one of the active administration window
	protected CDbcDatabase GetAdminDatabase()
	{
		// The tree selection wins; the active administration window is used only when no database
		// is selected.
		CDbcDatabase dbDatabase = GetSelectedDB();
		CPfcMDIChildWnd childWnd = CPfcWinApp.AfxGetApp().GetActiveChildWindow();
		if(dbDatabase == null && childWnd instanceof CDbcAdminWnd)
			dbDatabase = ((CDbcAdminWnd)childWnd).m_dbDatabase;
		// Null unless the database allows administration and is connected, which also disables
		// AdminWindowAction.
		return (dbDatabase != null && dbDatabase.IsAdminAllowed() && dbDatabase.IsConnected()) ? dbDatabase : null;
	}

	protected void OpenAdminWindow(int nPageID)
	{
		// AdminWindowAction enables only when GetAdminDatabase finds a database.
		CDbcDatabase dbDatabase = GetAdminDatabase();
		CPfcMDIFrameWnd mdiFrame = CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame();
		// One administration window per database: it is created on first use and activated after
		// that.
		CDbcAdminWnd adminWnd = dbDatabase.GetAdminWindow();
		if(adminWnd == null)
		{
			adminWnd = new CDbcAdminWnd(dbDatabase);
			mdiFrame.addCascaded(adminWnd, JLayeredPane.DEFAULT_LAYER);
		}
		else
			mdiFrame.ActivateWindow(adminWnd);
		// The requested page is shown in both cases.
		adminWnd.ActivatePage(nPageID);
	}

	protected boolean IsObjectCommandEnabled(String strCommand)
	{
		// Every object command needs a live connection.
		CDbcConnection dbConnection = GetSelectedDBConnection();
		if(dbConnection == null || !dbConnection.IsConnected())
			return false;

		// Alter table and create index need a selected table, and grant needs a selected user or
		// role. Add trigger depends on the connection's trigger support, and every other command
		// is always enabled. For example, a table selected with IDM_GRANT gives false.
		int nType = GetSelectedType();
		if(strCommand.equals(IDM_ALTERTABLE) || strCommand.equals(IDM_CREATEINDEX))
			return nType == NODE_TABLE;
		if(strCommand.equals(IDM_GRANT))
			return nType == NODE_USER || nType == NODE_ROLE;
		if(strCommand.equals(IDM_ADDTRIGGER))
			return dbConnection.IsTriggersSupported();
		return true;
	}

	// Opens the window or dialog that creates or changes an object of the selected connection
	protected void OnObjectCommand(String strCommand)
	{
		// objResolution is used only by the commands that need a selected object, which
		// IsObjectCommandEnabled limits to those node types.
		CDbcConnection dbConnection = GetSelectedDBConnection();
		CDbcDBObjectResolution objResolution = GetSelectedObject();
		CPfcMDIChildWnd childWnd = null;

		switch(strCommand)
		{
		case IDM_ADDTABLE:
			// Add table, create view and the select processor reuse the connection's open window.
			childWnd = dbConnection.GetAddTableWindow();
			if(childWnd == null)
				childWnd = new CDbcAddTableWnd(CPfcWinApp.GetResourceString(CPfcResource.IDS_AddTable), dbConnection);
			break;
		case IDM_ALTERTABLE:
			// Alter table and create index always get a new window for the selected table. An open
			// one is closed first, and if it refuses, nothing happens.
			if(dbConnection.GetAlterTableWindow() != null && !dbConnection.GetAlterTableWindow().CloseWindow())
				return;
			childWnd = new CDbcAlterTableWnd(objResolution.GetDottedName(), dbConnection);
			break;
		case IDM_CREATEINDEX:
			if(dbConnection.GetCreateIndexWindow() != null && !dbConnection.GetCreateIndexWindow().CloseWindow())
				return;
			childWnd = new CDbcCreateIndexWnd(objResolution.GetDottedName(), dbConnection);
			break;
		case IDM_CREATEVIEW:
			childWnd = dbConnection.GetViewWindow();
			if(childWnd == null)
				childWnd = new CDbcCreateView(dbConnection.GetName(), dbConnection, null);
			break;
		case IDM_SELECTPROCESSOR:
			childWnd = dbConnection.GetSelectProcessorWindow();
			if(childWnd == null)
				childWnd = new CDbcSelectProcessor(dbConnection.GetName(), dbConnection);
			break;
		case IDM_ADDPROCEDURE:
			// The dialogs are modal and finish here, so there is no window to place.
			new CDbcAddProcedure("IDD_PROCEDURE", null, dbConnection).DoModal();
			return;
		case IDM_ADDSEQUENCE:
			new CDbcAddSequence(null, dbConnection).DoModal();
			return;
		case IDM_ADDTRIGGER:
			new CDbcAddTrigger("IDD_TRIGGER", null, dbConnection).DoModal();
			return;
		case IDM_ADDUSER:
			new CDbcAddUserRole("IDD_USERS", null, dbConnection).DoModal();
			return;
		case IDM_ADDROLE:
			new CDbcAddUserRole("IDD_ROLES", null, dbConnection).DoModal();
			return;
		case IDM_GRANT:
			// "<group> <name>", e.g. "Users SCOTT"
			new CDbcGrantPrev(null, dbConnection,
				objResolution.GetGroupNode().getUserObject() + " " + objResolution.GetObjectName(),
				(objResolution.GetObjectType() == NODE_USER) ? "IDD_GRANT_USER" : "IDD_GRANT_ROLE").DoModal();
			return;
		}

		// Only the window commands get here, and childWnd is set in each of them.
		CPfcMDIFrameWnd mdiFrame = CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame();
		// A window without a parent is new and is added to the frame; an existing one is only
		// activated.
		if(childWnd.getParent() == null)
			mdiFrame.addCascaded(childWnd, JLayeredPane.DEFAULT_LAYER);
		else
			mdiFrame.ActivateWindow(childWnd);
	}

	// Runs the code on the event thread and waits for it
	protected static void RunOnEdt(Runnable runnable)
	{
		// On the event thread the code runs at once, because SwingUtilities.invokeAndWait throws
		// an Error when called from the event dispatch thread.
		if(SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
			return;
		}

		try
		{
			// Blocks the calling thread until the runnable has finished on the event thread.
			SwingUtilities.invokeAndWait(runnable);
		}
		catch(InterruptedException e)
		{
			// An interrupt is traced, not passed on, and the caller continues as if the work were
			// done.
			CPfcWinApp.Trace("Exception :-))) RunOnEdt() - InterruptedException", 1);
		}
		catch(InvocationTargetException e)
		{
			// An exception thrown inside the runnable is traced with its cause, and the caller
			// continues.
			CPfcWinApp.Trace("Exception :-))) RunOnEdt() - " + e.getCause(), 1);
		}
	}

	//////////////////////////////////////////////////////////////////
	// Notifications of the connections of the databases
	/////////////////////////////////////////////////////////////////
	class CDbcDatabaseNotify extends CPfcCallback
	{
		/**
		 * Handles the connection result. Only user connections, not admin or monitoring ones, get
		 * a node and only on success. A failed user connection in batch mode ends the application.
		 */
		public void OnDatabaseConnected(Object pDatabase, Object pConnection, int nErrorCode)
		{
			CDbcDatabase dbDatabase = (CDbcDatabase)pDatabase;
			CDbcConnection dbConnection = (CDbcConnection)pConnection;
			// Admin and monitoring connections never get a tree node or a workspace.
			boolean bUserConnection = !dbConnection.IsAdminConnection() && !dbConnection.IsMonitoringConnection();

			if(bUserConnection && nErrorCode == CDbcConnection.RC_SUCCESS)
				AddConnectionNode(dbDatabase, dbConnection);
			else if(bUserConnection && CPfcWinApp.AfxIsBatchMode())
				CPfcWinApp.AfxExit();

			// The database is told of the result in every case, after the tree has been updated.
			dbDatabase.OnDatabaseConnected(dbConnection, nErrorCode);
		}

		/**
		 * Returns true only for the code RC_ERR_RECONNECTING.
		 */
		public boolean OnReconnect(Object pDatabase, Object pConnection, int nErrorCode)
		{
			// A reconnect asked for goes ahead; a failed connect is reported by OnDatabaseConnected
			return nErrorCode == CDbcConnection.RC_ERR_RECONNECTING;
		}

		// Runs on the connection thread: loads a browse group or browses an object
		public int OnRefreshBrowseData(Object pDatabase, Object pConnection, Object objData)
		{
			// No workspace means the connection has been closed or never had a node, so the
			// command is dropped.
			CDbcConnectionWorkspace workspace = (CDbcConnectionWorkspace)m_htWorkspaces.get(pConnection);
			if(workspace == null)
				return CDbcConnection.RC_SUCCESS;

			try
			{
				// Three cases: a resolution is browsed; a loading node stands for a refreshed
				// group that loads again; any other node is a group loaded on first use.
				if(objData instanceof CDbcDBObjectResolution)
					BrowseObject(workspace, (CDbcDBObjectResolution)objData);
				else if(((CPfcTreeNode)objData).GetType() == NODE_LOADING)
					ReloadGroup(workspace, (CPfcTreeNode)((CPfcTreeNode)objData).GetUserParam());
				else
					LoadGroup(workspace, (CPfcTreeNode)objData);
			}
			catch(NullPointerException e)
			{
				// A NullPointerException is traced, and success is still returned.
				CPfcWinApp.Trace("Exception :-))) OnRefreshBrowseData() - NullPointerException", 1);
			}
			// Returns success in every case.
			return CDbcConnection.RC_SUCCESS;
		}
	}

	//////////////////////////////////////////////////////////////////
	// Action Nodes
	/////////////////////////////////////////////////////////////////
	static class AddDatabaseAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		AddDatabaseAction(CDbcDBTreeWnd owner) { super(IDM_ADDDATABASE); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// Opens the dialog in add mode with no database.
			owner.OpenDatabaseDialog(CDbcDatabaseDlg.DBW_MODE_ADD, null, null);
		}
	}

	static class ConnectAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		ConnectAction(CDbcDBTreeWnd owner) { super(IDM_CONNECT); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// Connects the selected database, or starts empty when none is selected.
			owner.OpenDatabaseDialog(CDbcDatabaseDlg.DBW_MODE_CONNECT, owner.GetSelectedDB(), null);
		}
	}

	static class DatabasePropertiesAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		DatabasePropertiesAction(CDbcDBTreeWnd owner) { super(IDM_DATABASEPROPERTIES); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			owner.OpenDatabaseDialog(CDbcDatabaseDlg.DBW_MODE_PROPERTIES, owner.GetSelectedDB(), null);
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			menuItem.setEnabled(owner.GetSelectedDB() != null);
		}
	}

	static class ConnectionPropertiesAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		ConnectionPropertiesAction(CDbcDBTreeWnd owner) { super(IDM_CONNECTIONPROPERTIES); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// Works on the connection of the selected node, together with its database.
			owner.OpenDatabaseDialog(CDbcDatabaseDlg.DBW_MODE_CON_PROPERTIES, owner.GetSelectedDB(),
				owner.GetSelectedDBConnection());
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			menuItem.setEnabled(owner.GetSelectedDBConnection() != null);
		}
	}

	static class RemoveDatabaseAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		RemoveDatabaseAction(CDbcDBTreeWnd owner) { super(IDM_REMOVEDATABASE); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// Enabled only with a selected database.
			owner.RemoveDatabase(owner.GetSelectedDB());
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			menuItem.setEnabled(owner.GetSelectedDB() != null);
		}
	}

	// Closes the selected connection, or all connections of the selected database
	static class DisconnectAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		DisconnectAction(CDbcDBTreeWnd owner) { super(IDM_DISCONNECT); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// Both values are read before the question.
			CDbcDatabase dbDatabase = owner.GetSelectedDB();
			CDbcConnection dbConnection = owner.GetSelectedDBConnection();
			if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(CPfcResource.MSG_WSP_CONFIRM_DBCLOSE),
					CPfcWinApp.MB_ICONQUESTION, CPfcWinApp.MB_YESNO) != CPfcWinApp.IDYES)
				return;

			// A selected connection is closed alone; a selected database closes all its
			// connections.
			if(dbConnection != null)
				owner.CloseDBConnection(dbDatabase, dbConnection);
			else
				owner.CloseDBConnections(dbDatabase);
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			CDbcDatabase dbDatabase = owner.GetSelectedDB();
			// Enabled when the selected database is connected.
			menuItem.setEnabled(dbDatabase != null && dbDatabase.IsConnected());
		}
	}

	static class CloseAllConnectionsAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		CloseAllConnectionsAction(CDbcDBTreeWnd owner) { super(IDM_CLOSEALLCONNECTIONS); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(CPfcResource.MSG_WSP_CONFIRM_DBCLOSE),
					CPfcWinApp.MB_ICONQUESTION, CPfcWinApp.MB_YESNO) != CPfcWinApp.IDYES)
				return;

			Iterator iterDatabases = owner.GetDatabase().m_htDatabase.values().iterator();
			// The empty loop body is intended: the loop stops at the first database whose
			// connections refuse to close.
			while(iterDatabases.hasNext() && owner.CloseDBConnections((CDbcDatabase)iterDatabases.next()))
				;
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			// Disabled before the workspace is built and while no connection exists.
			menuItem.setEnabled(owner.GetDatabase() != null && owner.GetDatabase().IsConnectionExists());
		}
	}

	static class RollbackAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		RollbackAction(CDbcDBTreeWnd owner) { super(IDM_ROLLBACK); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// The connection selected in the tree, else that of the active query window.
			CDbcConnection dbConnection = owner.GetActiveDBConnection();
			if(CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(CPfcResource.MSG_WSP_CONFIRM_DBROLLBACK),
					CPfcWinApp.MB_ICONQUESTION, CPfcWinApp.MB_YESNO) == CPfcWinApp.IDYES)
				dbConnection.ExecuteRollbackTransaction(false);
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			CDbcConnection dbConnection = owner.GetActiveDBConnection();
			// Rollback makes sense only outside auto-commit.
			menuItem.setEnabled(dbConnection != null && dbConnection.IsConnected() && !dbConnection.IsAutoCommit());
		}
	}

	// Menu check item and the auto-commit box of the status bar
	static class AutoCommitAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		AutoCommitAction(CDbcDBTreeWnd owner) { super(IDM_AUTOCOMMIT); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// the connection thread updates the status when the mode is set
			CDbcConnection dbConnection = owner.GetActiveDBConnection();
			// Switches the connection to the opposite mode after confirmation.
			if(dbConnection != null && CPfcWinApp.AfxMessageBox(
					CPfcWinApp.GetResourceString(CPfcResource.MSG_WSP_CONFIRM_DBAUTOCOMMIT),
					CPfcWinApp.MB_ICONQUESTION, CPfcWinApp.MB_YESNO) == CPfcWinApp.IDYES)
				dbConnection.ExecuteAutoCommitTransaction(!dbConnection.IsAutoCommit(), false);
			else
				CPfcWinApp.AfxGetApp().UpdateStatus();
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			CDbcConnection dbConnection = owner.GetActiveDBConnection();
			menuItem.setEnabled(dbConnection != null && dbConnection.IsConnected());
			// With no connection the item shows as checked.
			menuItem.setSelected(dbConnection == null || dbConnection.IsAutoCommit());
		}
	}

	static class RefreshAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		RefreshAction(CDbcDBTreeWnd owner) { super(IDM_REFRESH); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			owner.OnRefresh();
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			menuItem.setEnabled(owner.GetSelectedNode() != null);
		}
	}

	static class ShowSystemObjectsAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		ShowSystemObjectsAction(CDbcDBTreeWnd owner) { super(IDM_SHOWSYSTEMOBJECTS); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			CDbcDatabase dbDatabase = owner.GetSelectedDB();
			if(dbDatabase != null)
				owner.SetViewSystemInfo(dbDatabase, !dbDatabase.GetViewSystemInfo());
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			CDbcDatabase dbDatabase = owner.GetSelectedDB();
			menuItem.setEnabled(dbDatabase != null);
			menuItem.setSelected(dbDatabase != null && dbDatabase.GetViewSystemInfo());
		}
	}

	// Reconnects the selected connection, or every connection of the selected database
	static class ReconnectAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		ReconnectAction(CDbcDBTreeWnd owner) { super(IDM_RECONNECT); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			CDbcConnection dbConnection = owner.GetSelectedDBConnection();
			// Reconnects every connection of the database when no connection node is selected;
			// dbConnection is then null and ignored.
			owner.ReconnectToDatabase(owner.GetSelectedDB(), dbConnection, dbConnection == null);
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			CDbcDatabase dbDatabase = owner.GetSelectedDB();
			menuItem.setEnabled(dbDatabase != null && dbDatabase.IsConnected());
		}
	}

	// Opens the administration window of the database on one of its pages
	static class AdminWindowAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;
		private final int m_nPageID;

		/**
		 * The page ID is fixed per action and is opened by OpenAdminWindow.
		 */
		AdminWindowAction(CDbcDBTreeWnd owner, String name, int nPageID) { super(name); this.owner = owner; m_nPageID = nPageID; }

		public void actionPerformed(ActionEvent e)
		{
			owner.OpenAdminWindow(m_nPageID);
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			menuItem.setEnabled(owner.GetAdminDatabase() != null);
		}
	}

	static class ViewDataAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		ViewDataAction(CDbcDBTreeWnd owner) { super(IDM_VIEWDATA); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			owner.OnViewData();
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			int nType = owner.GetSelectedType();
			// Only tables and views have data to view.
			menuItem.setEnabled(nType == NODE_TABLE || nType == NODE_VIEW);
		}
	}

	static class DropObjectAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		DropObjectAction(CDbcDBTreeWnd owner) { super(IDM_DROPOBJECT); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			owner.OnDropObject();
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			// Enabled only for an object node whose type has a drop kind.
			menuItem.setEnabled(owner.GetSelectedObject() != null && owner.GetDropKind(owner.GetSelectedType()) != null);
		}
	}

	// Enables or disables the selected trigger, whichever it is not
	static class TriggerStateAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;
		private final boolean m_bEnable;

		TriggerStateAction(CDbcDBTreeWnd owner, String name, boolean bEnable) { super(name); this.owner = owner; m_bEnable = bEnable; }

		public void actionPerformed(ActionEvent e)
		{
			owner.SetTriggerState(m_bEnable);
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			// An action is enabled unless the trigger is already in its target state. For example,
			// with the flag at 1 (enabled), Enable is disabled and Disable is enabled.
			menuItem.setEnabled(owner.GetSelectedType() == NODE_TRIGGER && owner.m_nTriggerEnabled != (m_bEnable ? 1 : 0));
		}
	}

	// Opens a window or dialog that creates or changes database objects
	static class ObjectCommandAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		ObjectCommandAction(CDbcDBTreeWnd owner, String name) { super(name); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// The command is read back from the action's NAME value, and OnObjectCommand matches
			// it against the IDM_ constants.
			owner.OnObjectCommand((String)getValue(NAME));
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			menuItem.setEnabled(owner.IsObjectCommandEnabled((String)getValue(NAME)));
		}
	}

	// Default HotStandby mode of new administration windows
	static class HsbModeAction extends CPfcAction
	{
		private final CDbcDBTreeWnd owner;

		HsbModeAction(CDbcDBTreeWnd owner, String name) { super(name); this.owner = owner; }

		public void actionPerformed(ActionEvent e)
		{
			// Sets the flag of this action's mode and clears the other two.
			owner.bAutomatic = getValue(NAME).equals(CDbcAdminHSBPage.IDD_HSB_AUTOMATICPOP);
			owner.bMonitor = getValue(NAME).equals(CDbcAdminHSBPage.IDD_HSB_MONITPOP);
			owner.bNoMonitor = getValue(NAME).equals(CDbcAdminHSBPage.IDD_HSB_NOMONITPOP);
		}

		public void OnUpdateCommandUI(AbstractButton menuItem)
		{
			// Any name other than the automatic and monitor ones is shown with the no-monitor
			// flag.
			if(getValue(NAME).equals(CDbcAdminHSBPage.IDD_HSB_AUTOMATICPOP))
				menuItem.setSelected(owner.bAutomatic);
			else if(getValue(NAME).equals(CDbcAdminHSBPage.IDD_HSB_MONITPOP))
				menuItem.setSelected(owner.bMonitor);
			else
				menuItem.setSelected(owner.bNoMonitor);
		}
	}

	//////////////////////////////////////////////////////////////////
	// Member Variables
	/////////////////////////////////////////////////////////////////
	protected CDbcDatabaseManager		m_dbManager				= null;
	/**
	 * Handed to every database so its connection events reach this tree.
	 */
	protected CDbcDatabaseNotify		m_dbNotifier			= null;
	/**
	 * A connection is a key only while its node is in the tree; CloseDBConnection removes it.
	 */
	protected Hashtable					m_htWorkspaces			= null;		// CDbcConnection -> CDbcConnectionWorkspace
	/**
	 * Built once in the constructor and returned by GetDBActionList.
	 */
	protected Action[]					m_actionList			= null;
	/**
	 * Compared by identity in OpenBrowseWindow to decide whether the browse window gets the focus.
	 */
	protected CDbcDBObjectResolution	m_viewDataResolution	= null;
	/**
	 * Written by QueryTriggerFlag and SetTriggerFlag, and read by TriggerStateAction.
	 */
	protected int						m_nTriggerEnabled		= -1;		// selected trigger: 1 enabled, 0 disabled, -1 not known yet
}
