package calbevo;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;

/**
 * <p>Title: CPfcListBox</p>
 * <p>Description: List box control that forwards selection and mouse events to registered listeners.</p>
 */
public class CPfcListBox extends JList implements MouseListener, ListSelectionListener
{
  // Constants
  public static final int WM_LB_SELCHANGE      = 1;
  public static final int WM_LB_LBUTTONDBLCLK  = 2;
  public static final int WM_LB_ENTER          = 3;
  public static final int WM_LB_RBUTTONCLK     = 4;


  protected Vector m_lvListners     = null;
  private DefaultTableColumnModel m_columnModel = null;
  protected long   m_lStyle         = 0;

  public CPfcListBox()
  {
    this(0);
  }

  public CPfcListBox(long lStyle)
  {
    super();
    InitializeData(lStyle);

  } // CPfcListBox

  public CPfcListBox(Object[] listData, long lStyle)
  {
    super(listData);
    InitializeData(lStyle);

  } // CPfcListBox(Object[] listData)


  public void InitializeData(long lStyle)
  {
    // Create Listner list
    m_lvListners = new Vector();

    addMouseListener(this);
    addListSelectionListener(this);

    SetStyle(lStyle);

  } // InitializeData()

  public void SetStyle(long lStyle)
  {
    m_lStyle = lStyle;

    int nMode = ListSelectionModel.SINGLE_SELECTION;

    if ((m_lStyle & 0x0001) == 0x0001 )
      nMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    setSelectionMode(nMode);

  } // SetStyle()

  public long GetStyle()
  {
    return m_lStyle;
  } // GetStyle()


  /*
   * Listner registration methods
   */

  public void AddLBListner(CPfcLBListner listner)
  {
    if ( listner == null)
      return;

    m_lvListners.add(listner);
  }

  public void NotifyMessage(int uMessage, int wParam, int lParam)
  {
    CPfcLBListner CFMListner= null;

    for (int i = 0; i < m_lvListners.size(); i++)
    {
      CFMListner = (CPfcLBListner)m_lvListners.elementAt(i);

      switch(uMessage)
      {
        case WM_LB_SELCHANGE:
          CFMListner.OnLBSelChange( this, wParam, lParam);
        break;
        case WM_LB_LBUTTONDBLCLK:
          CFMListner.OnLBLButtonDblClk( this, wParam, lParam);
        break;
        case WM_LB_RBUTTONCLK:
         CFMListner.OnLBRButtonClk( this, wParam, lParam);
        break;
        case WM_LB_ENTER:
          CFMListner.OnLBEnterKey( this, wParam, lParam);
        break;
        default:
        break;
      }

    }
  }


  /**
   * Called whenever the value of the selection changes.
   * @param e the event that characterizes the change.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getValueIsAdjusting())
    {
      return;
    }

	  NotifyMessage(WM_LB_SELCHANGE, e.getFirstIndex(), e.getLastIndex());
  }


  public void mouseClicked(MouseEvent evt)
  {
	  Component wnd = (Component)evt.getSource();

    if( evt.isMetaDown() )
    {
		  Point pt = evt.getPoint();
	    NotifyMessage(WM_LB_RBUTTONCLK, (int)pt.getX(), (int)pt.getY());
	  }
	  else if(evt.getClickCount() >= 2)
	  {
	    NotifyMessage(WM_LB_LBUTTONDBLCLK, getSelectedIndex(), 0);
	  }


  }; // mouseClicked


  /**
   * Invoked when the mouse enters a component.
   */
  public void mouseEntered(MouseEvent e){};

  /**
   * Invoked when the mouse exits a component.
   */
  public void mouseExited(MouseEvent e){};

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed(MouseEvent e){};

  /**
   * Invoked when a mouse button has been released on a component.
   */
  public void mouseReleased(MouseEvent e){};

  public void ReleaseObject()
  {
    CPfcWinApp.Trace("CPfcListBox::ReleaseObject() ... Begin", 10);

    removeMouseListener(this);
    removeListSelectionListener(this);

    if ( m_lvListners != null)
    {
      m_lvListners.clear();
      m_lvListners = null;
    }
    removeAll();

  } // ReleaseObject()

  protected void finalize() throws Throwable
  {
    ReleaseObject();
    super.finalize();
  } // finalize()




} // CPfcListBox
