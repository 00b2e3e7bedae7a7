/*
 * Shows a Swing dialog whose controls, title and size come from a named template. The constructor
 * has CPfcDlgTemplate build the controls into this dialog's panes, then sizes the window from the
 * template rectangle plus the insets. It attaches itself, runs the OnInitDialog hook and binds
 * Escape to cancel. Most control accessors pass a control name on to the template. DoModal and
 * DoModeless both go through ShowDialog; EndDialog stores a result code and hides the window, and
 * ShowDialog returns that code. Subclasses override the empty On... hooks after registering for
 * list box, combo box or list view events through the Notify methods.
 */
package calbevo;

import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class CPfcDialog extends JDialog implements CPfcLVListner, CPfcLBListner,
		ItemListener
{
	public static final String okAction = "IDOK";
	
	public static final String cancelAction = "IDCANCEL";
	
	public static final int IDOK = 1;
	
	public static final int IDCANCEL = 2;
	
	/**
	 * Escape action: after the base handling it calls OnEscapeKey, which by default cancels the
	 * dialog.
	 */
	static class EscapeKeyAction extends CPfcAction
	{
		private final CPfcDialog m_dialog;

		EscapeKeyAction(CPfcDialog dialog)
		{
			m_dialog = dialog;
		}

		public void actionPerformed(ActionEvent actionevent)
		{
			super.actionPerformed(actionevent);
			actionevent.getSource();
			m_dialog.OnEscapeKey();
		}
	}
	
	protected CPfcDlgTemplate m_dlgTemplate;
	
	/**
	 * Result code set by EndDialog; it is 0 until the dialog ends, and the built-in handlers set
	 * IDOK (1) or IDCANCEL (2).
	 */
	protected int m_nActionCode;
	
	protected KeyStroke m_escKeyStroke;
	
	/**
	 * Component that had keyboard focus when DoModal opened the dialog; DoModal gives it focus
	 * again and clears this field after the dialog closes.
	 */
	protected Component m_compFocusOwner;
	
	public CPfcDialog(String sTemplate, CPfcResource resBundle, JPanel window,
			Action[] listAction)
	{
		super(JOptionPane.getFrameForComponent(window), true);
		m_dlgTemplate = null;
		m_escKeyStroke = null;
		m_compFocusOwner = null;
		m_dlgTemplate = new CPfcDlgTemplate(sTemplate, resBundle, getRootPane(),
				null, getContentPane(), listAction);
		m_nActionCode = 0;
		setTitle(m_dlgTemplate.GetTitle());
		Rectangle rect = m_dlgTemplate.GetSize();
		// The template rectangle is the client area, so the insets are added: a 300x200 template
		// with 4-pixel side and bottom insets and a 24-pixel top inset gives 308x228.
		setSize(getInsets().left + getInsets().right + rect.width,
				getInsets().top + getInsets().bottom + rect.height);
		m_dlgTemplate.Attach(this, true);
		// Runs after the template has built and attached the controls, so an override can look
		// controls up by name.
		OnInitDialog();
		// Key code 27 is Escape, and true makes the action fire on key release; condition 2
		// (WHEN_IN_FOCUSED_WINDOW) makes it work whichever control in the dialog has focus.
		m_escKeyStroke = KeyStroke.getKeyStroke(27, 0, true);
		getRootPane().registerKeyboardAction(new EscapeKeyAction(this), "",
				m_escKeyStroke, 2);
	}
	
	public void OnInitDialog()
	{
	}
	
	String GetTitle()
	{
		return m_dlgTemplate.GetTitle();
	}
	
	public Font GetDialogFont()
	{
		return m_dlgTemplate.GetDialogFont();
	}
	
	public String GetBrowseDirectory(String sTitle)
	{
		return m_dlgTemplate.GetBrowseDirectory(sTitle);
	}

	public String GetBrowseFile(String sTitle)
	{
		return m_dlgTemplate.GetBrowseFile(sTitle);
	}
	
	JComponent GetControl(String sName)
	{
		return (JComponent) m_dlgTemplate.GetControlList().get(sName);
	}
	
	String GetControlID(JComponent control)
	{
		return m_dlgTemplate.GetControlID(control);
	}
	
	public void SetControlText(String sID, String szString)
	{
		m_dlgTemplate.SetControlText(sID, szString);
	}
	
	public String GetControlText(String sID)
	{
		return m_dlgTemplate.GetControlText(sID);
	}
	
	public void SetToolTip(String sControl, String text)
	{
		m_dlgTemplate.SetToolTip(sControl, text);
	}
	
	public boolean IsButtonChecked(String sControl)
	{
		return m_dlgTemplate.IsButtonChecked(sControl);
	}
	
	public void SetButtonChecked(String sControl, boolean flag)
	{
		m_dlgTemplate.SetButtonChecked(sControl, flag);
	}
	
	public void SetControlEnabled(String sControl, boolean flag)
	{
		m_dlgTemplate.SetControlEnabled(sControl, flag);
	}
	
	public void SetActionList(Action actionlist[], boolean fClear)
	{
		m_dlgTemplate.SetActionList(actionlist, fClear);
	}
	
	public int DoModal()
	{
		// The second call overrides the first, and ShowDialog later moves the dialog again to the
		// centre of its parent.
		setLocationRelativeTo(CDbcConsoleApp.AfxGetApp());
		setLocationRelativeTo(CDbcConsoleApp.AfxGetAppApplet());
		m_compFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getFocusOwner();
		// For a modal dialog this call blocks until EndDialog hides the window, so focus goes back
		// only after the dialog closes.
		int nRes = ShowDialog(true);
		if (m_compFocusOwner != null)
		{
			m_compFocusOwner.requestFocus();
			m_compFocusOwner = null;
		}
		return nRes;
	}
	
	public void OnCancel()
	{
		EndDialog(2);
	}
	
	public void OnOK()
	{
		EndDialog(1);
	}
	
	public int DoModeless()
	{
		return ShowDialog(false);
	}
	
	public int EndDialog(int nResult)
	{
		// The result is stored before hiding because hiding releases a blocked modal show, and
		// ShowDialog then reads this field.
		m_nActionCode = nResult;
		setVisible(false);
		return m_nActionCode;
	}
	
	public Point GetRelativeLocation()
	{
		Rectangle rectParent = getParent().getBounds();
		Rectangle rectWindow = getBounds();
		// Centres the dialog on its parent: a parent at x 100 with width 800 and a 300-wide dialog
		// gives x = 100 + 250 = 350.
		int x = rectParent.x + (rectParent.width - rectWindow.width) / 2;
		int y = rectParent.y + (rectParent.height - rectWindow.height) / 2;
		return new Point(x, y);
	}
	
	public void OnEnterKey()
	{
		CPfcWinApp
				.Trace(
						"CPfcDialog::OnEnterKey() ... Begin-End",
						10);
	}
	
	public void OnEscapeKey()
	{
		CPfcWinApp
				.Trace(
						"CPfcDialog::OnEscapeKey() ... Begin-End",
						10);
		OnCancel();
	}
	
	public boolean UpdateData(boolean fSave)
	{
		return true;
	}
	
	/**
	 * Returns false when no control has this name or the control is not a CPfcListBox; otherwise
	 * it registers this dialog for list box events.
	 */
	public boolean NotifyLBSelChange(String lpszControl)
	{
		boolean bSet = false;
		JComponent control = GetControl(lpszControl);
		if (control == null)
			return bSet;
		bSet = true;
		if (control instanceof CPfcListBox)
			((CPfcListBox) control).AddLBListner(this);
		else
			bSet = false;
		return bSet;
	}
	
	public void OnLBSelChange(JComponent control, int xPos, int yPos)
	{
	}
	
	public void OnLBLButtonDblClk(JComponent control, int xPos, int yPos)
	{
	}
	
	public void OnLBRButtonClk(JComponent control, int xPos, int yPos)
	{
	}
	
	public void OnLBEnterKey(JComponent control, int xPos, int yPos)
	{
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		CPfcWinApp.Trace("itemStateChanged() ... Begin", 10);
		// State change 1 is ItemEvent.SELECTED, so the event for the item losing selection is
		// ignored and OnCBSelChange runs once per change.
		if (e.getStateChange() == 1)
		{
			JComboBox combo = (JComboBox) e.getSource();
			OnCBSelChange(combo);
		}
	}
	
	/**
	 * Adds this dialog as an item listener so that selections reach itemStateChanged and
	 * OnCBSelChange.
	 */
	public boolean NotifyCBSelChange(String lpszControl)
	{
		boolean bSet = false;
		JComboBox control = (JComboBox) GetControl(lpszControl);
		if (control == null && !(control instanceof JComboBox))
			return bSet;
		bSet = true;
		control.addItemListener(this);
		return bSet;
	}

	public void CBAddItems( JComboBox pCbo, Object arrItems[], boolean bClear )
	{
		m_dlgTemplate.CBAddItems( pCbo, arrItems, bClear );
	}
	
	public void OnCBSelChange(JComboBox control)
	{
	}
	
	/**
	 * Case-insensitive search that returns the index of the first item containing the trimmed
	 * target, or -1: items "Apple" and "Banana" with target " nan " find "NAN" at index 1. Null
	 * items are skipped.
	 */
	public int FindSubstring(JComboBox pCbo, String sTargetString)
	{
		CPfcWinApp.Trace("Finding String = " + sTargetString, 10);
		int	nRet = -1;
		if ( sTargetString == null || sTargetString.length() <= 0
				|| pCbo == null )
			return nRet;

		sTargetString = sTargetString.trim();
		sTargetString = sTargetString.toUpperCase();
		int nCount = pCbo.getItemCount();
		int	nIndex = 0;

		for (nIndex = 0; nIndex < nCount; nIndex++)
		{
			String sItem = (String)pCbo.getItemAt(nIndex);
			if (sItem == null)
				continue;
			sItem = sItem.toUpperCase();
			if (sItem.indexOf(sTargetString) != -1)
			{
				nRet = nIndex;
				break;
			}
		}
		return nRet;
	}

	public void SelectSubstring(JComboBox pCbo, String sTargetString)
	{
		int nItemIndex = FindSubstring(pCbo, sTargetString);

		// When nothing matches it selects the first item, or -1 (no selection) if the combo box is
		// empty.
		pCbo.setSelectedIndex((nItemIndex < 0)
				? ((pCbo.getItemCount() > 0) ? 0 : -1) : nItemIndex);
	}

	public void LoadCBItems( JComboBox pCbo, Object ppItems[], boolean bClear )
	{
		// Items are appended in array order; without bClear they come after the existing entries.
		if ( bClear == true ) pCbo.removeAllItems();
		for ( int i = 0; i < ppItems.length; i++ )
		{
			pCbo.addItem( ppItems[i] );
		}
	}

	public boolean NotifyLVSelChange(String szControlName)
	{
		boolean bSet = false;
		// Registers this dialog for list view events so that the OnLV hooks are called.
		CPfcListView control = (CPfcListView) GetControl(szControlName);
		if (control == null && !(control instanceof CPfcListView))
			return bSet;
		bSet = true;
		control.AddLVListner(this);
		return bSet;
	}
	
	public void OnLVSelChange(CPfcListView pHWndLVItem, int lOffset, int lID)
	{
	}
	
	public void OnLVLButtonDblClk(CPfcListView pHWndLVItem, int lOffset,
			int lID)
	{
	}
	
	public void OnLVRButtonClk(CPfcListView pHWndLVItem, int lOffset, int lID)
	{
	}
	
	public void OnLVEnterKey(CPfcListView pHWndLVItem, int lOffset, int lID)
	{
	}
	
	public void ReleaseObject()
	{
		if (m_dlgTemplate != null)
		{
			m_dlgTemplate.ReleaseObject();
			// Clearing the reference means a second call, such as the one from finalize, does not
			// release the template again.
			m_dlgTemplate = null;
		}
		System.gc();
	}
	
	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}
	
	protected int ShowDialog(boolean fModal)
	{
		Point location;
		// The modal flag must be set before show, because it decides whether super.show() blocks.
		setModal(fModal);
		location = GetRelativeLocation();
		setLocation(location.x, location.y);
		setResizable(false);
		super.show();
		// Runs after a modal dialog closes or as soon as a modeless one appears, and refreshes the
		// application's client UI when an application instance exists.
		CPfcWinApp app = CPfcWinApp.AfxGetApp();
		if (app != null)
			app.UpdateClientUI();
		return m_nActionCode;
	}
	
	protected void processWindowEvent(WindowEvent e)
	{
		switch (e.getID())
		{
			// The window close button acts like Cancel: the result becomes IDCANCEL and the window
			// is hidden before the default processing runs.
			case WindowEvent.WINDOW_CLOSING:
				EndDialog(CPfcDialog.IDCANCEL);
				break;
		}
		super.processWindowEvent(e);
	}
}
