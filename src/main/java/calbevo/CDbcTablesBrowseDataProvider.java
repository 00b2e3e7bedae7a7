/*
 * Runs one table or index metadata query for a browse request, chosen in the constructor by how
 * many entries the browse input map holds, so the result is ready once construction ends. Map keys
 * "414", "415" and "416" each hold a Vector whose first element is the catalog, schema and table
 * name. Most branches build SQL over _SYSTEM.SYS_TABLES or _SYSTEM.SYS_KEYS, passing every
 * inserted value through EscapeSqlLiteral, and hand it to ExecuteQuery. The table-name branch
 * instead stores a JDBC getColumns result in m_rsQueryResult.
 */
package calbevo;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class CDbcTablesBrowseDataProvider extends CDbcIndexesBrowseDataProvider
{

	CDbcTablesBrowseDataProvider(CDbcConnection 	dbConnection,
										Hashtable			browseInputMap)	{

		super(dbConnection, browseInputMap, false);

		// The map's size, not its keys, picks the query: a map with four entries runs
		// GetTableNamesData. A size outside 1 to 6 runs nothing.
		switch(browseInputMap.size()) {

			case TB_TABLES:

				GetTablesData();
				break;

			case TB_CATALOG_NAME:

				GetCatalogsNameData();
				break;

			case TB_SCHEMA_NAME:

				GetSchemasNameData();
				break;

			case TB_TABLE_NAME:

				GetTableNamesData();
				break;

			case TB_INDEXES:

				GetIndexesData();
				break;

			case TB_INDEX_NAME:

				GetIndexNamesData("TableIndex");
				break;

		}

	}


	
	// Input Identifiers
	public static final int TB_TABLES		= 1;
	/**
	 * These values are the map sizes matched by the constructor's switch.
	 */
	public static final int TB_CATALOG_NAME	= 2;
	public static final int TB_SCHEMA_NAME	= 3;
	public static final int TB_TABLE_NAME	= 4;
	public static final int	TB_INDEXES		= 5;
	public static final int TB_INDEX_NAME	= 6;

	// Queries
	public static final String SQL_GET_SYSTEM_TABLE_INFO	= "SELECT ID, TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, CHECKSTRING, CREATIME, REMARKS FROM _SYSTEM.SYS_TABLES WHERE TABLE_TYPE='BASE TABLE'";
	public static final String SQL_GET_CATALOG_INFO		= "SELECT ID, TABLE_SCHEMA, TABLE_NAME, CHECKSTRING, CREATIME, REMARKS FROM _SYSTEM.SYS_TABLES WHERE TABLE_TYPE='BASE TABLE'";
	public static final String SQL_GET_SCHEMA_INFO		= "SELECT ID, TABLE_NAME, CHECKSTRING, CREATIME, REMARKS FROM _SYSTEM.SYS_TABLES WHERE TABLE_TYPE='BASE TABLE'";
	/**
	 * Appended after " AND " whenever IsSystemInfo() is false, so rows in the _SYSTEM schema are
	 * left out.
	 */
	public static final String SQL_WHERE_NONSYS			= "TABLE_SCHEMA <> '_SYSTEM'";
	
	public JComponent	LoadBrowseDialogBox	() { return(null); }

	public void GetTablesData() {

		String sqlStmt = SQL_GET_SYSTEM_TABLE_INFO;
			
		if(!IsSystemInfo())	sqlStmt += (" AND " + SQL_WHERE_NONSYS);
		
		ExecuteQuery(sqlStmt);

	}	


	public void GetCatalogsNameData() {
 
		CPfcWinApp.Trace("GetCatalogsNameData() ... Begin", 10);
		
		// Key "414" must map to a non-empty Vector. A missing key throws NullPointerException and
		// an empty Vector throws ArrayIndexOutOfBoundsException.
		String catalogType	= (String)(((Vector)m_browseInputMap.get(String.valueOf(414))).elementAt(0));

		String sqlStmt	= null;

		// A default catalog is matched with IS NULL, since an equality test never matches a NULL
		// TABLE_CATALOG.
		if(IsDefaultCatalog(catalogType))
			sqlStmt	= SQL_GET_CATALOG_INFO + " AND TABLE_CATALOG"	+ " IS NULL "   ;
		else
			sqlStmt	= SQL_GET_CATALOG_INFO + " AND TABLE_CATALOG = '" + EscapeSqlLiteral(catalogType) + "'";		
		

		if(!IsSystemInfo())		sqlStmt += (" AND " + SQL_WHERE_NONSYS);
		

		ExecuteQuery(sqlStmt);
		
	}	
	
	
	public void GetSchemasNameData() {

		CPfcWinApp.Trace("GetSchemasNameData() ... Begin", 10);

		String catalogType	= (String)(((Vector)m_browseInputMap.get(String.valueOf(414))).elementAt(0));
		
		String	catalogTerm = "";

		if(IsDefaultCatalog(catalogType))
			catalogTerm	= " AND TABLE_CATALOG"	+ " IS NULL" ;
		else 
			catalogTerm	= " AND TABLE_CATALOG = '" + EscapeSqlLiteral(catalogType) + "'";
			

		String schemaNameType	= (String)(((Vector)m_browseInputMap.get(String.valueOf(415))).elementAt(0));
		
		// The schema test is added after the catalog test, so the query needs both to match.
		String schemaTerm = catalogTerm + " AND TABLE_SCHEMA = '" + EscapeSqlLiteral(schemaNameType) + "'";

		String sqlStmt = SQL_GET_SCHEMA_INFO + schemaTerm;
		
		if(!IsSystemInfo())	sqlStmt += (" AND " + SQL_WHERE_NONSYS);
		
		ExecuteQuery(sqlStmt);

	}



	public void GetTableNamesData() {

		CPfcWinApp.Trace("GetTableNamesData() ... Begin", 10);
		
		// A NullPointerException, such as one from a missing map entry, is caught and ignored, and
		// m_rsQueryResult keeps its earlier value.
		try {
			DatabaseMetaData dbMetaData	= m_dbConnection.GetDBConnection().getMetaData();

			String catalogType	= (String)(((Vector)m_browseInputMap.get(String.valueOf(414))).elementAt(0));
			
			// An empty catalog string tells getColumns to return only tables that have no catalog.
			if(IsDefaultCatalog(catalogType))
				catalogType	= "";
		
			String schemaType		= (String)(((Vector)m_browseInputMap.get(String.valueOf(415))).elementAt(0));
			String tableType	= (String)(((Vector)m_browseInputMap.get(String.valueOf(416))).elementAt(0));

			CPfcWinApp.Trace("\tCatalog = " + catalogType + ", Schema = " + schemaType + ", Table = " + tableType, 
																				10);
			SetBrowseKey("Table");
			// The schema and table are passed as JDBC patterns, so '%' or '_' in them act as
			// wildcards. The null column pattern returns every column.
			m_rsQueryResult = dbMetaData.getColumns(catalogType, schemaType, tableType, null);

		}
		catch(SQLException sqlEx){

			DisplayStatus(sqlEx);
			CPfcWinApp.Trace("SQL Exception", 1);

		}
		catch(NullPointerException e){
		}
	}


	public void GetIndexesData() {

		String catalogType	= (String)(((Vector)m_browseInputMap.get(String.valueOf(414))).elementAt(0));
				
		if(IsDefaultCatalog(catalogType))
			catalogType	= "";
		
		String schemaType		= (String)(((Vector)m_browseInputMap.get(String.valueOf(415))).elementAt(0));
		String tableType	= (String)(((Vector)m_browseInputMap.get(String.valueOf(416))).elementAt(0));

		SetBrowseKey("TableIndexes");
		
		String sqlStmtCon = null;

		String sqlStmt = "SELECT * FROM _SYSTEM.SYS_KEYS" + " WHERE KEY_SCHEMA ='" + EscapeSqlLiteral(schemaType) + "'";

		String sqlStmtTab = sqlStmt + " AND REL_ID IN ( SELECT ID FROM _SYSTEM.SYS_TABLES WHERE TABLE_NAME = ";

		sqlStmtCon = sqlStmtTab + "'" + EscapeSqlLiteral(tableType) + "'";

		// A default catalog was turned into "" above, so it reaches the IS NULL branch.
		if(catalogType.length() <= 0){

			sqlStmtCon += (" AND TABLE_CATALOG IS NULL");

		}
		else {

			sqlStmtCon +=(" AND TABLE_CATALOG = '"+EscapeSqlLiteral(catalogType)+"'");

		}

		// The ")" closes the subquery opened in sqlStmtTab. For schema S, table T and catalog C
		// the filter ends: KEY_SCHEMA ='S' AND REL_ID IN ( SELECT ID FROM _SYSTEM.SYS_TABLES WHERE
		// TABLE_NAME = 'T' AND TABLE_CATALOG = 'C').
		sqlStmt = sqlStmtCon+")";

		CPfcWinApp.Trace("\tIndexes Query " + sqlStmt, 10);
		
		ExecuteQuery(sqlStmt);

	}


}
