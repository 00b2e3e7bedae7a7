/*
 * Desktop manager that traces maximize and minimize requests. After applying new bounds to a
 * frame, it passes the new width and height to CPfcMDIChildWnd.OnResize. A flag blocks re-entry,
 * so bounds changes triggered while OnResize runs are dropped.
 */
package calbevo;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class CPfcMDIClientManager extends DefaultDesktopManager
{


  public void resizeFrame(JComponent f, int x, int y, int w, int h)
  {
    super.resizeFrame(f, x, y, w, h);
  }

  public void maximizeFrame( JInternalFrame f )
  {
    CPfcWinApp.Trace("maximizeFrame() ... Begin", 20);

    super.maximizeFrame(f);

  }

  public void minimizeFrame( JInternalFrame f )
  {
    CPfcWinApp.Trace("minimizeFrame() ... Begin", 20);

    super.minimizeFrame(f);
  }

  protected boolean m_bResizing = false;

  public void setBoundsForFrame(JComponent f, int newX, int newY,int newWidth, int newHeight)
  {
    // Nested calls, such as an OnResize that moves its own frame, return without applying any
    // bounds while the flag is set.
    if ( m_bResizing == true )
      return;

  	m_bResizing = true;

    CPfcWinApp.Trace("CPfcMDIChildWnd::setBoundsForFrame() ... Begin", 20);

    super.setBoundsForFrame(f, newX, newY, newWidth, newHeight);

    // Other internal frames are resized without any callback.
    if ( f instanceof CPfcMDIChildWnd )
    {
      // stub method if resize control is not required
      CPfcMDIChildWnd wnd = (CPfcMDIChildWnd )f;
      wnd.OnResize(newWidth, newHeight);
    }

    CPfcWinApp.Trace("CPfcMDIChildWnd::setBoundsForFrame() ... End", 20);

    m_bResizing = false;
   } // setBoundsForFrame



} // CPfcMDIClientManager
