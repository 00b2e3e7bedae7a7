package calbevo;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
    This class manages a menu.<p>

    This class is totally self sufficient to add its own listeners, create the menu,
    and manage the status bar. Other classes, working in conjuntion with CMenu implement the
    actual operations such as file->open or edit->copy. This class does not have to 
    have any knowledge about these actions or the frame they reside in. <p/>

    The constructor takes as input paramets a key name of the menu and the 
    resource bundle for the application. The key name for a menu is stored in the
    application resource file. For example <i>FileMenuToken</i> is the KEYWORD used
    to load the resources for the file menu. <p/>

    There is a format to creating the menus required for this application:
    <ol>
    <li> [MenuToken] - The name of the menu. Used by the the CTOR 
    to initialize menu:
    {@code <br>}<code><i><b>FileMenuToken = FileMenu</b></i></code></li>
    <li> [MenuNameID] - Used to store the menuNamesID
    {@code <br>}<code><i><b>FileMenuNamesID = FileMenuEntries</b></i></code></li>
    <li> [MenuDef] - Used to store the MenuEntryIDs
    {@code <br>}<code><i><b>FileMenuEntries = FEM1Entry FEM2Entry -</b></i></code></li>
    <li> [MenuEntry] Used to store the menuNamesID, mnemonic, tooltip, and image
    {@code <br>}<code><i><b>FEM1Entry = New Name | N | NewFileTooltip | New16Image</b></i></code></li>
    </ol><p></p>
*/
public class CPfcMenu extends JMenu{
		
	/* ------------------------- Constructor ---------------------- */

	/**
		Custom constructor.
		@param key ..... The key of the menu name
		@param resBundle .... My application resource bundle
		@param menuActionList .... Hash table of action listeners
	*/
	public CPfcMenu(String key, CPfcResource resBundle, Hashtable menuActionList)
	{
		m_menuModel = new CPfcMenuModel(key, resBundle,menuActionList);
		m_menuModel.LoadMenu(this);

		// Set the size of the menu items
		setAlignmentX(0.0f);
		m_menuModel.GetMenuTitle();
		int offset,width;				// information for y offset

		FontMetrics metrics = getFontMetrics(this.getFont());
		setMargin(new Insets(0,0,0,0));
		Dimension size = getPreferredSize();
	
		width = size.width;
		width = width - (metrics.getMaxAdvance()/2);	
		// fix last line of menu to prevent painting borders ...
		offset = metrics.getAscent() + metrics.getHeight() - 8; 

		// set preferred width and height offset info
		size.width = width;
		size.height = offset;
		setPreferredSize(size);	

		// Add popup listener to call OnInitPopupMenu() ...
		MenuListener popupListener = new MenuListener()
			{
				public void menuSelected(MenuEvent e)
				{
					// call startup command for popup menu ....
					CPfcWinApp app = CPfcWinApp.AfxGetApp();
					CPfcMenu menu = (CPfcMenu)e.getSource();
					app.OnInitPopupMenu(menu);

					// call update of command ui
					menu.OnUpdateCommandUI();
				}
				public void menuDeselected(MenuEvent e){}
				public void menuCanceled(MenuEvent e){}
			};
		addMenuListener(popupListener);					//	set popup listener
	}

	/* ------------------------- Methods  ------------------------- */

	/** 
	    Get the key for the menu. We obtain this form the menuID
		method of the CPfcMenuModel construct. 
		@return Key for menu ... "FileMenuToken","HelpMenuToken", ..... 
	*/
	public String GetMenuKey()
	{
		return m_menuModel.GetMenuKey();
	}

	/** 
		Get menu model.
		@return menu model ptr associated with menu.
	*/
	public CPfcMenuModel GetMenuModel()
	{
		return m_menuModel;
	}

	/** 
		Get menu item with given name token.
		@param m_nameID ..... menu items name identifier
	*/
	public JMenuItem GetMenu(String m_nameID)
	{
		return m_menuModel.GetMenu(m_nameID);
	}

	
	/** 
		Handle updating of command state events.
	*/
	public void OnUpdateCommandUI()
	{
		// call menu model interface for actual function
		m_menuModel.OnUpdateCommandUI();
	}


	/** 
		Update menu items ...
		@param enableState ..... State to enable or disable menu items (true=enable,false=disable)
	*/
	public void UpdateItemsState(boolean enableState)
	{
		// call menu model interface for actual function
		m_menuModel.UpdateItemsState(enableState);
	}


	/** 
		Set menu item enabled state ...
		@param nameID ..... menu id to process
		@param enableState ..... State to enable or disable menu items (true=enable,false=disable)
	*/
	public void SetMenuItemEnabled(String nameID, boolean enableState)
	{
		// call menu model interface for actual function
		m_menuModel.SetMenuItemEnabled(nameID, enableState);
	}

	/**
		Method Name: GetNoOfMenus
		@return Number of main menu items available in menu
	*/
	public int GetNoOfMenus()
	{
		return getItemCount();
	}


	/**
		Method Name: FindMenuItem
		@param menuItem ..... Input menu item pointer to search for
		@return Index of menu item or index of -1 in case of error
	*/
	public int FindMenuItem(JMenuItem menuItem)
	{
		int index = -1;

		if( menuItem == null)
			return index;	// early exit

		int menuCount = getItemCount();
		for( int x=0;x<menuCount;x++)
		{
			if(getItem(x) == menuItem) index = x;
		}
		return index;
	}


	/**
		Get the position of the desired menu item ...and return that value
		@param m_nameID ..... Name identifier of menu to find
		@return Index of menu item or index of -1 in case of error
	*/
	public int FindMenuItem(String m_nameID)
	{
		int index = FindMenuItem(m_menuModel.GetMenu(m_nameID));
		return index;
	}


	/**
		Process a given key event.
		@param e ..... key event to process
	*/
	public void ProcessKey(KeyEvent e)
	{
		super.processKeyEvent(e);
	}


	/* ------------------------- Variables ------------------------ */
	/** Menu model */
	CPfcMenuModel m_menuModel;

}
