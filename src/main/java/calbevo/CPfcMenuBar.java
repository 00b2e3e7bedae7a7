package calbevo;

import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JMenuBar;
import javax.swing.border.BevelBorder;

/**
	This class is used to handle the menu bar for the application. It uses
	JMenuBar because this is the class that the provides direct menu management.
*/
public class CPfcMenuBar extends JMenuBar{

	/**
		Constructor for menu bar. 
		@param resID ..... Name identifier
		@param resBundle .... My application resource bundle
		@param menuActionList .... Hash table of action listeners
	*/
	public CPfcMenuBar(String resID, CPfcResource resBundle, Hashtable menuActionList)
	{
		super();
		m_strResNameID = resID;				// set my resource name id
		m_resBundle = resBundle;			// set my resource bundle
		m_menuActionList = menuActionList;	// set my listener list
		m_menuMap = new Hashtable();		// storage for easy table access to menu items
		LoadMenuBar();						// load menu bar
	}


	/**
		Method Name: GetMenuAt
		@param index ..... Index of menu item to obtain
		@return CPfcMenu ptr or null in case of error condition
	*/
	public CPfcMenu GetMenuAt(int index)
	{
		CPfcMenu pPfcMenu = null;
		if(index <= GetNoOfMenus())
			pPfcMenu = (CPfcMenu)getMenu(index);

		return pPfcMenu;
	}


	/**
		Method Name: GetMenu
		Id defines a menu's name index, not the order the menu occurs
	*/
	public CPfcMenu GetMenu(String id)
	{
		return (CPfcMenu) m_menuMap.get(id);
	}


	/**
		Method Name: GetNoOfMenus
		@return Number of items in menu bar
	*/
	public int GetNoOfMenus()
	{
		return getMenuCount();
	}
	/**
		Method Name: DisableMenuItems
		This method disables all the items in a specific top-level menu 
		on the main menu bar.
		@param i ..... index value	
	*/
	public void DisableMenuItems(int i)
	{
		GetMenuAt(i).UpdateItemsState(false);
	}


	/**
		Method Name: EnableMenuItems
		This method enables all the items in a specific top-level menu
		on the main menu bar.
		@param i ..... index value
	*/
	public void EnableMenuItems(int i)
	{
		GetMenuAt(i).UpdateItemsState(true);
	}


	/**
		Disables menu items
		@param s ..... Function id of menu items
	*/
	public void DisableMenuItems( String s )
	{
		CPfcMenu pPfcMenu;
		pPfcMenu = GetMenu(s);
		if( pPfcMenu != null )
				pPfcMenu.UpdateItemsState(false);
	}

	/**
		Enables menu items.
		@param s ..... Function id of menu items
	*/
	public void EnableMenuItems( String s )
	{
		CPfcMenu pPfcMenu;
		pPfcMenu = GetMenu(s);
		if( pPfcMenu != null )
				pPfcMenu.UpdateItemsState(true);
	}

	/** 
	    Menu bar attaches specific UI handlers and layout.
		Create UI menues from the resource file.
		@return Menu bar ptr
	*/
	protected CPfcMenuBar LoadMenuBar()
	{
		// size the menu bar to the menu size ...
		setMargin(new Insets(1,1,1,1));
		// border to indicate size and bar type.
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));	// set bevel for lowered border.

		String resNames = m_resBundle.GetResourceString(m_strResNameID);			// Get resource name list of menues
		String[] menuNames = m_resBundle.Tokenize(resNames);						// create menu names

		// Create my menu names here ........................
		for( int j=0; j<menuNames.length;j++)
		{
			CPfcMenu pPfcMenu = new CPfcMenu(menuNames[j], m_resBundle,m_menuActionList);
			add(pPfcMenu);
			m_menuMap.put(menuNames[j],pPfcMenu);		// put menu item to map
		}

		return this;
	}


	/* ------------------------- Variables ------------------------ */
	protected CPfcResource m_resBundle;		// My resource bundle
	protected String m_strResNameID;		// Name of my menu resource
	protected Hashtable m_menuActionList;	// List of action listeners

	protected Hashtable m_menuMap;			// Map used to obtain menu items 
}
