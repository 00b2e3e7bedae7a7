/*
 * Table model that buffers appended rows and announces them to listeners in batches. Rows go
 * straight into the data vector without events, and FlushRows fires one INSERT event covering
 * every row added since the previous flush. A flush happens on its own once 50 unannounced rows
 * pile up, so callers must call FlushRows after their last add to make the remaining rows visible.
 */
package calbevo;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class CPfcListModel extends DefaultTableModel
{
  static public final int MAX_BUFFER_ROWS = 50;
  /**
   * Index of the first row not yet reported to listeners; rows from here to the end are pending.
   */
  protected int m_nFirstRow               = 0;

  public void addRow(Vector rowData)
  {
    if( rowData == null)
      rowData = new Vector(getColumnCount());
    else
      rowData.setSize(getColumnCount());

    dataVector.addElement(rowData);

    if ((getRowCount() - m_nFirstRow) >= MAX_BUFFER_ROWS )
      FlushRows();
  } // addRow()


  public synchronized void AddRowList(Vector rowData)
  {
    if( rowData == null)
      return;

    int nValues = getColumnCount();
    Vector nData = null;

    for ( int nCount = 0; nCount < rowData.size(); nCount++ )
    {
      nData = (Vector)rowData.elementAt(nCount);
      nData.setSize(nValues);
      dataVector.addElement(nData);
    }

    // Empties the caller's outer list; the row vectors themselves now belong to the model.
    rowData.clear();

    if ((getRowCount() - m_nFirstRow) >= MAX_BUFFER_ROWS )
      FlushRows();
  } // addRowList


  public void FlushRows()
  {
    int nRows = getRowCount();

    if( m_nFirstRow == nRows)
      return;

    // For example, with m_nFirstRow 50 and 73 rows, the event covers rows 50 to 72.
    TableModelEvent mod = new TableModelEvent(this, m_nFirstRow, nRows-1,
                                              TableModelEvent.ALL_COLUMNS,
                                             TableModelEvent.INSERT);

    m_nFirstRow = nRows;
    newRowsAdded(mod);

  } // FlushRows()

  public void ReleaseObject()
  {
    CPfcWinApp.Trace("CPfcListModel::ReleaseObject() ... Begin", 10);

  } // ReleaseObject()

  protected void finalize() throws Throwable
  {
    ReleaseObject();
    super.finalize();
  } // finalize()
}
