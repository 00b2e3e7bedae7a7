package calbevo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

public class CDbcUsersBrowseDataProvider extends CDbcBrowseDataProvider
{
   public static final int USER   = 1;
   public static final int NAME   = 2;

   public static final String SQL_GET_USERS_INFO = "SELECT ID, NAME, PRIV, PRIORITY FROM _SYSTEM.SYS_USERS WHERE TYPE = 'USER'";

   public static final String SQL_GET_USER_NAME = "SELECT ID, PRIV, PASSW, PRIORITY FROM _SYSTEM.SYS_USERS WHERE TYPE = 'USER' AND NAME='";

   public static final String SQL_GET_USER_ROLES =
                    "SELECT NAME FROM _SYSTEM.SYS_USERS WHERE ID IN ( SELECT R_ID FROM _SYSTEM.SYS_UROLE " +
                    "WHERE U_ID IN ( SELECT ID FROM _SYSTEM.SYS_USERS WHERE NAME = '";

   protected ResultSet m_rsUserQueryResult;
   protected String m_strUserName;

   CDbcUsersBrowseDataProvider( CDbcConnection dbConnection, Hashtable browseInputMap )
   {
      super( dbConnection, browseInputMap );

      switch( browseInputMap.size() )
      {
         case USER:
            m_dbConnection.GetDatabase().GetUserID();
            GetUsersData();
            break;

         case NAME:
            GetUserNameData();
            break;
      }
   }

   // Doubles single quotes so the value can be placed inside a quoted SQL literal
   private static String EscapeSqlLiteral( String value )
   {
      return value == null ? null : value.replace( "'", "''" );
   }

   public void GetUsersData()
   {
      String sQuery = SQL_GET_USERS_INFO;

      if ( m_dbConnection.IsSysSchemasTableExist() )
      {
         sQuery = CPfcWinApp.AfxGetResource().ReplaceString( sQuery, "SYS_USERS", "SYS_SCHEMAS" );
      }

      ExecuteQuery( sQuery );
   }

   public void GetUserNameData()
   {
      CPfcWinApp.Trace( "GetUserNameData() ... Begin", 10 );
      Vector   vSearchCriteria = (Vector) m_browseInputMap.get( String.valueOf( 465 ) );

      String sQuery = SQL_GET_USER_NAME + EscapeSqlLiteral( (String) vSearchCriteria.elementAt( 0 ) ) + "'";

      if ( m_dbConnection.IsSysSchemasTableExist() )
      {
         sQuery = CPfcWinApp.AfxGetResource().ReplaceString( sQuery, "SYS_USERS", "SYS_SCHEMAS" );
      }

      ExecuteQuery( sQuery );
      m_strUserName = (String) vSearchCriteria.elementAt( 0 );
      m_bIsTableInfo = false;
   }

   public void UserExecuteQuery( String strQuery )
   {
      try
      {
         // Execute strQuery:
         if ( m_stmt != null )
         {
            m_rsUserQueryResult = m_stmt.executeQuery( strQuery );
         }
      }
      catch ( SQLException eSQL)
      {
         DisplayStatus( eSQL );
         CPfcWinApp.Trace( "SQL Exception", 1 );
      }
      catch ( NullPointerException eNull )
      {
      }
   }

   public JComponent LoadBrowseDialogBox()
   {
      CPfcPropertyPage pageUser = new CPfcPropertyPage( "IDD_BWUP_USER", CPfcWinApp.AfxGetApp().GetResource(), null, null, m_dbConnection );

      String strID = null;
      String strPrivilege = null;
      String strPriority = null;

      try
      {
         while ( m_rsQueryResult != null && m_rsQueryResult.next() )
         {
            // Read the user's ID, privilege and priority; the password column is skipped
            strID = m_rsQueryResult.getString( 1 );
            strPrivilege = m_rsQueryResult.getString( 2 );
            m_rsQueryResult.getString( 3 );
            strPriority = m_rsQueryResult.getString( 4 );
         }
      }
      catch ( SQLException eSQL )
      {
         DisplayStatus( eSQL );
         CPfcWinApp.Trace( "SQL Exception", 1 );
      }
      catch ( NullPointerException eNull )
      {
      }

      //Populate the dialog
      ((JTextField)pageUser.GetControl("IDC_BWUP_ID")).setText(strID);
      ((JTextField)pageUser.GetControl("IDC_BWUP_PRIVILEGE")).setText(strPrivilege);
      ((JTextField)pageUser.GetControl("IDC_BWUP_PRIORITY")).setText(strPriority);

      JList     uiRoles = (JList) pageUser.GetControl( "IDC_BWUP_ROLES" );

      // Now determine the Roles that this User has
      String sQuery = SQL_GET_USER_ROLES + EscapeSqlLiteral( m_strUserName ) +"'))";

      if ( m_dbConnection.IsSysSchemasTableExist() )
      {
            sQuery = CPfcWinApp.AfxGetResource().ReplaceString( sQuery, "SYS_USERS", "SYS_SCHEMAS" );
      }

      UserExecuteQuery( sQuery );

      String strRole = null;
      Hashtable   roles = new Hashtable();
      try
      {
         while ( m_rsUserQueryResult != null && m_rsUserQueryResult.next() )
         {
             strRole = m_rsUserQueryResult.getString( 1 );
             roles.put( strRole, strRole );
         }
      }
      catch ( SQLException eSQL )
      {
         m_rsUserQueryResult = null;
         DisplayStatus( eSQL );
         CPfcWinApp.Trace( "SQL Exception", 1 );
      }
      catch ( NullPointerException eNull )
      {
      }

      uiRoles.setListData( roles.values().toArray() );

      ClearResultSet( m_rsUserQueryResult );
      m_rsUserQueryResult = null;

      return pageUser;
   }
}
