/*
 * Prints a job as a Book of pages that a subclass fills in, either on a thread of its own or on
 * the caller's thread. Print starts run. run calls the OnPreparePrinting hook, then DoPrinterSetup
 * (default page format, optional dialog, font and margin sizes), then OnBeginPrinting, where a
 * subclass adds pages with AddPage. It then hands itself to the PrinterJob as the Pageable. For
 * each requested page the print system calls a CPfcPrintable, which shifts and clips the Graphics,
 * sets the font, then draws the header, the subclass's OnPrint body and the footer. Cancellation
 * flows through m_bcancelPrint, which ContinuePrinting polls.
 */
package calbevo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

public class CPfcPrint extends Book implements Runnable {

	public static final int	PRINT_SETUP_MASK = 0x0001;
	/**
	 * Alignment codes for SetHeader and SetFooter; any other value leaves the text at the left
	 * margin.
	 */
	public static final int	TA_LEFT = 0x0002;
	public static final int	TA_CENTER = 0x0003;
	public static final int	TA_RIGHT = 0x0004;
	/**
	 * Baseline y of the header text, measured from the origin after the page Graphics has been
	 * shifted by the margins.
	 */
	public static final int	HEADER_HEIGHT = 4;
	public static final int	FOOTER_HEIGHT = 10;
	public static final int	LEFT_MARGIN = 30;
	public static final int	RIGHT_MARGIN = 30;

	/**
	 * One page of the Book: it holds a PageInfo and turns the print system's per-page call into
	 * calls on the outer object's hooks.
	 */
	class CPfcPrintable implements Printable {
		CPfcPrintable(PageInfo  pageInfo){
			m_pageInfo = pageInfo;
		}
		public int print(Graphics g,PageFormat pf, int pageIndex) throws PrinterException {
			// Status text reads "job : <resource 9002> <page> - <total>", so page 3 of 7 ends with
			// "3 - 7".
			String strBusyMsg = m_strJobName;
			strBusyMsg += " : ";
			strBusyMsg += CPfcWinApp.GetResourceString( 9002 );
			strBusyMsg += " ";
			strBusyMsg += m_pageInfo.GetPageNumber();
			strBusyMsg += " - ";
			strBusyMsg += m_nTotalPrintPages;

			CPfcWinApp.AfxGetApp().GetStatusBar().SetStatusMessage( strBusyMsg );

			int printStatus = Printable.NO_SUCH_PAGE;
			m_graphics = g;

			// After this shift every drawing coordinate is offset by the left and top margins; the
			// clip then spans the full page size from the shifted origin.
			m_graphics.translate( m_leftMargin, m_topMargin );
			m_graphics.setClip( 0,0, (int)m_docPageFormat.getWidth(), (int)m_docPageFormat.getHeight()  );

			// Runs before any drawing so that the header, body and footer all use the print font
			// in black.
			OnPrepareDC( m_graphics, pf,pageIndex );

			StartPage();

			PrintHeader( m_graphics, m_pageInfo);

			// The print system receives whatever the subclass returns; the base OnPrint returns
			// NO_SUCH_PAGE.
			printStatus = OnPrint( m_graphics, m_pageInfo );

			PrintFooter( m_graphics, m_pageInfo);

			// EndPage disposes the Graphics, so nothing may draw on m_graphics after this point.
			EndPage();

			return printStatus;
		}
		public void SetPageInfo(PageInfo pageInfo ) { m_pageInfo = pageInfo; }
		public PageInfo GetPageInfo() { return m_pageInfo; }

		PageInfo	m_pageInfo;
	}

	/**
	 * Describes one page: its first row offset, row count, header and footer text, column range,
	 * page number, page total and an arbitrary data object.
	 */
	class PageInfo {
		public PageInfo( int nPageOffset, int nTotalLines, String strHeader, String strFooter ) {
			m_nPageOffset = nPageOffset;
			m_nTotalLines = nTotalLines;
			m_strHeader = strHeader;
			m_strFooter = strFooter;
		}
		public void SetPageFormat(PageFormat pageFormat) { m_pageFormat = pageFormat; }
		public PageFormat GetPageFormat() { return m_pageFormat; }

		public void SetPageData(Object pageData) { m_pageData = pageData; }
		public Object GetPageData() { return m_pageData; }

		public int GetPageOffset() { return m_nPageOffset; }
		public int GetTotalLines() { return m_nTotalLines; }

		public String GetHeaderText() { return m_strHeader; }
		public String GetFooterText() { return m_strFooter; }

		public void SetStartColumn(int nStartColumn) { m_nStartColumn = nStartColumn ; }
		public int GetStartColumn() { return m_nStartColumn ; }
		public void SetColumnCount(int nColumnCount) { m_nColumnCount = nColumnCount ; }
		public int GetColumnCount() { return m_nColumnCount ; }

		public void SetFooterText(String strFooter) { m_strFooter = strFooter; }

		public int GetPageNumber() { return m_nPageNo; }
		public void SetPageNumber(int nPage) { m_nPageNo = nPage; }
		public int GetTotalPages() { return m_nTotalPages; }
		public void SetTotalPages(int nTotalPages) { m_nTotalPages = nTotalPages; }

		Object	m_pageData = null;
		PageFormat 	m_pageFormat = null;
		int		m_nPageOffset;
		int 	m_nTotalLines;
		String m_strHeader;
		String m_strFooter;
		int		m_nPageNo = 0;
		int		m_nTotalPages = 0;
		int 	m_nStartColumn = 0;
		int 	m_nColumnCount = 0;
	}

	protected Thread	m_thread = null;
	protected PrinterJob	m_printJob = null;
	protected Graphics 	m_graphics = null;
    protected Font 	m_font = null;
    protected FontMetrics 	m_fontMetrics = null;
	protected PageFormat	m_pageFormat = null;
	/**
	 * Margins and usable page extents, all filled in by DoPrinterSetup from the font size.
	 */
	protected int m_topMargin, m_bottomMargin, m_leftMargin, m_rightMargin, m_pageWidth,m_pageHeight;
	protected int m_fontHeight, m_fontAscent;
	protected int	 m_nheaderAlign = TA_LEFT;
	protected int	 m_nfooterAlign = TA_RIGHT;
	protected int m_orientation = PageFormat.PORTRAIT;
	protected boolean	m_bPrinterSetup = true;
	protected boolean	m_bcancelPrint = false;
	protected PageFormat m_docPageFormat = null;
	protected Rectangle m_rcDrawArea = null;
	/**
	 * Set by SetFont; both stay zero until a font is set, and the margins are then zero too.
	 */
	protected int	m_nAveCharHeight = 0;
	protected int	m_nAveCharWidth = 0;
	protected String m_strJobName = null;
	/**
	 * Raised by each AddPage; it numbers the pages and gives the footer its total.
	 */
	protected int	m_nTotalPrintPages = 0;
	protected boolean	m_bAutoRelease = false;
	protected CPfcPrintListner	m_printListner = null;
	protected boolean	m_bUseThread = true;

	/**
	 * The printer dialog and the background thread are both on only outside batch mode.
	 */
	public CPfcPrint( String strJob ){
		this( strJob, CPfcWinApp.AfxIsBatchMode() == false, CPfcWinApp.AfxIsBatchMode() == false  );
	}

	public CPfcPrint( String strJob, boolean bPrinterSetup, boolean bUseThread ){
		m_bPrinterSetup = bPrinterSetup;
		m_bUseThread = bUseThread;
		m_strJobName = strJob;
		m_printJob = PrinterJob.getPrinterJob();
		m_printJob.setJobName(m_strJobName);
	}

	public void AddPrintListner( CPfcPrintListner  printListner ) { m_printListner = printListner; }

	public PrinterJob GetPrinterJob(){
		if( m_printJob == null )
			m_printJob = PrinterJob.getPrinterJob();

		return m_printJob;
	}

	public void SetAutoRelease(boolean bAutoRelease ){ m_bAutoRelease = bAutoRelease; }
	public boolean IsAutoRelease() { return m_bAutoRelease; }


	public PageFormat GetPageFormat(){
		if( m_docPageFormat == null )
			m_docPageFormat = m_printJob.defaultPage();
		return m_docPageFormat;
	}

	/**
	 * Returns 0 when printing was started or has finished synchronously. It returns -1 when a
	 * threaded job is still running; in that case it only traces.
	 */
	public int Print(){
		int printStatus = -1;
		if( m_bUseThread == true ){
			if( IsPrinting() == false ){
				m_thread = new Thread(this);
				m_thread.start();
				printStatus = 0;
			}
			else{ // Printing is in process, only trace it
				CPfcWinApp.Trace("Printing is in process!!! Please wait...",
								25);
			}
		}
		else{
			printStatus = 0;
			run();
		}
		return printStatus;
	}

	/**
	 * Does nothing once printing has already stopped. Otherwise it sets the flag that polling
	 * loops check and cancels the job. Any exception from cancel is ignored.
	 */
	public void CancelPrint(){
		if( ContinuePrinting() == false )
			return ;

		try {
			m_bcancelPrint = true;
			m_printJob.cancel();
		}
		catch(Exception ex){
		}
	}

	/**
	 * Polled by long loops. Without a thread only the cancel flag counts. With a thread, each call
	 * yields and sleeps 2 ms while the job is live. An interrupt during the sleep is treated as a
	 * cancel, and a null m_thread (after run ends) also stops.
	 */
	public boolean ContinuePrinting()
	{
		if( m_bUseThread == false ){
			return m_bcancelPrint==false;
		}

		boolean bContinue = true;
		if(     m_bcancelPrint == false &&
				m_thread != null && m_thread.isInterrupted() == false ){
			try {
				Thread.yield();
				Thread.sleep(2);
			} catch (InterruptedException ex) {
				m_thread = null;
				bContinue = false;
				m_bcancelPrint = true;
			}
		}
		else
			bContinue = false;
		return bContinue;
	}

	/**
	 * The page number becomes the running count and overrides any number the caller set. Every
	 * page shares m_docPageFormat, so this must be called after DoPrinterSetup.
	 */
	public void AddPage( PageInfo pageInfo ){
		m_nTotalPrintPages++;
		pageInfo.SetPageFormat( m_docPageFormat );
		pageInfo.SetPageNumber( m_nTotalPrintPages );
		append(new CPfcPrintable( pageInfo), m_docPageFormat );
		pageInfo = null;
	}

	public int  GetTotalPrintPages() { return m_nTotalPrintPages; }

	public void OnPreparePrinting() {}
	public void OnBeginPrinting() {}
	public void StartDoc() { }
	public void OnPrepareDC(Graphics g,PageFormat pf, int pageIndex) {
		m_printJob.validatePage( pf );

		// The font is loaded here only if DoPrinterSetup has not already set one.
		if( m_font == null ){
			String strFontID = "IDR_FONT_PRINT";
			SetFont( CPfcWinApp.AfxGetApp().AfxGetResource().LoadFont( strFontID + "Font" ) );
		}
		m_graphics.setFont( m_font );
		m_graphics.setColor(Color.black);
	}

	public void StartPage() { }

	public void EndPage() { m_graphics.dispose(); }


	public void EndDoc() {  }
	public void OnEndPrinting() { }


	public int OnPrint(Graphics g, PageInfo pageInfo){ return Printable.NO_SUCH_PAGE; }

	/**
	 * Status is 0 unless the job was cancelled.
	 */
	public void run(){
		CPfcWinApp.AfxStartBusy();
		int printStatus = 0;
		// Preparing to print; initialize page format
		OnPreparePrinting();
		DoPrinterSetup();

		// A cancelled dialog skips the whole job, but the busy state, listener and auto-release
		// below still run.
		if( ContinuePrinting() ){
			OnBeginPrinting();

			m_printJob.setPageable( this );

			if( ContinuePrinting() ){
				try {
					// Print errors are shown in a message box and not rethrown, so OnEndPrinting
					// and the completion message still follow.
					m_printJob.print();
				}
				catch( Exception ex ){
					CPfcWinApp.DisplayMessageBox(ex, m_strJobName );
				}
			}
			OnEndPrinting();
			String strBusyMsg = m_strJobName;
			strBusyMsg += " : ";
			strBusyMsg += CPfcWinApp.GetResourceString( 9003 );
		
			CPfcWinApp.AfxGetApp().GetStatusBar().SetStatusMessage( strBusyMsg );
		}
		CPfcWinApp.AfxStopBusy();
		// Clearing the thread makes IsPrinting report false, and later ContinuePrinting calls
		// return false.
		m_thread = null;

		// The listener gets -1 after a cancel and 0 otherwise; the flag is then reset so the
		// object can print again.
		if( m_bcancelPrint == true ){
			printStatus = -1;
		}
		m_bcancelPrint = false;
		if( m_printListner != null ){
			m_printListner.OnEndPrinting( printStatus, this );
		}

		if( m_bAutoRelease == true )
			ReleaseObject();
	}

	public void DoPrinterSetup(){
		if( m_docPageFormat == null )
			m_docPageFormat = m_printJob.defaultPage();
		
		// A dialog closed without confirming returns false, which marks the job cancelled.
		if( m_bPrinterSetup )
			m_bcancelPrint =  m_printJob.printDialog() == false;

		if( ContinuePrinting() == false )
			return ;

		m_printJob.validatePage( m_docPageFormat );

		m_orientation = m_docPageFormat.getOrientation();

		if( m_font == null ){
			SetFont( CPfcWinApp.AfxGetResource().LoadFont( "IDR_FONT_PRINT" + "Font" ) );
		}

		// Margins are derived from the average character size
		m_topMargin = m_nAveCharHeight * 2;
		m_leftMargin = m_nAveCharWidth * 2;
		m_rightMargin = m_nAveCharWidth * 3;
		m_bottomMargin=  m_nAveCharHeight*3;

		// With an average width of 8 and height of 12, the margins are top 24, left 16, right 24
		// and bottom 36. A 612-wide page with imageableX 72 then gives a width of 612 - (72 + 24)
		// = 516.
		m_pageWidth = ((int)m_docPageFormat.getWidth()) - (((int)m_docPageFormat.getImageableX())+ m_rightMargin);
		m_pageHeight = ((int)m_docPageFormat.getHeight()) - (((int)m_docPageFormat.getImageableY())+ m_bottomMargin);

		// The draw area is built only on the first setup; later runs keep the old rectangle.
		if( m_rcDrawArea == null )
			m_rcDrawArea = new Rectangle(m_leftMargin, m_topMargin, m_pageWidth, m_pageHeight);

	}

	/**
	 * Metrics come from a new JPanel, not from the printer Graphics. Width is the maximum advance;
	 * height is the mean of line height and ascent, e.g. 14 and 11 give 12.
	 */
	public void SetFont( Font font ){
		m_font = font;
		m_fontMetrics = new JPanel().getFontMetrics( m_font );
		m_fontAscent = m_fontMetrics.getAscent();
		m_fontHeight = m_fontMetrics.getHeight();

		m_nAveCharWidth = m_fontMetrics.getMaxAdvance();
		m_nAveCharHeight = (m_fontHeight+m_fontAscent)/2 ;

		font = null;
	}

	public void SetPageFormat( PageFormat pageFormat )
	{ m_pageFormat = pageFormat; }

	public void SetHeader(  int textAlign )
	{	m_nheaderAlign = textAlign; }
	public void SetFooter(  int textAlign )
	{	m_nfooterAlign = textAlign;	}


	/**
	 * True from thread creation in Print until the end of run.
	 */
	public boolean IsPrinting() { return m_thread != null; }

	/**
	 * A null header draws nothing. Centre alignment uses x = (pageWidth - textWidth)/2, e.g. 516
	 * and 100 give 208, and right alignment uses 416. Neither adds the left margin, unlike left
	 * alignment.
	 */
	public void PrintHeader(Graphics g, PageInfo pageInfo){
		String strHdr = pageInfo.GetHeaderText();
		if( strHdr == null ) return ;

		int x,y,nhdrWidth;
		nhdrWidth =  m_fontMetrics.stringWidth(strHdr);
		int diff = m_pageWidth - nhdrWidth;

		x = m_leftMargin;	y = HEADER_HEIGHT;
		switch( m_nheaderAlign ){
			case 	TA_LEFT :	x = m_leftMargin;   	break;
			case 	TA_CENTER : x = diff/2;  	break;
			case 	TA_RIGHT : 	x = diff;;  	break;
		}

		g.drawString( strHdr,x,y);
	}

	/**
	 * The footer prints as "<text> / <total pages>" one average line below the page height. The
	 * null test checks the original text, not the joined string.
	 */
	public void PrintFooter(Graphics g, PageInfo pageInfo){ 
		String strFooter =  pageInfo.GetFooterText();
		strFooter += " / ";
		strFooter += m_nTotalPrintPages;

		CPfcWinApp.Trace("Print Footer = " + strFooter, 10);
		if( pageInfo.GetFooterText() == null ) 
		{
			CPfcWinApp.Trace("No Footer", 10);
			return ;
		}

		int x,y,nFooterWidth;
		nFooterWidth =  m_fontMetrics.stringWidth(strFooter);
		int diff = m_pageWidth - nFooterWidth;

		x = m_leftMargin;	y = m_pageHeight+m_nAveCharHeight;
		switch( m_nfooterAlign ){
			case 	TA_LEFT :	x = m_leftMargin;   	break;
			case 	TA_CENTER : x = diff/2;  	break;
			case 	TA_RIGHT : 	x = diff;	break;
		}

		g.drawString( strFooter,x,y);
	}

	public Rectangle GetMarginRect() { return m_rcDrawArea ; }

	public int GetHeaderHeight(){ return m_topMargin ; }

	/**
	 * Cancels any running job, drops references to the job, graphics, font and listener, then
	 * requests garbage collection.
	 */
	public void ReleaseObject(){
		CancelPrint();
		m_thread = null;
		m_printJob = null;
		m_graphics = null;
		m_font = null;
		m_fontMetrics = null;
		m_pageFormat = null;
		m_docPageFormat = null;
		m_rcDrawArea = null;
		m_strJobName = null;
		m_printListner = null;

		System.gc();
	}

	/**
	 * Releasing here too frees the printing references when the object is collected.
	 */
	protected void finalize() throws Throwable 
	{
		ReleaseObject();
		super.finalize();
	}

}
