/*
 * Tracks whether a Swing document has changed: any insert, remove or attribute change sets a flag
 * that callers read with IsModified and reset with SetModified(false).
 */
package calbevo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class CDbcDocumentListener implements DocumentListener
{
	public boolean IsModified()
	{
		return m_bDocModified;
	}
	
	public void SetModified(boolean status)
	{
		m_bDocModified = status;
	}

	public void changedUpdate(DocumentEvent e)
	{
		SetModified(true);
	}
	
	public void insertUpdate(DocumentEvent e)
	{
		SetModified(true);
	}
	
	public void removeUpdate(DocumentEvent e)
	{
		SetModified(true);
	}
	
	boolean m_bDocModified = false;
}
