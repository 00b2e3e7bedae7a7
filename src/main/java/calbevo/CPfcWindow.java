package calbevo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

/** Class that represents a Modal or Modeless dialog.
 Note: The layout and gui items of the dialog are built by CPfcDlgTemplate
 from the dialog resource object passed to the constructor.
 */
public class CPfcWindow extends JWindow
{ //====================================================================================

	// Public Consts
	/**  Return value if OK has been pressed. */	
	public static final int IDOK = 1;
	/**  Return value if Cancel has been pressed. */	
	public static final int IDCANCEL = 2;

	// Protected Data Members.

	/** Dialog Template Utility. */
	protected CPfcDlgTemplate m_dlgTemplate = null;
	/** The action code used by CPfcWindow::ShowDialog(), CPfcWindow::OnOk(), CPfcWindow::OnCancel() */
	protected int m_nActionCode;
	/** Event loop that keeps a modal ShowDialog() call waiting until EndDialog() */
	private volatile SecondaryLoop m_modalLoop = null;

	/** 
	 * Constructor based on a list of actions and containing only a main panel.
	 *
	 * @param strDialogName the name of the dialog
	 * @param objResources the resources object of the dialog.
	 * @param mainPanel the main panel of the dialog.
	 * @param pActions the list of actions used to create ok and cancel buttons.
	 */
	public CPfcWindow(String strDialogName, CPfcResource objResources, JPanel mainPanel, Action[] pActions)	
	{
		m_dlgTemplate = new CPfcDlgTemplate(strDialogName, objResources, this.getRootPane(), null, this.getContentPane(), pActions);
		// 0 matches neither IDOK nor IDCANCEL. A modeless ShowDialog() returns it until
		// EndDialog() has been called.
		this.m_nActionCode = 0;

		Rectangle rect = m_dlgTemplate.GetSize();
        // The window's insets are added to the template size. For example, a 300x200 template with
        // 4-pixel insets on every side gives 308x208.
        this.setSize(this.getInsets().left + this.getInsets().right + rect.width, this.getInsets().top + this.getInsets().bottom + rect.height);

		// OnInitDialog() runs from the constructor, before a subclass's own field initializers and
		// constructor body have run.
		m_dlgTemplate.Attach(this, true);
        OnInitDialog();

		// Add Keyboard Actions to the root pane
		this.getRootPane().registerKeyboardAction(
						new EscapeKeyAction(this), 
						"",
						KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
						JComponent.WHEN_IN_FOCUSED_WINDOW);

	}
	
	/** Method called before the showing of the dialog, representing a convenient place to initialize the dialog
	    and setup all initial properties of the related gui items (like adding listeners to them etc.) */
	public void OnInitDialog() {}

	/** Get Component/GUI Item by specified ID (name) */
	JComponent GetControl(String strID)
	{ return (JComponent) m_dlgTemplate.GetControlList().get(strID); }
	/** Get Component/GUI Item ID (name) */
	String GetControlID(JComponent c)
	{ return m_dlgTemplate.GetControlID(c); }

	/** Set Caption to the related component */
	public void SetControlText(String strCtrlID, String strText)
		{ m_dlgTemplate.SetControlText(strCtrlID, strText); }
	/** Get Caption for the related component */
	public String GetControlText(String strCtrlID)
		{ return m_dlgTemplate.GetControlText(strCtrlID); }

	/** Get Button Status */
	public boolean IsButtonChecked(String strButtonGroupName)
		{ return m_dlgTemplate.IsButtonChecked(strButtonGroupName); }
	/** Set Button Status */
	public void SetButtonChecked(String strButtonGroupName, boolean bChecked)
		{ m_dlgTemplate.SetButtonChecked(strButtonGroupName, bChecked); }

	/** Set Component Status */
	public void SetControlEnabled(String strButtonGroupName, boolean bEnabled)
		{ m_dlgTemplate.SetControlEnabled(strButtonGroupName, bEnabled); }
		
	public void SetActionList(Action[] pActions, boolean bEnabled)
		{ m_dlgTemplate.SetActionList(pActions, bEnabled); }

	/** Performs the modal dialog. */
	public int DoModal() { return ShowDialog(true);	}

	/** This member function is called when the dialog box has been dismissed by the user 
		because of its Cancel button having been selected. */
	public void OnCancel() { EndDialog(IDCANCEL); }

	/** This member function is called when the dialog box has been dismissed by the user 
		because of its OK button having been selected. */
	public void OnOK() { EndDialog(IDOK); }

	/** Creates a modeless dialog */
	public int DoModeless() { return ShowDialog(false); }

	/** Ends modal and modeless operation of a dialog box. */
	public int EndDialog(int nActionCode) 
		{ 
			// The code is stored before the loop exits, so a blocked modal ShowDialog() returns
			// it.
			m_nActionCode = nActionCode;
			this.setVisible(false);
			// The loop is read and cleared before exiting, so a later EndDialog() finds null and
			// only hides the window. For a modeless dialog no loop was stored, so this only hides
			// it.
			SecondaryLoop loop = m_modalLoop;
			m_modalLoop = null;
			if (loop != null)
				loop.exit();
			return m_nActionCode;
		}

	/** Center dialog window on host window */
	public Point GetRelativeLocation() 
        {
                // Get Dialog size
				Rectangle rectParent = getParent().getBounds();
                // The child is centred on the parent's bounds. For example, a parent at (100,50)
                // sized 800x600 and a child sized 200x100 give (400,300). A child larger than its
                // parent gets a point above and to the left of the parent's origin.
                Rectangle rectChild = getBounds();

                // Find virtual center
                Point point = new Point(rectParent.x + (rectParent.width - rectChild.width)/2,
				rectParent.y + (rectParent.height - rectChild.height)/2);

                return point;
        }

	/** Processes the registered enter key stroke */
	public void OnEnterKey()
	{
		CPfcWinApp.Trace("CPfcWindow::OnEnterKey() ... Begin-End", 10);
	}
	
	/** Processes the registered escape key stroke */
	public void OnEscapeKey()
	{
		CPfcWinApp.Trace("CPfcWindow::OnEscapeKey() ... Begin-End", 10);
		// Escape is treated as Cancel, so a modal call returns IDCANCEL unless OnCancel() is
		// overridden.
		OnCancel();
	}

	/** Load Data from the related components of the dialog to the related class members and vice versa */
	public boolean UpdateData(boolean bToAttachedClass)
	{ return true; }
	

	/** Cleanup methods */
	public void ReleaseObject()
	{
		m_dlgTemplate.ReleaseObject();

		// After this, the control accessors must not be called, because they use m_dlgTemplate.
		m_dlgTemplate = null;
	}
	protected void finalize() throws Throwable
	{
		this.ReleaseObject();

		super.finalize();
	}


	/** Perform of a modal or modeless dialog. */
	protected int ShowDialog(boolean bModal)
	{
		Point point = GetRelativeLocation();
		this.setLocation(point.x, point.y);
		super.show();

// Refresh the client UI after showing the window.
		CPfcWinApp objApp = CPfcWinApp.AfxGetApp();
		// Without an application object, the client UI refresh is skipped.
		if (objApp != null)
			objApp.UpdateClientUI();

		if (bModal)
		{
			// enter() blocks this call until EndDialog() exits the loop, while other events keep
			// being dispatched so the window stays responsive. The loop is stored before entering
			// so EndDialog() can find it.
			SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			m_modalLoop = loop;
			loop.enter();
		}

		return m_nActionCode;
	}

	static class EscapeKeyAction extends CPfcAction {
		// Private Data Members
		private final CPfcWindow owner;

		// Constructor
		EscapeKeyAction(CPfcWindow parent) {
			owner = parent;
		}

		// Handle Action
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			owner.OnEscapeKey();

		}
	}

}
