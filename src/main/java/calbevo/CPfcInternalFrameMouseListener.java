package calbevo;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JInternalFrame;

class CPfcInternalFrameMouseListener implements MouseListener
{
  private JInternalFrame.JDesktopIcon m_desktopIcon = null;
  private String m_strTitle                         = null;

  public CPfcInternalFrameMouseListener(String strTitle)
  {
    m_strTitle = strTitle;
  }

  /**
   * Invoked when the mouse has been clicked on a component.
   */
  public void mouseClicked(MouseEvent e){}
  /**
   * Invoked when the mouse enters a component.
   */
  public void mouseEntered(MouseEvent e)
  {
    m_desktopIcon = (JInternalFrame.JDesktopIcon)e.getSource();
    m_desktopIcon.setToolTipText(m_strTitle);

  }

  /**
   * Invoked when the mouse exits a component.
   */
  public void mouseExited(MouseEvent e){}

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed(MouseEvent e){}
  /**
   * Invoked when a mouse button has been released on a component.
   */
  public void mouseReleased(MouseEvent e){}


} // CPfcInternalFrameMouseListener
