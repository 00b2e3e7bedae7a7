/*
 * Base Swing action with empty handlers for the action event, for updating a button's command UI
 * and for a menu closing; the string constructor passes its key as the action name.
 */
package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

public class CPfcAction extends AbstractAction
{
	CPfcAction()
	{
		super();
	}
	
	CPfcAction( String key )
	{
		super( key );
	}
	
	public void actionPerformed( ActionEvent actionEvent )
	{
	}
	
	public void OnUpdateCommandUI( AbstractButton control )
	{
	}
	
	public void OnMenuClosed( AbstractButton control )
	{
	}
}
