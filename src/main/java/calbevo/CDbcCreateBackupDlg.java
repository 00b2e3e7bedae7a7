package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

//	Class:		CDbcCreateBackupDlg
//	Assignment:	Dialog asking for the directory of a new backup

public class CDbcCreateBackupDlg extends CPfcDialog {
	public CDbcCreateBackupDlg( CPfcResource resBundle, JPanel window, Action[] actionList ) {
		// Call parent constructor
		super( IDD_ABKP_CREATEBACKUP, resBundle, window, actionList );

		// Set the own action list
		SetActionList( m_actionList, false );
	}

	//	Window Override
	public boolean UpdateData(boolean bSave) {
		if (bSave) {
			// Check if the given directory is correct or not
			String strDir = GetControlText( IDC_ABKPC_DIRPATH ).trim();
			if ( strDir.length() <= 0 ) {
				CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9519));
				JComponent ctrl = GetControl( IDC_ABKPC_DIRPATH );
				if (ctrl != null) {
					ctrl.requestFocus();
				}
				return false;
			}
			m_strBackupDir = strDir;
		}
		return true;
	}

	// Returns the directory given by the user (unquoted), null if cancelled
	public String GetBackupDirectory() {
		return m_strBackupDir;
	}

	//	Action Classes

	//	Action Class OK
	static class OKAction extends AbstractAction {
		OKAction( CDbcCreateBackupDlg dlg ) {
			super( IDC_ABKPC_OK );
			m_dlg = dlg;
		}
		OKAction( CDbcCreateBackupDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			if (!m_dlg.UpdateData(true)) return;

			m_dlg.EndDialog( 1 );
		}
		private final CDbcCreateBackupDlg m_dlg;
	}

	//	Action Class Cancel
	static class CancelAction extends AbstractAction {
		CancelAction( CDbcCreateBackupDlg dlg ) {
			super( IDC_ABKPC_CANCEL );
			m_dlg = dlg;
		}
		CancelAction( CDbcCreateBackupDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			m_dlg.EndDialog( 2 );
		}
		private final CDbcCreateBackupDlg m_dlg;
	}

	// Action Class to allow for Browsing the directory
	static class BrowseAction extends AbstractAction {
		BrowseAction( CDbcCreateBackupDlg dlg ) {
			super( IDC_ABKPC_BROWSE );
			m_dlg = dlg;
		}
		BrowseAction( CDbcCreateBackupDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			String strDir = m_dlg.GetBrowseDirectory( "IDS_BROWSETITLE" );
			if ( strDir != null ) {
				m_dlg.SetControlText( IDC_ABKPC_DIRPATH, strDir );
			}
		}
		private final CDbcCreateBackupDlg m_dlg;
	}

	//	Class Members
	protected String m_strBackupDir = null;

	private Action[] m_actionList = {
			new BrowseAction( this ), new OKAction( this ), new CancelAction( this ) };

	//	Constants

	// Used as ActionCommand with a Form ID and ControlID
	public static final String IDD_ABKP_CREATEBACKUP = "IDD_ABKP_CREATEBACKUP";

	// Various Command for the resource Bundle
	public static final String IDC_ABKPC_DIRPATH = "IDC_ABKPC_DIRPATH";
	public static final String IDC_ABKPC_BROWSE = "IDC_ABKPC_BROWSE";
	public static final String IDC_ABKPC_OK = "IDC_ABKPC_OK";
	public static final String IDC_ABKPC_CANCEL = "IDC_ABKPC_CANCEL";
}
