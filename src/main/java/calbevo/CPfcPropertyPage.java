/*
 * Wraps a dialog page built from a resource template in a scrollable Swing panel: the constructor
 * has a CPfcDlgTemplate load the page's controls, and every later text, check and enable call is
 * passed to that template by control id. A single close action is installed, which uses the
 * database connection to dispose its browse window. ReleaseObject drops the template, after which
 * GetSize falls back to the panel's own bounds.
 */
package calbevo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;

@SuppressWarnings("serial")
public class CPfcPropertyPage extends JPanel implements Scrollable {
	public static final String okAction = "IDOK";

	public static final String cancelAction = "IDCANCEL";

	/**
	 * Initialised to 0 by the constructor; nothing shown reads or changes it.
	 */
	protected int m_nActionCode;
	protected CPfcDlgTemplate m_dlgTemplate = null;

	Container m_containerParent;

	public CPfcPropertyPage(String resClass, CPfcResource res, Container parent, Action[] extraActions,
	    CDbcConnection dbCon) {
		// A null layout leaves the template's controls at whatever bounds it gives them.
		setLayout(null);
		m_containerParent = parent;
		// Set before the template is built, so the close action can reach the connection as soon
		// as it is installed.
		m_dbConnection = dbCon;
		m_dlgTemplate = new CPfcDlgTemplate(resClass, res, getRootPane(), this, parent, extraActions);
		m_nActionCode = 0;
		m_dlgTemplate.LoadControls();
		// Replaces whatever actions the template holds with the close action alone; the false flag
		// is passed on to the template unchanged.
		SetActionList(new Action[] { new CloseButtonAction(this) }, false);
	}

	String GetTitle() {
		return m_dlgTemplate.GetTitle();
	}

	JComponent GetControl(String id) {
		// Throws ClassCastException if the id maps to something other than a JComponent.
		return (JComponent) m_dlgTemplate.GetControlList().get(id);
	}

	Rectangle GetSize() {
		Rectangle rtRet = new Rectangle(0, 0, getWidth(), getHeight());

		// The template is null only after ReleaseObject.
		if (m_dlgTemplate != null) {
			rtRet = m_dlgTemplate.GetSize();
		}

		return rtRet;
	}

	public void SetControlText(String id, String text) {
		m_dlgTemplate.SetControlText(id, text);
	}

	public String GetControlText(String id) {
		return m_dlgTemplate.GetControlText(id);
	}

	public boolean IsButtonChecked(String idButton) {
		return (m_dlgTemplate.IsButtonChecked(idButton));
	}

	public void SetButtonChecked(String idButton, boolean idChoice) {
		m_dlgTemplate.SetButtonChecked(idButton, idChoice);
	}

	public void SetControlEnabled(String id, boolean idEnable) {
		m_dlgTemplate.SetControlEnabled(id, idEnable);
	}

	public void SetActionList(Action[] extraActions, boolean assign) {
		if (( extraActions != null ) && ( m_dlgTemplate != null )) {
			// Nothing is done here yet.
		}

		m_dlgTemplate.SetActionList(extraActions, assign);
	}

	public Dimension getPreferredScrollableViewportSize() {
		Rectangle size = GetSize();
		return new Dimension(size.width, size.height);
	}

	/**
	 * Tracking both viewport dimensions sizes the page to the viewport, so an enclosing scroll
	 * pane shows no scroll bars.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return true;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 1;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	/**
	 * Releases the resources assigned directly to this object.
	 */
	public void ReleaseObject() {
		if (m_dlgTemplate != null) {
			m_dlgTemplate.ReleaseObject();
			m_dlgTemplate = null;
		}
	} // END Method (ReleaseObject).

	/**
	 * @see java.lang.Object#finalize
	 */
	protected void finalize() throws Throwable {
		ReleaseObject();

		super.finalize();
	} // END Method (finalize).

	/**
	 * The action is bound to the id IDC_BWGP_CLOSE.
	 */
	static class CloseButtonAction extends CPfcAction {
		private final CPfcPropertyPage propertyPage;

		public CloseButtonAction(CPfcPropertyPage parent) {
			super("IDC_BWGP_CLOSE");
			propertyPage = parent;
		}

		public void actionPerformed(ActionEvent e) {
			// Closes the whole browse window, not just this page, and does nothing if the
			// connection has none.
			if (propertyPage.m_dbConnection.GetBrowseWindow() != null) {
				propertyPage.m_dbConnection.GetBrowseWindow().dispose();
			}
		}

	}

	private CDbcConnection m_dbConnection;

}
