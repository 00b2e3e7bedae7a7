/*
 * Base for internal frames on a multiple-document desktop. The constructor turns a bit mask of
 * style flags into resizable, closable, maximizable and iconifiable settings and sets
 * dispose-on-close. It also attaches frame, vetoable-change, component and desktop-icon mouse
 * listeners, which ReleaseObject detaches before disposing the frame. Subclasses learn of size
 * changes through OnResize and of selection changes through OnFocus. The print, save and copy
 * hooks by default do nothing and report themselves unavailable.
 */
package calbevo;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

abstract class CPfcMDIChildWnd extends JInternalFrame
                               implements ComponentListener
{
  /**
   * Style bits are combined with bitwise OR; for example, MDI_CS_RESIZE | MDI_CS_CLOSE (3) gives a
   * resizable, closable frame that cannot be maximized or iconified.
   */
  public final static int MDI_CS_RESIZE   = 0x0001;
  public final static int MDI_CS_CLOSE    = 0x0002;
  public final static int MDI_CS_MAXIMIZE = 0x0004;
  public final static int MDI_CS_MINIMIZE = 0x0008;

  abstract int  GetChildType();

  public void OnActivate()  {  }
  public void OnOpen()      {  }

  /**
   * Arbitrary caller data, only stored and returned through SetUserObject and GetUserObject.
   */
  protected Object m_objUser          = null;
  protected CPfcInternalFrameListener m_frameListner  = null;
  protected CPfcVetoableChangeListener m_changeListner= null;

  /**
   * Only stored and reported here; nothing in this class acts on it.
   */
  protected boolean                      m_bLogOwner   = false;
  protected JInternalFrame.JDesktopIcon  m_desktopIcon = null;
  protected CPfcInternalFrameMouseListener m_mouseListener = null;

  public CPfcMDIChildWnd( String strTitle, int nStyle )
  {
    super(strTitle);

    SetStyle(nStyle);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    m_frameListner = new CPfcInternalFrameListener();
    addInternalFrameListener(m_frameListner);

    m_changeListner = new CPfcVetoableChangeListener();
    addVetoableChangeListener(m_changeListner);

    addComponentListener(this);

    // The desktop icon is a separate component, so it gets its own mouse listener, kept here so
    // ReleaseObject can remove it.
    m_desktopIcon = getDesktopIcon();
    m_mouseListener= new CPfcInternalFrameMouseListener(strTitle);
    m_desktopIcon.addMouseListener(m_mouseListener);

    m_objUser = null;
  } // CPfcMDIChildWnd

  public void SetStyle(int nStyle)
  {
    // Each bit is tested on its own, so a style of 0 gives a frame with none of the four
    // abilities.
    setResizable( (nStyle & MDI_CS_RESIZE) == MDI_CS_RESIZE );
    setClosable( (nStyle & MDI_CS_CLOSE) == MDI_CS_CLOSE );
    setMaximizable( (nStyle & MDI_CS_MAXIMIZE) == MDI_CS_MAXIMIZE );
    setIconifiable ( (nStyle & MDI_CS_MINIMIZE) == MDI_CS_MINIMIZE );

  } // SetStyle()

  public Rectangle GetMaxSize()
  {
    return new Rectangle(0, 0, getWidth(), getHeight());
  } // GetMaxSize

  public void SetLogOwner(boolean bLogOwner)
  {
    m_bLogOwner = bLogOwner;

  } // SetLogOwner()

  public boolean IsLogOwner()
  {
    return m_bLogOwner;
  } // IsLogOwner


  /**
   * Returns false only when a listener vetoes the close. A frame that is already closed, or a
   * NullPointerException during closing, still counts as closed.
   */
  public boolean CloseWindow()
  {
    boolean bClosed= true;

    try
    {
      if (isClosed() == false )
      {
        setClosed(true);
      }
    }
    catch( PropertyVetoException e )
    {
      bClosed = false; 
    }
    catch(java.lang.NullPointerException e)
    {

    }
	  return bClosed;

  } // CloseWindow
  

  /**
   * Hook for subclasses, called from componentResized and also from
   * CPfcMDIClientManager.setBoundsForFrame, so one resize can reach it more than once.
   */
  public void OnResize(int nWidth, int nHeight)
  {
  } // OnResize()

  public void RestoreWindow()
  {
    try
    {
      // Only the maximized state is undone; an iconified frame is left alone, and a veto or other
      // failure is just traced at level 1.
      if (isMaximum() == true)
      {
        setMaximum(false);
      }
    }
    catch ( Exception e )
    {
     CPfcWinApp.Trace("CDbcMDIChildWnd::RestoreWindow() - Exception! ... Unable to restore", 
                      1);
    }
  } // RestoreWindow()


  // public method that can be implemented for your own purpose
  public boolean OnClose( )              { return true;  }
  public void    SetUserObject(Object o) { m_objUser = o; }
  public Object  GetUserObject()         { return m_objUser; }

// printing operations

  public int OnPrint()        { return 0;     }
  public boolean CanPrint()   { return false; }

// saving file operations

  public int OnSave()         { return 0;     }
  public boolean CanSave()    { return false; }

// copy operations

  public void OnEditCopy()    { }
  public boolean CanEditCopy(){ return false; }

  public void OnFocus(boolean bFocusIn)
  {
    // Stub method for derived classes
  } ///!OnFocus


  public void setSelected(boolean selected) throws PropertyVetoException
  {
  	// A veto throws before OnFocus runs, so subclasses see only accepted selection changes.
  	super.setSelected(selected);   	

  	OnFocus(selected);

  } ///!setSelected


  /**
   * Invoked when the component has been made invisible.
   */
  public void componentHidden(ComponentEvent e){}

  /**
   * Invoked when the component's position changes.
   */
  public void componentMoved(ComponentEvent e){}

  /**
   * Invoked when the component's size changes.
   */
  public void componentResized(ComponentEvent e)
  {
    CPfcWinApp.Trace("CPfcMDIChildWnd::componentResized() ... Begin", 20);

    // Uses the frame's current size rather than anything in the event.
    Dimension dim = getSize();

    OnResize(dim.width, dim.height);

  }


  /**
   * Invoked when the component has been made visible.
   */
  public void componentShown(ComponentEvent e){}


  public void ReleaseObject()
  {
    m_objUser = null;
    removeInternalFrameListener(m_frameListner);
    m_frameListner = null;

    removeVetoableChangeListener(m_changeListner);
    m_changeListner = null;

    m_desktopIcon.removeMouseListener(m_mouseListener);
    m_mouseListener = null;

    removeComponentListener(this);

    try
    {
      // A NullPointerException here is swallowed so that the removal and disposal below still run.
      removeNotify();
    }
    catch(java.lang.NullPointerException npe)
    {
      // Eat exception
    } 

    removeAll();
    dispose();

    // Requests a garbage collection after disposal; the JVM may ignore it.
    System.gc();

  } // ReleaseObject()

  protected void finalize() throws Throwable
  {
    ReleaseObject();
    super.finalize();
  } // finalize()


} // CPfcMDIChildWnd
