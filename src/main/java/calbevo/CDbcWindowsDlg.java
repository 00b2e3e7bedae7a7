/*
 * Shows a dialog listing the child windows kept in a TreeMap keyed by window name, and lets the
 * user activate one of them or close the selected ones. The constructor fills the list from the
 * map's keys in sorted order and registers three nested actions, each of which holds the dialog
 * and calls back into it. OK ends the dialog. Activate and a double click both go through
 * OnActivate. Close removes entries from the shared map and refills the list. OnLBSelChange
 * enables the activate and close buttons only while a row is selected.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;

public class CDbcWindowsDlg extends CDbcDialog
{
	public static final	String IDD_WND_WINDOWS = "IDD_WND_WINDOWS";
	public static final	String IDC_WND_WINDOWLIST = "IDC_WND_WINDOWLIST";
	public static final	String IDC_WND_ACTIVATE = "IDC_WND_ACTIVATE";
	public static final	String IDC_WND_OK = "IDC_WND_OK";
	public static final	String IDC_WND_CLOSEWINDOW = "IDC_WND_CLOSEWINDOW";
	public static final	String IDC_WND_HELP = "IDC_WND_HELP";
	
	/**
	 * Built during field initialization, before the constructor body registers it through
	 * SetActionList; each action keeps a reference to this dialog.
	 */
	private Action[] m_actionList = new Action[]
		{
			new OKAction( this ),
			new ActivateWindowAction( this ),
			new CloseWindowAction( this )
		};
	
	static class OKAction extends AbstractAction
	{
		private final CDbcWindowsDlg m_parent;

		OKAction( CDbcWindowsDlg window )
		{
			super( CDbcWindowsDlg.IDC_WND_OK );
			m_parent = window;
		}

		/**
		 * These second constructors take the action name as an argument instead of the fixed
		 * control ID.
		 */
		OKAction( CDbcWindowsDlg parent, String id )
		{
			super( id );
			m_parent = parent;
		}

		public void actionPerformed( ActionEvent actionEvent )
		{
			m_parent.EndDialog( CPfcDialog.IDOK );
		}
	}

	static class ActivateWindowAction extends AbstractAction
	{
		private final CDbcWindowsDlg m_parent;
		
		ActivateWindowAction( CDbcWindowsDlg window )
		{
			super( CDbcWindowsDlg.IDC_WND_ACTIVATE );
			m_parent = window;
		}

		ActivateWindowAction( CDbcWindowsDlg parent, String id )
		{
			super( id );
			m_parent = parent;
		}

		public void actionPerformed( ActionEvent actionEvent )
		{
			m_parent.OnActivate();
		}
	}
	
	static class CloseWindowAction extends AbstractAction
	{
		private final CDbcWindowsDlg m_parent;
		
		CloseWindowAction( CDbcWindowsDlg window )
		{
			super( CDbcWindowsDlg.IDC_WND_CLOSEWINDOW );
			m_parent = window;
		}

		CloseWindowAction( CDbcWindowsDlg parent, String id )
		{
			super( id );
			m_parent = parent;
		}

		/**
		 * Closes the selected windows in selection order and stops at the first one whose
		 * CloseWindow returns false; windows closed before that stay removed from the map. If any
		 * window was removed, the list is rebuilt from the remaining keys and the old first
		 * selected index is selected again, clamped to the new size: closing the third of three
		 * rows selects index 1.
		 */
		public void actionPerformed( ActionEvent actionEvent )
		{
			boolean		bRet = true;
			boolean		bDeleted = false;
			CDbcConsoleApp cApp = CDbcConsoleApp.AfxDbcGetApp();
			JList		listWin = (JList)m_parent.GetControl( CDbcWindowsDlg.IDC_WND_WINDOWLIST );
			int			nIndex = -1;

			Object[] chItems = listWin.getSelectedValues();
	        if ( chItems == null || chItems.length <= 0 ) return;

	        nIndex = listWin.getSelectedIndex();

	        for ( int i = 0;	i < chItems.length && bRet; i++ )
		    {
	        	CPfcMDIChildWnd cHWnd = m_parent.GetWindow((String)chItems[i]);
	        	if ( (bRet = cHWnd.CloseWindow()) == true )
	        	{
	        		bDeleted = true;
	        		m_parent.m_htChildList.remove( (String)chItems[i] );
	        	}
		    }
	        if ( bDeleted == true )
			{
	    		int n = nIndex;

	        	listWin.setListData( m_parent.m_htChildList.keySet().toArray() );
				m_parent.SelNextLBItem( listWin, n );
				listWin = null;
			}
			chItems = null;
			cApp = null;
		}
	}

	/**
	 * Maps each window name to its CPfcMDIChildWnd; this is the caller's map object itself, so
	 * closing windows removes entries the caller sees too.
	 */
	protected TreeMap		m_htChildList = null;

	public CDbcWindowsDlg( TreeMap htList, String sCurWnd )
	{
		super( IDD_WND_WINDOWS, null );
		SetActionList( m_actionList, false );
		m_htChildList = htList;
		JList	listWin = (JList)GetControl( IDC_WND_WINDOWLIST );
		Object[] chItems = null;

		if ( m_htChildList != null )
		{
			chItems = m_htChildList.keySet().toArray();
			listWin.setListData( chItems );
			if ( chItems.length > 0 )
			{
				// When no key equals sCurWnd, setSelectedValue leaves no row selected.
				if ( sCurWnd != null )
					listWin.setSelectedValue( sCurWnd, true );
				else
					listWin.setSelectedIndex( 0 );
			}
		}
		chItems = null;
		NotifyLBSelChange( IDC_WND_WINDOWLIST );
		// Called directly so the buttons match the initial selection.
		OnLBSelChange( listWin, 0, 0 );
	}

	public void OnLBSelChange( JComponent control, int nOffset, int nID )
	{
		CPfcListBox listWin = (CPfcListBox)control;
		boolean bEnabled = false;

		if ( listWin.isSelectionEmpty() == false )
			bEnabled = true;

		SetControlEnabled( IDC_WND_CLOSEWINDOW, bEnabled );
		SetControlEnabled( IDC_WND_ACTIVATE, bEnabled );
	}

	public void OnLBLButtonDblClk( JComponent control, int xPos, int yPos )
	{
		OnActivate();
	}

	/**
	 * With 3 rows, nStart 5 selects index 2; an empty list is left with no selection.
	 */
	public void SelNextLBItem( JList listWin, int nStart )
	{
		int nSize = listWin.getModel().getSize();
		if ( nSize <= 0 ) return;

		int nIndex = nStart;
		if ( nIndex >= nSize ) nIndex = nSize - 1;
		listWin.setSelectedIndex( nIndex );
	}

	public void	ReleaseObject()
	{
		m_htChildList = null;
		super.ReleaseObject();
	}
	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}

	/**
	 * Returns null for a null name, a null map or a name not in the map.
	 */
	protected CPfcMDIChildWnd GetWindow( String szChild )
	{
		CPfcMDIChildWnd	cHWnd = null;

		if ( szChild != null && m_htChildList != null )
			cHWnd = (CPfcMDIChildWnd) m_htChildList.get( szChild );

		return cHWnd;
	}

	/**
	 * Acts on the first selected row; nothing happens if no row is selected or the name is
	 * unknown. The dialog ends with IDOK before the frame activates the window.
	 */
	protected void OnActivate()
	{
		CPfcMDIChildWnd	cWnd = null;
		CPfcMDIFrameWnd	cFrame = null;
		JList			listWin = (JList) GetControl(IDC_WND_WINDOWLIST);
		if(listWin != null)
		{
			cWnd = GetWindow((String)listWin.getSelectedValue());
			listWin = null;
		}
		if ( cWnd != null )
		{
			cFrame = CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame();
			m_compFocusOwner = null;
			EndDialog( IDOK );
			cFrame.ActivateWindow( cWnd );
		}
	}
}
