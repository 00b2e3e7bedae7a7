/*
 * Builds a status bar on top of CPfcStatusBar by adding, in this order, an icon label, a message
 * label, a bevelled panel holding an auto-commit checkbox, and a busy indicator. Busy state is
 * counted by the indicator, so StartBusy and StopBusy can nest. Only the first start shows the
 * busy text, and only the stop that brings the count to zero restores the ready text. The checkbox
 * is driven by a CPfcAction set later; it receives the box's action events and refreshes its state
 * through UpdateStatus.
 */
package calbevo;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

/**
 * This class creates a specific Solid statusbar. To the standard PouchFC statusbar is added following indicators:
 * - autocommit indicator
 * - busy indicator (same busy indicator as in application)
 */
public class CDbcStatusBar extends CPfcStatusBar
{
	public final static int PANE_BUSY_WIDTH			= 100;
	public final static int PANE_MESSAGE_WIDTH		= 800;

	protected JLabel m_iconPane;
	protected JLabel m_messagePane;

	public CDbcStatusBar()
	{
		super();

		// make sure the resources are loaded
		CPfcWinApp.AfxGetResource();
		
		m_iconPane = new JLabel();
		
		// add the icon panel
		add(m_iconPane);

		// add the status message panel
		AddStatusMessagePane();

		// add auto-commit indicator
		AddAutoCommitIndicator();

		// add busy indicator
		m_busyIndicator = new CDbcBusyIndicator();
		// Added last, so it sits after the auto-commit panel; the constructor's add order fixes
		// the left-to-right order of every pane.
		add(m_busyIndicator);

	} // end constructor

	//----------------------------------------------------------------------------
	public void UpdateStatus()
	{
		// Does nothing until SetAutoCommitActionListner has been called.
		if(m_autoCommitListner != null)
		{
			m_autoCommitListner.OnUpdateCommandUI(m_autoCommitIndicator);
		}
	}

	//----------------------------------------------------------------------------
	public synchronized void StartBusy()
	{
		CPfcWinApp.Trace("CDbcStatusBar::StartBusy() ... Begin", 20);

		// Replaces the message only when no busy call is outstanding. Two StartBusy calls set the
		// busy text once, then raise the count from 0 to 1 to 2.
		if(m_busyIndicator == null || m_busyIndicator.GetRefCount() <= 0)
		{			
			// set the message in the status bar
			m_messagePane.setText(m_strBusy);		
			updateUI();
		}
		
		m_busyIndicator.StartBusy();

		CPfcWinApp.Trace("CDbcStatusBar::StartBusy() ... End", 20);
	} // end StartBusy()

	//----------------------------------------------------------------------------
	public synchronized void StopBusy()
	{
		if(m_busyIndicator == null)
			return;			// just be safe

		m_busyIndicator.StopBusy();

		// The ready text comes back only once every start is matched. Start, start, stop leaves
		// the count at 1 and the busy text shown; a second stop reaches 0.
		if(m_busyIndicator.GetRefCount() <= 0)
		{
			String strMessage = m_messagePane.getText();
			if(strMessage != null)
			{
				// Restores the text only if it still reads as the busy text, ignoring case, so a
				// message set through SetStatusMessage while busy stays visible.
				if(strMessage.compareToIgnoreCase(m_strBusy) == 0)
					m_messagePane.setText(m_strReady);
			}
			updateUI();
		}
	} // end StopBusy()
	
	//----------------------------------------------------------------------------
	public JCheckBox GetAutoCommitIndicator()
	{
		return m_autoCommitIndicator;
	}

	//----------------------------------------------------------------------------
	public void SetAutoCommitActionListner(CPfcAction listner)
	{
		// Kept so that UpdateStatus can ask the same action to refresh the checkbox later.
		m_autoCommitListner = listner;
		
		m_autoCommitIndicator.addActionListener(listner);
		
		// update
		listner.OnUpdateCommandUI(m_autoCommitIndicator);
	}
	
	//----------------------------------------------------------------------------
	public JComponent GetStatusMessagePanel()
	{
		return m_messagePane;
	}
	
	//----------------------------------------------------------------------------
	public void SetStatusMessage(String strMessage)
	{
		m_messagePane.setText(strMessage);
	}
	
	//----------------------------------------------------------------------------
	public void SetStatusIcon(ImageIcon hIcon)
	{
		m_iconPane.setIcon(hIcon);
	}
	
	//----------------------------------------------------------------------------
	public JLabel GetStatusIconPanel()
	{
		return m_iconPane;
	}
	
	//----------------------------------------------------------------------------
	public void ReleaseObject()
	{
		super.ReleaseObject();
	}

	//----------------------------------------------------------------------------
	protected void finalize() throws Throwable
	{		
		super.finalize();
	}

	//----------------------------------------------------------------------------
	protected void AddStatusMessagePane()
	{
		m_messagePane = new JLabel();
		m_messagePane.setFont(m_sbFont);
		m_messagePane.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		m_messagePane.setBackground(this.getBackground());
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Asks for the whole screen size as the preferred size, so this label claims as much width
		// as the bar's layout will give it.
		m_messagePane.setPreferredSize(d);
		m_messagePane.setText(m_strReady);
		add(m_messagePane);
	}
	
	//----------------------------------------------------------------------------
	protected void AddAutoCommitIndicator()
	{
		String strText = CPfcWinApp.GetResourceString("IDS_AUTOCOMMIT");
		m_autoCommitIndicator = new JCheckBox(strText);
		m_autoCommitIndicator.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		m_autoCommitIndicator.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		// Starts ticked until a listener's OnUpdateCommandUI sets its real state.
		m_autoCommitIndicator.setSelected(true);

		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// The wrapping panel gets its own lowered border, separate from the checkbox's.
		panel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		panel.add(m_autoCommitIndicator);		
		panel.setAlignmentY(JComponent.CENTER_ALIGNMENT);		
		add(panel);
	}
		
	// member variables
	CDbcBusyIndicator m_busyIndicator = null;
	JCheckBox m_autoCommitIndicator = null;	
	/**
	 * Stays null until SetAutoCommitActionListner is called, and UpdateStatus checks for that.
	 */
	CPfcAction m_autoCommitListner = null;	
} // end class CDbcStatusBar
