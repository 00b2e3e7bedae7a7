/*
 * Loads role information from the database's system tables and shows it on a role browse page. The
 * constructor picks a query by how many browse parameters it gets, and that query's rows are left
 * in the inherited m_rsQueryResult. LoadBrowseDialogBox later reads that result into the ID,
 * privilege and priority fields. It then runs a second query, through RoleExecuteQuery, for the
 * names of the role's users. Each of the three queries swaps SYS_USERS for SYS_SCHEMAS through
 * ReplaceString when the connection reports that table exists.
 */
package calbevo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

public class CDbcRolesBrowseDataProvider extends CDbcBrowseDataProvider {
	/**
	 * CDbcRolesBrowseDataProvider constructor comment.
	 * @param newDbConnection CDbcConnection
	 * @param m_IParams Hashtable
	 */
	CDbcRolesBrowseDataProvider(CDbcConnection newDbConnection, Hashtable m_IParams) {
		super(newDbConnection, m_IParams);
		
		// Switches on the number of parameters, not on any value: two entries take the ROLE_NAME
		// path and one takes the ROLE path; any other size runs no query.
		switch ( (m_IParams.size() ) ) {
			case ROLE_NAME:
				GetRoleNameData() ;
				break;
	
			case ROLE:
				m_dbConnection.GetDatabase().GetUserID() ;
				GetRolesData() ;
				break;
		}
	}



/*
* Gets the information for the role named
* in the browse input.
*/
public void GetRoleNameData()
{
	
	CPfcWinApp.Trace("GetUserNameData() ... Begin",10);

	String m_query = null;
	Vector vtName= null;
	
	// Expects a Vector under the key "455" whose first element is the role name; a missing key or
	// an empty Vector throws here.
	vtName = (Vector)(m_browseInputMap.get(String.valueOf(455)));

    m_query = "SELECT ID, PRIV, PRIORITY FROM _SYSTEM.SYS_USERS"
                +" WHERE TYPE='ROLE' AND NAME='"
                + EscapeSqlLiteral((String)(vtName.elementAt(0))) +"'";

	if(m_dbConnection.IsSysSchemasTableExist())
		m_query = CPfcWinApp.AfxGetResource().ReplaceString(m_query,"SYS_USERS","SYS_SCHEMAS");

    ExecuteQuery(m_query) ;

	// The unescaped name is kept because LoadBrowseDialogBox escapes it again when it builds the
	// users query.
	m_strRoleName = (String)(vtName.elementAt(0));
	
	this.m_bIsTableInfo=false;
}





/*
* to get the roles data from DB.
*/

    public void GetRolesData() {
        // Same text as SQL_GET_ROLES_INFO; its columns are ID, NAME, PRIV, PRIORITY, one more than
        // the single-role query.
        String m_query = "SELECT ID, NAME, PRIV, PRIORITY FROM _SYSTEM.SYS_USERS WHERE TYPE='ROLE'";
        if (m_dbConnection.IsSysSchemasTableExist())
            m_query = CPfcWinApp.AfxGetResource().ReplaceString(m_query, "SYS_USERS", "SYS_SCHEMAS");
        ExecuteQuery(m_query);
    }
/*
*
Builds the role browse page and fills in the role's users.
*
*/

  public JComponent LoadBrowseDialogBox()
  {
	CPfcPropertyPage propPage = new CPfcPropertyPage("IDD_BWRP_ROLE", CPfcWinApp.AfxGetApp().GetResource(),
							 null, null, null) ;
	String tabName = null , tabPrivilege = null, tabPriority = null;

	try {
			// Reads columns 1 to 3 of every row and keeps only the last row; with no rows or a
			// null result set the three fields are cleared.
			while(( m_rsQueryResult != null ) && (m_rsQueryResult.next()) ){
				tabName=m_rsQueryResult.getString(1);
				tabPrivilege=m_rsQueryResult.getString(2);
				tabPriority=m_rsQueryResult.getString(3);
			}
		}
	catch (SQLException ex){
		DisplayStatus(ex);
		CPfcWinApp.Trace("SQL Exception",1);
		}

	catch(NullPointerException nex) {};

	((JTextField)propPage.GetControl("IDC_BWRP_ID")).setText(tabName);
	((JTextField)propPage.GetControl("IDC_BWRP_PRIVILEGE")).setText(tabPrivilege);
	((JTextField)propPage.GetControl("IDC_BWRP_PRIORITY")).setText(tabPriority);

	JList lstUsers = (JList) propPage.GetControl("IDC_BWRP_USERS") ;
	
	// to get users of the role
	String m_query = "SELECT NAME FROM _SYSTEM.SYS_USERS WHERE ID IN ( SELECT U_ID FROM _SYSTEM.SYS_UROLE WHERE R_ID IN ( SELECT ID FROM _SYSTEM.SYS_USERS WHERE NAME = '" + EscapeSqlLiteral(m_strRoleName) + "'))";

	if(m_dbConnection.IsSysSchemasTableExist())
	
		m_query = CPfcWinApp.AfxGetResource().ReplaceString(m_query,"SYS_USERS","SYS_SCHEMAS");

	// Rows go to m_rsRoleQueryResult, so the role row above is not replaced; that field is nulled
	// after each use, so a failed query leaves the list empty.
	RoleExecuteQuery(m_query);
		
	// Name is both key and value, so a repeated name shows once; Hashtable order is not the
	// query's order.
	Hashtable htUserNames = new Hashtable();

	try {
		while(( m_rsRoleQueryResult != null ) && (m_rsRoleQueryResult.next()) ){
		    String strUserName=m_rsRoleQueryResult.getString(1);
			htUserNames.put(strUserName,strUserName);
		}
	}

	catch (SQLException ex){
		m_rsRoleQueryResult = null;
		DisplayStatus(ex);
		CPfcWinApp.Trace( "SQL Exception",1);
	}

	catch(NullPointerException nex) {};

	this.ClearResultSet(m_rsRoleQueryResult);
	m_rsRoleQueryResult = null;
	
	lstUsers.setListData(htUserNames.values().toArray());	

	return propPage; 
	}



/**
 * Replaces whatever statement m_stmt held; an SQLException is reported and a NullPointerException
 * ignored, leaving m_rsRoleQueryResult unchanged.
 */
public void RoleExecuteQuery(String query) {
		try {
			this.m_stmt = m_dbConnection.GetDBConnection().createStatement();

			this.m_rsRoleQueryResult = this.m_stmt.executeQuery(query);
		}
		catch (SQLException ex) {
			DisplayStatus(ex);
			CPfcWinApp.Trace( "SQL Exception" ,1);
		}

		catch(NullPointerException nex) {};

	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String EscapeSqlLiteral(String value) {
		// For example it's becomes it''s; null stays null, which concatenation then writes as the
		// text null.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}



		public static final int ROLE = 1;
		public static final int ROLE_NAME = 2;		
		protected String m_strRoleName = null;

		public static final String SQL_GET_ROLES_INFO = "SELECT ID, NAME, PRIV, PRIORITY FROM _SYSTEM.SYS_USERS WHERE TYPE='ROLE'";
		/**
		 * These prefixes end inside an open quote; a caller appends the escaped name and then ' or
		 * ')).
		 */
		public static final String SQL_GET_ROLE_NAME = "SELECT ID, PRIV, PRIORITY FROM _SYSTEM.SYS_USERS WHERE TYPE='ROLE' AND NAME='";
					
		public static final String SQL_GET_ROLE_USERS = "SELECT NAME FROM _SYSTEM.SYS_USERS WHERE ID IN ( SELECT U_ID FROM _SYSTEM.SYS_UROLE WHERE R_ID IN ( SELECT ID FROM _SYSTEM.SYS_USERS WHERE NAME = '";
	/**
	 * Kept apart from m_rsQueryResult so the users query can run while the role row is still held.
	 */
	protected ResultSet m_rsRoleQueryResult;
}
