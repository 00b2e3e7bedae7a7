/*
 * Prints the rows of a CPfcListView as a text table, split into pages both down (row bands) and
 * across (column groups). OnBeginPrinting first measures every column and counts the column
 * groups. FramePages then adds one PageInfo per band and group, going through the bands in order
 * and each band's groups left to right. PrintPage draws one page's header row, rule and cells,
 * using the shared column widths.
 */
package calbevo;

import java.awt.Graphics;
import java.awt.print.Printable;
import java.util.Vector;

public class CPfcPrintTable extends CPfcPrint {

	public CPfcPrintTable( String strJob, CPfcListView listView ) {
		super(strJob);

		m_listView = listView;
	}

	/**
	 * The width is the widest of the header and every trimmed cell, plus two average character
	 * widths. For example, a header of 40, a widest cell of 90 and a width of 8 give 106.
	 * Non-String cells are measured as the same placeholder text that PrintPage prints.
	 */
	public int GetMaxColumnWidth(  int nColumnIndex ){
		CPfcWinApp.Trace("GetMaxColumnWidth() ... Begin", 20);

		String strData =  null;
		int nRowCount = 0, nCurWidth = 0, nWidth = 0;
		Object	objData;
		nRowCount = m_listView.getRowCount();
		// Check column Header name now
		int nextraCharWidth = 2;
		Object objCoumnHeader = m_listView.getColumnName( nColumnIndex );
		int nMaxWidth = m_fontMetrics.stringWidth( objCoumnHeader.toString() ) +
				(m_nAveCharWidth * nextraCharWidth);
		for (int i = 0; i < nRowCount; i++) {
			objData =  m_listView.GetValueAt(i, nColumnIndex );
			if( objData instanceof String ){
			}
			else{
				objData = "@@@@@";
			}

			strData = (String)objData;

			objData = null;

			// Measure the trimmed cell text
			if( strData != null && (strData = strData.trim()) != null ){
				nCurWidth =  m_fontMetrics.stringWidth( strData );
				nWidth = nCurWidth + (m_nAveCharWidth * nextraCharWidth);

				if (nWidth > nMaxWidth) {
					nMaxWidth = nWidth;
				}

			}
		}
		CPfcWinApp.Trace("\t MaxColumnWidth = " + nMaxWidth+
						", nColumnIndex = " + nColumnIndex, 20);

		return nMaxWidth;
	}

	/**
	 * Greedy packing: with a limit of 508 and widths of 200, 200 and 150, the third column
	 * overflows (550), starts a new group and gives 2 horizontal pages. A cancel ends the loop
	 * early and leaves fewer widths.
	 */
	public void CalculateColumnWidth() {
		CPfcWinApp.Trace("CalculateColumnWidth() ... Begin", 10);
		int nColumnCount, nMaxColumnWidth ;

        nColumnCount = m_listView.getColumnCount();
		m_aColumnWidth = new Vector();

		m_nTotalPrintWidth = 0;
		int nCurPageWidth = 0;

		m_nTotalHPages = 1;
		// One average character width stays free at the right edge; FramePages uses the same
		// limit, so both group columns the same way.
		int nPageWidth = m_pageWidth - m_nAveCharWidth;

		for( int i=0; i < nColumnCount && ContinuePrinting(); i++ ){
			nMaxColumnWidth = GetMaxColumnWidth(i);
			m_nTotalPrintWidth += nMaxColumnWidth;
			nCurPageWidth += nMaxColumnWidth;
			CPfcWinApp.Trace("\t nCurPageWidth = " + nCurPageWidth +
							", nPageWidth = " + nPageWidth, 10);
			if( nCurPageWidth > nPageWidth ){

				m_nTotalHPages++;

				nCurPageWidth =  nMaxColumnWidth;

			}
			// Vector index equals column index, which PrintPage and FramePages rely on.
			m_aColumnWidth.addElement( new Integer( nMaxColumnWidth ));
		}
	}

	/**
	 * Widths must exist before FramePages reads them. Footers are centred, and no header text is
	 * given.
	 */
	public void OnBeginPrinting() {
		CalculateColumnWidth();

		FramePages();

		SetFooter( TA_CENTER );
	}

	/**
	 * Always reports PAGE_EXISTS; the Book asks only for pages that were added.
	 */
	public int OnPrint(Graphics g, PageInfo pageInfo){
		PrintPage( g, pageInfo );
		return Printable.PAGE_EXISTS;
	}

	void PrintPage(Graphics g, PageInfo pageInfo){
		CPfcWinApp.Trace("PrintPage() ... Begin", 10);
		int nTotalPages = 0;
		nTotalPages = pageInfo.GetTotalPages();
		CPfcWinApp.Trace("\tNumber of print Pages = "+(nTotalPages)+
						"Start Column = " + pageInfo.GetStartColumn() +
						"Column Count = " + pageInfo.GetColumnCount(), 10);

		// startY holds the horizontal position, reset to the left margin for each row; nOffY is
		// the baseline y.
		int startY = m_leftMargin, nOffY = m_topMargin;;
		String strData = null;
		int nOffset = pageInfo.GetPageOffset();
		int nRowCount = pageInfo.GetTotalLines();
		int nColumnCount =pageInfo.GetColumnCount();
		int nStartColumn =pageInfo.GetStartColumn();

		Object objData;

		// rowOff -1 is the column-name row; rows 0 to n-1 map to list rows nOffset+rowOff.
		for( int rowOff = -1; rowOff < nRowCount && ContinuePrinting(); rowOff++ ){

			startY  = m_leftMargin;

			objData = null;
			for( int col = 0 ; col < nColumnCount; col++ ){
				if( rowOff == -1 ){	// Handle first line here
					strData = m_listView.getColumnName( nStartColumn + col );
				}
				else {
                    objData = m_listView.GetValueAt( nOffset+rowOff,
											nStartColumn + col );
					if( objData instanceof String ){
					}
					else{
						objData = "@@@@@";
					}

					strData = (String)objData;
					objData =  null;
				}

				if( strData != null && strData.length() > 0 )
					g.drawString( strData, startY, nOffY );

				// Advancing by the width of absolute column nStartColumn+col keeps every page's
				// columns aligned with the measured widths.
				startY +=
					((Integer)m_aColumnWidth.elementAt( nStartColumn + col )).intValue();
			}
			startY  = m_leftMargin;
			nOffY += m_nAveCharHeight;

			// After the column-name row a rule spans the page width and a blank line follows, so
			// the header takes two line heights.
			if( rowOff == -1 ){
				g.drawLine( startY, nOffY, m_pageWidth+startY, nOffY);
				nOffY +=  m_nAveCharHeight;
			}
		}
		CPfcWinApp.Trace("PrintPage() ... Begin", 10);
	}

	public void FramePages() {
		if( ContinuePrinting() == false )
			return ;

		int nRowsCountPerPage,nRowCount,nTotalPages;

		// For example, a height of 720 and a line of 12 give 60 - 3 = 57 rows. The count is then
		// clamped to the row count and to at least 1, so an empty list adds no pages.
		nRowsCountPerPage = m_pageHeight / m_nAveCharHeight - 3;

		nRowCount = m_listView.getRowCount();
		if (nRowCount < nRowsCountPerPage)
			nRowsCountPerPage = nRowCount;
		if( nRowsCountPerPage <= 0 )
			nRowsCountPerPage = 1;

		String strTitle = CPfcWinApp.GetResourceString( 9001 );

		CPfcWinApp.Trace("nRowCount = " + nRowCount +
						", nRowsCountPerPage = " + nRowsCountPerPage, 10);

		// Ceiling division: 100 rows at 40 per page give 3 bands, multiplied by the number of
		// column groups.
		nTotalPages = nRowCount % nRowsCountPerPage == 0 ?
				nRowCount / nRowsCountPerPage : nRowCount / nRowsCountPerPage + 1;
		nTotalPages  *= m_nTotalHPages;

		CPfcWinApp.Trace("Vertical Pages = " + (nTotalPages / m_nTotalHPages)
				+ ", Horizontal Pages = " +m_nTotalHPages, 10);

		int nPageOffset = 0, nPages;
		int nLines = 0;

		nPages = 1;
		for (int i = 0;i < (nTotalPages/m_nTotalHPages)&& ContinuePrinting(); i++) {
			nLines = nRowsCountPerPage;

			// Check for last page
			if( (i+1)*nRowsCountPerPage > nRowCount ){
				nLines -= ((i+1)*nRowsCountPerPage  - nRowCount);
			}

			int nCurPageWidth = 0, nFirstColumn = 0, nColumnCount = 0, nColumnTemp =0;
			nColumnTemp = 0;
			int nTempPageWidth = 0;
			int nMaxColumnWidth = 0;
			int nTotalColumnCount = m_aColumnWidth.size();

			for( int nColumn = 0; nColumn < nTotalColumnCount
					&& ContinuePrinting(); nColumn++ ){
				nMaxColumnWidth = ((Integer)m_aColumnWidth.elementAt(nColumn)).intValue();
				nCurPageWidth += nMaxColumnWidth;

				// With widths of 200, 200 and 150 and a limit of 508, the last column overflows
				// with two columns pending. The page gets columns 0 and 1, and bLastAlone adds a
				// page for column 2.
				boolean bOverflow = nCurPageWidth > m_pageWidth - m_nAveCharWidth;
				boolean bLastAlone = bOverflow && nColumn == nTotalColumnCount - 1 && nColumnTemp != 0;
				if( bOverflow ||
					nColumn == nTotalColumnCount - 1){
					String strTemp = strTitle+" "+(nPages);
					PageInfo pageInfo =
						new PageInfo( nPageOffset,nLines,null,strTemp );

					pageInfo.SetPageData( m_listView );
					pageInfo.SetPageNumber( nPages );
					pageInfo.SetTotalPages( nTotalPages );

					// A fitting last column (or a page without columns yet) includes the current column
					if( nColumnTemp == 0 || (!bOverflow && nColumn == nTotalColumnCount - 1) )
						nColumnCount++;

					pageInfo.SetStartColumn( nFirstColumn );
					pageInfo.SetColumnCount(  nColumnCount );


					// Add the pages here
					AddPage(pageInfo);

					// The next group starts at the current column, whose width seeds the running
					// total; the counters reset to 0 and are raised below to count it.
					nFirstColumn = nColumn;
					nCurPageWidth = nMaxColumnWidth;

					nColumnTemp = nColumnCount = 0;
					nPages++;

					// The overflowing last column gets a page of its own
					if( bLastAlone ){
						pageInfo = new PageInfo( nPageOffset,nLines,null,strTitle+" "+(nPages) );
						pageInfo.SetPageData( m_listView );
						pageInfo.SetPageNumber( nPages );
						pageInfo.SetTotalPages( nTotalPages );
						pageInfo.SetStartColumn( nColumn );
						pageInfo.SetColumnCount( 1 );
						AddPage(pageInfo);
						nPages++;
					}
				}
				nColumnTemp++;

				nColumnCount++;
			}

			// The next band starts after the rows this band printed.
			nPageOffset += nLines;
		}

	}

	/**
	 * The list view itself is released only under auto-release; otherwise only the reference is
	 * dropped.
	 */
	public void ReleaseObject(){
		if(  m_aColumnWidth != null ) {
			m_aColumnWidth.clear();
			m_aColumnWidth = null;
		}

		if( IsAutoRelease() &&  m_listView != null )
			m_listView.ReleaseObject();

		m_listView = null;
		super.ReleaseObject();
	}

	protected void finalize() throws Throwable 
	{
		super.finalize();
	}

	CPfcListView m_listView = null;
	/**
	 * Integer width per column in column order, filled by CalculateColumnWidth.
	 */
	Vector		m_aColumnWidth = null;
	int			m_nTotalPrintWidth = 0;
	/**
	 * Column groups per row band, counted by CalculateColumnWidth.
	 */
	int			m_nTotalHPages = 0;
};
