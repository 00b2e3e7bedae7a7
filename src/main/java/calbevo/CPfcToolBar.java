/*
 * Builds a floatable Swing toolbar from resource strings keyed by a toolbar ID. The ID's string
 * lists button IDs and "-" separators, and each button's icon, action name and tooltip come from
 * further keys built from its button ID. Buttons are wired to listeners from the shared action
 * table and remembered by action name, so UpdateStatus can later let each action refresh its own
 * button.
 */
package calbevo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**     
 * CPfcToolBar is the class representing the Dock Container be used to
 * aggregate Toolbar buttons.
 * <br>It can be floated and dropped to any Toolbar Container.
 */
public class CPfcToolBar extends JToolBar
{
	/**
	 * Contructor
	 */
	public CPfcToolBar( String ToolBarID, CPfcResource Resource, 
						Hashtable ActionList)
	{

		m_strResNameID = ToolBarID;
		m_resBundle = Resource;
		m_btnActionList = ActionList;
		m_htButtons = new Hashtable();
		setFloatable(true); 

		// The resource bundle and action table must be assigned before this call, because building
		// the buttons reads both.
		LoadToolBar();
	} // end of public CPfcToolBar( ...

	public void UpdateStatus()
	{
		// check the OnUpdate method of each action and see if it needs
		// to be enabled/disabled
		Enumeration list = m_htButtons.keys();
		String ActName = null;
		CPfcAction Action = null;
		JButton btn = null;
		while ( list.hasMoreElements())
		{
			ActName = (String )list.nextElement();
			// A button whose action is absent from the table is skipped here; it was already
			// disabled when it was created.
			Action = (CPfcAction) m_btnActionList.get(ActName);
			btn = (JButton )m_htButtons.get(ActName);
			if (Action != null && btn != null)
				Action.OnUpdateCommandUI(btn);
		}
	} // end of public void UpdateStatus()

	public String getName()
	{
	    try 
	    {
		return m_resBundle.GetResourceString(m_strResNameID + "Label");
	    }
	    catch( NullPointerException exp )
	    {
		// A NullPointerException raised while building the label, such as from an unset resource
		// bundle, yields a null name instead of propagating.
		return null ;
	    }
	} // end of public String getName()

	public Image GetIconImage()
	{
		return  m_resBundle.LoadImage(m_strResNameID + "Image");
	}

	protected CPfcToolBar LoadToolBar()
	{
		JSeparator jsep = null ;
		String BtnList = m_resBundle.GetResourceString(m_strResNameID);
		
		jsep = new JSeparator(SwingConstants.VERTICAL);
	        // getSize returns a new Dimension, which is then shared as the 8 by 50 maximum size of
	        // every separator in this toolbar.
	        Dimension dim = this.getSize();
		dim.width = 8;
		dim.height = 50;
		jsep.setMaximumSize(dim);
		jsep.setAlignmentY(1.0f) ;
		add(jsep) ;

		// Two separators always lead the toolbar, before any listed entry.
		jsep = new JSeparator(SwingConstants.VERTICAL);
	        jsep.setMaximumSize(dim);
		jsep.setAlignmentY(1.0f) ;	
		add(jsep) ;

		// For example, a list tokenized into "new", "-", "open" yields the new button, then a
		// separator, then the open button.
		String[] listArr = m_resBundle.Tokenize(BtnList);
		for (int i = 0 ; i < listArr.length ; i++)	
		{
			if ( listArr[i].equals("-") ) 
			{
				jsep = new JSeparator(SwingConstants.VERTICAL);
				jsep.setMaximumSize(dim);
				jsep.setAlignmentY(1.0f) ;	
				add(jsep) ;
			} 
			else 
			{
				add(CreateToolbarButton( listArr[i] ));
			}
		}
		return this;
	}

	protected JButton CreateToolbarButton( String BtnID )
	{
		CPfcButton btn = new CPfcButton("", 130L) {
		    // Bottom alignment lines the buttons up with the separators, whose Y alignment is
		    // 1.0f.
		    public float getAlignmentY() {
			return BOTTOM_ALIGNMENT ;
		    }
		};
 		btn.setIcon( m_resBundle.LoadIcon( BtnID + "Image") );
		btn.setRequestFocusEnabled(false);
		btn.setMargin( new Insets(2, 2, 2, 2) );
		String ActionName
			= m_resBundle.GetResourceString(BtnID + "Action");
		if ( ActionName == null )
			ActionName = BtnID;
		Action Action = (Action) m_btnActionList.get( ActionName );
		if (Action != null) 
		{
			btn.setActionCommand(ActionName);
			btn.addActionListener(Action);
		} 
		else 
		{
			btn.setEnabled(false);
		}
		String tooltip = m_resBundle.GetResourceString(BtnID + "Tooltip");
               	if (tooltip != null) btn.setToolTipText(tooltip);
		// Because buttons are keyed by action name, a second button with the same action replaces
		// the first in this map, and only the later one is refreshed by UpdateStatus.
		m_htButtons.put(ActionName, btn);
		return btn;
	}

	//Data Elements
	protected CPfcResource m_resBundle = null;
	protected String m_strResNameID = null;
	protected Hashtable m_btnActionList = null;
	protected Hashtable m_htButtons = null;	

} // end of public class CPfcToolBar extends JToolBar
