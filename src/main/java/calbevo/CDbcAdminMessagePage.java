/*
 * Property page that lists message strings in a scrolling JList backed by a Vector. Messages are
 * added one at a time by AddMessage or in bulk from the second column of a JDBC ResultSet, and
 * after each change the vector is given to the list again and repainted. The messages can be
 * written to a text file or printed. Releasing the right mouse button shows a popup menu, and
 * ReleaseObject empties and drops the data.
 */
package calbevo;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JScrollPane;

// This class implements the  Messages Tab Page
public class  CDbcAdminMessagePage  extends  CPfcPropertyPage
{
  public static final String   IDD_AMSGP_ADMINMESSAGES           = "IDD_AMSGP_ADMINMESSAGES";
  public static final String   IDR_ADMINMESSAGES_POPUP           = "IDR_ADMINMESSAGES_POPUP";

 // Constructor
 public CDbcAdminMessagePage(CPfcResource resource,
                             Container parent,
                             Action[] actions)
 {
  super(IDD_AMSGP_ADMINMESSAGES, resource, parent, actions, null);

  // Four placeholder rows show until the first setListData replaces them.
  String[] defaultData = {"...", "...", "...", "..."};
  m_ctrlMessages = new JList(defaultData);
  m_ctrlMessages.addMouseListener(new CDbcAdminMsgMouseAdapter(this));
  m_scrollPane = new JScrollPane(m_ctrlMessages);

  m_scrollPane.setBounds(this.getBounds());
  // Create Vector for list Data
  m_messageListData = new Vector();
  this.add(m_scrollPane);
 } // CDbcAdminMessagePage()

 public int GetNoOfMessages()
 {
  return m_messageListData.size();
 } // GetNoOfMessages()

 public void OnResize(int width, int height)
 {
   Insets insets = this.getInsets();
   // Width loses the insets plus 20 and height the insets plus 70: with no insets, 500x400 becomes
   // 480x330.
   int _width = width - (insets.left + insets.right + 20);
   int _height = height - (insets.bottom + insets.top + 50 + 20);

   m_scrollPane.setSize(_width, _height);
   m_scrollPane.validate();
 } // OnResize()

 public void Clear()
 {
  m_messageListData.clear();
  m_ctrlMessages.setListData(m_messageListData);
  RefreshUI();
 } // Clear()

 /**
  * Returns 0 on success, -1 when cancelled or on an I/O error, and -2 when memory runs out. The
  * file holds a title line, a blank line, then one line per message.
  */
 public int OnSave()
 {
  int _retVal = 0;

  CPfcWinApp pApp = CPfcWinApp.AfxGetApp();
  CPfcFileDialog cFileDlg =
    new CPfcFileDialog(2,
                       null,
                       pApp,
                       20006);

    int res = cFileDlg.DoModal();
    File selfile = null;

    if ((res == 1) && (selfile = cFileDlg.GetSelectedFile()) != null)
    {
      // Change cursor to hourglass
      Cursor storeCursor = pApp.getCursor();
      pApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      try
      {
        FileWriter outputStream = new FileWriter(selfile);

        // form a String buffer
        String lineSeperator = CPfcResource.AfxGetLineSeparator();
        String value = CPfcWinApp.GetResourceString("IDS_MESSAGELIST");

        outputStream.write(value + lineSeperator + lineSeperator);

        // Every element is a String, because only AddMessage and OnLoadMessages fill the vector; a
        // null message is written as the text "null".
        for (int i = 0; i < m_messageListData.size(); i ++)
        {
          value = (String)m_messageListData.elementAt(i);

          // Write To Stream
          String formatvalue = value + lineSeperator;
          outputStream.write(formatvalue);
        } // for

        outputStream.flush();
        outputStream.close();
      }
      catch (IOException e)
      {
        CPfcWinApp.Trace(e.toString(), 1);
        CPfcWinApp.DisplayMessageBox(e, selfile.getPath());
        _retVal = -1;
      }
      catch (OutOfMemoryError e)
      {
        String errormsg = selfile.getPath() + " \n ";
        errormsg += CPfcWinApp.GetResourceString(5003);
        CPfcWinApp.AfxMessageBox(errormsg, 0 , -1);
        _retVal = -2;
      }


      // Change cursor back
      pApp.setCursor(storeCursor);
    } // if
    else
    {
      _retVal = -1;
    }

  return _retVal;
 } // OnSave()

 /**
  * Printing needs at least one message and no print job still running.
  */
 public boolean CanPrint()
 {
  return ( (GetNoOfMessages() > 0) &&
          (( m_printText == null || ! m_printText.IsPrinting() )));
 } // CanPrint()

 public int OnPrint()
 {
  int _retVal = -1;

  if ( CanPrint() )
  {
   m_printText = new CPfcPrintText(GetTitle(), m_messageListData);
   _retVal = m_printText.Print();
  }

  return _retVal;
 } // OnPrint()

public void AddMessage(String msgTxt, int reserved)
 {
  try
  {
    m_messageListData.add(msgTxt);
    m_ctrlMessages.setListData(m_messageListData);
    RefreshUI();
  }
  catch (NullPointerException exp)
  {
    // After ReleaseObject the vector is null, so adding only writes a trace instead of throwing.
    CPfcWinApp.Trace("Exception :-))) CDbcAdminMessagePage::AddMessage() - NullPointerException", 1);
  }
 } // AddMessage()


public synchronized void RefreshUI()
{
    try {
       if (m_ctrlMessages != null)
       {
         m_ctrlMessages.repaint();
       }
    }
    catch (NullPointerException exception) {
        CPfcWinApp.Trace("Exception :-))) RefreshUI() - NullPointerException", 1 );
    }
}

/**
 * Rows are appended to the messages already shown, not swapped in. Column 2 is JDBC's 1-based
 * second column. With fewer than two columns no rows are read, and on an SQLException the rows
 * read so far stay in the vector but the list is not updated.
 */
public void OnLoadMessages(ResultSet resultSet)
{
  CPfcWinApp.Trace("OnLoadMessages() ... Begin", 10);

  try
  {
    int numberOfColumns = resultSet.getMetaData().getColumnCount();
    CPfcWinApp.Trace("Number of Columns = " + numberOfColumns, 10);

    if (numberOfColumns < 2)
    {
      CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 10);
      return;
    }
    // Loop
    while (resultSet.next())
    {
      // Message text is in the second column
      String msgText = resultSet.getString(2);
      m_messageListData.add(msgText);
    } // while

      m_ctrlMessages.setListData(m_messageListData);

      RefreshUI();
  } // try
  catch (SQLException exception)
  {
    CPfcWinApp.Trace("Exception: Loading message list", 1);
  }

} // OnLoadMessages()

/**
 * Clearing first leaves the list empty on screen before its references are dropped.
 */
public void ReleaseObject()
{
   Clear();
   m_messageListData = null;
   m_ctrlMessages    = null;

  if (m_printText != null)
  {
   m_printText.ReleaseObject();
   m_printText = null;
  } // if

}

 protected void finalize() throws Throwable
 {
  ReleaseObject();
  super.finalize();
 } // finalize()

  // Mouse Adapter Class
static class CDbcAdminMsgMouseAdapter extends MouseAdapter
{
  private final CDbcAdminMessagePage owner;
  CDbcAdminMsgMouseAdapter(CDbcAdminMessagePage messagePage)
  {
    owner = messagePage;
  }

  public void mousePressed(MouseEvent event)
  {

  }

   public void mouseReleased(MouseEvent event)
  {
    // isMetaDown is true for the right mouse button, so only a right-click opens the menu.
    if (! event.isMetaDown() )
      return;
    CPfcWinApp pApp = CPfcWinApp.AfxGetApp();

    CPfcPopupMenu popMenu = new CPfcPopupMenu(
                                               IDR_ADMINMESSAGES_POPUP,
                                               pApp.GetResource(),
                                               pApp.GetActionListMap());

    popMenu.show(event.getComponent(), event.getX(), event.getY());
    popMenu = null;
  }
}

  // Data members
  JList          m_ctrlMessages     = null;
  Vector         m_messageListData  = null;
  JScrollPane    m_scrollPane       = null;
  CPfcPrintText  m_printText        = null;
}
