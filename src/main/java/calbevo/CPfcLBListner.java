/*
 * Callback contract for list-style components, covering selection changes, left double-clicks,
 * right clicks and Enter presses, each with the source component and an item index.
 */
package calbevo;

import javax.swing.JComponent;

public interface CPfcLBListner
{
    void OnLBSelChange(JComponent m_lbList, int nItem, int nCount);
    void OnLBLButtonDblClk(JComponent m_lbList, int nItem, int nPointX);
    void OnLBRButtonClk(JComponent m_lbList, int nItem, int nPointX);
    void OnLBEnterKey(JComponent m_lbList, int nItem, int nPointX);
}
