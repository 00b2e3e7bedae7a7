package calbevo;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * Used for editting field with limited feature as if in the native OS.
 */
public class CPfcTextField extends JTextField 
{
	/**
	 * Char size is the number of char that can display in this field by all
	 * user the char size is the same lenght of any char that might be typed
	 * in.
	 */
	public CPfcTextField(String labelStr, int charNum, long style)
	{
		super(labelStr, charNum);

		// Instance field initializers run only after super() returns and reset m_strOldText to "",
		// so the snapshot is taken from the field here.
		m_strOldText = getText();
		m_nMaxChars = charNum;
		m_lStyle    = style;
		
		boolean bCanPaste   =  true;

		// style 0x2: the field is not editable
		if((m_lStyle & 0x2L) == 0x2L)
			bCanPaste = false;
		
		if(bCanPaste == false)
		{
			Keymap map = getKeymap();
		    map.removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		}

		setEditable(bCanPaste);

		// A boolean style given at construction replaces the charNum length limit with the
		// 4-character limit from InitBoolean.
		if(IsBooleanOnly())
			InitBoolean();
	}

	/**
	 * Limit the amount of text that client may enterr as user type.
	 */
	public void LimitText(int textLimit)
	{
		m_nMaxChars = textLimit;
	}
	
	/**
	 * Set the value range for this control.
	 */
	public void SetValueRange(int min, int max)
	{
		m_nMinValue = min;
		m_nMaxValue = max;
	}
	
	/**
	 * Returns true if the field is in numeric style so
	 * only number can be accepted.
	 */
	public boolean IsNumricOnly()
	{
		return ((m_lStyle & 0x10L) == 0x10L);
	}
	
	/**
	 * This will reset the control to accept a number in value.
	 */
	public void SetNumericStyle()
	{
		// The numeric, float and boolean style bits are kept mutually exclusive by these setters;
		// the constructor does not enforce this.
		m_lStyle &= ~0x20L;
		m_lStyle &= ~0x40L;
		m_lStyle |= 0x10L;
	}
	
	/**
	 * Returns true if the field is in float style so
	 * only Number With Decimal Point can be accepted.
	 */
	public boolean IsFloatOnly()
	{
		return ((m_lStyle & 0x40L) == 0x40L);
	}
	
	/** 
	 * This will reset the control to accept a numeric point such as 3.14
	*/
	public void SetFloatStyle()
	{
		m_lStyle &= ~0x20L;
		m_lStyle &= ~0x10L;
		m_lStyle |= 0x40L;
	}
	
	/**
	 * Returns true if the field is in Boolean style so only 
	 * the configured boolean characters can be accepted.
	 */
	public boolean IsBooleanOnly()
	{
		return ((m_lStyle & 0x20L) == 0x20L);
	}
	
	/**
	 * This will reset the control to accept only the configured boolean characters.
	 */
	public void SetBooleanStyle()
	{
		m_lStyle &= ~0x40L;
		m_lStyle &= ~0x10L;
		m_lStyle |= 0x20L;
		InitBoolean();
	}

	/**
	 * Set the event lisnter for this field; on key events and numeric
	 * value changes one of the listner methods is invoked to validate the field.
	 */
	public void SetEventListner(CPfcTextFieldListner listner)
	{
		m_tfListner = listner;
	}
	
	/**
	 * The paste is applied first and then checked; if the result breaks the length limit or the
	 * numeric or float format, the previous text is put back.
	 */
	public void paste()
	{
		if(IsBooleanOnly())
		{
			getToolkit().beep();	
			return;
		}
		
		Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
		String strContent;
		
		if( content != null )
		{ 
			try
			{
				strContent = (String)content.getTransferData( DataFlavor.stringFlavor);
				
    			String oldText = getText();
    			replaceSelection(strContent);
			    String strText = getText();
			        
				if(( ValidateTextLimit(strText) == false) || 
					(IsNumricOnly() && (CPfcResource.AfxIsLong(strText) == false)) ||
				    (IsFloatOnly() && (CPfcResource.AfxIsFloat(strText) == false)))				
				{
			    	  setText(oldText);
				}
			}
			catch( Exception e )
			{
				// A clipboard without string content, or one that cannot be read, only beeps and
				// leaves the text unchanged.
				getToolkit().beep();
			}       
		}
	}

	// valiate the event that's has just passed by.
	public void processKeyEvent(KeyEvent eve)
	{
		if(!isEnabled())
		{
			eve.consume();
			return;
		}

		if(eve.isConsumed())
			return;

		boolean isStdChar        = IsStandardEditKey(eve);
		int oldCaretPos = getCaretPosition();
		
		// if the key value isn't amougnt the standard key and the conditiona don't satisified then do nothing in this call.
		// any key beeped would be cnsumed and will not be processed. 
		
		if(isStdChar || CanAcceptKBInput(eve))
		{
				// m_strOldText holds the text as it was before this event, so any rejected result
				// can be reverted to it.
				String oldText = m_strOldText;

	            super.processKeyEvent(eve);

				// Let's validate the text before we get out if the text isn't 
			    // valid set the text to the old one.
			    String text = null;
				
			    if(IsNumricOnly() && ((m_nMinValue != -1) || (m_nMaxValue != -1)) &&
					(text = getText()) != null && ((text=text.trim())!= null) &&	text.length() > 0)
			    {
                    int nTempValue = CPfcResource.AfxGetIntValue(text);
					// A value below the minimum is kept only while one more digit could still
					// bring it into range. With range 10..99, "5" stays because 50 ≤ 99. With
					// range 100..500, "60" is reverted because 600 > 500. The cast to long keeps
					// nTempValue * 10 from overflowing int.
					boolean bResetText = (m_tfListner != null && m_tfListner.IsValidData(this, text) == false)
							|| (m_nMinValue != -1 && nTempValue < m_nMinValue && m_nMaxValue != -1 && (long)nTempValue * 10 > m_nMaxValue)
							|| (m_nMaxValue != -1 && nTempValue > m_nMaxValue);

					if(bResetText)
			    	{
				    	  setText(oldText);
						oldText = null;
				    	  try{setCaretPosition(oldCaretPos);} catch(IllegalArgumentException e) {}
			    	}
				}
			    else if(IsBooleanOnly())
				{
					// In boolean style the text is always replaced as a whole. Characters at index
					// 0 or 1 of m_strBoolChars give the yes text and any other listed character
					// gives the no text. A standard edit key just restores the previous text, so
					// it cannot edit the value.
					int nIndex = CPfcResource.AfxFindIndex(m_strBoolChars, (char)eve.getKeyCode());
					if(nIndex != -1 && !isStdChar)
					{
						if(nIndex <= 1)
							oldText = m_strBoolYes;
						else
							oldText = m_strBoolNo;
					}
					setText(oldText);
					setCaretPosition(0);
				}
		}

		else
		{
			// A rejected key is consumed and any partial change is undone.
			eve.consume();
			setText(m_strOldText);
			try{setCaretPosition(oldCaretPos);} catch(IllegalArgumentException e) {}
		}
		
		// Refresh the snapshot that the next key event compares against.
		m_strOldText = getText();
	}

	//  Set a text does implicitly update the oldtext
	public void setText(String text)
	{
		super.setText(text);
		// Keeping the snapshot in sync stops the next key event from reverting text that was set
		// programmatically.
		m_strOldText = text;
	}

	/**
	 * Returns true for control characters, navigation keys and the
	 * Ctrl+V, Ctrl+C and Ctrl+X shortcuts, which are always let through.
	 */
	public boolean IsStandardEditKey(KeyEvent eve)
	{	
		boolean bStdEditKey = false;
		
		char keyChar = eve.getKeyChar();
		int keyCode  = eve.getKeyCode();
		
		// These key constants equal their character values ('\t', '\n', '\b', 127, 27), so they
		// can be compared with getKeyChar().
		if( (keyChar == KeyEvent.VK_TAB) ||
		    (keyChar == KeyEvent.VK_ENTER)    ||
			(keyChar == KeyEvent.VK_BACK_SPACE)   ||
		    (keyChar == KeyEvent.VK_DELETE)   ||
		    (keyChar == KeyEvent.VK_ESCAPE) ||
		    ((keyCode == KeyEvent.VK_V) && eve.isControlDown()) ||
		    ((keyCode == KeyEvent.VK_C) && eve.isControlDown()) ||
		    ((keyCode == KeyEvent.VK_X) && eve.isControlDown()) ||
			(keyCode == KeyEvent.VK_LEFT)                   ||
		    (keyCode == KeyEvent.VK_HOME)                   ||
		    (keyCode == KeyEvent.VK_END)  ||
		    (keyCode == KeyEvent.VK_RIGHT) )
			bStdEditKey = true;

		return bStdEditKey;
	}

	public boolean CanAcceptKBInput(KeyEvent eve)
	{
		boolean bAcceptInput = true;

		if(m_tfListner != null)
		{
			bAcceptInput = m_tfListner.OnKeyEvent(this, eve);
			if(!bAcceptInput)
				CPfcWinApp.Trace("CanAcceptKBInput() = 1", 20);
		}
		
		if(bAcceptInput && m_nMaxChars != -1)
		{
			String selText = getSelectedText();
			String txt = getText();
			
			// With no selection, a key is refused once the trimmed text already has m_nMaxChars
			// characters; with a selection, the typed key replaces it.
			if(selText == null && txt != null && (((txt=txt.trim())!= null) && txt.length() > (m_nMaxChars - 1)))
				bAcceptInput = false;
		}

		if(bAcceptInput)
		{
			char keyChar = eve.getKeyChar();
				
			if(IsNumricOnly() || IsFloatOnly())
			{
				try
				{
					// cannot insert this charater to the control
					if( Character.isDigit(keyChar) == false && Character.isIdentifierIgnorable(keyChar) == false)
					{
						bAcceptInput = false;

						// Only one decimal point is allowed, and a minus sign is never accepted
						// from the keyboard.
						if(IsFloatOnly() && keyChar == '.')
						{
							// we can afford to have only one deciaml point
							int nCountP = CPfcResource.AfxCountLetterFrequency(getText(), '.');
							if(nCountP == 0)
								bAcceptInput = true;
						}
					}
				}
				catch(ArrayIndexOutOfBoundsException ee)
				{
					bAcceptInput = false;
				}
			}
			else if(IsBooleanOnly())
			{
				int nIndex = CPfcResource.AfxFindIndex(m_strBoolChars, (char)eve.getKeyCode());
				if(nIndex == -1)
					bAcceptInput = false;
			}
		}
		return bAcceptInput;
	}
	
	public boolean ValidateTextLimit(String text)
	{
		boolean bValid = true;
		if(m_nMaxChars != -1)
		{
			if(text != null && ((text=text.trim())!= null) && (text.length() > m_nMaxChars))
				bValid = false;
		}

		return bValid;
	}
	
	/**
	 * Shows an error message box whenever the text fails the numeric or float check.
	 */
	public boolean ValidateData(String text)
	{
		boolean bValid = true;
		if(IsNumricOnly())
		{
			if(CPfcResource.AfxIsLong(text) == false) 
				bValid = false;
		}
		if(bValid && IsFloatOnly())
		{
			if(CPfcResource.AfxIsFloat(text) == false) 
				bValid = false;
		}

		if(!bValid)
		{
			CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString("IDS_ERR_INVALID_PARAMVALUE"));
		}
		
		return bValid;
	}
	
	public void ReleaseObject()
	{
		m_tfListner = null;
	}
	
	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}
	
	protected void InitBoolean()
	{
		m_strBoolChars = CPfcWinApp.GetResourceString("IDR_BOOLCHARS");
		m_strBoolYes = CPfcWinApp.GetResourceString("IDR_BOOLYES");
		m_strBoolNo = CPfcWinApp.GetResourceString("IDR_BOOLNO");
		LimitText(4);
	}
	
	protected long m_lStyle = 0;
	/**
	 * -1 means "no limit" for the length, the minimum and the maximum, so -1 cannot itself be used
	 * as a bound.
	 */
	protected int m_nMaxChars = -1;
	protected int m_nMinValue = -1;
	protected int m_nMaxValue = -1;
	protected CPfcTextFieldListner m_tfListner = null;
	protected String	m_strBoolChars = "";
	protected String	m_strBoolYes = "";
	protected String	m_strBoolNo = "";
	protected String	m_strOldText = "";
}
