/*
 * Builds and runs a query over _SYSTEM.SYS_EVENTS, then fills an event detail dialog from its
 * result. The constructor chooses the query from how many entries the browse input map holds: one
 * lists all events, two filters by catalog, three by catalog and schema, and four selects one
 * event with its text. Catalog, schema and event names come from map keys "474", "475" and "476",
 * each a Vector whose first element is the name. LoadBrowseDialogBox reads m_rsQueryResult
 * afterwards, so it expects the four-level query's column order.
 */
package calbevo;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CDbcEventsBrowseDataProvider extends CDbcBrowseDataProvider
{
	public static final int EVENTS				= 1;
	public static final int EVENTS_CATALOG		= 2;
	public static final int EVENTS_SCHEMA		= 3;
	public static final int EVENTS_NAME			= 4;

	/**
	 * The parameter and creation-time columns come after the identifying columns in every event
	 * query.
	 */
	public static final String SQL_PARAM_EVENTS_INFO
		= "EVENT_PARAMCOUNT, EVENT_PARAMTYPES, CREATIME";

	public static final String SQL_GET_EVENTS_INFO
		= "SELECT ID, EVENT_CATALOG, EVENT_SCHEMA, EVENT_NAME, " 
							+ SQL_PARAM_EVENTS_INFO
							+ " FROM _SYSTEM.SYS_EVENTS";

	public static final String SQL_GET_EVENTS				
		= "SELECT ID, EVENT_SCHEMA, EVENT_NAME, " 
							+ SQL_PARAM_EVENTS_INFO
							+ " FROM _SYSTEM.SYS_EVENTS";

	/**
	 * Ends in WHERE, so callers must append a condition.
	 */
	public static final String SQL_GET_EVENTS_SCHEMA		
		= "SELECT ID, EVENT_NAME, " 
							+ SQL_PARAM_EVENTS_INFO
							+ " FROM _SYSTEM.SYS_EVENTS WHERE";

	/**
	 * Column order here is ID, param count, param types, create time, text, which matches indexes
	 * 1 to 5 in LoadBrowseDialogBox.
	 */
	public static final String SQL_GET_EVENTS_NAME		
		= "SELECT ID, " 
							+ SQL_PARAM_EVENTS_INFO + " , EVENT_TEXT"
							+ " FROM _SYSTEM.SYS_EVENTS WHERE";

	CDbcEventsBrowseDataProvider(CDbcConnection dbConnection, 
								Hashtable browseInputMap)
	{
		super(dbConnection, browseInputMap);

		// When catalogs are unsupported, NULL AS EVENT_CATALOG keeps the same column layout.
		m_strMainQuery = "SELECT ID, ";
		// Event catalog info
		if(m_dbConnection.IsDBSupportsCatalog())
			m_strMainQuery += "EVENT_CATALOG,";
		else
			m_strMainQuery += "NULL AS EVENT_CATALOG,";

		// Event schema, name
		m_strMainQuery += "EVENT_SCHEMA, EVENT_NAME, ";
		
		m_strMainQuery += SQL_PARAM_EVENTS_INFO; 

		m_strMainQuery += " FROM _SYSTEM.SYS_EVENTS";
		
		// Map size picks the query depth; a size of 0 or above 4 runs no query.
		switch(browseInputMap.size())
		{
				case EVENTS:
					GetEventsData();
					break;

				case EVENTS_CATALOG:
					GetCatalogsNameData();
					break;
					
				case EVENTS_SCHEMA:
					GetEventsSchemaData();
					break;
					
				case EVENTS_NAME:
					GetEventNameData();
					break;
					
				default:
					break;
		}	
	}

	// Doubles single quotes so a name can be placed inside a SQL string literal
	private static String QuoteLiteral(String strValue)
	{
		// Null is returned unchanged; for example O'Brien becomes O''Brien.
		if(strValue == null)
			return strValue;
		return strValue.replace("'", "''");
	}

	public void GetEventsData()
	{
		String strSQL;
		strSQL = m_strMainQuery;
		
		// m_strMainQuery has no WHERE clause yet, so the system-schema filter can open one.
		if(IsSystemInfo() == false)	// System Info
			strSQL += " WHERE EVENT_SCHEMA <> '_SYSTEM'";
		
		ExecuteQuery(strSQL);		
	}

	public void GetCatalogsNameData()
	{
		CPfcWinApp.Trace("GetCatalogsNameData() ... Begin", 10);
		String strCond = "";
		String strWhere = " WHERE ";
		
		// Requires the map to hold key "474" with the catalog name as the first element.
		Vector inputVector = (Vector)m_browseInputMap.get(String.valueOf(474));	
		String strCatalogName = (String)inputVector.elementAt(0);
		
		if(m_dbConnection.IsDBSupportsCatalog())	// Catalogs
		{
			// A default catalog is matched as a NULL EVENT_CATALOG column.
			if(IsDefaultCatalog(strCatalogName) == true)
			{
				strCond = strWhere + "EVENT_CATALOG IS NULL";
			}
			else
			{
				strCond = strWhere + "EVENT_CATALOG = '" 
								+ QuoteLiteral(strCatalogName) + "'";
			}
			// After a catalog condition, the next clause joins with AND; otherwise the
			// system-schema filter opens with WHERE. If neither applies, strCond stays empty and
			// all events are read.
			strWhere = " AND ";
		}//Catalogs
		
		if(IsSystemInfo() == false)	// System Info
			strCond += strWhere + "EVENT_SCHEMA <> '_SYSTEM'";
	
		String strSQL = "SELECT ID, EVENT_SCHEMA, EVENT_NAME, " 
							+ SQL_PARAM_EVENTS_INFO	
							+ " FROM _SYSTEM.SYS_EVENTS "
							+ strCond;

		ExecuteQuery(strSQL);
	}

	public void GetEventsSchemaData()
	{
		CPfcWinApp.Trace("GetEventsSchemaData() ... Begin", 10);
		String strCond2				= "";
		String strCond3				= null;
		String strWhere				= " ";

		// Catalog Name
		Vector inputVector = (Vector)m_browseInputMap.get(String.valueOf(474));	
		String strCatalogName = (String)inputVector.elementAt(0);

		if(m_dbConnection.IsDBSupportsCatalog())
		{
			if (IsDefaultCatalog(strCatalogName) == true)
			{
				strCond2	= "EVENT_CATALOG IS NULL";
			}
			else
			{
				strCond2	= "EVENT_CATALOG = '" + QuoteLiteral(strCatalogName) + "'";
			}
			strWhere = " AND ";
		}
		// Schema Name
		inputVector = (Vector)m_browseInputMap.get(String.valueOf(475));	
		String strSchemaName = (String)inputVector.elementAt(0);

		// With catalog support and catalog C, schema S, this gives "EVENT_CATALOG = 'C' AND
		// EVENT_SCHEMA = 'S'"; without support strWhere is a space and the condition starts at the
		// schema. No system-schema filter is added on this path.
		strCond3		= strCond2+ strWhere + " EVENT_SCHEMA = '" + QuoteLiteral(strSchemaName) + "'";								
	
		String strSQL = SQL_GET_EVENTS_SCHEMA + " " + strCond3;
		
		ExecuteQuery(strSQL);
	}

	public void GetEventNameData()
	{
		CPfcWinApp.Trace("GetEventNameData() ... Begin", 10);

		String strCond2				= "";
		String strCond3				= null;
		String strCond4				= null;
		String strWhere				= " ";

		// Catalog Name
		Vector inputVector = (Vector)m_browseInputMap.get(String.valueOf(474));	
		String strCatalogName = (String)inputVector.elementAt(0);

		if(m_dbConnection.IsDBSupportsCatalog())
		{
			if (IsDefaultCatalog(strCatalogName) == true)
			{
				strCond2	= "EVENT_CATALOG IS NULL";
			}
			else
			{
				strCond2	= "EVENT_CATALOG = '" + QuoteLiteral(strCatalogName) + "'";
			}
			strWhere = " AND ";
		}
		// Schema Name
		inputVector = (Vector)m_browseInputMap.get(String.valueOf(475));	
		String strSchemaName = (String)inputVector.elementAt(0);
		// Same catalog and schema condition as GetEventsSchemaData.
		strCond3		= strCond2+ strWhere + " EVENT_SCHEMA = '" + QuoteLiteral(strSchemaName) + "'";								
		
		// Event Name
		inputVector = (Vector)m_browseInputMap.get(String.valueOf(476));	
		String strEventName = (String)inputVector.elementAt(0);
		// EVENT_NAME can always join with AND because strCond3 always holds the schema condition.
		strCond4		= strCond3 + " AND EVENT_NAME = '" + QuoteLiteral(strEventName) + "'";								
		
		String strSQL = SQL_GET_EVENTS_NAME + " " + strCond4;
		
		ExecuteQuery(strSQL);

		// Only this four-level path clears m_bIsTableInfo.
		m_bIsTableInfo = false;
	}

	public JComponent LoadBrowseDialogBox()
	{
		CPfcPropertyPage kDialog = new CPfcPropertyPage("IDD_BWEP_EVENT", CPfcWinApp.AfxGetApp().GetResource(),
														null, null, m_dbConnection);
		
		String strID			= null;			
		String strParamCount	= null;		
		String strParamType		= null;		
		String strCreateTime	= null;		
		String strEventText		= null;		
		try {
			 // The indexes are 0-based, so intColTypes[2] is the type of column 3,
			 // EVENT_PARAMTYPES. If m_rsQueryResult is null, the NullPointerException is caught
			 // below and every field stays null.
			 Integer[] intColTypes = CDbcConnection.GetColumnsType(m_rsQueryResult.getMetaData());
			// Each row overwrites the previous values, so the last row read is the one shown.
			while(m_rsQueryResult != null && m_rsQueryResult.next())
			{
				strID			= m_rsQueryResult.getString(1);
				strParamCount	= m_rsQueryResult.getString(2);

				// Binary parameter types are shown as hex text built by BinToHex.
				if(intColTypes[2] == Types.BINARY		||
					intColTypes[2] == Types.VARBINARY	||
					intColTypes[2] == Types.LONGVARBINARY	)
				{
					byte [] abData;
					abData = m_rsQueryResult.getBytes(3);
					strParamType	= CPfcWinApp.AfxGetResource().BinToHex(abData );
					abData = null;

				}
				else
					strParamType	= m_rsQueryResult.getString(3);

				strCreateTime	= m_rsQueryResult.getString(4);
				strEventText	= m_rsQueryResult.getString(5);
			}
		}
		catch (SQLException e)
		{
			// The dialog is still filled with whatever values were read before the error.
			DisplayStatus(e);
			CPfcWinApp.Trace("SQL Exception", 1);
		}
		catch (NullPointerException e)
		{
		}

		((JTextField)kDialog.GetControl("IDC_BWEP_ID")).setText(strID);			
		((JTextField)kDialog.GetControl("IDC_BWEP_CREATETIME")).setText(strCreateTime);	
		((JTextField)kDialog.GetControl("IDC_BWEP_PARAMCOUNT")).setText(strParamCount);
		((JTextField)kDialog.GetControl("IDC_BWEP_PARAMTYPE")).setText(strParamType);
		((JTextArea)kDialog.GetControl("IDC_BWEP_TEXT")).setText(strEventText);
		
		// The dialog is returned even when no row was read; its controls are then set from null
		// values.
		return kDialog;
	}
}
