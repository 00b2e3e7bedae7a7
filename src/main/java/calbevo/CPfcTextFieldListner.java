/*
 * Callback contract for a text field's owner to handle keys and validate values.
 */
package calbevo;

import java.awt.event.KeyEvent;

public interface CPfcTextFieldListner
{
	boolean OnKeyEvent(CPfcTextField pTField, KeyEvent eve);
	
	boolean  IsValidData(CPfcTextField pTField, String value);
}
