package calbevo;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class CPfcInternalFrameListener extends InternalFrameAdapter
{
  public void internalFrameActivated(InternalFrameEvent e)
   {
        CPfcWinApp.Trace("internalFrameActivated() ... Begin", 30);
        CPfcMDIChildWnd wnd = (CPfcMDIChildWnd)e.getSource();
        wnd.OnActivate();

        CPfcWinApp.AfxGetApp().OnActivateChildWnd(wnd);
      }

      /**
       * Invoked when an internal frame has been closed.
       */
      public void internalFrameClosed(InternalFrameEvent e)
      {
        CPfcWinApp.Trace("internalFrameClosed() ... Begin", 30);
        CPfcMDIChildWnd wnd = (CPfcMDIChildWnd)e.getSource();
        CPfcWinApp.AfxGetApp().OnCloseChildWnd(wnd);
      }

      /**
       * Invoked when an internal frame is in the process of being closed.
       */
      public void internalFrameClosing(InternalFrameEvent e)
      {
        CPfcWinApp.Trace("internalFrameClosing() ... Begin", 30);
        CPfcMDIChildWnd wnd = (CPfcMDIChildWnd)e.getSource();
      }

      /**
       * Invoked when an internal frame is no longer active.
       */
      public void internalFrameDeactivated(InternalFrameEvent e)
      {
        CPfcWinApp.Trace("internalFrameDeactivated() ... Begin", 30);
        CPfcMDIChildWnd wnd = (CPfcMDIChildWnd)e.getSource();
      }

      /**
       * Invoked when an internal frame is de-iconified.
       */
      public void internalFrameDeiconified(InternalFrameEvent e)
      {
        CPfcMDIChildWnd wnd;

        CPfcWinApp.Trace("internalFrameDeiconified() ... Begin", 30);

        wnd = (CPfcMDIChildWnd)e.getSource();
        wnd.moveToFront();
        
      }

      /**
       * Invoked when an internal frame is iconified.
       */
      public void internalFrameIconified(InternalFrameEvent e)
      {
        CPfcWinApp.Trace("internalFrameIconified() ... Begin", 30);
        CPfcMDIChildWnd wnd = (CPfcMDIChildWnd)e.getSource();

      }

      /**
       * Invoked when an internal frame has been opened.
       */
      public void internalFrameOpened(InternalFrameEvent e)
      {
        CPfcWinApp.Trace("internalFrameIconified() ... Begin", 30);

        CPfcMDIChildWnd wnd = (CPfcMDIChildWnd)e.getSource();
        wnd.OnOpen();


        CPfcWinApp.AfxGetApp().OnOpenChildWnd(wnd);
      }

} // CPfcInternalFrameListener
