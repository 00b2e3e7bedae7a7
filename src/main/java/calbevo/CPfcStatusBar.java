package calbevo;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public class CPfcStatusBar extends JPanel {

	public static final int MAX_HEIGHT = 28;

	/** Resource Id for the status bar. */
	public static final String IDR_STATUSBAR = "IDR_STATUSBAR";

	/** Text for the Ready status. */
	protected String m_strReady;

	protected String m_strBusy;

	/** User-defined font for the status bar. */
	Font m_sbFont;

	public CPfcStatusBar() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		setBorder(new EtchedBorder());

		m_sbFont = CPfcWinApp.AfxGetResource().LoadFont(IDR_STATUSBAR + "Font");

		setPreferredSize(new Dimension(CPfcWinApp.AfxGetContentPane().getWidth(), MAX_HEIGHT));

		m_strReady = CPfcWinApp.GetResourceString(15004);
		m_strBusy = CPfcWinApp.GetResourceString(15005);

	}

	/**
	 * Updates the status bar values. Does nothing here; subclasses may override it.
	 */
	public void UpdateStatus() {
	}

	/**
	 * Gets the string to be used when no command is executing.
	 * 
	 * @return String equivalent to the Ready status.
	 */
	public String GetReadyStatusText() {
		return m_strReady;
	}

	/**
	 * Gets the string to be used when a command is executing.
	 * 
	 * @return String equivalent to the Busy status.
	 */
	public String GetBusyStatusText() {
		return m_strBusy;
	}

	/**
	 * Gets the icon to be shown when no command is executing.
	 * 
	 * @return Always null.
	 */
	public ImageIcon GetReadyStatusIcon() {
		return null;
	}

	/**
	 * Gets the number of elements in the status bar.
	 * 
	 * @return Number of elements in the status bar.
	 */
	public int GetNoOfElements() {
		return getComponentCount();
	}

	/**
	 * Sets the status bar text.
	 * 
	 * @param strMsg Text to be set.
	 */
	public void SetStatusMessage(String strMsg) {
		/*
		 * Intentionally empty; subclasses may override it to change the behavior for the status message.
		 */
	}

	/**
	 * Sets the status bar to the specified text and icon.
	 * 
	 * @param strMsg Text to be set.
	 * @param pIcon Icon to be showed.
	 */
	public void SetStatusMessage(String strMsg, ImageIcon pIcon) {
		SetStatusIcon(pIcon);
		SetStatusMessage(strMsg);
	}

	/**
	 * Assigns an icon to the status bar. Does nothing here; subclasses may override it.
	 * 
	 * @param pIcon Icon.
	 */
	public void SetStatusIcon(ImageIcon pIcon) {
	}

	/**
	 * Starts the Busy mode. Does nothing here; subclasses may override it.
	 */
	public synchronized void StartBusy() {
	}

	/**
	 * Stops the Busy mode. Does nothing here; subclasses may override it.
	 */
	public synchronized void StopBusy() {
	}

	/**
	 * Releases the resources used by this class.
	 */
	public void ReleaseObject() {
		m_strReady = null;
		m_strBusy = null;

		m_sbFont = null;
	} // END ReleaseObject method.

	/**
	 * @see java.lang.Object#finalize
	 */
	protected void finalize() throws Throwable {
		ReleaseObject();

		// Call the superclass's finalize method last.
		super.finalize();
	} // END Method (finalize).

}
