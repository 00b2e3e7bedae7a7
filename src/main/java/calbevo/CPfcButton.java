/*
 * Swing button whose look is driven by style bits in a long. One bit hides the border and another
 * turns off focus painting. The hot-tracking bit makes the button listen to its own mouse events,
 * so that the border shows while the mouse is over it or while it has focus.
 */
package calbevo;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

public class CPfcButton extends JButton implements MouseListener
{
	protected long	m_lStyle = 0L;
	
	
	public CPfcButton( String text )
	{
		this( text, 0L );
	}
	
	public CPfcButton( String text, long lStyle )
	{
		super( text );
		SetStyle( lStyle );
		return;
	}
	
	public void SetStyle( long lStyle )
	{
		m_lStyle = lStyle;
		// 0x02: flat button, 0x04: no focus painting, 0x80: hot tracking
		setBorderPainted( (m_lStyle & 0x02L) != 0x02L );
		setFocusPainted( (m_lStyle & 0x04L) != 0x04L );
		boolean		fHotTrack = ((m_lStyle & 0x80L) == 0x80L);
		if ( fHotTrack == true )
		{
			setBorderPainted( false );
			this.addMouseListener( this );
		}
		else
		{
			this.removeMouseListener( this );
		}
		return;
	}
	
	// Event handler methods
	public void mouseClicked( MouseEvent me )
	{
	}
	
	/**
	 * Only enabled buttons with no border light up; entering also requests focus.
	 */
	public void mouseEntered( MouseEvent me )
	{
		if ( this.isEnabled() == true && isBorderPainted() == false )
		{
			setBorderPainted( true );
			requestFocus();
			updateUI();
		}
	}
	
	public void mouseExited( MouseEvent me )
	{
		if ( isBorderPainted() == true )
		{
			setBorderPainted( false );
			updateUI();
		}
	}
	
	public void mousePressed( MouseEvent me )
	{
	}
	
	public void mouseReleased( MouseEvent me )
	{
	}
	
	/**
	 * Removes the self-registration that SetStyle adds for hot tracking; finalize runs this too.
	 */
	public void ReleaseObject()
	{
		this.removeMouseListener( this );
		return;
	}
	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}

	/**
	 * For hot-tracking buttons, one of the two checked focus event IDs shows the border and the
	 * other hides it; any other ID changes nothing.
	 */
	protected void processFocusEvent( FocusEvent e )
	{
		super.processFocusEvent( e );
		if ( (m_lStyle & 0x80L) == 0x80L )
		{
			if ( e.getID() == 1004 )
				setBorderPainted( true );
			else if ( e.getID() == 1005 )
				setBorderPainted( false );
		}
		return;
	}

}
