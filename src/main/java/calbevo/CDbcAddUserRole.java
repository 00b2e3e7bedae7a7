/*
 * Drives a dialog that builds and runs SQL "create user" or "create role" statements, depending on
 * whether it was opened from the IDD_USERS or IDD_ROLES template. The constructor looks up only
 * the controls of the chosen template and attaches focus listeners that check names and compare
 * the two password fields. Those listeners leave state in the shared fields match and password.
 * BuildQuery later reads that state. The static action classes hold a reference to the dialog and
 * call BuildQuery, either to show the statement in an editor or to pass it to the connection's
 * ExecuteCommand.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.JPasswordField;

public class CDbcAddUserRole extends CPfcDialog
{
  public static final String IDC_USER_USRNAME = "IDC_USR_USRNAME";
  public static final String IDC_USER_USRPWD =	"IDC_USR_USRPWD";
  public static final String IDC_USER_OK = "IDC_USR_OK";
  public static final String IDC_USER_CANCEL = "IDC_USR_CANCEL";

  public static final String IDC_ROLE_ROLENAME = "IDC_ROLE_ROLENAME";
  public static final String IDC_ROLE_OK = "IDC_ROLE_OK";
  public static final String IDC_ROLE_CANCEL = "IDC_ROLE_CANCEL";

  public static final String IDC_USR_RETYPE = "IDC_USR_RETYPE";

  public static final String IDC_USR_QUERY = "IDC_USR_QUERY";
  public static final String IDC_ROLE_QUERY = "IDC_ROLE_QUERY";
  public static final String IDC_ROLE_SHOWQRY = "IDC_ROLE_SHOWQRY";
  public static final String IDC_USR_SHOWQRY = "IDC_USR_SHOWQRY";
  
  /**
   * Query kinds accepted by BuildQuery; any other value skips the switch and returns just "create
   * ".
   */
  public static final int query_user = 1;
  public static final int query_role = 2;

  public CDbcConnection m_dbConnection = null;
  public  CPfcTextField m_UserName = null;
  public  JPasswordField m_UserPwd = null;
  public  JPasswordField m_UserRetype = null;
  public  CPfcTextField m_RoleName = null;
  public  CPfcTextEditor m_userEditor = null ;
  public  CPfcTextEditor m_roleEditor = null ;
  /**
   * Set by RetypeFocusListener; BuildQuery appends the user clause only while this is true.
   */
  public boolean match = true;
  /**
   * Rebuilt from "create " on each BuildQuery call, so it holds the most recent statement.
   */
  public String Query = null;
  /**
   * Captured from the password field when the retype field loses focus, not when OK is pressed, so
   * BuildQuery uses the value read at that last focus loss.
   */
  public String password = null;
  /**
   * Overwritten with the reply of the message box shown by DisplayException.
   */
  public int nOption = 10;
  
/**
 * Creates the dialog from the named template in the application resources.
 * The connection and action list are passed in as well.
 */

public CDbcAddUserRole( String templateName, Action[] actionList,
             CDbcConnection dbConnection )
{
  super( templateName, CPfcWinApp.AfxGetResource(), CPfcWinApp.AfxGetApp(),
         actionList );
	// m_actionList is an instance field initializer, which runs after super() returns and before
	// this line, so the six actions already exist when they are registered here.
	SetActionList(m_actionList, false);

  // set database connection
  SetDBConnection( dbConnection );

    // Only the controls of the matching template are fetched; for any other template name all
    // control fields stay null.
    if( templateName.equals("IDD_ROLES") )
	{
		m_RoleName = (CPfcTextField)(GetControl( IDC_ROLE_ROLENAME ));
		m_RoleName.addFocusListener(new RoleNameListener());
		m_roleEditor = (CPfcTextEditor) (GetControl( IDC_ROLE_QUERY ));
	}
	else if (templateName.equals("IDD_USERS"))
	{
		m_UserName = (CPfcTextField)(GetControl( IDC_USER_USRNAME ));
		m_UserName.addFocusListener(new UserNameListener());
		m_UserPwd = (JPasswordField)GetControl( IDC_USER_USRPWD );
		m_UserRetype = (JPasswordField)GetControl( IDC_USR_RETYPE );
		m_userEditor = (CPfcTextEditor) (GetControl( IDC_USR_QUERY ));
		m_UserRetype.addFocusListener(new RetypeFocusListener());
	}
}

class UserNameListener implements FocusListener
{
	int fireCount = 0;

	public void  focusGained(FocusEvent e) {}

	public void  focusLost(FocusEvent e)
	{  
		// fireCount alternates between 0 and 1, so the name is checked only on every other focus
		// loss; the loss that follows a check just resets the counter.
		if( fireCount < 1)	
			{	
				fireCount++;
				String sUserName= m_UserName.getText();
				if (sUserName.length() > 0 && sUserName != null && !sUserName.equals(" "))
				{
					// An invalid name only shows a message; focus and the field text are left
					// unchanged.
					if(!ValidString(sUserName))
					{ 
						CPfcWinApp.AfxMessageBox("Invalid UserName");
							return;
					}
				}
		}
		else
		{
		  fireCount = 0;
		}
	}
}

class RoleNameListener implements FocusListener
{
  int fireCount = 0;

  public void  focusGained(FocusEvent e) {}

  public void  focusLost(FocusEvent e)
  {  

    // Same alternating check as UserNameListener, applied to the role name field.
    if( fireCount < 1)
    {
      fireCount++;
      String sRoleName = m_RoleName.getText();
	  if (sRoleName.length() > 0 && sRoleName != null && !sRoleName.equals(" "))
        if(!ValidString(sRoleName))
          {CPfcWinApp.AfxMessageBox("Invalid RoleName");
            return;}
    }
    else
      fireCount = 0;
  }
}

   /**
    * Returns true when the string has at least two characters and does not start with a digit,
    * e.g. "r1" gives true, "1r" gives false and "r" gives false.
    */
   public boolean ValidString(String str)
   {
	   if((str.length() != 0) && !(Character.isDigit(str.charAt(0))) && 
		(str.length() >= 2))
		   return true;
	   else
		   return false;
   }
	/**
	 *	Associate current object with database connection
	 *	@param dbConnection	the database connection object
	 */
	public void SetDBConnection( CDbcConnection dbConnection )
	{
	  m_dbConnection = dbConnection;
	  // Registers this dialog with the connection via SetAddUserRole; a null connection is stored
	  // without that registration.
	  if( m_dbConnection != null )
	    m_dbConnection.SetAddUserRole( this );
	}



public void DisplayException( String sErrorLine )
    {
		// The reply code is kept in nOption rather than returned.
		nOption = CPfcWinApp.AfxMessageBox(sErrorLine);
    }
	
  /**
   * Appends a "user" or "role" clause to "create " and returns the text, or shows a message and
   * returns null when input is missing. A null return tells callers not to execute anything.
   */
  public String BuildQuery(int queryKind)
    {
    	Query = "create ";
   		switch (queryKind)
   		{
   		case query_user:
   			String UserName = m_UserName.getText();
   			if (UserName == null)
   			{
   				CPfcWinApp.AfxMessageBox("Please check if user name is null");
   				return null;
   			}
   			else
   			{
   				if (match)
   				{
   					// The password needs at least 3 characters, e.g. name "app_user" and password
   					// "pw123" give "create user app_user identified by pw123".
   					if (password != null && password.length() > 2)
   						Query = Query + "user " + UserName + " identified by " + password;
   					else
   					{  
   						CPfcWinApp.AfxMessageBox("Please check if password is null");
   						return null;
   					}
   				}
			}
			break;
			
		case query_role:
			String rolename = m_RoleName.getText();	
			if (rolename == null || rolename.trim().equalsIgnoreCase(""))
   			{
   				CPfcWinApp.AfxMessageBox("Please enter the Role name");
   				return null;
   			}
   			// The role name is appended as typed, untrimmed, e.g. "reporting" gives "create role
   			// reporting".
   			Query = Query + "role " + rolename;
   			break;
		}
		return Query;
	}
class RetypeFocusListener implements FocusListener
{
  int fireCount = 0;
  public void  focusGained(FocusEvent e) {}
    
  public void  focusLost(FocusEvent e)
  {
    // Both fields are read on each focus loss of the retype field, refreshing the shared password
    // even when they match.
    password  = new String(m_UserPwd.getPassword());
    String retype = new String(m_UserRetype.getPassword());
    if (!password.equals(retype))
    {
      // On a mismatch the message and the clearing of both fields happen only on alternate focus
      // losses; the other losses reset the counter and leave match as it was.
      if( fireCount < 1)
      {
        fireCount++;
        CPfcWinApp.AfxMessageBox("Password mismatch please re-enter");
        m_UserPwd.setText(null);
        m_UserRetype.setText(null);
        match = false;
      }
      else
        fireCount = 0;
    }
    else
      match = true;
  }
}

  /**
   * class OnUserOKAction Inner class to handle IDC_USR_OK event.
   */

  static class OnUserOKAction extends CPfcAction
  {
    /**
     * These action classes are static, so they reach the dialog through this stored reference
     * rather than through an enclosing instance.
     */
    private final CDbcAddUserRole owner;
    OnUserOKAction(CDbcAddUserRole dlg)
    {
      super( IDC_USER_OK );
      owner = dlg;
    }
    OnUserOKAction( CDbcAddUserRole dlg, String name )
    {
      super( name );
      owner = dlg;
    }
    public void actionPerformed( ActionEvent evt )
    {
//    create user
      String sCfg = owner.BuildQuery(query_user);
      if (sCfg == null)
        return;
      // Runs only when BuildQuery returned a statement; the integer arguments are passed on
      // unchanged to the connection.
      owner.m_dbConnection.ExecuteCommand(8,
                              sCfg, new Integer (22));
    }
  }

  /**
   * class OnUserCancelAction Inner class to handle IDC_USR_CANCEL event.
   */

  static class OnUserCancelAction extends CPfcAction
  {
    private final CDbcAddUserRole owner;
    OnUserCancelAction(CDbcAddUserRole dlg)
    {
      super( IDC_USER_CANCEL );
      owner = dlg;
    }
    OnUserCancelAction( CDbcAddUserRole dlg, String name )
    {
      super( name );
      owner = dlg;
    }

    public void actionPerformed( ActionEvent evt )
    {
      // Closes the dialog with result code 2 without building or executing anything.
      owner.EndDialog(2);
    }
  }
  /**
   * class OnRoleOKAction Inner class to handle IDC_ROLE_OK event.
   */

  static class OnRoleOKAction extends CPfcAction
  {
    private final CDbcAddUserRole owner;
    OnRoleOKAction(CDbcAddUserRole dlg)
    {
      super( IDC_ROLE_OK );
      owner = dlg;
    }
    OnRoleOKAction( CDbcAddUserRole dlg, String name )
    {
      super( name );
      owner = dlg;
    }

    public void actionPerformed( ActionEvent evt )
    {
	//create role
      String sCfg = owner.BuildQuery(query_role);
      if (sCfg == null)
        return;
      owner.m_dbConnection.ExecuteCommand(8,
                              sCfg, new Integer (23));
    }
  }

  /**
   * class OnRoleCancelAction Inner class to handle IDC_ROLE_CANCEL event.
   */

  static class OnRoleCancelAction extends CPfcAction
  {
    private final CDbcAddUserRole owner;
    OnRoleCancelAction(CDbcAddUserRole dlg)
    {
      super( IDC_ROLE_CANCEL );
      owner = dlg;
    }
    OnRoleCancelAction( CDbcAddUserRole dlg, String name )
    {
      super( name );
      owner = dlg;
    }

    public void actionPerformed( ActionEvent evt )
    {
      owner.EndDialog(2);
    }
  }

  static class OnUserQueryAction extends CPfcAction
  {
    private final CDbcAddUserRole owner;
    OnUserQueryAction(CDbcAddUserRole dlg)
    {
      super( IDC_USR_SHOWQRY );
      owner = dlg;
    }
    OnUserQueryAction( CDbcAddUserRole dlg, String name )
    {
      super( name );
      owner = dlg;
    }
    public void actionPerformed( ActionEvent evt )
    {
      String sQuery = owner.BuildQuery(query_user);
      // When BuildQuery returns null after its message, the editor text is set to null.
      owner.m_userEditor.setText(sQuery);
    }
  }

  static class OnRoleQueryAction extends CPfcAction
  {
    private final CDbcAddUserRole owner;
    OnRoleQueryAction(CDbcAddUserRole dlg)
    {
      super( IDC_ROLE_SHOWQRY );
      owner = dlg;
    }
    OnRoleQueryAction( CDbcAddUserRole dlg, String name )
    {
      super( name );
      owner = dlg;
    }

    public void actionPerformed( ActionEvent evt )
    {
      String sQuery = owner.BuildQuery(query_role);
      owner.m_roleEditor.setText(sQuery);
    }
  }
	/**
	 * Handles dialog-specific actions like user interaction with certain
	 * GUI control
	 */
	private Action[] m_actionList =
	{
		new OnUserOKAction( this ),
		new OnUserCancelAction( this ),
		new OnRoleOKAction( this ),
		new OnRoleCancelAction( this ),
		new OnUserQueryAction( this ),
		new OnRoleQueryAction( this ),
	};

}
