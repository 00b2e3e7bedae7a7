/*
 * Builds and runs SQL queries for browsing database views, then shows the result on a property
 * page. The constructor hands the connection and input map to the base class and picks one of four
 * query builders by the map's size. Each builder sets a browse key, extends a constant query with
 * filters and passes it to ExecuteQuery. Filter values come from the first element of the vectors
 * stored under the keys "444", "445" and "446", and are escaped by QuoteLiteral.
 * LoadBrowseDialogBox later reads the result set left in m_rsQueryResult.
 */
package calbevo;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class CDbcViewsBrowseDataProvider extends CDbcBrowseDataProvider
{
	/**
	 * These levels are compared with the input map's size, not with any key inside it.
	 */
	public static final int			VIEWS						  = 1;
	public static final int			V_CATALOGS_NAME  = 2;
	public static final int			V_SCHEMAS_NAME   = 3;
	public static final int			VIEW_NAME        = 4;

	public static final String SQL_GET_VIEWS_INFO_LATEST  = "SELECT ID, TABLE_CATALOG, "
			+ "TABLE_SCHEMA, TABLE_NAME, CHECKSTRING, REMARKS FROM _SYSTEM.SYS_TABLES "
			+ "WHERE TABLE_TYPE='VIEW'";

	public static final String SQL_GET_VIEWS      = "SELECT ID, TABLE_SCHEMA, TABLE_NAME,"
			+ " CHECKSTRING, REMARKS FROM _SYSTEM.SYS_TABLES WHERE TABLE_TYPE='VIEW'";
	
	public static final String SQL_GET_VIEWS_SCHEMA = "SELECT ID, TABLE_NAME, CHECKSTRING,"
			+ " REMARKS FROM _SYSTEM.SYS_TABLES WHERE TABLE_TYPE='VIEW'";
	
	/**
	 * The subquery's opening parenthesis is left unclosed here; GetViewNamesData appends the
	 * filters and the closing parenthesis.
	 */
	public static final String SQL_GET_VIEW_NAME = "SELECT V_ID, TEXT, CHECKSTRING, REMARKS FROM "
			+ "_SYSTEM.SYS_VIEWS WHERE V_ID =  ( SELECT ID "
			+ "FROM SYS_TABLES WHERE TABLE_TYPE='VIEW' ";

	/**
	 * Create the CDbcViewsBrowseDataProvider object, construct the sql query
	 * depending on the browsecardinal.
	 */

	CDbcViewsBrowseDataProvider(CDbcConnection dbConnection,
			Hashtable browseInputMap)
	{

		super(dbConnection, browseInputMap);

		// For example, a map with three entries selects GetSchemasNameData; any size outside 1 to
		// 4 runs no query at all.
		switch (browseInputMap.size())
		{
		case VIEWS:
			GetViewsData();
			break;
		case V_CATALOGS_NAME:
			GetCatalogsNameData();
			break;
		case V_SCHEMAS_NAME:
			GetSchemasNameData();
			break;
		case VIEW_NAME:
			GetViewNamesData();
			break;
		default:
			break;
		}

	}

	/**
	 * Doubles single quotes so a name can be placed inside an SQL string literal.
	 */

	private static String QuoteLiteral(String value)
	{
		// For example, O'Brien becomes O''Brien, which keeps the literal intact inside the quotes;
		// null is returned unchanged.
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Create sql query to get the views information.
	 */

	public void GetViewsData()
	{

		SetBrowseKey("Views");

		String viewsQuery = SQL_GET_VIEWS_INFO_LATEST;

		// When system info is off, views in the _SYSTEM schema are filtered out.
		if (!IsSystemInfo()) // If system tables need to be hidden
		{
			viewsQuery += " AND TABLE_SCHEMA <> '_SYSTEM'";
		}

		ExecuteQuery(viewsQuery);
	}

	/**
	 * Create sql query to get views catalog name based on catalog name
	 * selected.
	 */

	public void GetCatalogsNameData()
	{
		CPfcWinApp.Trace("GetCatalogsNameData() ... Begin", 10);

		SetBrowseKey("ViewCatalog");

		Vector catalogsNameVector = (Vector) m_browseInputMap
				.get(String.valueOf(444));

		String catalogName = (String) catalogsNameVector.elementAt(0);

		// The default catalog is matched with IS NULL, because an equality test against NULL never
		// matches a row in SQL.
		catalogName = (IsDefaultCatalog(catalogName) ? "TABLE_CATALOG IS NULL"
				: "TABLE_CATALOG = '" + QuoteLiteral(catalogName) + "'");

		if (!IsSystemInfo()) // If system tables need to be hidden
		{
			catalogName += " AND TABLE_SCHEMA <> '_SYSTEM'";
		}

		// SQL_GET_VIEWS already ends in a WHERE clause, so every extra condition is joined with
		// AND.
		String strQuery = SQL_GET_VIEWS + " AND " + catalogName;

		ExecuteQuery(strQuery);

	}

	/**
	 * Create sql query to get the views schema name based on the catalog
	 * selected.
	 */

	public void GetSchemasNameData()
	{
		CPfcWinApp.Trace("GetSchemasNameData() ... Begin", 10);

		SetBrowseKey("ViewSchema");

		Vector catalogsNameVector = (Vector) m_browseInputMap
				.get(String.valueOf(444));

		String catalogName = (String) catalogsNameVector.elementAt(0);

		// Unlike GetCatalogsNameData, this condition starts with " AND" because it is appended
		// directly after the constant query.
		catalogName = (IsDefaultCatalog(catalogName) ? " AND TABLE_CATALOG IS NULL"
				: " AND TABLE_CATALOG = '" + QuoteLiteral(catalogName) + "'");

		Vector schemasNameVector = (Vector) m_browseInputMap
				.get(String.valueOf(445));

		String schemasName = (String) schemasNameVector.elementAt(0);

		catalogName += " AND TABLE_SCHEMA = '" + QuoteLiteral(schemasName) + "'";

		String strQuery = SQL_GET_VIEWS_SCHEMA + " " + catalogName;

		ExecuteQuery(strQuery);

	}

	/**
	 * Create sql query to the get the view name based on the viewname
	 * selected.
	 */

	public void GetViewNamesData()
	{
		CPfcWinApp.Trace("GetViewNamesData() ... Begin", 10);

		SetBrowseKey("ViewName");

		Vector catalogsNameVector = (Vector) m_browseInputMap
				.get(String.valueOf(444));

		String catalogName = null;
		String strQuery = SQL_GET_VIEW_NAME;

		catalogName = (String) catalogsNameVector.elementAt(0);

		// From here on, catalogName holds the whole growing query text, not just the catalog.
		catalogName = (IsDefaultCatalog(catalogName)) ? strQuery
				+ " AND TABLE_CATALOG IS NULL" : strQuery
				+ " AND TABLE_CATALOG = '" + QuoteLiteral(catalogName) + "'";

		Vector schemasNameVector = (Vector) m_browseInputMap
				.get(String.valueOf(445));

		String schemasName = (String) schemasNameVector.elementAt(0);

		catalogName += " AND TABLE_SCHEMA = '" + QuoteLiteral(schemasName) + "'";

		Vector viewNameVector = (Vector) m_browseInputMap
				.get(String.valueOf(446));

		String viewName = (String) viewNameVector.elementAt(0);

		// The appended ")" closes the subquery that was left open in SQL_GET_VIEW_NAME. Because
		// the outer query compares with "=", the subquery must yield a single ID.
		strQuery = catalogName + " AND TABLE_NAME = '" + QuoteLiteral(viewName) + "')";

		ExecuteQuery(strQuery);

		// Records that the browsed object is a view and keeps its name for later use.
		m_bIsTableInfo = false;
		m_strName = (String) viewNameVector.elementAt(0);
	}

	public JComponent LoadBrowseDialogBox()
	{
		CPfcPropertyPage ppg = new CPfcPropertyPage("IDD_BWVP_VIEW",
				CPfcWinApp.AfxGetApp().GetResource(), null, null,
				m_dbConnection);

		String strId = null;

		String strText = null;

		String strCheckString = null;
		String strRemarks = null;

		try
		{
			// Only the last row's values survive the loop. With no rows, or with a null result
			// set, all four strings stay null.
			while (m_rsQueryResult != null && m_rsQueryResult.next())
			{
				strId = m_rsQueryResult.getString(1);
				strText = m_rsQueryResult.getString(2);
				strCheckString = m_rsQueryResult.getString(3);
				strRemarks = m_rsQueryResult.getString(4);
			}
		} catch (SQLException e)
		{
			DisplayStatus(e);
			CPfcWinApp.Trace("SQL Exception", 1);
		} catch (NullPointerException e)
		{
		}

		ppg.SetControlText("IDC_BWVP_ID", strId);
		ppg.SetControlText("IDC_BWVP_CHECKSTRING", strCheckString);
		ppg.SetControlText("IDC_BWVP_REMARKS", strRemarks);
		ppg.SetControlText("IDC_BWVP_TEXT", strText);

		// The text control is cast to CPfcTextEditor so that its tooltip can be cleared.
		CPfcTextEditor txtControl = (CPfcTextEditor) ppg
				.GetControl("IDC_BWVP_TEXT");

		txtControl.setToolTipText(null);
		return ppg;

	}

}
