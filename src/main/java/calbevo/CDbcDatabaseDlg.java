/*
 * Dialog for adding, connecting to, or editing the properties of a database entry, with the mode
 * fixed at construction by one of the DBW_MODE constants. UpdateDatabaseInformation snapshots a
 * database's values into the m_ fields and the controls. On OK, OnOKAction compares the controls
 * to that snapshot and raises m_isPropChanged for any difference. It then builds a new
 * CDbcDatabase from the merged values and passes it to the tree window method that matches the
 * mode. Transaction isolation is translated both ways between radio buttons and
 * java.sql.Connection levels, with repeatable read as the fallback.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public  class  CDbcDatabaseDlg extends CDbcDialog
{
  public   static final String        IDC_OK                =   "IDC_ADD"             ;

  public   static final String        IDC_ADD               =   "IDC_ADD"             ;

  public   static final String        IDC_CANCEL            =   "IDCANCEL"            ;

  public   static final String        IDC_ADMIN             =   "IDC_ADMIN"           ;

  public   static final String        IDC_READONLY          =   "IDC_READONLY"        ;

  public   static final String        IDC_ADMINADVANCED     =   "IDC_ADMINADVANCED"   ;

  public   static final String        IDC_DBNAME            =   "IDC_DBNAME"          ;

  public   static final String        IDC_USERID            =   "IDC_USERID"          ;

  public   static final String        IDC_PASSWORD          =   "IDC_PASSWORD"        ;

  public   static final String        IDC_SRVNAME           =   "IDC_SRVNAME"         ;

  public   static final String        IDC_READREPEAT        =   "IDC_READREPEAT"      ;

  public   static final String        IDC_READCOMMITTED     =   "IDC_READCOMMITTED"   ;

  public   static final String        IDC_SERIALIZE         =   "IDC_SERIALIZE"       ;

  public   static final String        IDC_READUNCOMMITTED   =   "IDC_READUNCOMMITTED" ;

  public   static final int           DBW_MODE_ADD          =   10                    ;     // Add Database to list
  public   static final int           DBW_MODE_CONNECT      =   20                    ;     // Connect and Add Database to list

  public   static final int           DBW_MODE_PROPERTIES   =   30                    ;     // show database Properties
  public   static final int           DBW_MODE_CON_PROPERTIES   =   40                    ;     // show database connection Properties

  /**
   * Field initializers run after the superclass constructor, so super receives a null action list
   * and the constructor installs this one afterwards with SetActionList.
   */
  protected Action[]      m_actionList             =
                                    {   new CancelAction( this ),
                                        new OnOKAction(this),
                                        new AdvancedAction(this)
                                    }          ;

  /**
   * Picks the button captions in the constructor and the tree window call in OnOKAction.
   */
  protected int           m_nMode                             ;



  protected CDbcDBTreeWnd  m_dbTreeWnd   = null ;

  /**
   * The string snapshots start as empty strings, so OnOKAction's equals calls work even if
   * UpdateDatabaseInformation has not filled them.
   */
  protected String        m_dbname                  =   ""                        ;

  protected String        m_url                     =   ""                        ;

  protected String        m_user                    =   ""                        ;

  protected String        m_pwd                     =   ""                        ;

  protected boolean       m_isAutoCommit                                          ;

  protected boolean       m_isAdmin                                               ;

  protected boolean       m_isReadOnly                                            ;

  protected int           m_TIlevel ;
  /**
   * Raised by OnOKAction for each differing value and cleared only by UpdateDatabaseInformation,
   * so once set it stays set across repeated OK presses.
   */
  protected boolean       m_isPropChanged = false;


  /**
   * Connect and properties modes relabel the add and cancel buttons. Every mode then preselects
   * repeatable read and disables the read-uncommitted button, so the user cannot pick it, though
   * SetTransactionIsolation can still check it from stored settings.
   */
  public CDbcDatabaseDlg(String titl ,   CDbcDBTreeWnd treeWnd, int mode )
  {
    super(  titl , null );

    m_dbTreeWnd  = treeWnd;

    SetActionList(m_actionList,false);

    this.m_nMode = mode;

    // Update the title
    if (  m_nMode == DBW_MODE_CONNECT )
    {
      this.setTitle( CPfcWinApp.GetResourceString("IDS_CONNECTTITLE")  );
      SetControlText( IDC_ADD,      CPfcWinApp.GetResourceString("IDS_CONNECT")   );
      SetControlText( IDC_CANCEL,   CPfcWinApp.GetResourceString("IDS_CANCEL")   );
    }
    else if ( m_nMode == DBW_MODE_PROPERTIES || m_nMode == DBW_MODE_CON_PROPERTIES)
    {
      this.setTitle( CPfcWinApp.GetResourceString("IDS_PROPERTIESTITLE")  );
      SetControlText( IDC_ADD,      CPfcWinApp.GetResourceString("IDS_OK")   );
      SetControlText( IDC_CANCEL,   CPfcWinApp.GetResourceString("IDS_CANCEL")   );
    }

    // Set Default to Read repeatable
    SetButtonChecked(IDC_READREPEAT,true);
    ( (JRadioButton)GetControl(IDC_READUNCOMMITTED) ).setEnabled(false);
  }

  public int GetMode()
  {
    return m_nMode;
  }

  public boolean UpdateDatabaseInformation( CDbcDatabase dbase, CDbcConnection dbConn, boolean bInitUI )
  {
    if ( dbase == null )
      return false;

    m_dbname        =   dbase.GetDatabaseName();
    m_url           =   dbase.GetServerURL();
    m_user          =   dbase.GetUserID();
    m_pwd =   dbase.GetPassword();
    m_isAdmin       =   dbase.IsAdminAllowed();
    // m_isReadOnly takes the modify-allowed flag, and OnOKAction later compares it with GetModify,
    // the state of the IDC_READONLY box.
    m_isReadOnly    =   dbase.IsModifyAllowed();

    m_isPropChanged = false;
    if ( bInitUI )
    {

      SetControlText( IDC_DBNAME,     m_dbname    );
      SetControlText( IDC_USERID,     m_user      );
      // The password box is left blank while the stored password stays in m_pwd; OnOKAction treats
      // any typed text there as a change.
      SetControlText( IDC_PASSWORD,   ""  );
      SetControlText( IDC_SRVNAME,    m_url       );
      SetButtonChecked(  IDC_ADMIN,   m_isAdmin     );
      SetControlEnabled(IDC_READONLY, dbase.IsDBSupportsModify());

      // Without a connection, the title suffix, read-only state and isolation level come from the
      // database. With one, they come from the connection, so the dialog shows that connection's
      // own settings.
      if (  dbConn == null )
      {
        this.setTitle( this.getTitle() + " - " + m_dbname );

        SetButtonChecked(IDC_READONLY, m_isReadOnly);

        // get the isolation Level
        m_TIlevel = dbase.GetTransactionIsolation();
         SetTransactionIsolation(m_TIlevel);
      }
      else
      {
        this.setTitle( this.getTitle() + " - " + dbConn.GetName() );

        SetButtonChecked(IDC_READONLY, dbConn.IsModifyAllowed());


        m_TIlevel =  dbConn.GetTransactionIsolation();
        SetTransactionIsolation(m_TIlevel);
      }

      boolean canChageMode = (dbase.GetNumberOfConnections()   >   0);
    }
    return   true     ;
  }

  public void SetTransactionIsolation( int nLevel)
  {
    // Anything other than the three named levels, including TRANSACTION_REPEATABLE_READ and
    // TRANSACTION_NONE, checks the repeatable-read button.
    switch(nLevel)
    {
      case Connection.TRANSACTION_SERIALIZABLE:
          SetButtonChecked(IDC_SERIALIZE,true);
          break;

      case Connection.TRANSACTION_READ_COMMITTED:
          SetButtonChecked(IDC_READCOMMITTED,true);
          break;
      case Connection.TRANSACTION_READ_UNCOMMITTED:
          SetButtonChecked(IDC_READUNCOMMITTED,true);
          break;
      default:
          SetButtonChecked(IDC_READREPEAT,true);
    }
  }

  public int GetTransactionIsolation()
  {

    // Checked in the order serialize, read committed, read uncommitted: the first checked button
    // wins, and none checked yields repeatable read.
    int nTL =  Connection.TRANSACTION_REPEATABLE_READ;

    if (  this.IsButtonChecked(IDC_SERIALIZE) )
    {
        nTL = Connection.TRANSACTION_SERIALIZABLE;
    }
    else if(  this.IsButtonChecked(IDC_READCOMMITTED) )
    {
        nTL = Connection.TRANSACTION_READ_COMMITTED;
    }
    else if (  this.IsButtonChecked(IDC_READUNCOMMITTED) )
    {
        nTL = Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    return  nTL   ;
  }

 public boolean ValidateData()
 {
   // validate required fields
   if  (  GetControlText(IDC_DBNAME).trim().length()==0  )
     return false;

   // Whitespace-only input counts as empty. The database name is always required; user ID and
   // server URL are required only in connect mode.
   if ( m_nMode == DBW_MODE_CONNECT &&(  GetControlText(IDC_USERID).trim().length()==0  ||
                                         GetControlText(IDC_SRVNAME).trim().length()==0  ) )
                                         return false;
   return true;
 }


  static class OnOKAction extends CPfcAction
  {
    private final CDbcDatabaseDlg dialog;

    OnOKAction( CDbcDatabaseDlg Dialog )
    {
      super( CDbcDatabaseDlg.IDC_ADD);
      dialog = Dialog ;
    }

    OnOKAction( CDbcDatabaseDlg Dlg, String key )
    {
      super( key );
      dialog = Dlg;
    }

    /**
     * Example: in properties mode with only the server URL edited, m_isPropChanged becomes true
     * and m_pwd is cleared, and the empty password box leaves it empty. A database with an empty
     * password then goes to OnUpdateDatabaseProperties, and the dialog closes.
     */
    public void actionPerformed ( ActionEvent e )
    {
     if ( !dialog.ValidateData() )
     {
       // Failed validation shows a resource message and leaves the dialog open.
       String msg = CPfcWinApp.GetResourceString(7004);
       JOptionPane.showMessageDialog( CPfcWinApp.AfxGetApp(), msg );
       return;
     }

     if ( !(dialog.m_dbname).equals(dialog.GetDBName())  )
     {
       dialog.m_isPropChanged = true;
       dialog.m_dbname =  dialog.GetDBName();
     }

     if ( !(dialog.m_url).equals(dialog.GetServerURL() ) )
     {
       dialog.m_isPropChanged = true;
       dialog.m_url = dialog.GetServerURL();
     }

     // Only the user snapshot is null-checked; when it is null the typed user ID is neither
     // compared nor taken over.
     if ( dialog.m_user!= null  && !(dialog.m_user).equals(dialog.GetUserID()) )
     {
       dialog.m_isPropChanged = true;
       dialog.m_user = dialog.GetUserID();
     }

     if ( dialog.m_isAdmin != dialog.GetAdmin() )
     {
       dialog.m_isPropChanged = true;
       dialog.m_isAdmin = dialog.GetAdmin();
     }


     if (  dialog.m_isReadOnly!= dialog.GetModify() )
     {
       dialog.m_isPropChanged= true ;
       dialog.m_isReadOnly   =  dialog.GetModify();
     }

     if (  dialog.m_TIlevel != dialog.GetTransactionIsolation() )
     {
       dialog.m_isPropChanged= true ;
       dialog.m_TIlevel = dialog.GetTransactionIsolation();
     }
     
     // changed properties invalidate the stored password
     if ( dialog.m_isPropChanged )
     {
       // Clearing comes before the password check, so a stored password is dropped when other
       // values change while a newly typed one still replaces it.
       dialog.m_pwd = "";
     }

    //if password length>0, the user has changed the password, so a new connection is needed
     if(dialog.GetPassword().length() > 0){
        	dialog.m_isPropChanged= true ;
        	dialog.m_pwd = dialog.GetPassword();
     }
        
     // Add mode leaves endDialog false, so the dialog stays open after adding; connect mode closes
     // only when OnAddAndConnectDatabase returns true.
     boolean endDialog = false;
     if ( dialog.m_isPropChanged )
     {
       CDbcDatabase dbase = new CDbcDatabase ( dialog.m_dbname, dialog.m_url, dialog.m_user, dialog.m_pwd );

       dbase.SetAdmin(dialog.m_isAdmin);
       dbase.SetModify(dialog.m_isReadOnly);
       dbase.SetTransactionIsolation( dialog.m_TIlevel  );

       if (  dialog.m_nMode == DBW_MODE_CONNECT  )
       {
         endDialog =  dialog.m_dbTreeWnd.OnAddAndConnectDatabase( dbase,null );
       }
       else if ( dialog.m_nMode == DBW_MODE_ADD )
       {
         dialog.m_dbTreeWnd.OnAddDatabase( dbase  );
       }
       else if ( dialog.m_nMode == DBW_MODE_PROPERTIES )
       {
        endDialog =  dialog.m_dbTreeWnd.OnUpdateDatabaseProperties( dbase );
       }
       else if ( dialog.m_nMode ==   DBW_MODE_CON_PROPERTIES  )
       {
         // close dialog windows
         endDialog = true;
       }

     }

     // Both properties modes close the dialog even when nothing changed.
     if ( dialog.m_nMode ==  DBW_MODE_CON_PROPERTIES  ||   dialog.m_nMode ==  DBW_MODE_PROPERTIES )
     {
       endDialog = true;
     }

     if ( endDialog )
     {
       // Result 1 marks OK here, while CancelAction ends with 2.
       dialog.EndDialog(1);
     }

    }

  }

  static   class CancelAction extends AbstractAction
  {
    private final CDbcDatabaseDlg dialog;

    CancelAction(  CDbcDatabaseDlg Dialog )
    {
      super( IDC_CANCEL );
      dialog = Dialog ;
    }

    CancelAction(  CDbcDatabaseDlg Dialog, String key )
    {
      super( key );
      dialog = Dialog ;
    }

    public void actionPerformed(ActionEvent e)
    {
      dialog.EndDialog( 2 );
    }
  }


  static class AdvancedAction extends AbstractAction
  {
    private final CDbcDatabaseDlg dialog;

    AdvancedAction(  CDbcDatabaseDlg dlg )
    {
      super(IDC_ADMINADVANCED);
      dialog = dlg;
    }

    AdvancedAction(  CDbcDatabaseDlg dialog, String key )
    {
      super( key );
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
    }
  }

  public boolean  GetAdmin()
  {
    return (  this.IsButtonChecked(IDC_ADMIN));
  }

  boolean  GetModify()
  {
     return this.IsButtonChecked( IDC_READONLY);
  }


  String  GetDBName()
  {
     return  GetControlText( IDC_DBNAME).trim();
  }

  String GetServerURL()
  {
    return  GetControlText( IDC_SRVNAME).trim();
  }


 String  GetUserID()
 {
   return  GetControlText( IDC_USERID).trim();
 }

 /**
  * Unlike the other text getters the password is not trimmed, so leading or trailing spaces are
  * kept and a space-only entry still counts as a new password.
  */
 String GetPassword()
 {
   return  GetControlText( IDC_PASSWORD);
 }

  /**
   * Drops the tree window and action references before the base class release.
   */
  public void ReleaseObject( )
  {
    m_dbTreeWnd   =   null                ;
    m_actionList  =   null                ;
    super.ReleaseObject()                 ;
  }

  protected void finalize() throws Throwable
  {
    super.finalize();
  }
}
