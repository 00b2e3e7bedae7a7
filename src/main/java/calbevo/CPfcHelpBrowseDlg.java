package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

//	Class:		CPfcHelpBrowseDlg
//	Assignment:	Dialog for choosing the help browser and the help file



public class CPfcHelpBrowseDlg extends CDbcDialog {
    public CPfcHelpBrowseDlg( String strBrowser, String strHelpFile ) {
		// Call parent constructor
		super( IDD_HELPBROWSER, null );

		// Set the action list
		SetActionList( m_actionList, false );
		
		// assing to variables
		m_strHelpBrowser = strBrowser;
		m_strHelpFile = strHelpFile;

		// update necessary controls
		UpdateData(false);
	}

	//	Window Override
	public boolean UpdateData(boolean bSave) {
		boolean nReturn = true;
		if (bSave) {
			// Check if the given data is correct or not
			m_strHelpBrowser = GetControlText( IDC_HB_BROWSENAME );
			m_strHelpBrowser = m_strHelpBrowser.trim();
			if ( m_strHelpBrowser == null || m_strHelpBrowser.length()<=0 ) {
				CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString("IDS_HELP_ERR_BROWSER"));
				JComponent ctrl = GetControl( IDC_HB_BROWSENAME );
				if (ctrl != null) {
					ctrl.requestFocus();
				}
				return false;
			}
			m_strHelpFile = GetControlText( IDC_HB_HELPNAME );
			m_strHelpFile = m_strHelpFile.trim();
			if ( m_strHelpFile == null || m_strHelpFile.length()<=0 ) {
				CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString("IDS_HELP_ERR_HELPFILE"));
				JComponent ctrl = GetControl( IDC_HB_HELPNAME );
				if (ctrl != null) {
					ctrl.requestFocus();
				}				
				return false;			
			}
		} else {
			// Initialize the data 
			SetControlText( IDC_HB_BROWSENAME, m_strHelpBrowser );
			SetControlText( IDC_HB_HELPNAME, m_strHelpFile );
		}

		return nReturn;
	}

	public void ReleaseObject() {
		m_strHelpBrowser = null;
		m_strHelpFile = null;
		super.ReleaseObject();
	}

	// Public Routines
	public String GetHelpBrowserName() {
		return m_strHelpBrowser;
	}

	public String GetHelpFileName() {
		return m_strHelpFile;
	}

	//	Action Classes

	//	Action Class OK
	static class OKAction extends AbstractAction {
		OKAction( CPfcHelpBrowseDlg dlg ) {
			super( IDC_HB_OK );
			m_dlg = dlg;
		}
		OKAction( CPfcHelpBrowseDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			// Check if we have needed file or not
			// update data
			if (!m_dlg.UpdateData(true)) return;

			m_dlg.EndDialog( 1 );
		}
		private final CPfcHelpBrowseDlg m_dlg;
	}

	//	Action Class Cancel
	static class CancelAction extends AbstractAction {
		CancelAction( CPfcHelpBrowseDlg dlg ) {
			super( IDC_HB_CANCEL );
			m_dlg = dlg;
		}
		CancelAction( CPfcHelpBrowseDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			m_dlg.EndDialog( 2 );
		}
		private final CPfcHelpBrowseDlg m_dlg;
	}

	// Action Class to allow for Browsing the file
	static class BrowsePathAction extends AbstractAction {
		BrowsePathAction( CPfcHelpBrowseDlg dlg ) {
			super( IDC_HB_PATHBROWSE );
			m_dlg = dlg;
		}
		BrowsePathAction( CPfcHelpBrowseDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			String strFile = m_dlg.GetBrowseFile( "IDS_BROWSERTITLE" );
			if ( strFile != null ) {
				m_dlg.SetControlText( IDC_HB_BROWSENAME, strFile );
			}
		}
		private final CPfcHelpBrowseDlg m_dlg;
	}

	// Action Class to allow for Browsing the Help file
	static class HelpBrowsePathAction extends AbstractAction {
		HelpBrowsePathAction( CPfcHelpBrowseDlg dlg ) {
			super( IDC_HB_HELPPATHBROWSE );
			m_dlg = dlg;
		}
		HelpBrowsePathAction( CPfcHelpBrowseDlg dlg, String actionCommand ) {
			super( actionCommand );
			m_dlg = dlg;
		}
		public void actionPerformed( ActionEvent evt ) {
			String strFile = m_dlg.GetBrowseFile( "IDS_BROWSERHELPTITLE" );
			if ( strFile != null ) {
				m_dlg.SetControlText( IDC_HB_HELPNAME, strFile );
			}
		}
		private final CPfcHelpBrowseDlg m_dlg;
	}

	//	Class Members
	protected String m_strHelpBrowser = null;
	protected String m_strHelpFile = null;

	private Action[] m_actionList = {
			new BrowsePathAction( this ), new HelpBrowsePathAction( this ),
			new OKAction( this ), new CancelAction( this ) };


	//	Constants

	// Used as ActionCommand with a Form ID and ControlID
	public static final String IDD_HELPBROWSER = "IDD_HELPBROWSER";

	// Various Command for the resource Bundle
	public static final String IDC_HB_OK = "IDC_HB_OK";
	public static final String IDC_HB_CANCEL = "IDC_HB_CANCEL";
	public static final String IDC_HB_BROWSENAME = "IDC_HB_BROWSENAME";
	public static final String IDC_HB_PATHBROWSE = "IDC_HB_PATHBROWSE";
	public static final String IDC_HB_HELPNAME = "IDC_HB_HELPNAME";
	public static final String IDC_HB_HELPPATHBROWSE = "IDC_HB_HELPPATHBROWSE";


	/**
	 * Object.finalize method - allows for the object to be destructed cleanly.
	 * @throws Throwable if the object cannot be finalized
	 */
	protected void finalize() throws Throwable {
		super.finalize();
	}


}
