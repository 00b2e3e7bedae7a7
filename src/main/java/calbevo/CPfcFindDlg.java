/*
 * Find dialog whose text field, match-case box and direction buttons are filled from the
 * constructor arguments; the getters read the same controls back.
 */
package calbevo;

import javax.swing.Action;

public class CPfcFindDlg extends CPfcDialog
{
	public static final	String IDD_FIND = "IDD_FIND";
	public static final	String IDC_WND_WINDOWLIST = "IDC_WND_WINDOWLIST";
	public static final	String IDC_FIND = "IDC_FIND";
	public static final	String IDC_MATCHCASE = "IDC_MATCHCASE";
	public static final	String IDC_DIRUP = "IDC_DIRUP";
	public static final	String IDC_DIRDOWN = "IDC_DIRDOWN";
	public static final	String IDC_FINDNEXT = "IDC_FINDNEXT";
	public static final	String IDC_FIND_CANCEL = "IDC_FIND_CANCEL";
	public static final	String IDC_FIND_HELP = "IDC_FIND_HELP";

	private Action[] m_actionList = new Action[0];

	/**
	 * The caller's actions go to the superclass, and the dialog then registers its own empty
	 * action list. Exactly one direction button is checked: down when bDown is true, up otherwise.
	 */
	public CPfcFindDlg( String sFind, boolean bDown, boolean bCase, Action[] listAction )
	{
		super( IDD_FIND, CPfcWinApp.AfxGetResource(), CDbcConsoleApp.AfxGetApp(), listAction );
		SetActionList( m_actionList, false );
		SetControlText( IDC_FIND, sFind );
		SetButtonChecked( IDC_MATCHCASE, bCase );
		if ( bDown == true )
			SetButtonChecked( IDC_DIRDOWN, true );
		else
			SetButtonChecked( IDC_DIRUP, true );
	}

	public boolean IsDirectionDown()
	{
		return IsButtonChecked( IDC_DIRDOWN );
	}

	public boolean IsFindCaseSensitive()
	{
		return IsButtonChecked( IDC_MATCHCASE );
	}

	public String GetFindText()
	{
		return GetControlText( IDC_FIND );
	}

	/**
	 * Drops the empty action list before the superclass releases the rest; finalize runs the same
	 * release.
	 */
	public void ReleaseObject()
	{
		m_actionList = null;
		super.ReleaseObject();
	}
	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}
}
