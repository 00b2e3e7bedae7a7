package calbevo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

//	File:		CDbcGridSheet
//	Assignment:	This Class a derived component container for controls
//				Descendents make use of DBCControls for handling
//				values the same way on conventional and mobile devices



public class CPfcGridSheet extends CPfcPropertyPage {
	public static final String IDOK = "IDOK";
	public static final String IDCANCEL = "IDCANCEL";

    // CTor

    public CPfcGridSheet( String fstrSheetID, CPfcResource dlgTemplate,
						Container wndParent, Action[] buttonActions ) {
		// Call parent constructor passing these parameters
		super( fstrSheetID, dlgTemplate, wndParent, buttonActions, null);

		// Get the logical size = numGrids;numOfRows
		Rectangle rect = GetSize();
		// The logical size is packed into the rectangle's position: x holds the grid count and y
		// the grids per row. m_nColsPerRow must be above zero, since it divides below.
		m_nGridCount = rect.x;
		m_nColsPerRow = rect.y;
	
		// Row count is rounded up together with the remainder check below, e.g. 7 grids at 3 per
		// row gives 2, then 3.
		m_nRowsCount = Math.max( (m_nGridCount / m_nColsPerRow), 1);

		CPfcWinApp.Trace("m_nRowsCount = " + m_nRowsCount, 10);

		if ( m_nGridCount % m_nColsPerRow != 0 ) {
			m_nRowsCount++;
			CPfcWinApp.Trace("m_nRowsCount = Adding one more row",
					10);
		}

		// Load the grid
		m_gridList = new Vector();
		// Pages are named with a 1-based suffix but stored 0-based, so GetGridAt(0) holds the page
		// named fstrSheetID + "1".
		for ( int i=1; i<=m_nGridCount; i++ ) {
			CPfcPropertyPage gridWnd = 
					new CPfcPropertyPage( fstrSheetID + i, dlgTemplate, wndParent, buttonActions, null);
			
			// Try to find the biggest Grid Height + Width
			rect = gridWnd.GetSize();
			// m_dmGrid keeps the largest width and height over all grids; rows are spaced and
			// counted by this maximum height.
			if ( rect.width > m_dmGrid.width ) m_dmGrid.width = rect.width;
			if ( rect.height > m_dmGrid.height ) m_dmGrid.height = rect.height;

			// Add the given window into the list
			m_gridList.add( gridWnd );
			gridWnd = null;
		}
    }
	
	// Routines
	public CPfcPropertyPage GetGridAt(int nGridNum) {
		// Return the grid component at the given number
		// , if its already available
		
		CPfcPropertyPage pResult = null;
		// An out-of-range index or a released list yields null, which the accessors below turn
		// into a no-op, "", false or null.
		if ( m_gridList != null && nGridNum >= 0 && nGridNum < m_gridList.size()) {
			pResult = (CPfcPropertyPage)m_gridList.elementAt( nGridNum );
		}

		return pResult;
	}

	// Called by developers to set some text at a specific Grid
    public void SetControlText( int nGridNum, String fstrID, String fstrText ) {

		CPfcPropertyPage grid = GetGridAt(nGridNum);
		if (grid != null) {
			grid.SetControlText(fstrID, fstrText);
		}
    }

	public String GetControlText(int nGridNum, String fstrID) {
		// Get the text of the current control of the given Grid
		String strResult = "";
		CPfcPropertyPage grid = GetGridAt(nGridNum);
		if (grid != null) {
			strResult = grid.GetControlText(fstrID);
		}

		return strResult;
	}

	public JComponent GetControl(int nGridNum, String fstrID) {
		// Return the Control at the Grid indicated at the given
		// Number, and with the identifier supplied
		JComponent pResult = null;
		CPfcPropertyPage grid = GetGridAt(nGridNum);
		if (grid != null) {
			pResult = grid.GetControl(fstrID);
		}

		return pResult;
	}

	// Get the check for the radio buttons
	public boolean IsButtonChecked(int nGridNum, String fstrID) {
		// Method called to see if the given ButtonControl, specified at the given
		// grid is currently checked
		boolean bResult = false;

		CPfcPropertyPage grid = GetGridAt(nGridNum);
		if (grid != null) {
			bResult = grid.IsButtonChecked(fstrID);	
		}

		return bResult;
	}

	public void SetButtonChecked(int nGridNum, String fstrID, boolean bChecked) {
		CPfcPropertyPage grid = GetGridAt(nGridNum);
		if (grid != null) {
			grid.SetButtonChecked(fstrID, bChecked);
		}
	}

    public void  SetControlEnabled(int nGridNum, String fstrID, boolean bEnabled)
    {
		CPfcPropertyPage grid = GetGridAt(nGridNum);
		if (grid != null) {
			grid.SetControlEnabled(fstrID, bEnabled);
		}
    }

	// Places this sheet in a viewport inside the given panel,
	// together with the scrollbars
	public void Attach(JPanel parent) {
		parent.setLayout( new BorderLayout() );

		m_viewport = new JViewport();
		m_sbListner = new CDbcAdminAdjustmentListener();
		// The sheet itself is the view; the separate scrollbars move m_ptGridPos and rebuild the
		// children instead of scrolling the viewport.
		m_viewport.setView(this);
		parent.add( m_viewport, BorderLayout.CENTER );

		// Add the vertical and horizontal scrollbar
		m_sbVert = new JScrollBar( JScrollBar.VERTICAL );
		m_sbHorz = new JScrollBar( JScrollBar.HORIZONTAL );
		parent.add( m_sbVert, BorderLayout.EAST );
		parent.add( m_sbHorz, BorderLayout.SOUTH );
		m_sbHorz.addAdjustmentListener(m_sbListner);
		m_sbVert.addAdjustmentListener(m_sbListner);
	}

	// Routines that should be called during an update process
	
	public void RemoveAllGrid(boolean bRemove) {
		// Removes the grids from the view, and releases them if requested
		if (m_gridList == null) return;

		int nSize = m_gridList.size();
		for ( int i=0; i<nSize; i++ ) {
			CPfcPropertyPage propPage = (CPfcPropertyPage)m_gridList.elementAt( i );
			remove( propPage );
			if (bRemove) {
				propPage.ReleaseObject();
			}
			propPage = null;
		}

		if (bRemove) {
			m_gridList.clear();
			// After release, DisplayGrid and GetGridAt do nothing until a new list exists.
			m_gridList = null;
		}
	}

    public void DisplayGrid(int nAvailWidth, int nAvailHeight) {
		if ( m_gridList == null ) return;

		// Compute how many we can display in this Width
		// , show at least one anyway!
		m_ptDispGrids.x = ComputeDisplayColumns( nAvailWidth );
		if ( m_ptDispGrids.x > m_nColsPerRow )
			m_ptDispGrids.x = m_nColsPerRow;

		m_ptDispGrids.y = Math.max( (nAvailHeight / m_dmGrid.height), 1);

		// Display them
		DisplayGrid();
	}


	public void DisplayGrid() {
		// Method called to actually place the grids by itself
		// wont adjust the scrollbar!!!
		if ( m_gridList == null ) return;
		
		// Every grid is taken out first, so only the ones placed below remain children.
		RemoveAllGrid(false);

		// Display the grid from here onwards
		int nXPos = 0;
		int nYPos = 0;		
		
		// One extra row and column beyond what fits are placed to fill a partly visible edge.
		for ( int i=0; i<(m_ptDispGrids.y + 1); i++ ) {
			// Stops at the end of the logical row so the next row's grids never wrap in.
			for ( int j=0; j<(m_ptDispGrids.x + 1) && (m_ptGridPos.x + j) < m_nColsPerRow; j++ ) {
				// Example: 4 per row, offset (1,2), i=0, j=0 gives 1 + 2*4 = 9.
				int nCurGrid = (m_ptGridPos.x + j) +
											((i + m_ptGridPos.y) * m_nColsPerRow);
				// A short last row just skips the missing cells without advancing x.
				if ( nCurGrid < m_gridList.size() ) {
					CPfcPropertyPage propPage = (CPfcPropertyPage)m_gridList.elementAt( nCurGrid );
					add(propPage);
	
					Rectangle rect = propPage.GetSize();		
					propPage.setBounds( (getInsets().left + nXPos),
							(getInsets().top + nYPos), rect.width, rect.height );
					// X advances by each page's own width, while Y advances by the common maximum
					// height.
					nXPos += (rect.width + m_nXSpace);
					rect = null;
					propPage = null;
				} 
			}
			nXPos = 0;
			nYPos += (m_dmGrid.height + m_nYSpace);
		}

		updateUI();
	}

	// Called on Resizing of dialog or sizing the control
	public void OnResize( int nWidth, int nHeight ) {
	}

	// Sizing overrides that also update the grid view

    public void setSize( int w, int h ) {
		super.setSize( w, h );
		// Every resize recomputes which grids are shown and the scrollbar ranges.
		UpdateView(w, h);
    }

	public void setSize(Dimension d) {
		super.setSize(d);
		UpdateView( d.width, d.height );
    }

    public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		UpdateView( width, height );
    }

	// Method called to initialize the View, by looking at
	// available GridWindows and adjusting the scroll bar
	// according to the grids available at hand
	public void UpdateView( int nWidth, int nHeight ) {
		// Display the Grids that we can fit into this
		DisplayGrid( nWidth, nHeight );
		if ( m_ptDispGrids == null) return;

		// Columns that do not fit, e.g. 5 per row with 3 shown gives 2.
		int nXCount = Math.abs( m_ptDispGrids.x - m_nColsPerRow );
		int nYCount = Math.max( 0, m_nRowsCount - m_ptDispGrids.y );
	
		// Scrollbars exist only after Attach; before that only the layout is updated.
		if ( m_sbHorz == null || m_sbVert == null ) return;
		// THis means there are more we cant display! So, show the scrollbar
		m_sbHorz.setVisible( nXCount == 0 ? false : true );
		m_sbVert.setVisible( nYCount == 0 ? false : true );

		m_sbHorz.setVisibleAmount( nXCount );
		// With the minimum at 0, the value runs from 0 to nXCount, one unit per hidden column. For
		// example, 2 gives maximum 4, visible 2, values 0..2.
		m_sbHorz.setMaximum( nXCount * 2 );

		m_sbHorz.setUnitIncrement( 1 );
		m_sbVert.setUnitIncrement( 1 );

		m_sbVert.setVisibleAmount( nYCount );
		m_sbVert.setMaximum( nYCount * 2 );
	}

	public void ReleaseObject() {
		RemoveAllGrid(true);
		super.ReleaseObject();
	}

	// Members
	protected Vector m_gridList = null;
	protected int m_nGridCount = 0;

	// hold logical sizes of the grid
	protected int m_nColsPerRow = 0;
	protected int m_nRowsCount = 0;
	protected Point m_ptGridPos = new Point(0,0);
	protected Dimension m_dmGrid = new Dimension(0, 0);	
	protected Point m_ptDispGrids = new Point(0,0);

	protected JViewport m_viewport = null; // Used to hold scrolling
	protected JScrollBar m_sbVert = null;
	protected JScrollBar m_sbHorz = null;
	protected JScrollPane m_sbPane = null;
	protected CDbcAdminAdjustmentListener m_sbListner = null;

	// Spacing between the grids
	protected int m_nXSpace = 0;
	protected int m_nYSpace = 0;

	// Class to handle the Adjustment events from the scrollbar
	class CDbcAdminAdjustmentListener implements AdjustmentListener
	{
		public void adjustmentValueChanged(AdjustmentEvent aEvent) {	
			int nValue = aEvent.getValue();
			switch( aEvent.getAdjustable().getOrientation() ) {
				case JScrollBar.HORIZONTAL : {
					// Only the change since the last value is applied to the grid offset, so the
					// offset follows the scrollbar value.
					int nXPos = nValue - m_ptSBPos.x;
					if ( nXPos == 0 ) break; // we have not moved!
					m_ptGridPos.x += nXPos;	// adjusting the grid to the scroll bar position		
					m_ptSBPos.x = nValue;

					// Show new grid
					DisplayGrid();
				}
				break;
				case JScrollBar.VERTICAL : {
					int nYPos = nValue - m_ptSBPos.y;
					if ( nYPos == 0 ) break;
					m_ptGridPos.y += nYPos;		
					m_ptSBPos.y = nValue;

					// Show new grid
					DisplayGrid();
				}
				break;
			}
		}

		// Members
		protected Point m_ptSBPos = new Point(0,0);
	}

	// Number of columns that fit into the available width
	protected int ComputeDisplayColumns( int nAvailWidth )
	{
		boolean bContinue = true;
		int nCurX = 0;
		int nResult = 0;
		for ( int i=0; i<m_nColsPerRow && bContinue; i++ ) {
			// Check its current width so we can determine
			// the number of columns we can show this on this width
			int nCurGrid = (m_ptGridPos.x + i) + (m_ptGridPos.y * m_nColsPerRow);
			if ( nCurGrid < m_gridList.size() ) {
				CPfcPropertyPage grid = (CPfcPropertyPage)m_gridList.elementAt( nCurGrid );
				nCurX += (grid.GetSize().width);
				grid = null;
				// Counts columns until the running width overflows. Widths 100, 120, 90 at 250
				// give 2.
				if ( nCurX <= nAvailWidth ) {
					nResult++;
				} else {
					bContinue = false;
				}
			} // else no grid here
		}

		 // The least value must be one!
		nResult = Math.max( 1, nResult );
		
		return nResult;
	}

	/**
	 * Object.finalize method - allows for the object to be destructed cleanly.
	 * @throws Throwable if the object cannot be finalized
	 */
	protected void finalize() throws Throwable
	{
		// Call the base class to finialize this object.
		super.finalize();
	}

}
