package calbevo;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Time User Interface field.
 * This class is used as an interface to the user for inputting/editting
 * time field.
 * 
 * CPfcTime is built on two text fields and a separator label;
 * one of the text fields holds hours and the other one minutes.
 */
public class CPfcTime extends JPanel implements CPfcTextFieldListner
{
    // constants
    public static final int TIME_HOURS = 24;
    public static final int TIME_MINS  = 59;
	public static final int TIME_SECS  = 60;


    /**
     * Constructor.
     * @param Icon Icon object for separator part.
     * @see javax.swing.ImageIcon
     */
    public CPfcTime(ImageIcon Icon)
    {
	    // create and initialize time fields
	    m_hrsField = new CPfcTextField("", 2, 16L);
	    m_hrsField.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
	    // The range allows 24 so that 24:00 can be typed; IsValidData refuses 24 with any minutes.
	    m_hrsField.SetValueRange(0, TIME_HOURS);

	    m_hrsField.setHorizontalAlignment( SwingConstants.CENTER );
	    m_hrsField.SetEventListner(this);

	    // create and initialize time fields
	    m_minField = new CPfcTextField("", 2, 16L);
	    m_minField.setHorizontalAlignment( SwingConstants.CENTER );
	    m_minField.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
	    m_minField.SetValueRange(0, TIME_MINS);

	    m_minField.SetEventListner(this);

	    if ( Icon == null )
			m_labelField = new JLabel(" : ");
	    else
			m_labelField = new JLabel(Icon);

	    m_labelField.setHorizontalAlignment( SwingConstants.CENTER );

	    // set layout here
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

	    // setting border, if required
	    setBorder( new EtchedBorder() );

	    // this sets the time field width
	    m_hrsField.setPreferredSize(new Dimension(18, 20));
	    add(m_hrsField);

	    // adding the time separator label
	    m_labelField.setPreferredSize(new Dimension(9, 20));
	    // The fields take the label's background so the three parts read as one control.
	    m_hrsField.setBackground( m_labelField.getBackground() );

	    add(m_labelField);

	    // this sets the time field width
	    m_minField.setPreferredSize(new Dimension(18, 20));
	    m_minField.setBackground( m_labelField.getBackground() );

	    add(m_minField);
	    
	    // Removes the Ctrl+V binding (modifier 2 is the control mask) from each field's keymap.
	    m_hrsField.getKeymap().removeKeyStrokeBinding(
        	KeyStroke.getKeyStroke(KeyEvent.VK_V,2));
	    m_minField.getKeymap().removeKeyStrokeBinding(
        	KeyStroke.getKeyStroke(KeyEvent.VK_V,2));
	    
	    m_hrsField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	    m_minField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

    } // end of public CPfcTime(ImageIcon Icon)
    
    /**
     * Gets Time from this UI object
     * @return Returns Time value
     * @see #SetTime()
     */
    public String GetTime()
    {
	    // Empty fields give ":", so callers must handle a time with no digits.
	    return ( m_hrsField.getText()
		     + ":" + m_minField.getText() );
    }

    /**
     * Sets Time to this UI object
     * @param Time Time value.
     * @see #GetTime()
     */
    public void SetTime(String Time)
    {
	    // T_wholeTime contains whole string of time in H:m format
	    String T_wholeTime = Time, hr, mi;
	    int st_pos = -1;

	    if ( T_wholeTime != null )
	    	st_pos = T_wholeTime.indexOf(":");
	    // A null time, or one without a colon, falls back to the current time, e.g. 9:05 formats
	    // as "9:5".
	    if ( T_wholeTime == null || st_pos == -1)
	    // this is for if time field is empty, takes current time
	    {
		    Date T_date = new Date();
		    SimpleDateFormat formatter
	    	= new SimpleDateFormat("H:m");
		    T_wholeTime = formatter.format(T_date);
		    st_pos = T_wholeTime.indexOf(":");
	    }

	    // Everything after the first colon goes into the minutes field.
	    hr = T_wholeTime.substring(0, st_pos).trim();
	    mi = T_wholeTime.substring(st_pos + 1).trim();
	    // Only a single digit minute is zero padded ("5" becomes "05"); hours are left unpadded.
	    if ( mi.length() == 1 && Character.isDigit(mi.charAt(0)) )
	        mi = "0" + mi;

	    m_hrsField.setText(hr);
	    m_minField.setText(mi);

    } // end of SetTime(String Time)
 
    public boolean OnKeyEvent(CPfcTextField textField,KeyEvent KeyEventObj)
    {
	    return true;
    }

    public boolean IsValidData(CPfcTextField textField,String Data)
    {
        boolean ret = true ;
        int T_containedLen = 0 ;
	    if ( Data == null || Data.length() <= 0 )
	    {
		    return ret ;
	    }

        // Hours and minutes are read from both fields' current text; Data only decides the early
        // return when it is empty.
        String Hrs = m_hrsField.getText() ;
        String Min = m_minField.getText() ;
        int Hr = 0,
            Mi = 0 ;

        if ( Hrs != null && Hrs.length() > 0)
            Hr = CPfcResource.AfxGetIntValue(Hrs);

        // Hours of 23 or more are bumped by one when minutes are above zero, so 23:30 counts as 24
        // and passes, 24:00 passes, but 24:01 counts as 25 and is refused.
        if ( Hr >= ( TIME_HOURS - 1 ) )
        // this does not permit 24:30
        {
	        if ( Min != null && Min.length() > 0)
	            Mi = CPfcResource.AfxGetIntValue(Min);
            if ( Mi > 0 )
                Hr += 1 ;
        }

        if ( Hr > TIME_HOURS )
        {
	        ret = false ;
        }

	    return ret ;
    } // end of public boolean IsValidData(CPfcTextField textField, String Data)

    public void ReleaseObject()
    {
    } // end of public void ReleaseObject()
    
    /** If this object has not been released explicitly, this method is
	* called by the garbage collector.
	*/
    protected void finalize() throws Throwable
    {
    	ReleaseObject();	// call the release resource method.
    	super.finalize();     	// call the parent finalize method.
    }

    // data member
    protected CPfcTextField m_hrsField 	= null;
    protected CPfcTextField m_minField 	= null;
    protected JLabel m_labelField 	= null;
}
