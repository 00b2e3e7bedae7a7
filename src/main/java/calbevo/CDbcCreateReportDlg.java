package calbevo;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

//	Class:		CDbcCreateReportDlg
//	Assignment:	Dialog asking for the file the server writes its report to

public class CDbcCreateReportDlg extends CPfcDialog {
	public CDbcCreateReportDlg( CPfcResource resBundle, JPanel window, Action[] actionList ) {
		// Call parent constructor
		super( IDD_ASTAT_CREATEREPORT, resBundle, window, actionList );

		// Set the own action list
		SetActionList( m_actionList, false );
	}

	//	Window Override
	public boolean UpdateData(boolean bSave) {
		if (bSave) {
			// Check if the given file name is correct or not
			String strFile = GetControlText( IDC_ASTATR_FILE ).trim();
			if ( strFile.length() <= 0 ) {
				CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(9521));
				JComponent ctrl = GetControl( IDC_ASTATR_FILE );
				if (ctrl != null) {
					ctrl.requestFocus();
				}
				return false;
			}
			m_strReportFile = strFile;
		}
		return true;
	}

	// Returns the report file name given by the user, null if cancelled
	public String GetBackupDirectory() {
		return m_strReportFile;
	}

	//	Action Classes

	//	Action Class OK
	static class OKAction extends AbstractAction {
		OKAction( CDbcCreateReportDlg dlg ) {
			super( IDC_ASTATR_OK );
			m_dlg = dlg;
		}
		OKAction( CDbcCreateReportDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			if (!m_dlg.UpdateData(true)) return;

			m_dlg.EndDialog( 1 );
		}
		private final CDbcCreateReportDlg m_dlg;
	}

	//	Action Class Cancel
	static class CancelAction extends AbstractAction {
		CancelAction( CDbcCreateReportDlg dlg ) {
			super( IDC_ASTATR_CANCEL );
			m_dlg = dlg;
		}
		CancelAction( CDbcCreateReportDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			m_dlg.EndDialog( 2 );
		}
		private final CDbcCreateReportDlg m_dlg;
	}

	// Action Class to allow for choosing the report file (a new file may be named)
	static class BrowseAction extends AbstractAction {
		BrowseAction( CDbcCreateReportDlg dlg ) {
			super( IDC_ASTATR_BROWSE );
			m_dlg = dlg;
		}
		BrowseAction( CDbcCreateReportDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			CPfcFileDialog fileDlg = new CPfcFileDialog( CPfcFileDialog.FILEDIALOG_SAVE, null, CPfcWinApp.AfxGetApp(), 20006 );
			File file = null;
			if ( fileDlg.DoModal() == 1 && (file = fileDlg.GetSelectedFile()) != null ) {
				m_dlg.SetControlText( IDC_ASTATR_FILE, file.getPath() );
			}
		}
		private final CDbcCreateReportDlg m_dlg;
	}

	//	Class Members
	protected String m_strReportFile = null;

	private Action[] m_actionList = {
			new BrowseAction( this ), new OKAction( this ), new CancelAction( this ) };

	//	Constants

	// Used as ActionCommand with a Form ID and ControlID
	public static final String IDD_ASTAT_CREATEREPORT = "IDD_ASTAT_CREATEREPORT";

	// Various Command for the resource Bundle
	public static final String IDC_ASTATR_FILE = "IDC_ASTATR_FILE";
	public static final String IDC_ASTATR_BROWSE = "IDC_ASTATR_BROWSE";
	public static final String IDC_ASTATR_OK = "IDC_ASTATR_OK";
	public static final String IDC_ASTATR_CANCEL = "IDC_ASTATR_CANCEL";
}
