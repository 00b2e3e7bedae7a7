package calbevo;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class CDbcCatalogsBrowseDataProvider extends CDbcBrowseDataProvider
{
	// browse levels, selected by the size of the input map
	public final static int CATALOGS		= 1;
	public final static int CATALOG_NAME	= 2;

	// SQL query strings
	public final static String SQL_GET_CATALOGS_INFO	= "SELECT ID, NAME FROM _SYSTEM.SYS_CATALOGS";

	//----------------------------------------------------------------------------
	CDbcCatalogsBrowseDataProvider(CDbcConnection imInputDBConnection, Hashtable hmInputData)
	{
		super(imInputDBConnection, hmInputData);

		// call the get data procedure depending on the browse level
		switch(hmInputData.size())
		{
		case CATALOGS:
			ExecuteQuery(SQL_GET_CATALOGS_INFO + " ORDER BY NAME");
			break;

		case CATALOG_NAME:
			GetCatalogNameData();
			break;

		default:
		    // do nothing here
		}
	}

	//----------------------------------------------------------------------------
	public void GetCatalogNameData()
	{
		CPfcWinApp.Trace("GetCatalogNameData() ... Begin", 10);

		String strCatalogName = (String)((Vector)m_browseInputMap.get(String.valueOf(501))).elementAt(0);

		// execute the query, the name doubles its single quotes to stay inside the literal
		ExecuteQuery(SQL_GET_CATALOGS_INFO + " WHERE NAME = '" + strCatalogName.replace("'", "''") + "'");

	} // end GetCatalogNameData()

	//----------------------------------------------------------------------------
	public JComponent LoadBrowseDialogBox()
	{
		// both levels are shown as a table
		return null;
	} // end LoadBrowseDialogBox()

} // end class CDbcCatalogsBrowseDataProvider
