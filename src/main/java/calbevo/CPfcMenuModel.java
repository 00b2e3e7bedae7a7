package calbevo;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Builds one menu's items from resource strings keyed by the resource name ID and keeps them in a
 * map by menu ID. The map is a Hashtable, so every loop over it runs in hash order, not in the
 * order the items were loaded.
 */
public class CPfcMenuModel implements Runnable
{
    //Constructor
    public CPfcMenuModel(String strResNameID, CPfcResource resBundle,
        Hashtable menuActionList)
    {
        // The action table is stored as given, not copied. Submenus built in CreateMenuItem get
        // the same table, and ReleaseObject clears it for every holder.
        m_strResNameID = strResNameID;
        m_resBundle = resBundle;
        m_menuActionList = menuActionList;
        m_menuMap = new Hashtable();
    }

    //Function returns string resource ID for this menu.
    public String GetMenuKey()
    {
        return m_strResNameID;
    }

   	// Function returns the menu title.
    public String GetMenuTitle()
    {
        return m_strMenuTitle;
    }

    // Function return menu item based on string resource nameID
    public JMenuItem GetMenu(
        String strMenuID)
    {
        // Returns null when no item with that ID was loaded.
        return(JMenuItem) m_menuMap.get(strMenuID);
    }

	// When thread is already running, the task is ignored.
    public void OnUpdateCommandUI()
    {
        // Are we already running ?
        if (m_conThread == null)
        {
            //Create and start a new thread and update the UI
            m_conThread = new Thread(this);
            // Only one update thread runs at a time. run clears m_conThread when it finishes, so a
            // later call starts a new update.
            m_conThread.start();
        }
    }

   	// Function updates command UI.
    public void UpdateCommandUI()
    {
        JMenuItem menuItem;
        CPfcAction action = null;
        // Called from run on the background thread.
        Enumeration menuItems = m_menuMap.elements();
        String strMenuID;

        while(menuItems.hasMoreElements())
        {
            menuItem =(JMenuItem) menuItems.nextElement();

            // Submenus are handed to their own OnUpdateCommandUI instead of being looked up in the
            // action table.
            if (menuItem instanceof CPfcMenu)
            {
                ((CPfcMenu) menuItem).OnUpdateCommandUI();
                continue;
            }

            // The action command is the "<id>Action" resource value, or the menu ID itself (set in
            // CreateMenuItem), so it is the key into the action table. Items with no matching
            // action keep their current state.
            strMenuID = menuItem.getActionCommand();
            action = null;
            if (strMenuID != null)
            {
                // Get action from the map, because 
                // action is not set in item itself.
                action =(CPfcAction) m_menuActionList.get(strMenuID);

                if (action != null)
                {
                    CPfcWinApp.Trace("Updating menu item = " + strMenuID,
                        20);
                    action.OnUpdateCommandUI(menuItem);

                    CPfcWinApp.Trace(
                        "\tCompleted Updating of menu item = " + strMenuID,
                        20);
                }
            }
        }
    }

    // Function updates state of the menu items of menu based on 
    // the fEnabled state.
    public void UpdateItemsState(boolean fEnabled)
    {
        JMenuItem pmi = null;
        Enumeration enumeration = m_menuMap.elements();

        while(enumeration.hasMoreElements())
        {
            pmi =(JMenuItem) enumeration.nextElement();
            // Applies one state to every item, submenus included, with no check against actions.
            pmi.setEnabled(fEnabled);
        }

        // Done
        return;
    }

   	// Function updates state of particular item in the menu. If the
	// item id is not found the function returns.
    public void SetMenuItemEnabled(
        String strMenuID,
        boolean fEnabled)
    {
        // Unknown IDs are ignored.
        JMenuItem pmi =(JMenuItem) m_menuMap.get(strMenuID);

        // Was the command found?
        if (pmi == null)
            return;

        // Now update UI
        pmi.setEnabled(fEnabled);
        // Done, so return
        return;

    }

    // Function loads menu items into menu
    public CPfcMenu LoadMenu(
        CPfcMenu menu)
    {
        LoadMenuItems(menu);

        //Return the loaded menu
        return menu;
    }

    // Function loads menu items into popup menu
    public CPfcPopupMenu LoadPopupMenu(
        CPfcPopupMenu PopupMenu)
    {
        LoadMenuItems(PopupMenu);

        //Return the loaded popup menu
        return PopupMenu;

    }

    // Function returns count of the menu items in this menu
    public int GetNoOfMenus()
    {
        // Separators are never put in the map, so they are not counted. A duplicate ID replaces
        // the earlier entry, so the count can be lower than the number of items shown.
        return m_menuMap.size();
    }

	// Function cancels popup menu by hiding menu item.
    public void CancelPopupMenu()
    {
        JMenuItem pmi = null;
        Enumeration enumeration = m_menuMap.elements();

        while(enumeration.hasMoreElements())
        {
            pmi =(JMenuItem) enumeration.nextElement();

            // Only submenus have a popup to close; plain items are skipped.
            if (pmi instanceof CPfcMenu)
            {
                if (((CPfcMenu) pmi).isPopupMenuVisible() == true)
                    ((CPfcMenu) pmi).setPopupMenuVisible(false);
            }
        }

        // Done
        return;
    }

    // Function adds keylistners to all the items in this menu.
    public void AddListners(
        CPfcPopupMenu PopupMenu)
    {
        JMenuItem menuItem;
        Enumeration menuItems = m_menuMap.elements();

        while(menuItems.hasMoreElements())
        {
            menuItem =(JMenuItem) menuItems.nextElement();

            // Only submenus get the popup as key listener. RemoveListners must be given the same
            // popup instance to undo this.
            if (menuItem instanceof CPfcMenu)
                ((CPfcMenu) menuItem).addKeyListener(PopupMenu);
        }
    }

    // Function removes keylistners to all the items in this menu.
    public void RemoveListners(
        CPfcPopupMenu PopupMenu)
    {
        JMenuItem menuItem;
        Enumeration menuItems = m_menuMap.elements();

        while(menuItems.hasMoreElements())
        {
            menuItem =(JMenuItem) menuItems.nextElement();

            if (menuItem instanceof CPfcMenu)
                ((CPfcMenu) menuItem).removeKeyListener(PopupMenu);
        }
    }

    // Function Executes menu handlers
    public void run()
    {
        // m_conThread is cleared after the update so the next OnUpdateCommandUI can start a fresh
        // thread.
        CPfcWinApp.Trace("CPfcMenuModel::run() ... Begin",
            1);

        // Update UI
        UpdateCommandUI();

        //Set thread to null after updation.
        m_conThread = null;

        // Done
        CPfcWinApp.Trace("CPfcMenuModel::run() ... End",
            1);
    }

    // Function terminates update UI thread
    public void Terminate()
    {
        // If a background thread is enabled.
        try
        {
            if (m_conThread != null)
            {
                // Clear the member before interrupting the thread.
                Thread con = m_conThread;
                // Clearing first lets OnUpdateCommandUI start a new thread at once. The interrupt
                // only sets the flag; nothing in UpdateCommandUI checks it, so an update already
                // under way runs to the end.
                m_conThread = null;

                con.interrupt();
            }
        } catch(NullPointerException npe)
        {
            // Trace and ignore the exception.
            CPfcWinApp.Trace("Exception :-))) CPfcMenuModel::" +
                 "Terminate() - NullPointerException",
                1);
        }
    }

   	// This function releases all of the members of the class.
	// If the object does not manage objects by itself, it is 
	// responsibility by onwer of containing object to release it.
    public void ReleaseObject()
    {
        // Members owned by this object.
        m_resBundle = null;
        m_strResNameID = null;

        // End the update UI thread
        Terminate();

        // Clears the shared action table, so every menu built with it sees it empty. After
        // ReleaseObject the maps and bundle are null and the model cannot be used again.
        if (m_menuActionList != null)
        {
            // Clear the members
            m_menuActionList.clear();
            m_menuActionList = null;

        }

        // Release menu items
        if (m_menuMap != null)
        {
            // Clear the members
            m_menuMap.clear();
            m_menuMap = null;
        }

        m_strMenuTitle = null;
    }

    // Function loads menu items into Menu.
    protected void LoadMenuItems(
        JComponent menu)
    {

        // A popup gets no title, no mnemonics and no accelerators.
        boolean fPopupMenu = (menu instanceof CPfcPopupMenu);

        // The menu's resource string is split into item IDs; a "-" token stands for a separator.
        String strResID = m_resBundle.GetResourceString(m_strResNameID);
        String[] parrMenuList = m_resBundle.Tokenize(strResID);
        String strMenuID = null;
        JMenuItem pmi = null;
        JMenuItem pmiToAdd = null;

        // The title is read from "<ID>Label".
        String strToken = m_resBundle.GetResourceString(
            (m_strResNameID + "Label"));

        // Reset so a popup menu reports a null title.
        m_strMenuTitle = null;
        if (fPopupMenu == false)
            m_strMenuTitle = SetMenuTitle((CPfcMenu) menu, strToken,
                (fPopupMenu == false));

        ButtonGroup bgApp = null;

        // Set the font of the menu items
        Font cfntMenuItem = CPfcWinApp.AfxGetAppFont();
        menu.setFont(cfntMenuItem);

        // Now loop through menulist loading each item
        for (int nIndex = 0; nIndex < parrMenuList.length; nIndex++)
        {
            strMenuID = parrMenuList[nIndex];
            // Breaking out of this block skips to the next token, like continue.
            special_break:
            {
                if (strMenuID.equals("-"))
                {
                    // A separator ends the current radio button group
                    bgApp = null;

                    if (fPopupMenu)
                        ((CPfcPopupMenu) menu).addSeparator();
                    else
                        ((CPfcMenu) menu).addSeparator();

                    menu.setFont(cfntMenuItem);
                    break special_break;
                }

                // Now create the menu item
                pmiToAdd = CreateMenuItem(strMenuID, (fPopupMenu == false));
                pmiToAdd.setFont(cfntMenuItem);

                // Now add the menu id to menu list
                m_menuMap.put(strMenuID, pmiToAdd);

                // Now add the menu
                if (fPopupMenu)
                    ((CPfcPopupMenu) menu).add(pmiToAdd);
                else
                    ((CPfcMenu) menu).add(pmiToAdd);

                // Now do we have a radio button ?
                pmi = pmiToAdd;
                // Consecutive radio items share one ButtonGroup. Any other item or a separator
                // ends the group. For the list "a b - c d", all radio, the groups are {a,b} and
                // {c,d}.
                if (pmi instanceof JRadioButtonMenuItem)
                {
                    if (bgApp == null)
                        bgApp = new ButtonGroup();
                    bgApp.add(pmi);
                }
                else
                    bgApp = null;
            }

        }
    }

    // Function loads menu item
    protected JMenuItem CreateMenuItem(
        String strMenuID,
        boolean fMainMenu)
    {
        String strCaption;
        JMenuItem pmi = null;

        strCaption = m_resBundle.GetResourceString(strMenuID + "Label");

        // The low byte selects the type: 1 submenu, 2 radio, 4 checkbox, anything else a plain
        // item. Bit 0x400 preselects a radio or checkbox item, and bit 0x100 disables the item.
        // For example, 0x402 gives a selected radio item and 0x104 a disabled checkbox.
        long lStyle = m_resBundle.GetControlStyle(strMenuID);
        // We only care about the low 8 bits
        long lMenuType = lStyle &(long) 0x000000FF;

        // Create the menu item
        switch((int) lMenuType)
        {
        case 1:
            // The submenu is built with the same bundle and action table, so its item IDs resolve
            // the same way.
            pmi = new CPfcMenu(strMenuID, m_resBundle, m_menuActionList);
            break;
        case 2:
            JRadioButtonMenuItem radMenuItem = new JRadioButtonMenuItem();
            pmi = radMenuItem;
            if ((lStyle &(long) 0x400) == 0x400)
                radMenuItem.setSelected(true);
            break;
        case 4:
            JCheckBoxMenuItem chkMenuItem = new JCheckBoxMenuItem();
            pmi = chkMenuItem;
            if ((lStyle &(long) 0x400) == 0x400)
                chkMenuItem.setState(true);
            break;
        default:
            pmi = new JMenuItem();
        }

        // Set the caption
        SetMenuTitle(pmi, strCaption, fMainMenu);

        // Now set the icon if there is any
        ImageIcon icon = m_resBundle.LoadIcon(strMenuID + "Image");
        if (icon != null)
        {
            // Keeps the caption to the right of the icon.
            pmi.setHorizontalTextPosition(SwingConstants.RIGHT);
            pmi.setIcon(icon);
        }

        // Should we disable the command
        if ((lStyle &(long) 0x100) == 0x100)
            pmi.setEnabled(false);

        // Now setup the accelerator key
        if (fMainMenu)
        {
            // Accelerators are only set up in main menus.
            KeyStroke kaAccel = m_resBundle.GetAcceleratorKey(strMenuID);
            if (kaAccel != null)
                pmi.setAccelerator(kaAccel);
        }

        // Lets set the action key if any for this menu so
        // when we add listener for it, we will directly
        // find action from action hashtable and dont need
        // to have some if logic depending on mainmenu or not.
        strCaption = m_resBundle.GetResourceString(strMenuID + "Action");

        // Is the menu mapped to action?
        if (strCaption == null)
            strCaption = strMenuID;

        // Lets add the action command of this specific menuitem
        pmi.setActionCommand(strCaption);

        // Lets add the actionlisteners to all of the menuitems here
        Action actionListener =(Action) m_menuActionList.get(strCaption);

        // Is the menu mapped to handler?
        if (actionListener != null)
        {
            pmi.addActionListener(actionListener);
            // Either way the item ends up enabled exactly when bit 0x100 is clear.
            pmi.setEnabled((lStyle &(long) 0x100) != 0x100);
        }
        else
            pmi.setEnabled((lStyle &(long) 0x100) != 0x100);

        // When the mouse moves over the menu item, lets it show
        // text is passed from the resource file.
        if ((int) lMenuType != 1 &&
            (CPfcWinApp.AfxGetApp()).GetStatusBar() != null)
        {
            // Submenus get no hover listener. The listener is added only if the application has a
            // status bar when the item is built.
            pmi.addMouseListener(new CPfcMenuItemMouseListener(strMenuID));
        }

        // Done
        return pmi;
    }

    // Function sets menu title with mnemonet 
    protected String SetMenuTitle(
        AbstractButton button,
        String strTitle,
        boolean bSetMnemonic)
    {
        // A null title leaves the button text unchanged and returns null.
        if (strTitle == null) return strTitle;

        String strToken = strTitle;
        boolean fMnemonic = false;
        char chMnemonic = '&';

        //	Get mnemonic from the token. This is the character following
        // the '&'. e.g. &Delete - 'D' is the mnemonic
        int nIndex = strToken.indexOf('&');
        // Is there an ampersand
        if (nIndex != -1)
        {
            fMnemonic = true;
            // A character must follow the '&'. Only the first '&' is removed: "&Delete" gives
            // "Delete" with mnemonic 'D', and "A&&B" gives "A&B" with mnemonic '&'.
            chMnemonic = strToken.charAt(nIndex + 1);

            // Now get the string without the ampersand
            strToken = strToken.substring(0, nIndex) +
                strToken.substring(nIndex + 1);
       	}

        // Now set the menu caption
        button.setText(strToken);

        // Should we set mnemonic
        if (bSetMnemonic && fMnemonic)
            button.setMnemonic(chMnemonic);
       
        // Done
        return strToken;
    }

    // All of the action handlers for this menu.
    protected Hashtable m_menuActionList = null;
    // All of the menu Items for this menu.
    protected Hashtable m_menuMap = null;

    // Menu resource ID
    protected String m_strResNameID;
    // Menu title
    protected String m_strMenuTitle = null;

    // Resource bundle 
    protected CPfcResource m_resBundle;

    // Following thread is used to execute OnUpdateCommandUI
    // in background.
    protected Thread m_conThread = null;
}
