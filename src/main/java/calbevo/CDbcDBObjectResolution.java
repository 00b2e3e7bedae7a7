package calbevo;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * The database object behind a node of the database tree: its connection, the browse
 * group it belongs to (Tables, Views, ...) and the nodes from the group down to the object
 * (catalog, schema, name). The tree uses it to browse the object, to view its data and to
 * build the statements that work on it.
 */
public class CDbcDBObjectResolution
{
	// Range of the browse group node types (CDbcConnectionWorkspace.CreateTemplateNode)
	public static final int GROUP_TYPE_FIRST	= 41;
	public static final int GROUP_TYPE_LAST		= 50;

	CDbcDBObjectResolution(CDbcConnection dbConnection, TreePath selPath)
	{
		m_dbConnection = dbConnection;
		m_vecNodes = new Vector();

		Object[] pathNodes = selPath.getPath();
		for(int i = 0; i < pathNodes.length; i++)
		{
			CPfcTreeNode treeNode = (CPfcTreeNode)pathNodes[i];
			if(m_groupNode == null && IsGroupType(treeNode.GetType()))
				m_groupNode = treeNode;
			if(m_groupNode != null)
				m_vecNodes.add(treeNode);
		}
	}

	public static boolean IsGroupType(int nType)
	{
		return nType >= GROUP_TYPE_FIRST && nType <= GROUP_TYPE_LAST;
	}

	public CDbcConnection GetConnection()
	{
		return m_dbConnection;
	}

	public CPfcTreeNode GetGroupNode()
	{
		return m_groupNode;
	}

	public CPfcTreeNode GetObjectNode()
	{
		return (CPfcTreeNode)m_vecNodes.lastElement();
	}

	public int GetObjectType()
	{
		return GetObjectNode().GetType();
	}

	public String GetObjectName()
	{
		return GetLabel(m_vecNodes.size() - 1);
	}

	// The browse input of the data providers: node type -> Vector{label}, from the group down
	public Hashtable GetBrowseInfo()
	{
		Hashtable htBrowseInfo = new Hashtable();
		for(int i = 0; i < m_vecNodes.size(); i++)
		{
			Vector vecLabel = new Vector();
			vecLabel.add(GetLabel(i));
			htBrowseInfo.put(String.valueOf(((CPfcTreeNode)m_vecNodes.elementAt(i)).GetType()), vecLabel);
		}
		return htBrowseInfo;
	}

	// Catalog and schema exist for objects below group/catalog/schema (tables, views, ...)
	public String GetCatalog()
	{
		if(m_vecNodes.size() < 4 || IsDefaultCatalog(GetLabel(1)))
			return null;
		return GetLabel(1);
	}

	public String GetSchema()
	{
		return (m_vecNodes.size() < 4) ? null : GetLabel(2);
	}

	// "catalog.schema.name", as the alter table and create index windows take it
	public String GetDottedName()
	{
		if(m_vecNodes.size() < 4)
			return GetObjectName();
		return GetLabel(1) + "." + GetLabel(2) + "." + GetObjectName();
	}

	// The quoted, qualified name for SQL statements
	public String GetQualifiedName()
	{
		String strName = QuoteName(GetObjectName());
		if(GetSchema() != null)
			strName = QuoteName(GetSchema()) + "." + strName;
		if(GetCatalog() != null)
			strName = QuoteName(GetCatalog()) + "." + strName;
		return strName;
	}

	// WHERE condition on the <prefix>_CATALOG, <prefix>_SCHEMA and <prefix>_NAME columns of a system table
	public String GetCondition(String strPrefix)
	{
		String strCondition = strPrefix + "_CATALOG IS NULL";
		if(GetCatalog() != null)
			strCondition = strPrefix + "_CATALOG = " + QuoteLiteral(GetCatalog());
		return strCondition + " AND " + strPrefix + "_SCHEMA = " + QuoteLiteral(GetSchema())
				+ " AND " + strPrefix + "_NAME = " + QuoteLiteral(GetObjectName());
	}

	protected String GetLabel(int nIndex)
	{
		return (String)((CPfcTreeNode)m_vecNodes.elementAt(nIndex)).getUserObject();
	}

	protected static boolean IsDefaultCatalog(String strCatalog)
	{
		String strDefault = CPfcWinApp.GetResourceString("IDS_DEFAULT_CATALOG");
		return strDefault != null && strDefault.equals(strCatalog);
	}

	protected static String QuoteName(String strName)
	{
		return "\"" + strName.replace("\"", "\"\"") + "\"";
	}

	protected static String QuoteLiteral(String strValue)
	{
		return "'" + strValue.replace("'", "''") + "'";
	}

	protected CDbcConnection	m_dbConnection	= null;
	protected CPfcTreeNode		m_groupNode		= null;
	protected Vector			m_vecNodes		= null;
}
