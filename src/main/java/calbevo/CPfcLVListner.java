/*
 * Same four list callbacks as the list-box listener, except that each one receives the
 * CPfcListView that raised it as its source.
 */
package calbevo;

public interface CPfcLVListner
{
    void OnLVSelChange(CPfcListView pLVList, int nItem, int nChange);
    void OnLVLButtonDblClk(CPfcListView pLVList, int nItem, int nPointX);
    void OnLVRButtonClk(CPfcListView pLVList, int nItem, int nPointX);
    void OnLVEnterKey(CPfcListView pLVList, int nItem, int nPointX);
}
