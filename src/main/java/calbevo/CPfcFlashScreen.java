package calbevo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.Action;

//	File:	    PfcFlashScreen Class
//	Assignment:	Provides a modeless dialog that serves as a Splash Form Screen


public class CPfcFlashScreen extends CPfcWindow {

	public CPfcFlashScreen() {
		// Call parent constructor with no actions
		super( IDD_FLASHSCREEN, CPfcWinApp.AfxGetResource(), 
							CPfcWinApp.AfxGetApp(), null );
	}

	public Point GetRelativeLocation() {
		// Return the Splash Form Screen location to be in the center
		// of the screen

		Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rDlgSize = m_dlgTemplate.GetSize();

		Point ptLoc = new Point();
		ptLoc.x = (dSize.width - rDlgSize.width) / 2;
		ptLoc.y = (dSize.height - rDlgSize.height) / 2;

		return ptLoc;
	}

	//	Members	
	private Action[] m_actionList = new Action[0];

	//	Constants
	public static final String IDD_FLASHSCREEN = "IDD_FLASHSCREEN";
}
