package calbevo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Main frame window of the console application; it holds the application panel.
 * The application asks for the main frame (name, title, icon) before the frame that
 * holds it is built: the first request creates a frame that the next one built takes
 * over. The frame is shown by InitInstance only, once the application panel is in it.
 */
public class CDbcConsoleFrame extends JFrame
{
	public CDbcConsoleFrame()
	{
		super();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Take over from the frame the application has set up so far
		if(m_mainFrame != null)
		{
			setName(m_mainFrame.getName());
			setTitle(m_mainFrame.getTitle());
			setIconImage(m_mainFrame.getIconImage());
			m_mainFrame.dispose();
		}
		m_mainFrame = this;
	}

	public static CDbcConsoleFrame AfxGetMainFrame()
	{
		if(m_mainFrame == null)
			new CDbcConsoleFrame();
		return m_mainFrame;
	}

	public boolean InitInstance()
	{
		// Size the frame to a part of the screen and centre it
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(dimScreen.width * 3 / 4, dimScreen.height * 3 / 4);
		setLocationRelativeTo(null);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if(CPfcWinApp.AfxGetApp().OnApplicationClose())
					CPfcWinApp.AfxExit();
			}
		});

		m_bInitialized = true;
		setVisible(!CPfcWinApp.AfxIsBatchMode());
		return true;
	}

	public void setVisible(boolean bVisible)
	{
		if(m_bInitialized)
			super.setVisible(bVisible);
	}

	private static CDbcConsoleFrame	m_mainFrame		= null;
	private boolean					m_bInitialized	= false;
}
