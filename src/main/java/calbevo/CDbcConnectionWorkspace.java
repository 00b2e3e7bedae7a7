/*
 * Builds and fills the object-browser tree for one database connection. The tree has a connection
 * node with one category child per object kind, and triggers appear only when the connection
 * supports them. The constructors first set the system-schema filter suffixes, then create the
 * category nodes, each holding a loading placeholder. InitializeNodeNames stores those nodes by
 * index so LoadTree can fill them. AddBrowseNode picks a Load method by the node's type code; that
 * method runs a LoadBrowseTree overload to turn catalog query rows into child nodes, removes the
 * placeholder and reloads the view. LoadBrowseComponent maps the same type codes to a data
 * provider that builds the detail panel.
 */
package calbevo;

import java.awt.Cursor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public class CDbcConnectionWorkspace {

	// Queries and filters used to browse the database objects
	public static final String SQL_TABLE_NONSYS = "TABLE_SCHEMA <> '_SYSTEM'";
	public static final String SQL_INDEX_NONSYS	= "KEY_SCHEMA <> '_SYSTEM'";

	/**
	 * Inner join of tables with their key rows, so a table appears only with at least one SYS_KEYS
	 * row whose REL_ID matches its ID, and a table with several keys yields one row per key. The
	 * query already contains a WHERE, which is why InitSystemQuery prefixes the table filter with
	 * AND. The constant 'Indexes' column becomes the grouping node between a table and its keys.
	 */
	public static final String SQL_GET_TABLES = "SELECT TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,'Indexes',KEY_NAME "+
			"FROM _SYSTEM.SYS_TABLES A, _SYSTEM.SYS_KEYS B WHERE A.ID = B.REL_ID ";

	/**
	 * Same shape as SQL_GET_TABLES, but the first column is the literal 'DEFAULT_CATALOG', so
	 * every row shares one catalog value and the tree gets a single catalog node; the other
	 * NOCATALOG_SUPPORT queries follow the same pattern for databases without catalogs.
	 */
	public static final String SQL_GET_TABLES_NOCATALOG_SUPPORT = "SELECT 'DEFAULT_CATALOG',TABLE_SCHEMA,TABLE_NAME,'Indexes',KEY_NAME "+
		"FROM _SYSTEM.SYS_TABLES A, _SYSTEM.SYS_KEYS B WHERE A.ID = B.REL_ID ";

	public static final String SQL_GET_INDEXES = "SELECT KEY_CATALOG,KEY_SCHEMA,KEY_NAME "+
			"FROM SYS_KEYS ";

	public static final String SQL_GET_INDEXES_NOCATALOG_SUPPORT = "SELECT 'DEFAULT_CATALOG',KEY_SCHEMA,KEY_NAME "+
		"FROM SYS_KEYS ";

	public static final String SQL_GET_VIEWS = "SELECT TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME "+
			"FROM _SYSTEM.SYS_TABLES WHERE TABLE_TYPE='VIEW' ";

	public static final String SQL_GET_VIEWS_NOCATALOG_SUPPORT = "SELECT 'DEFAULT_CATALOG',TABLE_SCHEMA,TABLE_NAME "+
				"FROM _SYSTEM.SYS_TABLES WHERE TABLE_TYPE='VIEW' ";

	public static final String SQL_TRIGGERS_NONSYS = "TRIGGER_SCHEMA <> '_SYSTEM'";
	public static final String SQL_GET_TRIGGERS = "SELECT TRIGGER_CATALOG,TRIGGER_SCHEMA,TRIGGER_NAME "+
				"FROM _SYSTEM.SYS_TRIGGERS ";

	public static final String SQL_GET_TRIGGERS_NOCATALOG_SUPPORT = "SELECT 'DEFAULT_CATALOG',TRIGGER_SCHEMA,TRIGGER_NAME "+
				"FROM _SYSTEM.SYS_TRIGGERS ";

	public static final String SQL_PROC_NONSYS = "PROCEDURE_SCHEMA <> '_SYSTEM'";
	public static final String SQL_WHERE_PROC_CATALOG = "PROCEDURE_CATALOG";
	public static final String SQL_GET_STORED_PROC = "SELECT PROCEDURE_CATALOG, PROCEDURE_SCHEMA,PROCEDURE_NAME "+
				"FROM _SYSTEM.SYS_PROCEDURES ";

	public static final String SQL_GET_STORED_PROC_NOCATALOG_SUPPORT = "SELECT 'DEFAULT_CATALOG', PROCEDURE_SCHEMA,PROCEDURE_NAME "+
					"FROM _SYSTEM.SYS_PROCEDURES ";

	public static final String SQL_SYS_USER = "SYS_USERS";

	public static final String SQL_SYS_SCHEMAS = "SYS_SCHEMAS";
	public static final String SQL_GET_USERS = "SELECT NAME FROM _SYSTEM.SYS_USERS WHERE TYPE='USER' ORDER BY 1";

	public static final String SQL_GET_ROLES = "SELECT NAME FROM _SYSTEM.SYS_USERS WHERE TYPE='ROLE' ORDER BY 1";

	public static final String SQL_EVENT_NONSYS = "EVENT_SCHEMA <> '_SYSTEM'";
	public static final String SQL_GET_EVENTS = "SELECT EVENT_CATALOG,EVENT_SCHEMA,EVENT_NAME "+
				"FROM _SYSTEM.SYS_EVENTS ";

	public static final String SQL_GET_EVENTS_NOCATALOG_SUPPORT = "SELECT 'DEFAULT_CATALOG',EVENT_SCHEMA,EVENT_NAME "+
				"FROM _SYSTEM.SYS_EVENTS ";

	public static final String SQL_SEQUENCE_NONSYS = "SEQUENCE_SCHEMA <> '_SYSTEM'";
	public static final String SQL_GET_SEQUENCES = "SELECT SEQUENCE_CATALOG, SEQUENCE_SCHEMA,SEQUENCE_NAME "+
				"FROM _SYSTEM.SYS_SEQUENCES ";

	public static final String SQL_GET_SEQUENCES_NOCATALOG_SUPPORT = "SELECT 'DEFAULT_CATALOG', SEQUENCE_SCHEMA,SEQUENCE_NAME "+
				"FROM _SYSTEM.SYS_SEQUENCES ";

	public static final String SQL_GET_CATALOGS = "SELECT NAME FROM _SYSTEM.SYS_CATALOGS";

	/**
	 * Number of category indexes LoadTree scans, 0 through 9, matching the NODE constants below;
	 * an index with no stored template node is passed over there.
	 */
	public static final int TOTAL_BROWSE_NODES = 10;

	/**
	 * Category indexes serve both as positions in the caption array from GetConnectionNodeInfo
	 * and, as decimal strings, as keys into m_dbNodeNames. They are distinct from the node type
	 * codes 41 to 50 that CreateTemplateNode assigns and that the dispatch switches test.
	 */
	public static final int TABLE_NODE			= 0;
	public static final int INDEX_NODE			= 1;
	public static final int STORED_PROC_NODE	= 2;
	public static final int VIEWS_NODE			= 3;
	public static final int ROLES_NODE			= 4;
	public static final int USERS_NODE			= 5;
	public static final int EVENTS_NODE			= 6;
	public static final int TRIGGERS_NODE		= 7;
	public static final int	SEQUENCES_NODE		= 8;
	public static final int CATALOGS_NODE		= 9;

	// Resource Identifiers for Icons
	public static final String ID_ICO_CONNECTION				= "ID_ICO_DBWTV_CONNECTION";
	/**
	 * Open-state icon for the connection node, set together with ID_ICO_CONNECTION when the
	 * loading constructor builds the node.
	 */
	public static final String ID_ICO_O_CONNECTION				= "ID_ICO_O_DBWTV_CONNECTION";

	public static final String ID_ICO_DBWTV_GRPTABLE			= "ID_ICO_DBWTV_GRPTABLE";
	public static final String ID_ICO_DBWTV_TABLE				= "ID_ICO_DBWTV_TABLE";

	public static final String ID_ICO_DBWTV_VIEW				= "ID_ICO_DBWTV_VIEW";
	public static final String ID_ICO_DBWTV_GRPVIEW				= "ID_ICO_DBWTV_GRPVIEW";

	public static final String ID_ICO_DBWTV_USER				= "ID_ICO_DBWTV_USER";
	public static final String ID_ICO_DBWTV_GRPUSER				= "ID_ICO_DBWTV_GRPUSER";

	public static final String ID_ICO_DBWTV_STOREPROC			= "ID_ICO_DBWTV_STOREPROC";
	public static final String ID_ICO_DBWTV_GRPSTOREPROC		= "ID_ICO_DBWTV_GRPSTOREPROC";

	public static final String ID_ICO_DBWTV_INDEX				= "ID_ICO_DBWTV_INDEX";
	public static final String ID_ICO_DBWTV_GRPINDEX			= "ID_ICO_DBWTV_GRPINDEX";

	public static final String ID_ICO_DBWTV_EVENT				= "ID_ICO_DBWTV_EVENT";
	public static final String ID_ICO_DBWTV_GRPEVENT			= "ID_ICO_DBWTV_GRPEVENT";

	public static final String ID_ICO_DBWTV_SEQUENCE			= "ID_ICO_DBWTV_SEQUENCE";
	public static final String ID_ICO_DBWTV_GRPSEQUENCE			= "ID_ICO_DBWTV_GRPSEQUENCE";

	public static final String ID_ICO_DBWTV_ROLES				= "ID_ICO_DBWTV_ROLES";
	public static final String ID_ICO_DBWTV_GRPROLES			= "ID_ICO_DBWTV_GRPROLES";

	public static final String ID_ICO_DBWTV_TRIGGERS			= "ID_ICO_DBWTV_TRIGGER";
	public static final String ID_ICO_DBWTV_GRPTRIGGERS			= "ID_ICO_DBWTV_GRPTRIGGER";

	/**
	 * Connection this workspace browses; it supplies the JDBC connection, the name shown with
	 * status messages, and the catalog and trigger capability checks that choose between query
	 * variants. ReleaseObject clears it.
	 */
	private CDbcConnection		m_dbcConnection;

	/**
	 * Builds the connection node and its category children only when bLoadFromStorage is true;
	 * otherwise the connection node and the node-name map stay null, and LoadTree depends on that
	 * map being set.
	 */
	CDbcConnectionWorkspace(CDbcConnection conn, boolean bLoadFromStorage)
	{
		m_dbcConnection = conn;

		// Must run before InitializeNodeNames and any Load method, because the filter suffixes it
		// sets are appended to the catalog queries.
		InitSystemQuery();

		if (bLoadFromStorage)
		{
			// TOTAL_BROWSE_NODES is passed in the position where CreateTemplateNode passes a
			// category's type code.
			m_pfcConnectionNode = new CPfcTreeNode(m_dbcConnection.GetName(), TOTAL_BROWSE_NODES);
			CPfcResource resInfo = CDbcConsoleApp.AfxGetResource();
			m_pfcConnectionNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_CONNECTION));
			m_pfcConnectionNode.SetOpenImageIcon(resInfo.LoadIcon(ID_ICO_O_CONNECTION));

			InitializeNodeNames();
		}
	}

	/**
	 * Adopts an existing tree node as the connection node; the node must really be a CPfcTreeNode
	 * or the cast fails. A fresh set of category children is then added under it.
	 */
	CDbcConnectionWorkspace(CDbcConnection conn, DefaultMutableTreeNode node)
	{
		m_dbcConnection = conn;

		InitSystemQuery();

		m_pfcConnectionNode = (CPfcTreeNode)node;

		InitializeNodeNames();
	}

	/**
	 * Creates a node with the given text, type code and icon resource id; unlike
	 * CreateTemplateNode, it adds no loading placeholder.
	 */
	static CPfcTreeNode AfxCreateConnectionNode(String str, int type, String strIcon)
	{
		CPfcTreeNode treeNode = new CPfcTreeNode(str, type);
		CPfcResource resInfo = CDbcConsoleApp.AfxGetResource();
		treeNode.SetImageIcon(resInfo.LoadIcon(strIcon));

		return treeNode;
	}

	/**
	 * Creates one template node per caption, in caption order, adds it under the connection node,
	 * and stores it in m_dbNodeNames under the decimal string of its index ("0" for tables). The
	 * map is replaced on each call but the children are appended, so calling it again adds another
	 * set of categories under the same node.
	 */
	public void InitializeNodeNames()
	{
		CPfcWinApp.Trace("InitializeNodeNames() ... Begin", 20);

		m_dbNodeNames = new Hashtable();

		CPfcResource resInfo = CDbcConsoleApp.AfxGetResource();
		String[] aCaptions = resInfo.GetConnectionNodeInfo();
		for(int i = 0; i < aCaptions.length; i++)
		{
			// On connections without trigger support the triggers caption is skipped, leaving no
			// "7" entry, so LoadTree passes over that index.
			if(i == TRIGGERS_NODE && !m_dbcConnection.IsTriggersSupported())
				continue;

			CPfcTreeNode templateNode = CreateTemplateNode(i, aCaptions[i]);
			m_dbNodeNames.put(String.valueOf(i), templateNode);
			m_pfcConnectionNode.add(templateNode);
		}

		CPfcWinApp.Trace("InitializeNodeNames() ... End", 20);

		return;
	}

	/**
	 * Chooses the filter suffixes for the catalog queries from the database's view-system-info
	 * setting, read once here. With the setting on, every suffix is empty and _SYSTEM objects are
	 * listed too.
	 */
	public void InitSystemQuery()
	{
		// Set the system scheme & user query flag
		if (m_dbcConnection.GetDatabase().GetViewSystemInfo())
		{
			m_strTableNoSys = "";
			m_strIndexNoSys = "";
			m_strProcNoSys = "";
			m_strEventNoSys = "";
			m_strSequenceNoSys = "";
			m_strTriggersNoSys = "";
		}
		else
		{
			// The table suffix starts with AND because SQL_GET_TABLES and SQL_GET_VIEWS already
			// contain a WHERE; the other suffixes open their own WHERE. For views this gives
			// "...WHERE TABLE_TYPE='VIEW'  AND TABLE_SCHEMA <> '_SYSTEM'".
			m_strTableNoSys = " AND " + SQL_TABLE_NONSYS;
			m_strIndexNoSys = " WHERE " + SQL_INDEX_NONSYS;
			m_strProcNoSys = " WHERE " + SQL_PROC_NONSYS;
			m_strEventNoSys = " WHERE " + SQL_EVENT_NONSYS;
			m_strSequenceNoSys = " WHERE " + SQL_SEQUENCE_NONSYS;
			m_strTriggersNoSys = " WHERE " + SQL_TRIGGERS_NONSYS;
		}
	}

	/**
	 * Advances the result set one row and returns whether a row was read; a null result set gives
	 * false.
	 */
	public boolean Traverse(ResultSet result)
	{
		CPfcWinApp.Trace("Traverse() ... Begin", 20);

		if(result == null)
			return false;

		boolean bNext = true;
		try
		{
			// Move to the next row
			bNext = result.next();

		}
		catch(SQLException sqle)
		{
			CPfcWinApp.Trace("SQL Exception", 1);
			CPfcWinApp.AfxDisplayStatus(sqle, m_dbcConnection.GetName());
			bNext = true;
		}

		CPfcWinApp.Trace("Traverse() ... End", 20);
		return bNext;
	}

	/**
	 * Reads column nIndex (1-based, as in JDBC) as a string. It returns null both for an SQL NULL
	 * value and when the read fails, after showing the error as a status with the connection name,
	 * so callers treat both cases as an empty name.
	 */
	public String GetValueAt(ResultSet result, int nIndex)
	{
		String str = null;

		try
		{
			str = result.getString(nIndex);
		}
		catch(SQLException sqle)
		{
			CPfcWinApp.Trace("SQL Exception", 1);
			CPfcWinApp.AfxDisplayStatus(sqle, m_dbcConnection.GetName());
		}

		return str;
	}

	/**
	 * Fills every category eagerly: for each index 0 to 9 it fetches the template node and hands
	 * it to AddBrowseNode, which runs the matching query now rather than on expand. Indexes with
	 * no entry are skipped, and the connection node is returned with all categories loaded.
	 */
	public CPfcTreeNode LoadTree()
	{
		CPfcWinApp.Trace("LoadTree() ... Begin", 20);

		long lTime = System.currentTimeMillis();

		for(int i = 0; i < TOTAL_BROWSE_NODES; i++)
		{
			lTime = System.currentTimeMillis();

			CPfcTreeNode treeNodeNew = null;
			Object objTemp = m_dbNodeNames.get(String.valueOf(i));

			if(objTemp == null)
				continue;

			treeNodeNew = (CPfcTreeNode)objTemp;
			AddBrowseNode(treeNodeNew);
			treeNodeNew = null;

			lTime = System.currentTimeMillis();
		}

		lTime = System.currentTimeMillis();

		CPfcWinApp.Trace("LoadTree() ... End", 20);

		return m_pfcConnectionNode;
	}

	/**
	 * Maps a category index to a node with its caption, type code (tables 41 up to catalogs 50,
	 * with sequences 48 and triggers 49) and group icon. AddBrowseNode and LoadBrowseComponent
	 * switch on these same codes, so a new category needs a matching case in all three places.
	 */
	public CPfcTreeNode CreateTemplateNode(int nIndex, String str)
	{
		CPfcWinApp.Trace("CreateTemplateNode() ... Begin", 20);

		CPfcTreeNode treeNode = null;
		CPfcResource resInfo = null;
		switch(nIndex)
		{
			case TABLE_NODE:
				treeNode = new CPfcTreeNode(str, 41);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPTABLE));
				break;

			case INDEX_NODE:
				treeNode = new CPfcTreeNode(str, 42);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPINDEX));
				break;

			case STORED_PROC_NODE:
				treeNode = new CPfcTreeNode(str, 43);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPSTOREPROC));
				break;

			case VIEWS_NODE:
				treeNode = new CPfcTreeNode(str, 44);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPVIEW));
				break;

			case ROLES_NODE:
				treeNode = new CPfcTreeNode(str, 45);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPROLES));
				break;

			case USERS_NODE:
				treeNode = new CPfcTreeNode(str, 46);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPUSER));
				break;

			case EVENTS_NODE:
				treeNode = new CPfcTreeNode(str, 47);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPEVENT));
				break;

			case TRIGGERS_NODE:
				treeNode = new CPfcTreeNode(str, 49);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPTRIGGERS));
				break;

			case SEQUENCES_NODE:
				treeNode = new CPfcTreeNode(str, 48);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPSEQUENCE));
				break;

			case CATALOGS_NODE:
				treeNode = new CPfcTreeNode(str, 50);
				resInfo = CDbcConsoleApp.AfxGetResource();
				treeNode.SetImageIcon(resInfo.LoadIcon(ID_ICO_DBWTV_GRPSEQUENCE));
				break;

			default:
				break;
		}

		// Placeholder child shown until the node is loaded
		resInfo = CDbcConsoleApp.AfxGetResource();
		String strLoading = resInfo.GetResourceString(15007);
		// The placeholder must be the first child: every Load method appends its results after it,
		// then removes the first child through RemoveDummyNode.
		treeNode.add(new CPfcTreeNode(strLoading, 400));

		CPfcWinApp.Trace("CreateTemplateNode() ... End", 20);

		return treeNode;
	}

	/**
	 * Dispatches on the type code from CreateTemplateNode to the Load method for that category;
	 * any other type code does nothing, and the node keeps its placeholder.
	 */
	public void AddBrowseNode(CPfcTreeNode parentTreeNode)
	{
		CPfcWinApp.Trace("AddBrowseNode() ... Begin", 20);

		switch(parentTreeNode.GetType())
		{
			case 41:
				LoadTables(parentTreeNode);
				break;

			case 42:
				LoadIndexes(parentTreeNode);
				break;

			case 43:
				LoadStoredProcedures(parentTreeNode);
				break;

			case 44:
				LoadViews(parentTreeNode);
				break;

			case 49:
				LoadTriggers(parentTreeNode);
				break;

			case 45:
				LoadRoles(parentTreeNode);
				break;

			case 46:
				LoadUsers(parentTreeNode);
				break;

			case 47:
				LoadEvents(parentTreeNode);
				break;

			case 48:
				LoadSequences(parentTreeNode);
				break;

			case 50:
				LoadCatalogs(parentTreeNode);
				break;
		}

		CPfcWinApp.Trace("AddBrowseNode() ... End", 20);
	}

	/**
	 * Lists catalogs, schemas, tables and each table's keys from one query through the
	 * four-argument LoadBrowseTree, which turns each result column into one tree level.
	 */
	public void LoadTables(CPfcTreeNode TableNode)
	{
		CPfcWinApp.Trace("LoadTables() ... Begin", 20);

		// Node types for each result column
		int aBrowseNodeType[] ={414,
								415,
								416,
								417,
								418};

		Vector vecBrowseInfo = new Vector();

		// Add the table names in the Hierarchy

		String SQL_GET_TABLES = CDbcConnectionWorkspace.SQL_GET_TABLES;

		// For db's which databases doesnot support catalog
		if (!m_dbcConnection.IsDBSupportsCatalog())
			SQL_GET_TABLES = CDbcConnectionWorkspace.SQL_GET_TABLES_NOCATALOG_SUPPORT;


		// Sorting by all five columns keeps rows that share a catalog, schema and table next to
		// each other. The column builder merges only consecutive rows with equal values, so
		// without this order the same table would appear several times.
		String strEndClause = " ORDER BY 1,2,3,4,5";

		// The five node types apply in column order: 414 for catalog, 415 for schema, 416 for
		// table, 417 for the 'Indexes' group and 418 for the key name.
		CDbcBrowseQueryInfo browseTableInfo = new CDbcBrowseQueryInfo(SQL_GET_TABLES+m_strTableNoSys,
				null, strEndClause, 414, ID_ICO_DBWTV_TABLE);
		// A null value in any column is shown as the default-catalog resource string, since the
		// four-argument builder applies the null name per column.
		browseTableInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));
		// This makes columns 4 and 5, the 'Indexes' group and the key names, get the index icon
		// instead of the table icon.
		browseTableInfo.SetCreateIndex(true); // Creates index node

		vecBrowseInfo.add(browseTableInfo);

		// The result is not checked here; the placeholder is removed whether or not the query
		// succeeded.
		boolean bSucceded = LoadBrowseTree(TableNode, vecBrowseInfo, 0, aBrowseNodeType);

		CPfcObject.ReleaseVector(vecBrowseInfo);
		vecBrowseInfo = null;

		// Must come after the load: results were appended after the placeholder, so at this point
		// the first child is still the placeholder.
		RemoveDummyNode(TableNode);
		CDbcConsoleApp.GetTreeView().Reload(TableNode);

		CPfcWinApp.Trace("LoadTables() ... End", 20);
		return;
	}

	/**
	 * Same pattern as LoadTables with three columns (catalog, schema, key name) and the index
	 * suffix, which opens its own WHERE.
	 */
	public void LoadIndexes(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadIndexes() ... Begin", 20);

		int aBrowseNodeType[] ={425,
								426,
								427};
		Vector vecInfo = new Vector();

		// Set the Query for selecting Indexes
		String SQL_GET_INDEXES = CDbcConnectionWorkspace.SQL_GET_INDEXES;

		// For db supports no catalog
		if (!m_dbcConnection.IsDBSupportsCatalog())
			SQL_GET_INDEXES = CDbcConnectionWorkspace.SQL_GET_INDEXES_NOCATALOG_SUPPORT;

		String strEndClause = " ORDER BY 1,2,3";

		// Build the query information
		CDbcBrowseQueryInfo pqiQueryInfo = new CDbcBrowseQueryInfo(SQL_GET_INDEXES+m_strIndexNoSys,
										null, strEndClause, 425, ID_ICO_DBWTV_INDEX);
		pqiQueryInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));
		vecInfo.add(pqiQueryInfo);

		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aBrowseNodeType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;

		RemoveDummyNode(tnParentNode);
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);

		CPfcWinApp.Trace("LoadIndexes() ... End", 20);

		return;
	}

	/**
	 * Builds a three-level tree of procedures grouped by catalog and schema; types 434, 435 and
	 * 436 go to those three columns in order.
	 */
	public void LoadStoredProcedures(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadStoredProcedures() ... Begin", 20);

		// Create vector for the queries
		Vector vecInfo = new Vector();

		// Query to get the procedures
		String SQL_GET_STORED_PROC = CDbcConnectionWorkspace.SQL_GET_STORED_PROC;

		// For db supports no catalog
		if (!m_dbcConnection.IsDBSupportsCatalog())
			SQL_GET_STORED_PROC = CDbcConnectionWorkspace.SQL_GET_STORED_PROC_NOCATALOG_SUPPORT;

		// Build the type object for each of the queries
		int aStoredProcBrowseType[] = {434,
										435,
										436};

		// Set the query information
		String strEndClause = " ORDER BY 1,2,3";
		CDbcBrowseQueryInfo pqiQueryInfo = new CDbcBrowseQueryInfo(SQL_GET_STORED_PROC+m_strProcNoSys,
										null, strEndClause, 434, ID_ICO_DBWTV_STOREPROC);
		pqiQueryInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));

		vecInfo.add(pqiQueryInfo);

		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aStoredProcBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;

		RemoveDummyNode(tnParentNode);
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);

		CPfcWinApp.Trace("LoadStoredProcedures() ... End", 20);

		return;
	}

	/**
	 * Views come from SYS_TABLES rows of type VIEW, so they reuse the table suffix, whose leading
	 * AND fits the query's existing WHERE.
	 */
	public void LoadViews (CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadViews() ... Begin", 20);

		Vector vecInfo = new Vector();

		// Query to get the views
		String SQL_GET_VIEWS = CDbcConnectionWorkspace.SQL_GET_VIEWS;

		// For db supports no catalog
		if(!m_dbcConnection.IsDBSupportsCatalog())
			SQL_GET_VIEWS = CDbcConnectionWorkspace.SQL_GET_VIEWS_NOCATALOG_SUPPORT;

		int aViewBrowseType[] = {444,
								 445,
								 446};

		String strEndClause = " ORDER BY 1,2,3 ";
		CDbcBrowseQueryInfo pqiQueryInfo = new CDbcBrowseQueryInfo(SQL_GET_VIEWS+m_strTableNoSys,
									null, strEndClause, 444, ID_ICO_DBWTV_VIEW);
		pqiQueryInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));

		vecInfo.add(pqiQueryInfo);

		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aViewBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;

		RemoveDummyNode(tnParentNode);
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);

		CPfcWinApp.Trace("LoadViews() ... End", 20);

		return;
	}

	/**
	 * Returns at once on connections without trigger support, leaving the node and its placeholder
	 * untouched; InitializeNodeNames already leaves triggers out in that case.
	 */
	public void LoadTriggers(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadTriggers() ... Begin", 20);

		if(!m_dbcConnection.IsTriggersSupported())
		{
			CPfcWinApp.Trace("LoadTriggers() ... End", 20);
			return;
		}

		// Create vector for the queries
		Vector vecInfo = new Vector();

		String SQL_GET_TRIGGERS = CDbcConnectionWorkspace.SQL_GET_TRIGGERS;
		// for db not supports catalog
		if(!m_dbcConnection.IsDBSupportsCatalog())
			SQL_GET_TRIGGERS = CDbcConnectionWorkspace.SQL_GET_TRIGGERS_NOCATALOG_SUPPORT;

		// Build the type object for each of the queries
		int aTriggersBrowseType[] = {494,
										495,
										496};

		String strEndClause = " ORDER BY 1,2,3 ";
		CDbcBrowseQueryInfo pqiQueryInfo = new CDbcBrowseQueryInfo(SQL_GET_TRIGGERS+m_strTriggersNoSys,
									null, strEndClause, 494, ID_ICO_DBWTV_TRIGGERS);
		pqiQueryInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));
		vecInfo.add(pqiQueryInfo);

		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aTriggersBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;

		RemoveDummyNode(tnParentNode);
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);

		CPfcWinApp.Trace("LoadTriggers() ... Begin", 20);

		return;
	}

	/**
	 * Single-column query whose own ORDER BY sorts the names, so the query info is built without
	 * an end clause.
	 */
	public void LoadRoles(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadRoles() ... Begin", 20);

		// Create vector for the queries
		Vector vecInfo = new Vector();

		int aRolesBrowseType[] = {455};
		vecInfo.add(new CDbcBrowseQueryInfo(SQL_GET_ROLES,
											null,
											455,
											ID_ICO_DBWTV_ROLES));

		// Add the role names in the Hierarchy
		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aRolesBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;

		// Roles and Users handle failure differently from the other categories: when the query
		// fails, the whole category node is taken out of the connection node instead of just its
		// placeholder.
		if(!bSucceded)
		{
			if(m_pfcConnectionNode != null)
				m_pfcConnectionNode.remove(tnParentNode);
		}
		else
		{
			RemoveDummyNode(tnParentNode);
		}
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);

		CPfcWinApp.Trace("LoadRoles() ... End", 20);

		return;
	}

	/**
	 * Same as LoadRoles for names of type USER, with node type 465 and the user icon.
	 */
	public void LoadUsers(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadRoles() ... Begin", 20);

		// Create vector for the queries
		Vector vecInfo = new Vector();

		int aUsersBrowseType[] = {465};
		vecInfo.add(new CDbcBrowseQueryInfo(SQL_GET_USERS,
											null,
											465,
											ID_ICO_DBWTV_USER));

		// Add the user names in the Hierarchy
		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aUsersBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;

		if(!bSucceded)
		{
			if(m_pfcConnectionNode != null)
				m_pfcConnectionNode.remove(tnParentNode);
		}
		else
		{
			RemoveDummyNode(tnParentNode);
		}
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);

		CPfcWinApp.Trace("LoadRoles() ... End", 20);

		return;
	}

	/**
	 * Three-level tree of events by catalog and schema, filtered by the event suffix from
	 * InitSystemQuery.
	 */
	public void LoadEvents(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadEvents() ... Begin", 20);

		// Create vector for the queries
		Vector vecInfo = new Vector();
		CDbcBrowseQueryInfo pqiQueryInfo = null;
		String strEndClause = null;

		String SQL_GET_EVENTS = CDbcConnectionWorkspace.SQL_GET_EVENTS;
		//for db not supports catalog
		if(!m_dbcConnection.IsDBSupportsCatalog())
			SQL_GET_EVENTS = CDbcConnectionWorkspace.SQL_GET_EVENTS_NOCATALOG_SUPPORT;

		int aEventBrowseType[] = {474,
									475,
									476};

		strEndClause = " ORDER BY 1,2,3 ";
		pqiQueryInfo = new CDbcBrowseQueryInfo(SQL_GET_EVENTS+m_strEventNoSys,
					null, strEndClause, 474, ID_ICO_DBWTV_EVENT);
		pqiQueryInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));

		vecInfo.add(pqiQueryInfo);

		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aEventBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;
		aEventBrowseType = null;

		RemoveDummyNode(tnParentNode);
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);

		CPfcWinApp.Trace("LoadEvents() ... End", 20);

		return;
	}

	/**
	 * Three-level tree of sequences by catalog and schema, filtered by the sequence suffix from
	 * InitSystemQuery.
	 */
	public void LoadSequences(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadSequences() ... Begin", 20);
		// Create vector for the queries
		Vector vecInfo = new Vector();
		CDbcBrowseQueryInfo pqiQueryInfo = null;
		String strEndClause = null;

		String SQL_GET_SEQUENCES = CDbcConnectionWorkspace.SQL_GET_SEQUENCES;
		if(!m_dbcConnection.IsDBSupportsCatalog())
			SQL_GET_SEQUENCES = CDbcConnectionWorkspace.SQL_GET_SEQUENCES_NOCATALOG_SUPPORT;

		int aSequenceBrowseType[] = {484,
										485,
										486};

		strEndClause = " ORDER BY 1,2,3 ";
		pqiQueryInfo = new CDbcBrowseQueryInfo(SQL_GET_SEQUENCES+m_strSequenceNoSys,
								null, strEndClause, 484, ID_ICO_DBWTV_SEQUENCE);
		pqiQueryInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));

		vecInfo.add(pqiQueryInfo);

		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aSequenceBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;
		aSequenceBrowseType = null;

		RemoveDummyNode(tnParentNode);
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);
		CPfcWinApp.Trace("LoadSequences() ... End", 20);
		return;
	}

	/**
	 * Builds the catalog list only when the database supports catalogs; otherwise it returns
	 * before any query is built, and the category keeps its placeholder child.
	 */
	public void LoadCatalogs(CPfcTreeNode tnParentNode)
	{
		CPfcWinApp.Trace("LoadCatalogs() ... Begin", 20);

		// Create vector for the queries
		Vector vecInfo = new Vector();
		CDbcBrowseQueryInfo pqiQueryInfo = null;
		String strEndClause = null;

		String SQL_GET_CATALOGS = CDbcConnectionWorkspace.SQL_GET_CATALOGS;
		if(!m_dbcConnection.IsDBSupportsCatalog())
		{
			return;
		}

		int aCatalogBrowseType[] = {501};

		strEndClause = " ORDER BY 1 ";
		pqiQueryInfo = new CDbcBrowseQueryInfo(SQL_GET_CATALOGS,
								null, strEndClause, 50, ID_ICO_DBWTV_SEQUENCE);
		pqiQueryInfo.SetNullName(CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG"));

		vecInfo.add(pqiQueryInfo);

		boolean bSucceded = LoadBrowseTree(tnParentNode, vecInfo, 0, aCatalogBrowseType);

		CPfcObject.ReleaseVector(vecInfo);
		vecInfo = null;
		aCatalogBrowseType = null;

		RemoveDummyNode(tnParentNode);
		CDbcConsoleApp.GetTreeView().Reload(tnParentNode);
		CPfcWinApp.Trace("LoadSequences() ... End", 20);
		return;
	}

	/**
	 * Returns the connection node without loading anything, so each category still shows its
	 * placeholder.
	 */
	public CPfcTreeNode LoadTemplate()
	{
		return m_pfcConnectionNode;
	}

	/**
	 * Removes the node's first child, which the Load methods rely on being the placeholder.
	 * getFirstChild throws NoSuchElementException for a node with no children, which is caught and
	 * only traced. A second call on the same node removes a real child.
	 */
	public void RemoveDummyNode(CPfcTreeNode treeNode)
	{
		CPfcWinApp.Trace("RemoveDummyNode() ... Begin", 20);

		try
		{
			CPfcTreeNode tnLoading = (CPfcTreeNode)treeNode.getFirstChild();
			if(tnLoading != null)
			{
				treeNode.remove(tnLoading);
				tnLoading = null;
			}
		}
		catch(NoSuchElementException nsee)
		{
			CPfcWinApp.Trace("Exception :-)))" + " RemoveDummyNode() - NoSuchElementException", 1);
		}

		CPfcWinApp.Trace("RemoveDummyNode() ... End", 20);

		return;
	}

	/**
	 * Builds the detail panel for a selected browse node. It shows the wait cursor, creates the
	 * data provider for the node type code together with the node's info table, takes the
	 * provider's component, releases the provider and restores the previous cursor. nBrowseType
	 * must be one of the ten codes 41 to 50.
	 */
	public javax.swing.JComponent LoadBrowseComponent(Hashtable pHInfo, int nBrowseType)
	{
		CPfcWinApp.Trace("LoadBrowseComponent() ... Begin", 20);

		CDbcBrowseDataProvider browseDataProvider = null;

		CPfcWinApp app = CPfcWinApp.AfxGetApp();
		Cursor tempCursor = app.getCursor();
		app.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		switch(nBrowseType)
		{
			case 41:
				browseDataProvider = new CDbcTablesBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 42:
				browseDataProvider = new CDbcIndexesBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 43:
				browseDataProvider = new CDbcStoredProcBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 44:
				browseDataProvider = new CDbcViewsBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 45:
				browseDataProvider = new CDbcRolesBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 46:
				browseDataProvider = new CDbcUsersBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 47:
				browseDataProvider = new CDbcEventsBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 48:
				browseDataProvider = new CDbcSequencesBrowseDataProvider(m_dbcConnection, pHInfo);
				break;

			case 49:
				browseDataProvider = new CDbcBrowseTriggerDataProvider(m_dbcConnection, pHInfo);
				break;

			case 50:
				browseDataProvider = new CDbcCatalogsBrowseDataProvider(m_dbcConnection, pHInfo);
				break;
		}

		JComponent myPanel = browseDataProvider.GetBrowseData();
		browseDataProvider.ReleaseObject();
		browseDataProvider 	= null;
		System.gc();

		app.setCursor(tempCursor);

		CPfcWinApp.Trace("LoadBrowseComponent() ... End", 20);
		return myPanel;
	}

	/**
	 * Recursive builder in which each entry of vecBrowseInfo is one tree level with its own query.
	 * At level n it runs that level's query, filtered by the values stored in levels 0 to n-1,
	 * creates a node per row and recurses to level n+1 beneath it. It returns true for empty input
	 * or when nLevel is past the last level, and false only when this level's query throws
	 * SQLException; results of deeper calls are not folded in.
	 */
	public boolean LoadBrowseTree(CPfcTreeNode tnParent, Vector vecBrowseInfo, int nLevel)
	{
		CPfcWinApp.Trace("LoadBrowseTree() ... Begin", 20);

		// check for server disconnection
		m_dbcConnection.IsThreadAlive(true);

		int nSize = 0;

		if(tnParent == null ||
			vecBrowseInfo == null || ((nSize = vecBrowseInfo.size()) <= 0))
		{
			CPfcWinApp.Trace("LoadBrowseTree() ... End", 20);
			return true;
		}

		if(nLevel >= nSize)
		{
			CPfcWinApp.Trace("LoadBrowseTree() ... End", 20);
			return true;
		}

		CDbcBrowseQueryInfo browseQueryInfo = (CDbcBrowseQueryInfo)vecBrowseInfo.elementAt(nLevel);

		boolean bSucceded = true;
		String str = "";

		if (!browseQueryInfo.IsLabel())
		{
			// Only the top level drops rows whose display name was already seen.
			boolean bUnique = (nLevel == 0) ? true : false;
			String strWhere = "";
			String strQuery = browseQueryInfo.GetQuery();
			String strConcate = " ";

			// Builds the WHERE from the ancestor levels' current names. A null or empty name gives
			// "col IS NULL"; otherwise it gives col='value' with every quote doubled, so ancestors
			// with where types A and B holding C1 and O'K give " A='C1' AND B='O''K'". Label
			// levels, and levels whose where type fails the connection's IsDBSupportsCatalog
			// check, add nothing.
			for(int i = 0; i < nLevel; i++)
			{
				CDbcBrowseQueryInfo browsePreQueryInfo = (CDbcBrowseQueryInfo)vecBrowseInfo.elementAt(i);
				if( !m_dbcConnection.IsDBSupportsCatalog(browsePreQueryInfo.GetWhereType()) ||
					browsePreQueryInfo.IsLabel())
				{
					continue;
				}
				// Check for type of node and accordingly build where clause
				if (browsePreQueryInfo.GetName() == null || browsePreQueryInfo.GetName().length() == 0)
					strWhere += strConcate+browsePreQueryInfo.GetWhereType()+" IS NULL ";
				else
					strWhere += strConcate+browsePreQueryInfo.GetWhereType()+"="+"'"+browsePreQueryInfo.GetName().replace("'", "''")+"'";
				strConcate = " AND ";
			}

			// The WHERE text goes between the level's query and its end clause; at level 0 the
			// loop adds nothing, so the query is just the query plus the end clause.
			strQuery += strWhere+browseQueryInfo.GetWhereEnd();
			CPfcWinApp.Trace("Browse Where = " + strWhere, 60);

			String strName = null;
			String strTemp = null;

			Hashtable UniqueDataHashTable = null;

			if (bUnique)
				UniqueDataHashTable = new Hashtable();

			try
			{
				// Each level opens its own statement and keeps its result set open while the
				// recursive call runs the deeper queries, so the connection holds one open result
				// set per level being walked.
				Statement stmt = m_dbcConnection.GetDBConnection().createStatement();
				ResultSet result = stmt.executeQuery(strQuery);

				CPfcTreeNode currentParentTreeNode = tnParent;

				// Stops reading as soon as IsThreadAlive(true) returns false, keeping the nodes
				// already added.
				while(m_dbcConnection.IsThreadAlive(true) && result.next())
				{
					strName = GetValueAt(result, 1);
					// Value used in the where clause of the next level
					String strValue = strName;

					// An empty or null value is stored as "" so the next level filters with IS
					// NULL, while the node shows the level's null name. When there is no null name
					// either, the row is skipped.
					if(strName == null || strName.length() == 0)
					{
						strValue = "";

						// for db's which doest not support catalog
						strName = browseQueryInfo.GetNullName();
						if( strName == null|| strName.length() == 0)
						{
							CPfcWinApp.Trace("LoadBrowseTree::Failed to get Valid name", 10);
							continue;
						}
					}

					// The duplicate check uses the display name, so a null value and a value equal
					// to the null name count as the same entry.
					if(bUnique)
					{
						if(UniqueDataHashTable.containsKey(strName))
						{
							continue;
						}
						else
							UniqueDataHashTable.put(strName, strName);
					}

					CPfcTreeNode tnNewNode = null;
					// The node's third argument comes from the result-set column GetRSColumnIndex
					// when that index is above zero; otherwise it is the previous level's current
					// name, or null at level 0. The new node becomes the parent for deeper levels;
					// when a level creates no sub nodes, deeper levels attach to the last parent
					// used.
					if(browseQueryInfo.IsCreateSubNode())
					{
						strTemp = null;
						int nIndex = browseQueryInfo.GetRSColumnIndex();
						if(nIndex > 0)
							strTemp = GetValueAt(result, nIndex);
						else
						{
							if(nLevel > 0)
							{
								CDbcBrowseQueryInfo browseInfo =
										(CDbcBrowseQueryInfo)vecBrowseInfo.elementAt(nLevel-1);
								strTemp = browseInfo.GetName();

							}

						}
						tnNewNode = new CPfcTreeNode(strName, browseQueryInfo.GetType(), strTemp);
						tnNewNode.SetImageIcon(browseQueryInfo.GetIcon());
						tnParent.add(tnNewNode);
						currentParentTreeNode = tnNewNode;
					}

					// Storing the row value on the query info before recursing is what lets the
					// deeper level's WHERE loop read it as the ancestor value, so this must
					// precede the recursive call.
					browseQueryInfo.SetName(strValue);
					LoadBrowseTree(currentParentTreeNode, vecBrowseInfo, nLevel+1);
				}

				// Reload the node into the tree view
				CDbcConsoleApp.GetTreeView().Reload(currentParentTreeNode);

				if (UniqueDataHashTable != null)
				{
					UniqueDataHashTable.clear();
					UniqueDataHashTable = null;
				}

				result.close();
				result = null;
				stmt.close();
				stmt = null;
			}
			catch(SQLException e)
			{
				bSucceded = false;

				CPfcWinApp.Trace("Exception :-)))" + " while loading browse data = " +strQuery, 1);
			}
			catch(NullPointerException npe)
			{
				// A NullPointerException here is traced and the level still reports success.
				CPfcWinApp.Trace("Exception :-)))" + " NullPointerException - while loading browse data" +strQuery,
								1);
			}
		}
		else
		{
			// A label level runs no query: it adds one fixed node with the stored name and type,
			// then continues with the next level beneath that node.
			CPfcTreeNode tnNewNode = new CPfcTreeNode(browseQueryInfo.GetName(), browseQueryInfo.GetType());
			tnNewNode.SetImageIcon(browseQueryInfo.GetIcon());
			tnParent.add(tnNewNode);
			LoadBrowseTree(tnNewNode, vecBrowseInfo, nLevel+1);
		}

		CPfcWinApp.Trace("LoadBrowseTree() ... End", 20);

		return bSucceded;
	}

	/**
	 * Flattening builder used by every Load method: it runs only the query of level nLevel and
	 * turns each result column into one tree level, column i using node type aType[i-1]. aType
	 * therefore needs at least as many entries as the query returns columns. Consecutive rows
	 * share nodes while their leading column values match case-insensitively, and it returns false
	 * only on an SQLException.
	 */
	public boolean LoadBrowseTree(CPfcTreeNode tnParent, Vector vecBrowseInfo, int nLevel, int aType[])
	{
		int nSize = 0;

		if( tnParent == null ||
			vecBrowseInfo == null ||
			((nSize = vecBrowseInfo.size()) <= 0))
		{
			CPfcWinApp.Trace("LoadTableIndexes() ... End", 20);
			return true;
		}

		if(nLevel >= nSize)
		{
			CPfcWinApp.Trace("LoadTableIndexes() ... End", 20);
			return true;
		}

		CDbcBrowseQueryInfo browseQueryInfo = (CDbcBrowseQueryInfo)vecBrowseInfo.elementAt(nLevel);

		boolean bSucceded = true;
		String str = "";

		if (!browseQueryInfo.IsLabel())
		{
			boolean bUnique = (nLevel == 0) ? true : false;
			String strWhere = "";
			String strQuery = browseQueryInfo.GetQuery();
			String strConcate = " ";

			for(int i = 0; i < nLevel; i++)
			{
				CDbcBrowseQueryInfo browsePreQueryInfo = (CDbcBrowseQueryInfo)vecBrowseInfo.elementAt(i);
				if( !m_dbcConnection.IsDBSupportsCatalog(browsePreQueryInfo.GetWhereType()) ||
					browsePreQueryInfo.IsLabel())
				{
					continue;
				}
				// Check for type of node and accordingly build where clause
				if (browsePreQueryInfo.GetName() == null || browsePreQueryInfo.GetName().length() == 0)
					strWhere += strConcate+browsePreQueryInfo.GetWhereType()+" IS NULL ";
				else
					strWhere += strConcate+browsePreQueryInfo.GetWhereType()+"="+"'"+browsePreQueryInfo.GetName().replace("'", "''")+"'";
				strConcate = " AND ";
			}

			strQuery += strWhere+browseQueryInfo.GetWhereEnd();
			CPfcWinApp.Trace("Browse Where = " + strWhere, 60);

			String strName = null;

			Hashtable UniqueDataHashTable = null;
			if (bUnique)
				UniqueDataHashTable = new Hashtable();

			try
			{
				Statement stmt = m_dbcConnection.GetDBConnection().createStatement();
				ResultSet result = stmt.executeQuery(strQuery);

				ResultSetMetaData dbMetaData = result.getMetaData();
				int nColumn = dbMetaData.getColumnCount();
				// parentNode[i] holds the node last created for column i and preNodeValues[i] its
				// text; slot 0 is the caller's node, so a column-i node is always added under the
				// current column i-1 node.
				CPfcTreeNode parentNode[] = new CPfcTreeNode[nColumn+1];
				parentNode[0] = tnParent;
				String preNodeValues[] = new String[nColumn+1];
				preNodeValues[0] = "";
				for(int i = 1; i <= nColumn; i++)
				{
					preNodeValues[i] = "";
					parentNode[nColumn] = null;
				}

				String strParentValue = null;
				// Trace of rows (C,S,T,'Indexes',K1) then (C,S,T,'Indexes',K2): the first row
				// creates nodes for all five columns. In the second, columns 1 to 4 match their
				// previous values and are reused, and only a K2 node is added under the existing
				// 'Indexes' node.
				while (m_dbcConnection.IsThreadAlive(true) && result.next())
				{
					boolean bCreateNewNode = false;
					strParentValue = null;
					for(int i = 1; i <= nColumn; i++)
					{
						strName = GetValueAt(result, i);
						// A null value takes the null name, or "" when none is set, before it is
						// compared or shown.
						if (strName == null)
							strName = (browseQueryInfo.GetNullName() != null) ? browseQueryInfo.GetNullName() : "";

						// Once one column creates a node, bCreateNewNode forces new nodes for
						// every later column in that row. A new table under the same schema
						// therefore gets its own 'Indexes' group even though that text matches the
						// previous row.
						if (parentNode[i] == null || !strName.equalsIgnoreCase(preNodeValues[i]) || bCreateNewNode)
						{
							if(i > 1)
							{
								// The parent value is the previous column read again, without the
								// null-name substitution; for column 1 it stays null because it is
								// reset for each row.
								strParentValue = GetValueAt(result, i-1);
							}
							parentNode[i] = new CPfcTreeNode(strName, aType[i-1], strParentValue);
							// from the fourth column on, create index nodes
							if(browseQueryInfo.IsCreateIndex() && i >= 4)
							{
								parentNode[i].SetImageIcon(CDbcConsoleApp.AfxGetResource().LoadIcon(ID_ICO_DBWTV_INDEX));
							}
							else
							{
								parentNode[i].SetImageIcon(browseQueryInfo.GetIcon());
							}
							parentNode[i-1].add(parentNode[i]);
							preNodeValues[i] = strName;
							bCreateNewNode = true;
						}
					}
					bCreateNewNode = false;

				}

				// Reload the node into the tree view
				CDbcConsoleApp.GetTreeView().Reload(parentNode[0]);

				if (UniqueDataHashTable != null)
				{
					UniqueDataHashTable.clear();
					UniqueDataHashTable = null;
				}

				result.close();
				result = null;
				stmt.close();
				stmt = null;
			}
			catch(SQLException e)
			{
				// LoadRoles and LoadUsers test this false result and remove their whole category
				// node.
				bSucceded = false;

				CPfcWinApp.Trace("Exception :-)))" + " while loading browse data = " +strQuery, 1);
			}
			catch(NullPointerException npe)
			{

				CPfcWinApp.Trace("Exception :-)))" + " NullPointerException - while loading browse data" +strQuery,
								1);
			}
		}
		else
		{
			CPfcTreeNode tnNewNode = new CPfcTreeNode(browseQueryInfo.GetName(), browseQueryInfo.GetType());
			tnNewNode.SetImageIcon(browseQueryInfo.GetIcon());
			tnParent.add(tnNewNode);
			LoadBrowseTree(tnNewNode, vecBrowseInfo, nLevel+1);
		}

		CPfcWinApp.Trace("LoadBrowseTree() ... End", 20);
		return bSucceded;

	}

	/**
	 * Drops the node map and the references this workspace holds; after this no Load method can
	 * run, since the connection reference is gone.
	 */
	public void ReleaseObject()
	{
		CPfcWinApp.Trace("CDbcConnectionWorkspace :: ReleaseObject() ... Begin", 20);

		if(m_dbNodeNames != null)
		{
			m_dbNodeNames.clear();
			m_dbNodeNames = null;
		}

		m_dbcConnection = null;
		m_tnMasterIndexes = null;
		m_pfcConnectionNode = null;
		m_strTableNoSys = null;
		m_strProcNoSys = null;
		m_strEventNoSys = null;
		m_strSequenceNoSys = null;

		CPfcWinApp.Trace("CDbcConnectionWorkspace :: ReleaseObject() ... End", 20);

		return;
	}

	/**
	 * Runs ReleaseObject when the object is finalized, then the superclass finalizer.
	 */
	protected void finalize() throws java.lang.Throwable
	{
		ReleaseObject();
		super.finalize();
	}

	private CPfcTreeNode m_tnMasterIndexes = null;
	/**
	 * Root of this connection's tree, parent of every category node, and the node returned by
	 * LoadTree and LoadTemplate.
	 */
	private CPfcTreeNode m_pfcConnectionNode 	= null;
	/**
	 * Maps a category index string ("0" to "9") to its template node; filled by
	 * InitializeNodeNames and read by LoadTree.
	 */
	private Hashtable m_dbNodeNames = null;

	/**
	 * Filter suffixes set by InitSystemQuery and appended to the matching catalog queries; each is
	 * empty when system objects are shown.
	 */
	protected String m_strTableNoSys = "";
	protected String m_strIndexNoSys = "";
	protected String m_strProcNoSys = "";
	protected String m_strEventNoSys = "";
	protected String m_strSequenceNoSys = "";
	protected String m_strTriggersNoSys = "";
}
