/*
 * Admin user dialog page that shows a user list view and fills it from JDBC result sets. After the
 * initial setup, a load and an append, it sets the Drop and Drop All buttons to match the list.
 * Three nested actions for OK, Save and Print forward button presses to the page. Printing
 * disables the Print and OK buttons, and OnEndPrinting turns them back on, so the two calls come
 * in pairs. Saving writes the list under a file name read from the IDS_USERLIST resource string.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

//
//  Class CDbcAdminUserPage
//
public class CDbcAdminUserPage extends CDbcDialog
{
  public CDbcAdminUserPage(Action[] actionList) {
    // The superclass receives only the caller's actions; m_actionList is still null here because
    // Java runs field initializers only after super returns.
    super( IDD_ADMINUSER, actionList );

    // By this point m_actionList holds the page's own OK, Save and Print actions, so they are
    // installed after the superclass call, with the false flag.
    SetActionList( m_actionList, false );

    CPfcListView userList =
        (CPfcListView) GetControl( IDC_AUP_USERLISTVIEW );
    NotifyLVSelChange( IDC_AUP_USERLISTVIEW );
    // OnLVSelChange ignores its row and column arguments, so passing zeros just sets the initial
    // Drop and Drop All states from the list.
    OnLVSelChange( userList, 0, 0 );

  }

  public String GetSelectedUSerID()
  {
    CPfcListView userList = (CPfcListView) GetControl( IDC_AUP_USERLISTVIEW);
    int nCurSel = userList.getSelectedRow();
    String userID = null;

    // Returns null when no row is selected (-1) or the view has fewer than two columns, since the
    // ID sits at index 1.
    if ( nCurSel != -1 && userList.getColumnCount() > COLUMN_USERID )
      userID = (String)(userList.getValueAt( nCurSel, COLUMN_USERID ));

    return userID;
  }

  public void OnLoadUserList(ResultSet rs)
  {
    CPfcWinApp.Trace( "OnLoadUserList() ... Begin", 10 );
    CPfcListView userList = (CPfcListView)GetControl( IDC_AUP_USERLISTVIEW );

    // Differs from OnAddUsers only in the false flag passed to LoadList and in selecting the first
    // rather than the last row.
    LoadList( userList, rs, false );
    // Select first row
    userList.SelectRow( 0 );
    OnLVSelChange( userList, 0, 0 );
  }

  public void OnAddUsers(ResultSet rs)
  {
    CPfcWinApp.Trace( "OnAddUsers() ... Begin", 10 );
    CPfcListView userList = (CPfcListView)GetControl( IDC_AUP_USERLISTVIEW );

    LoadList( userList, rs, true );
    // Select last added row
    userList.SelectRow( userList.GetRowCount()-1 );
    OnLVSelChange( userList, 0, 0 );
  }

  public void DeleteUser(String userID)
  {
    CPfcWinApp.Trace( "DeleteUser() ... Begin", 10 );
    CPfcListView userList = (CPfcListView)GetControl( IDC_AUP_USERLISTVIEW );
 
    // A missing ID yields -1 and leaves the list and its selection untouched.
    int rowIdx = userList.FindRow( userID, COLUMN_USERID );
    if (rowIdx != -1)
    {
      userList.DeleteRow( rowIdx );
      // Select row index after deleted item
      int rowCnt = userList.GetRowCount();
      // Keeps the selection at the same index, clamped to the new last row: deleting index 4 of 5
      // rows selects index 3; deleting the only row gives -1, which falls back to 0.
      if (rowIdx >= rowCnt)
        rowIdx = rowCnt-1;
      userList.SelectRow( (rowIdx>=0) ? rowIdx : 0 );
    }
  }

  public synchronized int OnSave()
  {
    String fileName = CPfcWinApp.GetResourceString( "IDS_USERLIST" );
    CPfcListView userList = (CPfcListView)GetControl( IDC_AUP_USERLISTVIEW );
    // Returns whatever SaveList returns; synchronized so two Save presses on this page cannot run
    // at once.
    return SaveList( userList, fileName );
  }

  public synchronized int OnPrint()
  {
    // When printing is not possible the buttons stay enabled and -1 is returned.
    if ( CanPrint() )
    {
      // Disable [Print] button and [OK] button while printing
      ((JButton)GetControl( IDC_AUP_PRINT )).setEnabled(false);
      ((JButton)GetControl( IDC_AUP_OK )).setEnabled(false);
      CPfcListView userList =
          (CPfcListView)GetControl( IDC_AUP_USERLISTVIEW );
      return PrintList( userList );
    }
    else
      return -1;
  }

  public void OnEndPrinting(int retCode, CPfcPrint printerContext)
  {
    // A NullPointerException, such as one from a control lookup returning null, is swallowed so
    // this callback never throws it.
    try
    {
      ((JButton)GetControl( IDC_AUP_PRINT )).setEnabled(true);
      ((JButton)GetControl( IDC_AUP_OK )).setEnabled(true);
    }
    catch (NullPointerException npe)
    {
      // Ignored
    }
  }

  public void OnLVSelChange(CPfcListView lv, int rowIdx, int colIdx)
  {
    // The Drop button depends on a selection existing, while Drop All depends only on the list
    // having rows.
    int rowCnt = lv.getRowCount();

    // Enable or disable [Drop User] button
    SetControlEnabled( IDC_AUP_DROP, lv.getSelectedRowCount() != 0 );

    // Enable or disable [Drop All] button
    SetControlEnabled( IDC_AUP_DROPALL, rowCnt != 0);
  }

  public void ReleaseObject()
  {
    super.ReleaseObject();
  }

  protected void finalize() throws Throwable
  {
    super.finalize();
  }

  //  Action class for [OK] button
  static class OKAction extends AbstractAction
  {
    OKAction(CDbcAdminUserPage d)
    {
      // The control ID string doubles as the action's name; the second constructor accepts any
      // name instead.
      super( IDC_AUP_OK );
      owner = d;
    }

    OKAction(CDbcAdminUserPage d, String name)
    {
      super(name);
      owner = d;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Closes the dialog with result code 1.
      owner.EndDialog( 1 );
    }
    
    private final CDbcAdminUserPage owner;
  }

  //  Action class for [Save] button, save list
  static class OnSaveAction extends AbstractAction
  {
    OnSaveAction(CDbcAdminUserPage d)
    {
      super( IDC_AUP_SAVE );
      owner = d;
    }

    OnSaveAction(CDbcAdminUserPage d, String name)
    {
      super(name);
      owner = d;
    }

    public void actionPerformed(ActionEvent e)
    {
      owner.OnSave();
    }
    
    private final CDbcAdminUserPage owner;
  }

  //  Action class for [Print] button
  static class OnPrintAction extends AbstractAction
  {
    OnPrintAction(CDbcAdminUserPage d)
    {
      super( IDC_AUP_PRINT );
      owner = d;
    }

    OnPrintAction(CDbcAdminUserPage d, String name)
    {
      super(name);
      owner = d;
    }

    public void actionPerformed(ActionEvent e)
    {
      owner.OnPrint();
    }
    
    private final CDbcAdminUserPage owner;
  }

  // ID DEFINITIONS
  public static final String
    IDD_ADMINUSER              = "IDD_AUP_ADMINUSER";

  public static final String
    IDC_AUP_USERLISTVIEW       = "IDC_AUP_USERLISTVIEW",
    IDC_AUP_DROP               = "IDC_AUP_DROP",
    IDC_AUP_DROPALL            = "IDC_AUP_DROPALL",
    IDC_AUP_OK                 = "IDC_AUP_OK",
    IDC_AUP_SAVE               = "IDC_AUP_SAVE",
    IDC_AUP_PRINT              = "IDC_AUP_PRINT";

  public static final int
    COLUMN_USERID = 1;

  /**
   * Initialized after the superclass constructor, with this already usable, so each action holds
   * the page it forwards to.
   */
  private Action[] m_actionList =
  {
    new OKAction( this ),
    new OnSaveAction( this ),
    new OnPrintAction( this )
  };

}
