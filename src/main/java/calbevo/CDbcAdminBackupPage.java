package calbevo;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class CDbcAdminBackupPage extends CDbcDialog
{
  public static final String IDD_ABKP_ADMINBACKUP = "IDD_ABKP_ADMINBACKUP";
  public static final String IDC_ABKP_BACKUP 			= "IDC_ABKP_BACKUP";
  public static final String IDC_ABKP_CHECKPOINT 	= "IDC_ABKP_CHECKPOINT";
  public static final String IDC_ABKP_HISTORYVIEW = "IDC_ABKP_HISTORYVIEW";
  public static final String IDC_ABKP_SAVE				= "IDC_ABKP_SAVE";
  public static final String IDC_ABKP_PRINT				= "IDC_ABKP_PRINT";
  public static final String IDC_ABKP_OK         	= "IDC_ABKP_OK";

  public CDbcAdminBackupPage( Action[] actionList )
  {
    super( IDD_ABKP_ADMINBACKUP, actionList );

      SetActionList(m_bkpageActionList, false);
  }

	/**
	 * Get Backup Dir. If user presses OK, return the selected
	 * backup Dir, else return null.
	 */
  public String GetBackupDirectory( )
  {
    String bkdir = null;
    CDbcCreateBackupDlg bkdlg;

    bkdlg =
    	new CDbcCreateBackupDlg( m_dlgTemplate.GetResource(),
    	                         CDbcConsoleApp.AfxGetApp(),
    	                         m_bkpageActionList );
    int nReply = bkdlg.DoModal();
    if( nReply == 1 )
      bkdir = bkdlg.GetBackupDirectory( );
    return bkdir;
  }
	/**
	 * Load backup history list.
	 * @param rsBackupHistoryList	backup history list result set
	 */
  public void OnLoadBackupList( ResultSet rsBackupHistoryList )
  {
	  CPfcWinApp.Trace( "OnLoadBackupList() ... Begin", 10 );

		CPfcListView ctrlList =
		                 (CPfcListView)( GetControl( IDC_ABKP_HISTORYVIEW ) );
		LoadList(ctrlList, rsBackupHistoryList, false);
	}


	/**
	 * Save the backup history list to disk file. Please refer to method
	 * SaveList() for more details.
	 */
  public synchronized int OnSave( )
  {
  	 String title = (CPfcWinApp.GetResourceString( "IDS_BACKUPLIST" ));
	 return SaveList((CPfcListView)GetControl(IDC_ABKP_HISTORYVIEW), title);
	 
  }

	/**
	 * Send the backup history list to printer.
	 * Please refer to method PrintList() for more details.
	 */
  public synchronized  int OnPrint( )
  {
     if( !CanPrint( ) )
       return -1;

	 ((JButton)(GetControl( IDC_ABKP_PRINT ))).setEnabled(false); 
	 ((JButton)(GetControl( IDC_ABKP_OK ))).setEnabled(false); 
	 
     return PrintList((CPfcListView)GetControl(IDC_ABKP_HISTORYVIEW));

   }

	/**
	 * End printing job.
	 * Please refer to method PrintList() for more details.
	 */
  public void  OnEndPrinting( int nFromPage, CPfcPrint pinfo )
  {
    try {
	((JButton)(GetControl( IDC_ABKP_PRINT ))).setEnabled(true); 
	((JButton)(GetControl( IDC_ABKP_OK ))).setEnabled(true); 
	}
	catch(NullPointerException e) {}
  }

	/**
	 * Release object
	 */
	public void ReleaseObject( )
	{
	  super.ReleaseObject( );
	}
  protected void finalize() throws Throwable
  {
    super.finalize();
  }
	/**
	 * class OKAction Inner class to handle IDC_ABKP_OK event.
	 */
  static class OKAction extends AbstractAction
  {
    private final CDbcAdminBackupPage owner;
    OKAction( CDbcAdminBackupPage dlg )
    {
      super( IDC_ABKP_OK );
      owner = dlg;
    }
    OKAction( CDbcAdminBackupPage dlg, String name )
    {
      super( name );
      owner = dlg;
    }
    public void actionPerformed( ActionEvent evt )
    {
      owner.EndDialog( 1 );
    }
  }
	/**
	 * class OnSaveAction Inner class to handle IDC_ABKP_SAVE event.
	 */
  static class OnSaveAction extends AbstractAction
  {
    private final CDbcAdminBackupPage owner;
    OnSaveAction( CDbcAdminBackupPage dlg )
    {
      super( IDC_ABKP_SAVE );
      owner = dlg;
    }
    OnSaveAction( CDbcAdminBackupPage dlg, String name )
    {
      super( name );
      owner = dlg;
    }
    public void actionPerformed( ActionEvent evt )
    {
      owner.OnSave( );
    }
  }
	/**
	 * class OnPrintAction Inner class to handle IDC_ABKP_PRINT event.
	 */

  static class OnPrintAction extends AbstractAction
  {
    private final CDbcAdminBackupPage owner;
    OnPrintAction( CDbcAdminBackupPage dlg )
    {
      super( IDC_ABKP_PRINT );
      owner = dlg;
    }
    OnPrintAction( CDbcAdminBackupPage dlg, String name )
    {
      super( name );
      owner = dlg;
    }
    public void actionPerformed( ActionEvent evt )
    {
      owner.OnPrint( );
    }
  }
	/**
	 * Handles dialog-specific actions like user interaction with certain
	 * GUI control
	 */
  protected Action[] m_bkpageActionList =
  {
    new OKAction( this ),
    new OnSaveAction( this ),
    new OnPrintAction( this )
  };

}
