/*
 * Lets an MDI child frame refuse to close: when the closed property would become true, a false
 * result from OnClose vetoes the change.
 */
package calbevo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JInternalFrame;

class CPfcVetoableChangeListener implements VetoableChangeListener 
{
	public void vetoableChange(PropertyChangeEvent Event) 
		throws PropertyVetoException 
	{

	    	CPfcMDIChildWnd Source 
			= (CPfcMDIChildWnd )Event.getSource();
		String Name = Event.getPropertyName();
		Object Value = Event.getNewValue();

		if ( Name.equals(JInternalFrame.IS_CLOSED_PROPERTY)
			&& (Boolean) Value == Boolean.TRUE) 
		{
	    		if ( !Source.OnClose())
			{
	    			throw new PropertyVetoException(
					"Cancelled by user", Event);
			}
	    		else 
			{
	    			// The application is told only after OnClose has accepted the close.
	    			CPfcWinApp.AfxGetApp().OnCloseChildWnd(Source);
	    		}
		}
	}
}
