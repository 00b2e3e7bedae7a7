package calbevo;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

/**
    This class implements the MouseListener interface for menu items.
	It shows the menu item's tooltip text and image in the status bar
	while the mouse is over the item.
*/
class CPfcMenuItemMouseListener implements MouseListener
{

	/* ----------------------------------------------------------- */

	/**
		Constructor.
		@param menuIDItem ..... menu id for menu.
	*/
	public CPfcMenuItemMouseListener(String menuIDItem)
	{
		// Give each controller a handle to the status bar ....
		m_statusBar = CPfcWinApp.AfxGetApp().GetStatusBar();	// used for status bar 
		
		// get message string from resource
		m_strText = CPfcWinApp.GetResourceString(menuIDItem + "Tooltip");	// status bar text for the item
		
		// Point to menu image
		m_icoImage = CPfcWinApp.AfxGetResource().LoadIcon(menuIDItem + "Image");
	}

	/* ------------------------- Methods  ------------------------- */
		
	/**
	    Clicks on my item. Not used or required.
		@param e unused MouseEvent
	*/
    public void mouseClicked(MouseEvent e)
	{
		// not used .... here
	}


	/**
	    Mouse down on item. Not used or required.
		@param e unused MouseEvent
	*/
    public void mousePressed(MouseEvent e)
	{
		// not used .... here
	}


	/**
	    Mouse up on item. Not used or required.
		@param e unused MouseEvent
	*/
    public void mouseReleased(MouseEvent e)
	{
		// not used .... here
	}


	/**
	    Mouse entered event.
		@param e unused MouseEvent
	*/
    public void mouseEntered(MouseEvent e)
	{
		// open tip for active menu item ....
        m_statusBar.SetStatusMessage(m_strText);			// set my menu item text
		m_statusBar.SetStatusIcon(m_icoImage);				// set status are icon
	}


	/**
	    Mouse exited event.
		@param e unused MouseEvent
	*/
    public void mouseExited(MouseEvent e)
	{
		// set back to ready status
		m_statusBar.SetStatusMessage(m_statusBar.GetReadyStatusText());	// ready .....
		m_statusBar.SetStatusIcon(m_statusBar.GetReadyStatusIcon());	// set ready icon
	}

	/* ------------------------- Variables  ---------------------------*/
	protected String m_strText;		// set message pointer
	ImageIcon m_icoImage;			// Icon for each item
	CPfcStatusBar m_statusBar;		// Status bar
}
