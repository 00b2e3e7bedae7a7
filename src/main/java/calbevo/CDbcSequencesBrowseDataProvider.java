package calbevo;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class CDbcSequencesBrowseDataProvider extends CDbcBrowseDataProvider
{
	// browse levels, selected by the size of the input map
	public final static int SEQUENCES				= 1;
	public final static int SEQUENCES_CATALOG		= 2;
	public final static int SEQUENCES_SCHEMA		= 3;
	public final static int SEQUENCES_NAME			= 4;

	// SQL query strings
	public final static String SQL_GET_SEQUENCES_INFO	 = "SELECT ID, SEQUENCE_CATALOG, SEQUENCE_SCHEMA, SEQUENCE_NAME, DENSE, CREATIME FROM _SYSTEM.SYS_SEQUENCES";
	public final static String SQL_GET_SEQUENCES		 = "SELECT ID, SEQUENCE_SCHEMA, SEQUENCE_NAME, DENSE, CREATIME FROM _SYSTEM.SYS_SEQUENCES";
	public final static String SQL_GET_SEQUENCES_SCHEMA  = "SELECT ID, SEQUENCE_NAME, DENSE, CREATIME FROM _SYSTEM.SYS_SEQUENCES WHERE";
	public final static String SQL_GET_SEQUENCES_NAME 	 = "SELECT ID, DENSE, CREATIME FROM _SYSTEM.SYS_SEQUENCES WHERE";

	//----------------------------------------------------------------------------
	CDbcSequencesBrowseDataProvider(CDbcConnection imInputDBConnection, Hashtable hmInputData)
	{
		super(imInputDBConnection, hmInputData);

		// the number of input entries tells the browse level
		int nID = hmInputData.size();

		// prepare the qualified main query
		m_strMainQuery = "SELECT ID, ";

		if( m_dbConnection.IsDBSupportsCatalog())
		{      
			m_strMainQuery += "SEQUENCE_CATALOG,";
		}
		else
		{
			m_strMainQuery += "NULL" +  " AS SEQUENCE_CATALOG,";
		}
	
		m_strMainQuery += "SEQUENCE_SCHEMA, SEQUENCE_NAME, DENSE, CREATIME FROM _SYSTEM.SYS_SEQUENCES";
		    	
		// call the get data procedure depending on the browse level
		switch(nID)
		{
		case SEQUENCES:
			GetSequencesData();
			break;

		case SEQUENCES_CATALOG:
			GetCatalogsNameData();
			break;

		case SEQUENCES_SCHEMA:
			GetSequencesSchemaData();
			break;

		case SEQUENCES_NAME:
			GetSequenceNameData();
			break;

		default:
		    // do nothing here
		}
	}

	//----------------------------------------------------------------------------
	// doubles single quotes so the value can be placed inside an SQL string literal
	private static String EscapeLiteral(String strValue)
	{
		if(strValue == null)
			return null;
		return strValue.replace("'", "''");
	}

	//----------------------------------------------------------------------------
	public void GetSequencesData()
	{   	
		String strTmpQuery = "";

		strTmpQuery = m_strMainQuery; 		        

		if( !IsSystemInfo() )
		{
			// prepare the sequence test query
			strTmpQuery += " WHERE SEQUENCE_SCHEMA <> " + "'_SYSTEM'";       
		}

		// execute the query
		ExecuteQuery( strTmpQuery );

	} // end GetSequencesData()
	
	//----------------------------------------------------------------------------
	public void GetCatalogsNameData()
	{   
		CPfcWinApp.Trace("GetCatalogsNameData() ... Begin", 10);

		String strTmpQuery = "";

		// this segment of the code retrieves catalog names
		Object pcCatalogName = null;                
		pcCatalogName = m_browseInputMap.get(String.valueOf(484));
		String strCatalogName = (String)((Vector)pcCatalogName).elementAt(0);  

		String strConditionalSegment = "";
		String strWhereClause = " WHERE ";        

		if( m_dbConnection.IsDBSupportsCatalog() )
		{   
			if (IsDefaultCatalog(strCatalogName))
			{
				strConditionalSegment = strWhereClause + "SEQUENCE_CATALOG IS NULL";
			}
			else
			{
				strConditionalSegment = strWhereClause + "SEQUENCE_CATALOG = '" + EscapeLiteral(strCatalogName) + "'";
			}                
          	strWhereClause = " AND ";
		}     

		if( !IsSystemInfo() )
		{
			strConditionalSegment = strConditionalSegment + strWhereClause + "SEQUENCE_SCHEMA <> " + "'_SYSTEM'";       
		}
       
		// prepend the select part to create the sequence query
		strTmpQuery = SQL_GET_SEQUENCES + " " + strConditionalSegment;
                 
		// execute the query
		ExecuteQuery( strTmpQuery );

	} // end GetCatalogsNameData()

	//----------------------------------------------------------------------------
	public void GetSequencesSchemaData()
	{   
		CPfcWinApp.Trace("GetSchemasNameData() ... Begin", 10);

		String strTmpQuery = "";

		// this segment of the code retrieves catalog names        
		Object pcCatalogName = null;                
		pcCatalogName = m_browseInputMap.get(String.valueOf(484));
        
		String strCatalogName = (String)((Vector)pcCatalogName).elementAt(0);
        
		String strCatalogWhereClause = "";
		String strConditionalSegment = " ";

		if( m_dbConnection.IsDBSupportsCatalog() )
		{  
			if (IsDefaultCatalog(strCatalogName))
			{
				strCatalogWhereClause = "SEQUENCE_CATALOG IS NULL";
			}
			else
			{
				strCatalogWhereClause = "SEQUENCE_CATALOG = "+"'"+EscapeLiteral(strCatalogName)+"'";
			}                
            
			strConditionalSegment = " AND ";
		}     
        
		// this segment of the code retrieves schema names
		Object pcSchemaName = null;                
		pcSchemaName = m_browseInputMap.get(String.valueOf(485));

		String strSchemaName = (String)((Vector)pcSchemaName).elementAt(0);
        
		String strSchemaWhereClause = strCatalogWhereClause+strConditionalSegment+" SEQUENCE_SCHEMA = " +
									  "'"+EscapeLiteral(strSchemaName)+"'";

		// prepare the sequence test query
		strTmpQuery = SQL_GET_SEQUENCES_SCHEMA + " " + strSchemaWhereClause;

		// execute the query
		ExecuteQuery( strTmpQuery );

	} // end GetSequencesSchemaData()
	
	//----------------------------------------------------------------------------
	public void GetSequenceNameData()
	{   
		CPfcWinApp.Trace("GetSchemasNameData() ... Begin", 10);

		String strTmpQuery = "";

		// this segment of the code retrieves catalog names
		Object pcCatalogName = null;                
		pcCatalogName = m_browseInputMap.get(String.valueOf(484));
        
		String strCatalogName = (String)((Vector)pcCatalogName).elementAt(0);
        
		String strCatalogWhereClause = "";
		String strConditionalSegment = " ";

		// prepare the catalog condition
		if( m_dbConnection.IsDBSupportsCatalog() )
		{  
			if (IsDefaultCatalog(strCatalogName))
			{
				strCatalogWhereClause = "SEQUENCE_CATALOG IS NULL";
			}
			else
			{
				strCatalogWhereClause = "SEQUENCE_CATALOG = "+"'"+EscapeLiteral(strCatalogName)+"'";
			}                
            
			strConditionalSegment = " AND ";
		}   
        
		// this segment of the code retrieves schema names
		Object pcSchemaName = null;                
		pcSchemaName = m_browseInputMap.get(String.valueOf(485));

		String strSchemaName = (String)((Vector)pcSchemaName).elementAt(0);
        
		String strSchemaWhereClause = strCatalogWhereClause + strConditionalSegment + " SEQUENCE_SCHEMA = " +
									  "'" + EscapeLiteral(strSchemaName) + "'";
        
		// this segment of the code retrieves the sequence names
		Object pcSequenceName = null;                
		pcSequenceName = m_browseInputMap.get(String.valueOf(486));

		String strSequenceName = (String)((Vector)pcSequenceName).elementAt(0);
        
		String strSequenceWhereClause = strSchemaWhereClause + " AND SEQUENCE_NAME = " + "'"+EscapeLiteral(strSequenceName)+"'";

		// prepare the sequence test query
		strTmpQuery = SQL_GET_SEQUENCES_NAME + " " + strSequenceWhereClause;       
        
		// execute the query
		ExecuteQuery( strTmpQuery );

	} // end GetSequenceNameData()

	//----------------------------------------------------------------------------
	public JComponent LoadBrowseDialogBox()
	{   
		JComponent rc = null;   
       
		return rc;
	} // end LoadBrowseDialogBox()

} // end class CDbcSequencesBrowseDataProvider
