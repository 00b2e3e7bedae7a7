/*
 * Builds and runs the queries behind an indexes browse tree, reading its inputs from a map of
 * Vectors keyed by numeric strings. The first constructor builds a base query over
 * _SYSTEM.SYS_KEYS and picks one query method from how many entries the input map holds, so deeper
 * tree levels arrive with more entries. The second constructor runs no query and clears
 * m_bIsIndexesData, which makes GetIndexNamesData read a different set of map keys. Every literal
 * put into the SQL passes through EscapeSqlLiteral.
 */
package calbevo;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/**
*
* CDbcIndexesBrowseDataProvider retrieves data for the indexes tree.
* Indexes are queried with raw SQL on _SYSTEM.SYS_KEYS.
*/
public class CDbcIndexesBrowseDataProvider extends CDbcBrowseDataProvider {
	
	 /**
	  * Compared with the input map's size in the constructor: one entry selects all indexes, two
	  * the catalog level, three the schema level, four a single index's details.
	  */
	 public static final int IB_INDEX = 1;
	 public static final int IB_CATALOGS_NAME = 2;
	 public static final int IB_SCHEMAS_NAME = 3;
	 public static final int IB_INDEXES_NAME  = 4;
	
	 /**
	  * Columns shared by every index query after the ID, REL_ID, catalog and schema columns.
	  */
	 public static final String SQL_PARAM_INDEXES_INFO = "KEY_NAME, KEY_UNIQUE, KEY_NONUNIQUE_ODBC, KEY_CLUSTERING, KEY_PRIMARY, KEY_PREJOINED, KEY_NREF";
	 public static final String SQL_GET_INDEXES_INFO = "SELECT ID, REL_ID, KEY_CATALOG, KEY_SCHEMA, KEY_NAME, KEY_UNIQUE, KEY_NONUNIQUE_ODBC, KEY_CLUSTERING, KEY_PRIMARY, KEY_PREJOINED, KEY_NREF FROM _SYSTEM.SYS_KEYS";
	 public static final String SQL_GET_INDEXES_INFO_CATALOG  = "SELECT ID, REL_ID, KEY_SCHEMA, KEY_NAME, KEY_UNIQUE, KEY_NONUNIQUE_ODBC, KEY_CLUSTERING, KEY_PRIMARY, KEY_PREJOINED, KEY_NREF FROM _SYSTEM.SYS_KEYS";
	 public static final String SQL_GET_INDEXES_INFO_SCHEMA = "SELECT ID, REL_ID, KEY_NAME, KEY_UNIQUE, KEY_NONUNIQUE_ODBC, KEY_CLUSTERING, KEY_PRIMARY, KEY_PREJOINED, KEY_NREF FROM _SYSTEM.SYS_KEYS";
	 public static final String SQL_INDEXKEY_NONSYS = "KEY_SCHEMA <> '_SYSTEM'";

	/**
	 * True when built by the querying constructor; chooses which map keys GetIndexNamesData reads.
	 */
	protected boolean m_bIsIndexesData;
	/**
	 * CDbcIndexesBrowseDataProvider constructor comment.
	 * Queries database, for specific data.  Also it initializes some basic values.
	 * @param  pDbConnection        connection information
	 * @param  browseInputMap       the inputvalues for queries
	 */

	
	CDbcIndexesBrowseDataProvider(CDbcConnection pDbConnection, Hashtable browseInputMap)
	    {
	        super(pDbConnection, browseInputMap);

	        // When the database has no catalogs, NULL AS KEY_CATALOG is selected instead, so the
	        // result keeps the same column layout either way.
	        m_strMainQuery = "SELECT ID, REL_ID,";
	        if (m_dbConnection.IsDBSupportsCatalog())
	            m_strMainQuery += "KEY_CATALOG,";
	        else
	            m_strMainQuery += "NULL AS KEY_CATALOG,";
	        m_strMainQuery += "KEY_SCHEMA, " + SQL_PARAM_INDEXES_INFO + " FROM " + "_SYSTEM.SYS_KEYS";
	        m_bIsIndexesData = true;

	        int nListSize = browseInputMap.size();

	        CPfcWinApp.Trace("Number of indexes parameters = " + nListSize, 10);

	        // A map size outside 1 to 4 matches no case, so no query runs.
	        switch (nListSize)
	        {
	            case IB_INDEX:
	            	GetIndexesData();
	                break;

	            case IB_CATALOGS_NAME:
	            	GetCatalogsNameData();
	                break;

	            case IB_SCHEMAS_NAME:
	            	GetSchemasNameData();
	                break;

	            case IB_INDEXES_NAME:
	            	GetIndexNamesData("Index");
	                break;
	        }
	    }

	
	/**
	 * bqueryData is not read; this constructor only sets up the base class, and the caller runs a
	 * query method later.
	 */
	CDbcIndexesBrowseDataProvider(CDbcConnection pDbConnection, Hashtable browseInputMap, boolean bqueryData)
	    {
	        super(pDbConnection, browseInputMap);
	        m_bIsIndexesData = false;
	    }
	//all indices owned by current user
	public void GetIndexesData()
	    {
	        SetBrowseKey("Indexes");
	        String strQuery = m_strMainQuery;
	        // Unless system information is requested, indexes in the _SYSTEM schema are left out.
	        if (!IsSystemInfo())
	        	strQuery += " WHERE " + SQL_INDEXKEY_NONSYS;
	        ExecuteQuery(strQuery);
	    }
	//indices of schemas, catalog belong to a given user
	public void GetCatalogsNameData()
	    {
	        CPfcWinApp.Trace("GetCatalogsNameData() ... Begin", 10);
	        Vector vInputData = null;
	        String strWhereCat = "";
	        String strAnd = "";
	        // catalog name
	        vInputData = (Vector) m_browseInputMap.get(Integer.toString(425));
	        String strCatalog = (String) vInputData.elementAt(0);

	        // Builds the WHERE text in parts: with catalog "sales" and system info off it becomes
	        // "KEY_CATALOG = 'sales' AND KEY_SCHEMA <> '_SYSTEM'"; with no catalog support strAnd
	        // stays empty, leaving only the schema filter.
	        if (m_dbConnection.IsDBSupportsCatalog()) {
	            // The default catalog is matched as NULL rather than by its name.
	            if (IsDefaultCatalog(strCatalog))
	                strWhereCat = " KEY_CATALOG " + " IS NULL ";
	            else
	                strWhereCat = " KEY_CATALOG = " + "'" + EscapeSqlLiteral(strCatalog) + "'";
	            strAnd = " AND ";
	        }

	        if (!IsSystemInfo())
	            strWhereCat = strWhereCat + strAnd + SQL_INDEXKEY_NONSYS;

	        String strQuery = SQL_GET_INDEXES_INFO_CATALOG;
	        // With catalogs unsupported and system info on, the condition is empty, so no WHERE
	        // clause is added.
	        if (strWhereCat.length() > 0)
	            strQuery += " WHERE " + strWhereCat;

	        ExecuteQuery(strQuery);
	    }

	/**
	 * This method queries for schemainformation.
	 */
	public void GetSchemasNameData()
	    {
	        CPfcWinApp.Trace("GetSchemasNameData() ... Begin", 10);
	        Vector vInputData = null;
	        String strWhereCat = "";

	        SetBrowseKey("IndexesSchema");
	        // catalog name
	        vInputData = (Vector) m_browseInputMap.get(Integer.toString(425));
	        String strCatalog = (String) vInputData.elementAt(0);

	        if (m_dbConnection.IsDBSupportsCatalog()) {
	            // Each catalog condition starts with AND because it is appended after the schema
	            // condition built below.
	            if (IsDefaultCatalog(strCatalog))
	                strWhereCat = " AND KEY_CATALOG " + " IS NULL ";
	            else
	                strWhereCat = " AND KEY_CATALOG = " + "'" + EscapeSqlLiteral(strCatalog) + "'";
	        }

	        // schema name
	        vInputData = (Vector) m_browseInputMap.get(Integer.toString(426));
	        String strSchema = (String) vInputData.elementAt(0);

	        String strQuery = SQL_GET_INDEXES_INFO_SCHEMA + " WHERE KEY_SCHEMA=" + "'" + EscapeSqlLiteral(strSchema) + "'" + strWhereCat;
	        ExecuteQuery(strQuery);

	    }

	public void GetIndexNamesData(String strBrowseKey)
	    {
	        CPfcWinApp.Trace("GetIndexNamesData() ... Begin", 15);
	        try
	        {
	            // Index mode reads keys 427, 425 and 426; the other mode reads 418, 414, 415 and
	            // 416. A missing key makes get return null and the following elementAt throw a
	            // NullPointerException, which the SQLException handler does not catch.
	            int nList_ItemValue =  418;
	            if(m_bIsIndexesData)
	               nList_ItemValue = 427;

	            Vector vInputData = (Vector) m_browseInputMap.get(Integer.toString(nList_ItemValue));
	            String strList_ItemValue = (String) vInputData.elementAt(0);
	            String strTable = "";

	            SetFilterValues(strList_ItemValue, 5);
	            SetBrowseKey(strBrowseKey);

	            int nList_ItemValue1 =  414;
	            if(m_bIsIndexesData)
	            	nList_ItemValue1 = 425;

	            vInputData = (Vector) m_browseInputMap.get(Integer.toString(nList_ItemValue1));
	            strList_ItemValue = (String) vInputData.elementAt(0);
	            String strCatalog = strList_ItemValue;
	            // A default catalog becomes an empty string, which getIndexInfo takes as indexes
	            // without a catalog.
	            if (IsDefaultCatalog(strList_ItemValue))
	                strCatalog = "";

	            nList_ItemValue =  415;
	            if(m_bIsIndexesData)
	            	nList_ItemValue = 426;
	            vInputData = (Vector) m_browseInputMap.get(Integer.toString(nList_ItemValue));
	            strList_ItemValue = (String) vInputData.elementAt(0);
	            String strSchema = strList_ItemValue;

	            if (!m_bIsIndexesData) {
	                vInputData = (Vector) m_browseInputMap.get(Integer.toString(416));
	                strList_ItemValue = (String) vInputData.elementAt(0);
	                strTable = strList_ItemValue;
	            }

	            // Index mode has no table in its inputs, so the table is looked up through the
	            // REL_ID of the index row whose name matches the value under key 427.
	            if(m_bIsIndexesData) {
	              vInputData = (Vector) m_browseInputMap.get(Integer.toString(427));
	              strList_ItemValue = (String)vInputData.elementAt(0);
	              String strTableq = " SELECT TABLE_NAME FROM _SYSTEM.SYS_TABLES WHERE ID = ( "+
	                                 "SELECT REL_ID  FROM _SYSTEM.SYS_KEYS WHERE  ";

	              if (m_dbConnection.IsDBSupportsCatalog())
	                 strTableq = strTableq+("".equals(strCatalog) ? "KEY_CATALOG IS NULL AND" : "KEY_CATALOG = '"+EscapeSqlLiteral(strCatalog)+"' AND");

	              strTableq = strTableq+" KEY_SCHEMA = '"+ EscapeSqlLiteral(strSchema) + "'" +
	                          " AND KEY_NAME = '"+ EscapeSqlLiteral(strList_ItemValue) + "')";
	              ExecuteQuery(strTableq);

	              // If no row matches, strTable stays empty.
	              if(m_rsQueryResult.next())
	                strTable = m_rsQueryResult.getString(1);
	            }
	            CPfcWinApp.Trace("\tCatalog = "+strCatalog+", Schema = "+ strSchema+", Table = "+strTable, 10);
	            DatabaseMetaData dbm = m_dbConnection.GetDBConnection().getMetaData();
	            // Replaces the lookup result with the JDBC index metadata; false asks for all
	            // indexes, not only unique ones, and true allows approximate statistics.
	            m_rsQueryResult = dbm.getIndexInfo(strCatalog, strSchema, strTable, false, true);
	        }
	        catch (SQLException sqle)
	        {
	            // SQL errors are reported through DisplayStatus and not rethrown, so
	            // m_rsQueryResult may still hold the earlier result.
	            DisplayStatus(sqle);
	            CPfcWinApp.Trace("SQL Exception", 1);
	        }
	    }

	public JComponent LoadBrowseDialogBox()
	    {
	        // Returns null; this provider supplies no dialog component.
	        JComponent jcomp = null;
	        return (jcomp);
	    }

	// Doubles single quotes so the value can be placed inside an SQL string literal.
	static String EscapeSqlLiteral(String strValue)
	    {
	        if (strValue == null)
	            return null;
	        // For example, a'b becomes a''b, so the quote stays inside the quoted SQL literal.
	        return strValue.replace("'", "''");
	    }
}
