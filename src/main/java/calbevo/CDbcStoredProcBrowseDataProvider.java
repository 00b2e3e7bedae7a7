package calbevo;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This data provider class provides the data for the browse tree and list control.
 */
public class CDbcStoredProcBrowseDataProvider extends CDbcBrowseDataProvider
{	

	// browse levels, selected by the size of the input map
	public final static int SP_PROCEDURES		= 1;
	public final static int SP_CATALOG_NAME		= 2;
	public final static int SP_SCHEMA_NAME		= 3;
	public final static int SP_PROC_NAME		= 4;
    
	// SQL query strings
	public final static String SQL_GET_PROCEDURE_INFO	= "SELECT ID, PROCEDURE_CATALOG, PROCEDURE_SCHEMA, PROCEDURE_NAME, TYPE, CREATIME FROM _SYSTEM.SYS_PROCEDURES";
	public final static String SQL_GET_PROCEDURE		= "SELECT ID, PROCEDURE_SCHEMA, PROCEDURE_NAME, TYPE, CREATIME FROM _SYSTEM.SYS_PROCEDURES";
	public final static String SQL_GET_PROCEDURE_SCHEMA = "SELECT ID, PROCEDURE_NAME, TYPE, CREATIME FROM _SYSTEM.SYS_PROCEDURES WHERE";
	public final static String SQL_GET_PROCEDURE_NAME 	= "SELECT ID, PROCEDURE_TEXT, TYPE, CREATIME FROM _SYSTEM.SYS_PROCEDURES WHERE";

	// column index
	public final static int SP_ID_COL		= 1;
	public final static int SP_TEXT_COL		= 2;
	public final static int SP_TYPE_COL		= 3;
	public final static int SP_TIME_COL		= 4;
	   
	//----------------------------------------------------------------------------
	CDbcStoredProcBrowseDataProvider(CDbcConnection imInputDBConnection, Hashtable hmInputData)
	{
		super(imInputDBConnection, hmInputData);

		// the number of input entries tells the browse level
		int nID = hmInputData.size();

		// prepare the qualified main query
		m_strMainQuery = "SELECT ID, "; 
		
		if( m_dbConnection.IsDBSupportsCatalog())
		{      
			m_strMainQuery += "PROCEDURE_CATALOG,";
		}
		else
		{
			// A database without catalogs gets a NULL column under the same alias, so
			// PROCEDURE_CATALOG stays at the same column position either way.
			m_strMainQuery += "NULL" +  " AS PROCEDURE_CATALOG,";
		}
	
		m_strMainQuery += "PROCEDURE_SCHEMA, PROCEDURE_NAME, TYPE, CREATIME FROM _SYSTEM.SYS_PROCEDURES";

		// call the get data procedure depending on the browse level
		switch(nID)
		{
		case SP_PROCEDURES:
			GetStoredProcs();
			break;

		case SP_CATALOG_NAME:
			GetCatalogsNameData();
			break;

		case SP_SCHEMA_NAME:
			GetProcSchemaData();
			break;

		case SP_PROC_NAME:
			GetProcedureNamesData();
			break;

		default:
		    // do nothing here
		}

	} // end constructor

	//----------------------------------------------------------------------------
	// doubles single quotes so the value can be placed inside an SQL string literal
	private static String EscapeLiteral(String strValue)
	{
		if(strValue == null)
			return null;
		// Each single quote is doubled, so it's becomes it''s inside the quoted literal.
		return strValue.replace("'", "''");
	}

	//----------------------------------------------------------------------------
	public void GetStoredProcs()
	{   
		
		String strTmpQuery = "";
		
		// prepare the main query
		strTmpQuery = m_strMainQuery;

		// The '_SYSTEM' schema is left out unless system info is requested.
		if( !IsSystemInfo() )
		{

			// prepare the stored procedure test query
			strTmpQuery += " WHERE PROCEDURE_SCHEMA <> " + "'_SYSTEM'";       
		}

		// execute the query
		ExecuteQuery( strTmpQuery );
		
	} // end GetStoredProcs()
	
	//----------------------------------------------------------------------------
	public void GetCatalogsNameData()
	{   
		CPfcWinApp.Trace("GetCatalogsNameData() ... Begin", 10);

		String strTmpQuery = "";
		
		// this segment of the code retrieves catalog names
		Object pcCatalogName = null;                
		pcCatalogName = m_browseInputMap.get(String.valueOf(434));
		// The browse input map holds each value as a Vector under a string key, and only its first
		// element is used.
		String strCatalogName = (String)((Vector)pcCatalogName).elementAt(0);  

		String strConditionalSegment = "";
		// The connector turns from " WHERE " into " AND " once the catalog condition is added, so
		// the schema filter joins it correctly. If catalogs are unsupported and system info is
		// shown, no WHERE clause is added and every procedure is returned.
		String strWhereClause = " WHERE ";
                
		if( m_dbConnection.IsDBSupportsCatalog() )
		{	
			String strCatalogSegmentPrefix = strWhereClause + "PROCEDURE_CATALOG";
			// The default catalog is matched with IS NULL rather than by comparing its name.
			if (IsDefaultCatalog(strCatalogName))
			{
				strConditionalSegment = strCatalogSegmentPrefix +" IS NULL";
			}
			else
			{
				strConditionalSegment = strCatalogSegmentPrefix +"=" + "'"+EscapeLiteral(strCatalogName)+"'";
			}                
			strWhereClause = " AND ";
		}     
        
		if( !IsSystemInfo() )
		{
			strConditionalSegment = strConditionalSegment + strWhereClause + "PROCEDURE_SCHEMA <> " + "'_SYSTEM'";       
		}
       
		// prepend the select part to create the procedure query
		strTmpQuery = SQL_GET_PROCEDURE + " " + strConditionalSegment;
                 
        // execute the query
		ExecuteQuery( strTmpQuery );

	} // end GetCatalogsNameData()
	
	//----------------------------------------------------------------------------
	public void GetProcSchemaData()
	{   
		CPfcWinApp.Trace("GetProcSchemaData() ... Begin", 10);

		String strTmpQuery = "";
		
		// this segment of the code retrieves catalog names
		Object pcCatalogName = null;
		// The map must hold a Vector under "434" here even when catalogs are unsupported, because
		// this element is read before that check.
		pcCatalogName = m_browseInputMap.get(String.valueOf(434));       
        
		String strCatalogName = (String)((Vector)pcCatalogName).elementAt(0);
        
		String strCatalogWhereClause = "";
		String strConditionalSegment = "";
        
		if( m_dbConnection.IsDBSupportsCatalog() )
		{  
			String strCatalogSegmentPrefix = "PROCEDURE_CATALOG";
            
			if (IsDefaultCatalog(strCatalogName))
			{
				strCatalogWhereClause = strCatalogSegmentPrefix +" IS NULL";
			}
			else
			{
				strCatalogWhereClause = strCatalogSegmentPrefix +" = "+"'"+EscapeLiteral(strCatalogName)+"'";
			}                
            
			// An AND is needed only after a catalog condition. SQL_GET_PROCEDURE_SCHEMA already
			// ends in WHERE, and the schema condition is always present, so the clause is never
			// empty.
			strConditionalSegment = " AND ";
		}     
        
		// this segment of the code retrieves schema names
		Object pcSchemaName = null;
		pcSchemaName = m_browseInputMap.get(String.valueOf(435)); 
        
		String strSchemaName = (String)((Vector)pcSchemaName).elementAt(0);
        
		String strSchemaWhereClause = strCatalogWhereClause+strConditionalSegment+" PROCEDURE_SCHEMA = " +
										"'"+EscapeLiteral(strSchemaName)+"'";
        
		// prepare the main query
		strTmpQuery = SQL_GET_PROCEDURE_SCHEMA + " " + strSchemaWhereClause;     
        
        // execute the query
		ExecuteQuery( strTmpQuery );

	} // end GetProcSchemaData()
	
	//----------------------------------------------------------------------------
	public void GetProcedureNamesData()
	{
		CPfcWinApp.Trace("GetEventNameData() ... Begin", 10);

		String strTmpQuery = "";
		
		// this segment of the code retrieves catalog names
		String strCatalogWhereClause = "";
		String strConditionalSegment = "";
		if( m_dbConnection.IsDBSupportsCatalog() )
		{
			// Unlike the schema level, the catalog entry is read only when the database supports
			// catalogs.
			String strCatalogName = (String)((Vector)m_browseInputMap.get(String.valueOf(434))).elementAt(0);
			strCatalogWhereClause = IsDefaultCatalog(strCatalogName) ? "PROCEDURE_CATALOG IS NULL" : "PROCEDURE_CATALOG = '" + EscapeLiteral(strCatalogName) + "'";
			strConditionalSegment = " AND ";
		}
                
		// this segment of the code retrieves schema names
		Object pcSchemaName = null;                
		pcSchemaName = m_browseInputMap.get(String.valueOf(435));

		String strSchemaName = (String)((Vector)pcSchemaName).elementAt(0);
		String strSchemaWhereClause = strCatalogWhereClause+strConditionalSegment + " PROCEDURE_SCHEMA = " + "'"+EscapeLiteral(strSchemaName)+"'";
               
		// this segment of the code retrieves the procedure names
		Object pcProcedureName = null;
		pcProcedureName = m_browseInputMap.get(String.valueOf(436));

		String strProcedureName = (String)((Vector)pcProcedureName).elementAt(0);
		String strProcedureWhereClause = strSchemaWhereClause + " AND PROCEDURE_NAME = " + "'"+EscapeLiteral(strProcedureName)+"'";
                
		// prepare the main query
		strTmpQuery = SQL_GET_PROCEDURE_NAME + " " + strProcedureWhereClause;      
           
		// execute the query
		ExecuteQuery( strTmpQuery );
		
		// set the IsTableInfo variable
		m_bIsTableInfo = false;                        

	} // end GetProcedureNamesData()

	//----------------------------------------------------------------------------
	public JComponent LoadBrowseDialogBox()
	{   
		// The property page is filled from the result set left by GetProcedureNamesData.
		CPfcPropertyPage  pcProcPropSheet = new CPfcPropertyPage( "IDD_BWP_STOREDPROC", CPfcWinApp.AfxGetApp().GetResource(), null, null, m_dbConnection);
        
		// retrieve result set data
		String strProcedureID = null;
		String strProcedureTxt = null;
		String strProcedureTime = null;
		String strProcedureType = null;

		try
		{
			// If several rows match, the loop keeps the last row's values. If none match, or there
			// is no result set, the fields are set to null.
			while(  m_rsQueryResult != null && m_rsQueryResult.next() )
			{
				strProcedureID = m_rsQueryResult.getString( SP_ID_COL );
				strProcedureTxt = m_rsQueryResult.getString( SP_TEXT_COL );
				strProcedureType = m_rsQueryResult.getString( SP_TYPE_COL );
				strProcedureTime = m_rsQueryResult.getString( SP_TIME_COL );
			}
		}
		catch(SQLException e)
		{	
			DisplayStatus(e);
			CPfcWinApp.Trace("SQL Exception", 1);
		}
		catch(NullPointerException e)
		{
		} 
                
		// set the values for the different controls
		JTextField jtfProcedureName = (JTextField)pcProcPropSheet.GetControl("IDC_BWP_ID");
		jtfProcedureName.setText(strProcedureID);

		JTextField jtfProcedureTime = (JTextField)pcProcPropSheet.GetControl("IDC_BWP_TIME");
		jtfProcedureTime.setText(strProcedureTime);

		JTextField jtfProcedureType = (JTextField)pcProcPropSheet.GetControl("IDC_BWP_TYPE");
		jtfProcedureType.setText(strProcedureType);

		JTextArea jtaProcedureText = (JTextArea)pcProcPropSheet.GetControl("IDC_BWP_TEXT"); 
		jtaProcedureText.setText(strProcedureTxt);
		jtaProcedureText.setToolTipText(null); //disable tool tips

		return pcProcPropSheet;
	} // end LoadBrowseDialogBox()
	
	
} // end class CDbcStoredProcBrowseDataProvider
