/*
 * Base class for callbacks on database connection, statement execution and administration events,
 * where every handler does nothing by default. Subclasses override the events they handle and
 * receive the connection, statement, result set or exception involved. The defaults allow every
 * reconnect, return no component after a statement and report 0 from a browse-data refresh.
 */
package calbevo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComponent;

public class CPfcCallback
{
	CPfcCallback()
	{

	}

	public void	OnDatabaseConnected(Object pIDbcConnection, Object pIDbcConnectInfo, int lDatasource )
	{

	}

	public boolean	OnReconnect(Object pIDbcConnection, Object pIDbcConnectInfo, int lDatasource)
	{
		// The default answer to every reconnect request is true.
		return true;
	}

	public void	OnDatabaseReconnected( Object pIDbcConnection, int lDatasource )
	{

	}

	public JComponent OnStatementExecuted( Object pIPfcWinApp, Statement pIHptStatement, Object pIHptDocTemplate, boolean bProcedureSQL, boolean bSpecificTimeout )
    {
		// No component is produced by default.
		return null;
	}

	public void OnStatementExecuted( Object pIPfcWinApp, Object pIDbcStatementInfo, String sQueryStr, int nMode )
    {

	}

	public void OnStatementExecuted( Object pIPfcWinApp, int lDatasource, int nState )
    {

	}

	public void OnAdminPrepareExec( Object pIDbcConnection, Object pIDbcStatementInfo )
    {
	}

	public void	OnAdminCommandExecuted( Object pIDbcConnection, ResultSet pIDbcStatement, Object sSQLText )
    {
	}

	public void OnAdminCommandExecuted( Object pIDbcConnectionItem, String sSQLText, Object lMask, SQLException pIDbcException )
	{
	}

	public void OnAdminEventNotify( Object pIDbcConnection, ResultSet pIDbcStatement )
    {
	}
	
	public int OnRefreshBrowseData( Object pIDbcBrowseData, Object sObjectName, Object sParentId )
	{
		return 0;
	}	
}
