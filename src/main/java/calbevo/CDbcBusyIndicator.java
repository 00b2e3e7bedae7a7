package calbevo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.SoftBevelBorder;

/**
 * This class implements the busy indicator of the Solid statusbar: a light that blinks
 * while at least one job (connection, printing, saving ...) is busy. The busy state is
 * reference counted, so nested StartBusy()/StopBusy() calls from several threads keep
 * the light on until the last job has stopped.
 */
public class CDbcBusyIndicator extends JLabel
{
	public final static int BLINK_INTERVAL	= 500;

	public CDbcBusyIndicator()
	{
		super(" ");

		setOpaque(true);
		setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		setAlignmentY(CENTER_ALIGNMENT);
		m_clrIdle = getBackground();

		Dimension d = new Dimension(CDbcStatusBar.PANE_BUSY_WIDTH, getPreferredSize().height);
		setPreferredSize(d);
		setMaximumSize(d);

		m_blinkTimer = new Timer(BLINK_INTERVAL, new BlinkListener(this));
	} // end constructor

	//----------------------------------------------------------------------------
	public synchronized int GetRefCount()
	{
		return m_nRefCount;
	}

	//----------------------------------------------------------------------------
	public synchronized void StartBusy()
	{
		m_nRefCount++;
		if(m_nRefCount == 1)
			SetBusyLight(true);
	} // end StartBusy()

	//----------------------------------------------------------------------------
	public synchronized void StopBusy()
	{
		if(m_nRefCount <= 0)
			return;

		m_nRefCount--;
		if(m_nRefCount == 0)
			SetBusyLight(false);
	} // end StopBusy()

	//----------------------------------------------------------------------------
	protected void SetBusyLight(final boolean bBusy)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				if(bBusy)
				{
					setBackground(Color.red);
					m_blinkTimer.start();
				}
				else
				{
					m_blinkTimer.stop();
					setBackground(m_clrIdle);
				}
			}
		});
	}

	// Toggles the light while busy
	static class BlinkListener implements ActionListener
	{
		private final CDbcBusyIndicator m_indicator;

		BlinkListener(CDbcBusyIndicator indicator)
		{
			m_indicator = indicator;
		}

		public void actionPerformed(ActionEvent e)
		{
			if(m_indicator.GetRefCount() <= 0)
				return;
			m_indicator.setBackground(Color.red.equals(m_indicator.getBackground()) ? m_indicator.m_clrIdle : Color.red);
		}
	}

	// member variables
	protected int m_nRefCount = 0;
	protected Color m_clrIdle = null;
	protected Timer m_blinkTimer = null;
} // end class CDbcBusyIndicator
