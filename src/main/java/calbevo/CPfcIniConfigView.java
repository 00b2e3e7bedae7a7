package calbevo;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.TreePath;

public class CPfcIniConfigView
  extends CPfcTreeView implements CPfcLVListner
{
    public static final String IDR_INI_PARAM_COLUMN_LABELS  = "IDR_INI_PARAM_COLUMN_LABELS";
    public CPfcButton editButton = null;
    protected TreePath m_selPath ;

    protected JSplitPane  m_cfpSplitPane  ;           // Contains main panel for display
    protected CPfcListView m_listView     ;         // Displays the parameter data in a table
    protected String []    m_colTitles    ; //Column Titles
    protected Hashtable m_btnActionList ;

    /**
     * The constuctor for this Config tree view. Used to display the configuration'
     * parameters in a hierarchy tree, parameter property editor table.
     */
    public CPfcIniConfigView() {
        super(17);
        m_selPath = null;

        m_btnActionList = new Hashtable() ;
        m_cfpSplitPane = new JSplitPane();
        m_cfpSplitPane.setOneTouchExpandable(false) ;

        JScrollPane scrollPane = new JScrollPane(this);
        m_cfpSplitPane.setLeftComponent(scrollPane) ;

        // Retrieve the Column Titles for List View
        m_colTitles = CPfcWinApp.AfxGetResource().GetDataList( IDR_INI_PARAM_COLUMN_LABELS) ;
        m_listView = new CPfcListView(m_colTitles, 48L) ;
        scrollPane = new JScrollPane( m_listView);
        JPanel btnPane = new JPanel() ;
        String button = CPfcWinApp.GetResourceString("IDD_ACFGP_EDITBUTTON");
        editButton = new CPfcButton(button);
        editButton.setEnabled(false);
        editButton.addActionListener(
                                     new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Check if there is any entry to edit.
                int selRow = m_listView.getSelectedRow() ;
                if( m_listView.getRowCount() == 1)
                {
                    if( m_defAction != null)
                    {
                        m_defAction.actionPerformed(null);
                    }
                }
                else if( selRow != -1)
                {
                    if( m_defAction != null)
                    {
                        m_defAction.actionPerformed(null);
                    }
                }
                else
                {
                    CPfcWinApp.GetResourceString("IDD_ACFGP_PARAMEDITMESG");

                    CPfcWinApp.AfxMessageBox( "Please select any Parameter");
                }
            }
        }
        );
        btnPane.add(editButton);
        JPanel listViewPane = new JPanel() ;
        listViewPane.setLayout(new BoxLayout(listViewPane,BoxLayout.Y_AXIS));
        listViewPane.setBorder( new EtchedBorder(EtchedBorder.RAISED)) ;
        listViewPane.add(scrollPane) ;
        listViewPane.add(btnPane) ;
        m_cfpSplitPane.setRightComponent( listViewPane) ;
        m_cfpSplitPane.setDividerLocation( 150) ;
        m_listView.AddLVListner(this) ;
        setRequestFocusEnabled(true);
    }

    /**
     * Return the Split Pane which contains list view and edit button panel
     * @return JSplitPane
     */
    public JSplitPane GetSplitPane()
    {
        return m_cfpSplitPane ;
    }

    /**
     * Called from Parent frame to perform proper resize action
     * @param xPos int     New width of the parent frame(Pane)
     * @param yPos int     New Height of the parent frame(Pane)
     */
    public void OnResize( int xPos , int yPos)
    {
        Insets compInsets ;
        compInsets = getInsets() ;

        int xMargins = (int)(compInsets.left + compInsets.right + 12) ;
        int yMargins = (int)(compInsets.bottom + compInsets.top + 70) ;
        m_cfpSplitPane.setSize(xPos-xMargins, yPos-yMargins);
        m_cfpSplitPane.validate() ;
    }

    /**
     * Called from the mouse listener when there is single click on the node.
     * This is intended to give scope for derived class to override
     */
    public void OnMouseSingleClick(Component component , TreePath path, Point ptLoc)
    {

    }

    /**
     * Overridden from CPfcTreeView. Called when use double clicks on config tree view node.
     * @param component Identifier for the component involve in event posting
     * @param path  Selected tree path, it has right most element which is condider as / selected node
     * @param ptLoc Points within the component where the event originate;
     */
    public void  OnMouseDoubleClick(Component component , TreePath path, Point ptLoc)
    {
        OnEnterKey() ;
    }

    /**
     * Called when a right mouse click is done on thhe Config node.
     * @param component Identifier for the component involve in event posting
     * @param path  Selected tree path, it has right most element which is condider as / selected node
     * @param ptLoc Points within the component where the event originate;
     */
    public void OnMousePopupTrigger(Component component , TreePath path, Point ptLoc)
    {
        CPfcWinApp.Trace("OnMousePopupTrigger() ... Begin", 30) ;
        CPfcTreeNode  currNode = GetSelectedNode() ;
        CPfcPopupMenu r3PopupMenu = null;
        CPfcIniKeyData currKey = null ;
        String sResID = null;

        if( currNode == null ||
            (currKey =  (CPfcIniKeyData)currNode.GetUserParam()) == null ||
            currKey.IsDisabled() == true )
        {
            CPfcWinApp.Trace("\tNo Node selected", 1) ;
        }
        else
        {
            // Based on the key type, display the popup window
            switch( currKey.GetKeyType())
            {
                case CPfcIniKeyData.KEY_TYPE_ENTRY:
                    sResID = m_strEntryResID;

            }
            if( sResID != null)
            {
                r3PopupMenu = new CPfcPopupMenu(sResID,CPfcWinApp.AfxGetResource(),
                                                m_btnActionList) ;
                r3PopupMenu.show( component, (int)ptLoc.getX(), (int)ptLoc.getY());
                r3PopupMenu = null ;
            }
            CPfcWinApp.Trace("OnMousePopupTrigger() ... End", 30) ;
        }
    }

    /**
     * Called when an node is selected. Displays the data of the selected
     * section or entry in the list view.
     * @param currPath TreePath Currently selected tree path.
     */
    public void OnNodeSelected(TreePath currPath)
    {
        CPfcWinApp.Trace("OnNodeSelected() ... Begin", 30) ;

        editButton.setEnabled(true);

        CPfcTreeNode  currNode ;
        CPfcIniKeyData currKey ;

        currNode = GetSelectedNode() ;
        if( currNode == null || (currKey = (CPfcIniKeyData) currNode.GetUserParam()) == null)
        {
            CPfcWinApp.Trace("\tNo Node selected", 30) ;
            return  ;
        }

        switch( currKey.GetKeyType())
        {
        case CPfcIniKeyData.KEY_TYPE_SECTION:
            m_selectedKey = currKey ;
            m_listView.ResetTable() ;
            m_listView.AddColumn( m_colTitles) ;
            DisplaySectionData( (CPfcIniSectionData) currKey) ;
            break ;

        case CPfcIniKeyData.KEY_TYPE_ENTRY:
            m_selectedKey = currKey ;
            DisplayEntryData( (CPfcIniEntryData) currKey, true) ;
            break ;


        }

        CPfcWinApp.Trace("OnNodeSelected() ... End", 30) ;
    }

    /**
     * Returns the Entry data from the currently selected list view entry
     * @return CPfcIniEntryData  Entry data from select node / row
     */
    public CPfcIniEntryData  GetSelectedEntryData(  )
    {
        CPfcIniEntryData entryData = null ;

        if( m_selectedKey != null)
        {
            switch(m_selectedKey.GetKeyType())
            {
            case CPfcIniKeyData.KEY_TYPE_ENTRY:
                entryData = (CPfcIniEntryData)m_selectedKey ;
                break ;

            case CPfcIniKeyData.KEY_TYPE_SECTION:
                 CPfcIniSectionData sectionData = (CPfcIniSectionData)m_selectedKey ;
                 int selRow = m_listView.getSelectedRow() ;
                 String sEntryName = (String)m_listView.GetValueAt(selRow, 0) ;
                 entryData = (CPfcIniEntryData) sectionData.GetKey( sEntryName);

                 break ;
            }
        }

        return entryData ;
    }

    /**
     * Called when there is a enter at the tree view. Invokes the default
     * action, if one is set.
     */
    public void OnEnterKey()
    {
        if( m_defAction != null)
        {
            m_defAction.actionPerformed(null);
        }
    }

    /**
     * Called when used performas update on the parameter via property editor.
     * @param updatedData Updated Entry Key data.
     */
    public void OnParameterModified( CPfcIniEntryData updatedData)
    {
        int iRet ;
        // Check if this entry belongs to currently selected section or itself
        // is selected
        if( m_selectedKey == updatedData ||
            m_selectedKey == updatedData.GetParentKey())
        {
            // Find the key data from config view
            if( (iRet = m_listView.FindRow( updatedData.GetKeyName(), 0)) != -1)
            {
                m_listView.SetCellData(
                                       updatedData.GetData(), iRet, 1);
            }
            else // If not found, add the entry at the end
            {
                DisplayEntryData( updatedData, false) ;
            }

        }
    }

    /**
     * Displays all Entry data of any section in the List view.
     * @param sectionData CPfcIniSectionData Section Key data which has all entry data.
     */
    public void DisplaySectionData( CPfcIniSectionData  sectionData)
    {
        CPfcWinApp.Trace("DisplaySectionData()", 50) ;

        CPfcIniKeyData entryKey ;
        CPfcIniEntryData     entryData ;

        // Check if any column exists to add thhis
        if( m_listView.getColumnCount() <= 0)
        {
            return ;
        }
        // add the entry one by one
        entryKey = sectionData.GetFirstKey() ;
        while(entryKey != null)
        {
            entryData = (CPfcIniEntryData) entryKey ;
            DisplayEntryData( entryData, false) ;

            // For next entry
            entryKey = sectionData.GetNextKey() ;
        }
        m_listView.RecalcColumnsWidth() ;
    }

    /**
     * Displaye the Entry data in the List view .
     * @param entryData CPfcIniEntryData Entry data
     * @param bClear boolean TRUE = Clear the table, FALSE - Do not clear the table
     */
    public void DisplayEntryData( CPfcIniEntryData  entryData, boolean bClear)
    {
        CPfcWinApp.Trace("DisplayEntryData()", 50) ;
        if( bClear == true)
        {
            m_listView.ResetTable() ;
            m_listView.AddColumn( m_colTitles) ;
        }

        int numCols = m_listView.getColumnCount() ;
        if( numCols <= 0)
        {
            return ;
        }
        int curColIdx = 0 ;
        String []  rowData = new String[numCols] ;

        rowData[curColIdx] = entryData.GetKeyName() ;           // Parameter
        curColIdx++ ;
        if( curColIdx < numCols)
        {
            rowData[curColIdx] = entryData.GetData() ;             // Value
        }
        curColIdx++ ;
        if( curColIdx < numCols)
         {
           rowData[curColIdx] = entryData.GetStateString();
         }
        curColIdx++ ;
        if( curColIdx < numCols)
            {
               rowData[curColIdx] = entryData.GetComment() ;      // Comments
            }

        m_listView.AddRow( rowData);
        m_listView.updateUI();
        m_listView.RecalcColumnsWidth() ;
    }

    /**
     * Set the list of action supported by this windows
     * @param actionList      Actions to add, keyed by their name
     * @param bResetExisting  TRUE - Clear the existing actions first
     */
    public void SetActionList( Action[] actionList, boolean bResetExisting)
    {
        if( m_btnActionList != null && bResetExisting == true)
        {
            m_btnActionList.clear() ;
        }
        if( actionList != null)
        {
            Action currAction ;
            for( int iIdx = 0 ; iIdx < actionList.length ; iIdx++)
            {
                currAction = actionList[iIdx] ;
                m_btnActionList.put(currAction.getValue(Action.NAME), currAction) ;
            }
        }
    }

    /**
     * Sets the default action
     * @param defAction CPfcAction Default action
     */
    public void SetDefaultAction( CPfcAction defAction)
    {
        m_defAction = defAction ;
    }

    /**
     * Sets the Popup menu resource id
     * @param strResID String R3 resource id
     */
    public void SetEntryPopupMenuResID( String    strResID)
    {
        m_strEntryResID = strResID ;
    }

    /* All LV Listner interfaces */

    /**
     * Called on the List view selection change
     * @param view CPfcListView     identifier for List view
     * @param row  int              Selected row
     * @param col  int              Selected col
     */
    public void OnLVSelChange(CPfcListView view, int row, int col)
    {
    }

    /**
     * Called on the List view mouse double click
     * @param view CPfcListView     Identifier for List view
     * @param row int               Selected row
     * @param col int               Selected col
     */
    public void OnLVLButtonDblClk(CPfcListView view, int row, int col)
    {
        if( m_defAction != null)
        {
            m_defAction.actionPerformed(null);
        }
    }

    /**
     * Called on the List view when user rigt mouse clicks on list view object
     * @param view CPfcListView     Identifier for List view
     * @param xPos int              X position of the click
     * @param yPos int              Y position of the click
     */
    public void OnLVRButtonClk(CPfcListView view, int xPos, int yPos)
    {
        // Check if the click is on a row
        if( view.rowAtPoint(new Point(xPos, yPos)) != -1)
        {
            CPfcPopupMenu r3PopupMenu = null;

            r3PopupMenu = new CPfcPopupMenu( m_strEntryResID,
                                          CPfcWinApp.AfxGetResource(),
                                          m_btnActionList) ;
                r3PopupMenu.show( view, xPos, yPos);
                r3PopupMenu = null ;
        }
    }

    /**
     * Called on the List view whenever user presses enter key on list view selected row
     * @param view CPfcListView     Identifier for List view
     * @param xPos int
     * @param yPos int
     */
    public void OnLVEnterKey(CPfcListView view, int xPos, int yPos)
    {

    }

    /**
     * Releases the Object related resources
     */
    public void  ReleaseObject()
    {
        m_cfpSplitPane = null ;

        m_colTitles = null ;

        // Release the table object
        if( m_listView != null)
        {
            m_listView.ReleaseObject() ;
            m_listView = null ;
        }

        super.ReleaseObject() ;
    }
    /**
     * Called from JVM when object is no longer in use and will be garbaged
     * collected later
     */
    protected void finalize() throws Throwable
    {
        super.finalize() ;
    }


    /* Class Data members */

    protected CPfcAction m_defAction = null ;               // Default action

    // Define Entry menu resource id
    protected String m_strEntryResID   = null ;

    // Record the currently selected key
    protected CPfcIniKeyData m_selectedKey = null ;

}
