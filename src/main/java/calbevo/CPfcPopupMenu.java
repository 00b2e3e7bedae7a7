package calbevo;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

// Following popummenu class is used to handle keyboard events. To use the
// popup as particular menu subclass menu from this and then create
// popup with logical ID.
public class CPfcPopupMenu extends JPopupMenu implements KeyListener
{
    // Constructor
    public CPfcPopupMenu(
        String strResNameID,
        CPfcResource resBundle, Hashtable menuActionList)
    {
        // Initialize popup menu
        m_menuModel = new CPfcMenuModel(strResNameID, resBundle, menuActionList);
        // Items are loaded during construction, so the resource strings and action table must be
        // ready before the popup is created.
        m_menuModel.LoadPopupMenu(this);

        // Add the popup listener.
        addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(
                PopupMenuEvent event)
            {
                // Pass the menu being drawn to the handler
                // so it can do any preparatory work required
                // before popup is invoked
                CPfcWinApp app = CPfcWinApp.AfxGetApp();
                // The source is the popup being shown, which is this instance.
                CPfcPopupMenu pPopupMenu =
                    (CPfcPopupMenu) event.getSource();

                // Call the update handler
                app.OnInitPopupMenu(pPopupMenu);
                // The background update is started, and the first item is selected right away. The
                // selection can therefore be made before enabled states are refreshed, and index 0
                // is selected even if it is disabled.
                pPopupMenu.OnUpdateCommandUI();
                SelectMenu(pPopupMenu, 0, 0);
            }

            public void popupMenuWillBecomeInvisible(
                PopupMenuEvent event)
            {
                // Stop listening to the parent's key events
                if (m_compParent != null)
                {
                    // Undoes the key listener added in show. It is null when the popup was not
                    // shown through this class's show.
                    m_compParent.removeKeyListener(GetListener());
                    m_compParent = null;
                }

                // Need to cancel all of the menus explicitly.
                m_menuModel.CancelPopupMenu();

                // Reset the status bar to the ready state
                CPfcStatusBar cStatusBar = (CPfcWinApp.AfxGetApp()).GetStatusBar();
                // Restores the ready text and icon that SelectMenu replaced with item details.
                cStatusBar.SetStatusMessage(cStatusBar.GetReadyStatusText());
                cStatusBar.SetStatusIcon(cStatusBar.GetReadyStatusIcon());
            }

            public void popupMenuCanceled(
                PopupMenuEvent event)
            {
                // Do nothing.
            }
        });

    }


    // Function returns keylistner
    public KeyListener GetListener()
    {
        // The popup itself is the key listener added to the parent in show.
        return this;
    }

    // Function returns String resource nameID for this menu.
    public String GetMenuKey()
    {
        return m_menuModel.GetMenuKey();
    }

   	// Function return menu item based on string resource nameID
    public JMenuItem GetMenu(
        String strMenuID)
    {
        return m_menuModel.GetMenu(strMenuID);
    }

    // Function updates command UI
    public void OnUpdateCommandUI()
    {
        // Update command ui in sepearate background.
        m_menuModel.OnUpdateCommandUI();
    }

    // Function updates state of the menu items of menu based on 
    // the fEnabled state.
    public void UpdateItemsState(boolean fEnabled)
    {
        m_menuModel.UpdateItemsState(fEnabled);
    }

    // Function updates state of particular item in the menu. If the
    // item id is not found, the function returns.
    public void SetMenuItemEnabled(
        String strMenuID,
        boolean fEnabled)
    {
        m_menuModel.SetMenuItemEnabled(strMenuID, fEnabled);
    }

    // Function returns count of the menu items in this menu
    public int GetNoOfMenus()
    {
        return m_menuModel.GetNoOfMenus();
    }

   	// This method shows the popup menu and listens to the
    // key events of the parent component.
    public void show(
        Component compParent,
        int nX, int nY)
    {
        // Add a key listener to the parent component to catch
        // all the key events
        m_compParent = compParent;
        // Paired with the removal in popupMenuWillBecomeInvisible.
        m_compParent.addKeyListener(this);

        // Add the listners to this menu
        m_menuModel.AddListners(this);

        // Now call normal show operation
        super.show(compParent, nX, nY);
    }

   	// There is no direct method to select a particular item
    // in a menu other than using the path in PopupMenu. So this
    // method is used to select the item manually by changing
    // properties the item.
    public boolean SelectMenu(
        JPopupMenu pPM,
        int nSelIndex, int nOldIndex)
    {
        // Get the sub elements of this menu
        MenuElement[] pArrEle = pPM.getSubElements();

        // If there are no sub elements simply return
        if (pArrEle == null || nSelIndex >= pArrEle.length)
            return false;

        // If old selection is valid, we
        // de select the previous selection
        if (nOldIndex >= 0)
        {
            // nOldIndex must be below the element count; a negative value skips deselection. Every
            // sub-element is expected to be a JMenuItem. Separators are not menu elements, so
            // indexes count items only.
            JMenuItem pmi =(JMenuItem) pArrEle[nOldIndex];
            pmi.menuSelectionChanged(false);
            pmi.setArmed(false);
            pmi.updateUI();
        }

        // Now setup selection for new item
        JMenuItem pmiSelection =(JMenuItem) pArrEle[nSelIndex];
        pmiSelection.menuSelectionChanged(true);
        pmiSelection.setArmed(true);

        // Set the default index
        pPM.getSelectionModel().setSelectedIndex(nSelIndex);

        // Now show that we have changed the selection properties
        // of our menu
        pPM.validate();
        pPM.updateUI();

        // Set the status bar
        String strMenuID = pmiSelection.getActionCommand();
        // The lookups use the action command, so an item mapped through "<id>Action" reads
        // "<action>Tooltip" and "<action>Image", not keys based on its own ID.
        if (strMenuID != null && strMenuID.length() > 0)
        {
            CPfcStatusBar cStatusBar = (CPfcWinApp.AfxGetApp()).GetStatusBar();
            // Set the status message by fething resource string 
            // with menuname-tooltip.
            String strMessage = CPfcWinApp.GetResourceString(
                strMenuID + "Tooltip");

            ImageIcon icon = CPfcWinApp.AfxGetResource().LoadIcon(
                strMenuID + "Image");

            // Change status based on the fetched information
            cStatusBar.SetStatusMessage(strMessage);
            cStatusBar.SetStatusIcon(icon);
        }

        // false is returned only when the popup has no elements or the index is out of range.
        return true;
    }

    // Function selects next choice for the current cursor
    // location and key pressed. Up and down arrows skip
    // disabled menu items
    public boolean SelectNextMenu(
        KeyEvent e, int nDirection)
    {
        // Get the currently shown popup menu
        JPopupMenu pPM = GetSelectedPopupMenu(this);
        // Works on the deepest open submenu, not necessarily this popup.
        MenuElement[] pArrEle = pPM.getSubElements();

        // If there are no elements simply return
        if (pArrEle == null)
            return false;

        // Get the current index of the menu
        int nOldIndex = pPM.getSelectionModel().getSelectedIndex();
        // getSelectedIndex gives -1 when nothing is selected. The walk then starts at 0 going
        // down, or at the last item going up.
        int nSelIndex = -1;
        int nIndex = nOldIndex + nDirection;

        // Search the next enabled item, wrapping around at
        // the edges of the popup menu
        int nSteps = 0;
        // Walks at most one full lap and wraps at both ends. If no other item is enabled, the
        // selection stays. With four items enabled {yes,no,no,yes} and index 0 selected, down
        // lands on 3 and up wraps to 3.
        while(nIndex != nOldIndex && nSteps++ < pArrEle.length)
        {
            // Moved to the left edge of the array
            if (nIndex < 0)
                nIndex = pArrEle.length - 1;
            else
            // Moved to the end edge of the array
            if (nIndex >= pArrEle.length)
                nIndex = 0;

            // Does the current menu element have enabled
            // item ? If so, then
            if (((JMenuItem) pArrEle[nIndex]).isEnabled() == true)
            {
                nSelIndex = nIndex;
                break;
            }

            // Now move to the desired location.
            nIndex += nDirection;
        }

        // When nOldIndex is -1, SelectMenu skips deselecting.
        CPfcWinApp.Trace("nOldIndex = " + nOldIndex + "nSelIndex = " +
            nSelIndex, 15);

        // If we have to select something then select
        if (nSelIndex != -1)
            SelectMenu(pPM, nSelIndex, nOldIndex);

        // Key navigation handled, so done
        return true;
    }

    // Callback for the keyboard input.
    public void keyPressed(
        KeyEvent e)
    {
        CPfcWinApp.Trace("keyPressed() ... Begin = " + e.isActionKey(),
            10);

        // based on the key code, handle various menu masks
        int nActionKey = e.getKeyCode();
        // Any key not listed closes the whole popup; letters do not jump to mnemonics.
        switch(nActionKey)
        {
        // Handle right and left key
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
            OnLeftRightKey(e, ((nActionKey == KeyEvent.VK_LEFT) ? -1 : 1));
            break;

            // Handle escape character, this closes the current popup
        case KeyEvent.VK_ESCAPE:
            e.consume();
            OnEscapeKey(e);
            break;

            // Handle up and down key  
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            OnUpDownKey(e, ((nActionKey == KeyEvent.VK_UP) ? -1 : 1));
            break;

            // Invoke the selected menu item
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_SPACE:
            e.consume();
            OnMenuSelectionKey(e);
            break;

            // Close any menu
        default:
            e.consume();
            OnEscapeKey(e);
            break;
        }
    }

    // Release callback for the keyboard input
    public void keyReleased(
        KeyEvent e)
    {
        CPfcWinApp.Trace("keyReleased() ... Begin",
            10);
        // Consumed so the parent component does not act on keys while the popup is listening.
        e.consume();
    }

    // Typed calabck for the keyboard input.
    public void keyTyped(
        KeyEvent e)
    {
        CPfcWinApp.Trace("keyTyped() ... Begin",
            10);
        e.consume();
    }

    // This function releases all of the members of the class.
    // If the object does not manage objects by itself, it is 
    // responsibility by onwer of containing object to release it.
    public void ReleaseObject()
    {
    }

    // Method invoked when the escape key is pressed
    protected void OnEscapeKey(
        KeyEvent e)
    {
        // Do necessary cleanup and we are done
        m_menuModel.CancelPopupMenu();
        // Closes the whole popup, not just the innermost submenu; the left arrow closes one level.
        setVisible(false);
    }

    // Function handles up and down key
    protected boolean OnUpDownKey(
        KeyEvent e,
        int nDirection)
    {
        e.consume();

        // Trying to move up or down, so select the
        // next enabled item
        return SelectNextMenu(e, nDirection);
    }

    // Function handles left and right key
    protected boolean OnLeftRightKey(
        KeyEvent e,
        int nDirection)
    {
        CPfcWinApp.Trace("OnLeftRightKey() ... begin",
            15);

        // Lets consume this event
        e.consume();

        // If the cursor is to be moved left, then
        // we have to go one menu back hence cancel
        // the current menu. If going right, we
        // have to go one menu forward.
        if (nDirection == -1)
        {
            // Get the open menu and then cancel it.
            JMenu mnuSel = GetSelectedMenu(this);
            // Left closes the deepest open submenu. At the top level there is none, so nothing
            // happens.
            if (mnuSel != null)
                mnuSel.setPopupMenuVisible(false);
        }
        else
        {
            // We need to handle right movement, so
            // get the selected index of this menu.
            JPopupMenu pPM = GetSelectedPopupMenu(this);
            MenuElement[] pArrEle = pPM.getSubElements();

            // If there are no elements simply return
            if (pArrEle == null)
                return false;

            CPfcWinApp.Trace("\tSub memu elements = " + pArrEle.length,
                15);

            // Right opens only an enabled submenu that is selected, then selects its first item.
            int nIndex = pPM.getSelectionModel().getSelectedIndex();
            CPfcWinApp.Trace("\tnIndex = " + nIndex, 15);

            // If we have a valid index, then check if this is a menu.
            // If so, then show it otherwise its pointless
            if (nIndex >= 0 && nIndex < pArrEle.length)
            {
                JMenuItem jmi =(JMenuItem) pArrEle[nIndex];

                // We have a valid index and the selected item is enabled.
                // Now is this a CPfcMenu ? If so we can
                // open the menu otherwise we are done
                if (jmi.isEnabled() == true && jmi instanceof CPfcMenu)
                {
                    CPfcMenu pmuItem =(CPfcMenu) jmi;
                    // If not already displayed show the popup
                    if (pmuItem.isPopupMenuVisible() == false)
                    {
                        pmuItem.setPopupMenuVisible(true);
                        SelectMenu(pmuItem.getPopupMenu(), 0, 0);
                    }
                }
            }
        }

        // Done
        return true;
    }

   	// Function handles enter or space key, which invoked menu items
    // action
    protected void OnMenuSelectionKey(
        KeyEvent e)
    {
        CPfcWinApp.Trace("OnMenuSelectionKey() ... Begin",
            15);
        // Get the selected menu (popup) from the menu
        JPopupMenu pPM = GetSelectedPopupMenu(this);
        JMenuItem pmi = null;
        // Enter and Space only invoke plain items. A selected submenu is ignored; it is opened
        // with the right arrow.
        int nIndex = pPM.getSelectionModel().getSelectedIndex();

        // Get the menu sub elements and see if we have a fit.
        MenuElement[] pArrEle = pPM.getSubElements();

        CPfcWinApp.Trace("\tSub memu elements = " + pArrEle.length,
            15);

        // If we dont have a valid index, return
        if (nIndex < 0 || nIndex >= pArrEle.length)
            return;

        // Button handling is simple, so just do a blind
        // selection
        pmi =(JMenuItem) pArrEle[nIndex];

        // If we are not a menu then invoke the item and
        // close the popup
        if (!(pmi instanceof CPfcMenu))
        {
            // doClick fires the item's listeners before the popup is closed.
            pmi.doClick();
            pmi.setArmed(false);

            // Reset the popup menu
            m_menuModel.CancelPopupMenu();
            setVisible(false);
        }

        // And we are done
        pmi = null;
    }

    // Function gets popup menu that should obtain focus.
    protected JPopupMenu GetSelectedPopupMenu(
        JPopupMenu pPMRoot)
    {
        // for the case nothing selected
        JPopupMenu pPMSel = pPMRoot;

        // Get the sub menu array of the current popup menu
        MenuElement[] pArrEle = pPMRoot.getSubElements();

        // If there are no elements exit, via the current popup menu
        if (pArrEle == null || pArrEle.length <= 0)
            return pPMSel;

        // We have some menu elements to look at, so check
        // whether any of the menu items has selection
        JMenuItem pmi = null;
        // Null means no open submenu has been found yet. Only the first visible submenu is
        // followed at each level.
        pPMSel = null;

        // Lets loop thru the array
        for(int nIndex = 0; nIndex < pArrEle.length; nIndex++)
        {
            // Get the current element
            pmi =(JMenuItem) pArrEle[nIndex];

            // Is this a menu
            if (pmi instanceof CPfcMenu)
            {
                // Cast thru the menu and check if
                // its popup is shown.
                CPfcMenu pmuItem =(CPfcMenu) pmi;
                // If already displayed get its popup reference.
                if (pmuItem.isPopupMenuVisible())
                {
                    pPMSel = pmuItem.getPopupMenu();
                    break;
                }
            }
        }
        // Make sure we release this object
        pmi = null;

        // Now if we have a sub menu selected
        // lets go into that menu and see whats the case
        if (pPMSel != null)
        {
            CPfcWinApp.Trace("\tGetting next popup menu",
                15);
            // Recurses down the chain of open submenus. The root is returned when none is open.
            pPMSel = GetSelectedPopupMenu(pPMSel);
        }
        else
            // Since no sub menu are being dispkayed return
            // current menu
            pPMSel = pPMRoot;
        // Return the current menu
        return pPMSel;

    }

    // Function gets menu that has opened currently
    protected JMenu GetSelectedMenu(
        JPopupMenu pPMRoot)
    {
        // For the case no childs are selected
        JMenu mnuSel = null;

        // Get the sub menu array of the current popup menu
        MenuElement[] pArrEle = pPMRoot.getSubElements();

        // If there are no elements exit
        if (pArrEle == null || pArrEle.length <= 0)
            return mnuSel;

        // We have some menu elements to look at, so check
        // whether any of the menu items has selection
        JPopupMenu pPMSel = null;

        // Lets loop thru the array
        for(int nIndex = 0; nIndex < pArrEle.length; nIndex++)
        {
            // Get the current element
            JMenuItem pmi =(JMenuItem) pArrEle[nIndex];

            // Is this a menu
            if (pmi instanceof CPfcMenu)
            {
                // Cast thru the menu and check if
                // its popup is shown.
                CPfcMenu pmuItem =(CPfcMenu) pmi;

                // If displayed we can fetch the current menu
                // items menu for recursive call
                if (pmuItem.isPopupMenuVisible() == true)
                {
                    // The nearest open submenu is kept as a fallback in case no deeper one is
                    // open.
                    mnuSel = pmuItem;
                    pPMSel = pmuItem.getPopupMenu();
                    break;
                }
            }
        }

        // Now if we have a sub menu selected
        // lets go into that menu and see whats the case
        if (pPMSel != null)
        {
            JMenu mnuTmp = GetSelectedMenu(pPMSel);
            if (mnuTmp != null)
                mnuSel = mnuTmp;
        }
        // null when no submenu is open under pPMRoot.
        return mnuSel;
    }

    // Menu model for this menu.
    CPfcMenuModel m_menuModel = null;

    // Keep track of the component which was supposed to bring up
    // the menu so we can properly handler keyboard navigation
    protected Component m_compParent = null;
}
