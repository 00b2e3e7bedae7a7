package calbevo;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.Document;

/**
 * Print text documents.
 */

public class CPfcPrintText extends CPfcPrint {
	/** Print type: file. */
	final public static int PRINT_FILE = 1;

	/** Print type: document. */
	final public static int PRINT_DOCUMENT = 2;

	/** Print type: vector containing file lines. */
	final public static int PRINT_VECTOR = 3;

	/**
	 * Constructor to print from a file.
	 * 
	 * @param strPrinter Printer to be used.
	 * @param fileToPrint File containing the text to print.
	 * @see CPfcPrint
	 */
	public CPfcPrintText(String strPrinter, File fileToPrint) {
		super(strPrinter);

		m_nPrintType = PRINT_FILE;

		m_file = fileToPrint;
	}

	/**
	 * Constructor to print from a Swing document.
	 * 
	 * @param strPrinter Printer to be used.
	 * @param docToPrint Document containing the text to print.
	 * @see CPfcPrint
	 */
	public CPfcPrintText(String strPrinter, Document docToPrint) {
		super(strPrinter);

		m_nPrintType = PRINT_DOCUMENT;

		m_document = docToPrint;
	}

	/**
	 * Constructor to print from a vector containing the lines of the document to print.
	 * 
	 * @param strPrinter Printer to be used.
	 * @param vtFileContent Vector with the document content to print.
	 * @see CPfcPrint
	 */
	public CPfcPrintText(String strPrinter, Vector vtFileContent) {
		super(strPrinter);

		m_nPrintType = PRINT_VECTOR;

		m_strFileContent = vtFileContent;
	}

	/**
	 * Read the print file, taking into account the EOL character in the file.
	 * 
	 * @return Vector with the file lines.
	 */
	public Vector ReadFile() {
		Vector vtLines = new Vector();
		String strLine = null;

		try {
			BufferedReader fReader = new BufferedReader(new FileReader(m_file));

			while ((strLine = fReader.readLine()) != null) {
				// Empty lines become a single space. The "\n" tokenizer in OnPrint skips empty
				// tokens, so a blank line would otherwise vanish from the page.
				if (strLine.length() == 0)
					// Avoid zero length vector elements.
					strLine = " ";

				vtLines.addElement(strLine);
			}

			fReader.close();
			fReader = null;
		} catch (IOException ex) {
			// Do nothing...
		}

		// If reading fails, only the lines read so far are returned.
		return vtLines;
	}

	/**
	 * Read the document, taking into account the EOL character in the document.
	 * 
	 * @return Vector with the document's lines.
	 */
	public Vector ReadDocument() {
		Vector vtLines = new Vector();

		String strDocContent;
		int nStartPos = m_document.getStartPosition().getOffset();
		int nEndPos = m_document.getLength();

		strDocContent = null;

		try {
			// The second argument of getText is a length, so this reads the whole document from
			// its start.
			strDocContent = m_document.getText(nStartPos, nEndPos);
		} catch (Exception e) {
			// Do nothing...
		}

		vtLines = GetVectorOfLines(strDocContent);

		return vtLines;
	}

	/**
	 * Get vector of lines from the strDocContent String.
	 * 
	 * @param strDocContent String representing a document, in which the lines will be separated by the EOL
	 *            character, '\n'.
	 * @return Vector containing the lines making up the strDocContent String.
	 */
	public Vector GetVectorOfLines(String strDocContent) {
		Vector vtLines = new Vector();

		StringTokenizer tokens = new StringTokenizer(strDocContent, "\n");
		String strLine = null;

		// Content with no tokens, such as an empty string, is kept as one element, so a non-null
		// input always yields at least one line.
		if (!tokens.hasMoreTokens()) {
			if (strDocContent != null)
				vtLines.addElement(strDocContent);
		}

		while (tokens.hasMoreTokens()) {
			strLine = tokens.nextToken();
			if (strLine.length() == 0)
				// Avoid zero length vector elements.
				strLine = " ";

			vtLines.addElement(strLine);
		} // END while loop

		return vtLines;
	}

	/**
	 * @see calbevo.CPfcPrint#OnBeginPrinting
	 */
	public void OnBeginPrinting() {
		boolean bResetContentVector = true;
		Vector vtPageData;

		switch (m_nPrintType) {
			case PRINT_FILE:
				m_strFileContent = ReadFile();
				break;

			case PRINT_DOCUMENT:
				m_strFileContent = ReadDocument();
				break;

			default:
				if (m_strFileContent == null)
					m_strFileContent = new Vector();
				else
					bResetContentVector = false; // Do not clear content that was passed in by the caller.
		} // END switch statement

		// FramePages fills m_formattedVector and FrameBook reads from it. Both must run before the
		// vectors are cleared below.
		vtPageData = FramePages();
		FrameBook(vtPageData, 1, vtPageData.size());
		SetFooter(3);

		// Free resources only if necessary.
		// When printing doesn't use PRINT_VECTOR with a vector passed in, these resources were created by
		// CPfcPrintText. This means that it is necessary to empty them at the end.
		if (bResetContentVector) {
			// In the PRINT_VECTOR case with caller content, the caller's vector is left intact and
			// only the reference is dropped.
			if (m_strFileContent != null)
				m_strFileContent.clear();

			if (m_formattedVector != null)
				m_formattedVector.clear();
		}

		// Should be set to null in any case, no matter who created it.
		m_strFileContent = null;
		m_formattedVector = null;
	} // END OnBeginPrinting method.

	/**
	 * Prints the page's text, one line at a time.
	 * 
	 * @see calbevo.CPfcPrint#OnPrint
	 */
	public int OnPrint(Graphics g, CPfcPrint.PageInfo pgiPageData) {
		int nLeftMargin = m_leftMargin; // Used to set the left margin on each page, so each page starts on the same
										// position.

		int nLineHeight = m_fontMetrics.getAscent() + m_fontMetrics.getHeight();
		// This also stores the computed top margin in m_topMargin, and lines then advance by the
		// average character height.
		int nCurrentMargin = m_topMargin = 4 + 3 * m_nAveCharHeight; // Starts near the top of the page.

		StringTokenizer tokens = new StringTokenizer((String) pgiPageData.GetPageData(), "\n");

		// Print one line at a time.
		while (tokens.hasMoreTokens()) {
			m_graphics.drawString(tokens.nextToken(), nLeftMargin, nCurrentMargin);
			nCurrentMargin += m_nAveCharHeight;
		}

		return 0;
	}

	/**
	 * Formats each page that will be printed.
	 * 
	 * @return Vector with pages.
	 */
	public Vector FramePages() {
		m_formattedVector = new Vector();

		int nLine = 0;
		int nLinesOnPage = 0;
		int nFilePosition = 0;

		int nAvail = m_pageHeight - m_nAveCharHeight; // Take the top margin into account.
		int nFontHeightTotal = m_fontAscent;

		int nDeltaX = 0;
		int nSecondaryIndex = 0;
		String strTemp = "";
		String strCurrentWord = "";
		String strSeg = "";

		StringTokenizer tokens;

		// Vector of PageInfo objects to be returned (an object for each page that will be printed).
		Vector vtPages = new Vector();

		// Iterate lines.
		for (nLine = 0; nLine < m_strFileContent.size(); nLine++) {
			// Height is checked before a line is placed, so the line that would overflow opens the
			// next page and is not lost.
			if (nFontHeightTotal > nAvail) // If there isn't more page, line will be placed on the next.
			{
				// Add page.
				vtPages.addElement(new CPfcPrint.PageInfo(nFilePosition, nLinesOnPage, null, null));

				nFontHeightTotal = m_fontAscent; // Restart height.
				nLinesOnPage = 0; // Reset line counter.

				// The current line is processed again on the fresh page. When the font ascent
				// alone exceeds nAvail, the decrement is skipped, so the loop still ends and that
				// line is dropped.
				if (nFontHeightTotal <= nAvail)
					nLine--; // Process the current line again on the new page.
			} else {
				int nAveWidth = 0;
				boolean bExceedsWidth = false;

				// Check if the line width will exceed the page's. If the line doesn't fit in the page's width, it is
				// split into words, and words that are too wide themselves are wrapped character by character.
				if ((nDeltaX + m_fontMetrics.stringWidth((String) m_strFileContent.elementAt(nLine))) >= (m_pageWidth - m_nAveCharWidth)) {
					tokens = new StringTokenizer((String) m_strFileContent.elementAt(nLine), " ");
					strTemp = "";

					while (tokens.hasMoreTokens()) {
						strCurrentWord = tokens.nextToken();

						nDeltaX += m_fontMetrics.stringWidth(strCurrentWord) + m_fontMetrics.stringWidth(" ");

						if ((m_leftMargin + nDeltaX) < m_pageWidth - m_nAveCharWidth) // Will exceed the page's width?
						{
							bExceedsWidth = false;
							// Words are joined with a leading separator, so each rebuilt line
							// begins with a space.
							strTemp = strTemp + " " + strCurrentWord;
						} else {
							nAveWidth = m_fontMetrics.stringWidth(strCurrentWord);
							bExceedsWidth = CheckWidth(strCurrentWord, m_fontMetrics);

							if (bExceedsWidth) {
								// Add the line!
								m_formattedVector.addElement(strTemp);
								nLinesOnPage++;
								nFilePosition++;

								nFontHeightTotal = nFontHeightTotal + m_fontHeight;
								strTemp = "";
								strSeg = "";
								Vector vtStrings = WordWrap(strCurrentWord, m_fontMetrics);

								for (nSecondaryIndex = 0; nSecondaryIndex < vtStrings.size(); nSecondaryIndex++) {
									// Wrapped segments of one long word can span several pages, so
									// a page break is checked before each segment.
									if ((nFontHeightTotal + m_fontHeight) >= nAvail) {
										vtPages.addElement(new CPfcPrint.PageInfo(nFilePosition, nLinesOnPage, null, "Page "));

										nFontHeightTotal = m_fontAscent; // Restart height.
										nLinesOnPage = 0; // Reset line counter.
									}

									strSeg = (String) vtStrings.elementAt(nSecondaryIndex);

									m_formattedVector.addElement(strSeg);
									strSeg = "";
									nLinesOnPage++;
									nFilePosition++;
									nFontHeightTotal = nFontHeightTotal + m_fontHeight;
								}
							} else {
								String strComplete = strTemp;

								// Add the line!
								m_formattedVector.addElement(strComplete);
								nLinesOnPage++;
								nFilePosition++;

								nFontHeightTotal = nFontHeightTotal + m_fontHeight;
								strTemp = "";
								strSeg = "";
								nSecondaryIndex = 0;
							}

							// Carries the current word over to the next line unless it was wrapped.
							nDeltaX = bExceedsWidth ? 0 : nAveWidth + m_fontMetrics.stringWidth(" ");
							// The word that overflowed begins the next line, and its width seeds
							// nDeltaX for that line. A word split by WordWrap has already been
							// emitted, so nothing is carried.
							strTemp = bExceedsWidth ? "" : " " + strCurrentWord;
						} // END else in IF which checks if the word exceeds the page's width.
					} // END while loop in lines that exceed margin.

					// Add the line!
					m_formattedVector.addElement(strTemp);
					nLinesOnPage++;
					nFilePosition++;

					nFontHeightTotal = nFontHeightTotal + m_fontHeight;
					nDeltaX = 0;
				} // END if line exceeds the width.
				else {
					// Line fits. Add the line.
					m_formattedVector.addElement(m_strFileContent.elementAt(nLine));
					nLinesOnPage++;
					nFilePosition++;

					nFontHeightTotal = nFontHeightTotal + m_fontHeight;
				}
			} // END else of page height check.
		} // END for loop in each line of the file.

		// Add page
		vtPages.addElement(new CPfcPrint.PageInfo(nFilePosition, nLinesOnPage, null, null));

		return vtPages;
	}

	/**
	 * Creates object to be sent to OnPrint.
	 * 
	 * @param vtPages Vector containing pages.
	 * @param nFirstPage First page.
	 * @param nLastPage Last page.
	 */
	public void FrameBook(Vector vtPages, int nFirstPage, int nLastPage) {
		int nPages = 1; // Number of pages that will be printed.
		int nLine = 0; // Current file line to print.
		int nMax = 0;
		CPfcPrint.PageInfo pgiTemp = null;

		String strText = "";
		String strName = CPfcWinApp.GetResourceString(9001);

		// nFirstPage is 1-based and nLastPage is inclusive, so indexes run from nFirstPage-1 to
		// nLastPage-1.
		for (nPages = nFirstPage - 1; nPages < nLastPage; nPages++) {
			// Once printing is cancelled, pages already added stay queued and no further pages are
			// framed.
			if (!ContinuePrinting()) {
				return;
			}

			pgiTemp = (CPfcPrint.PageInfo) vtPages.elementAt(nPages);
			nMax = pgiTemp.GetPageOffset();

			// A page's offset is the exclusive end index of its lines in m_formattedVector. A page
			// with offset 10 and 3 lines takes elements 7, 8 and 9.
			for (nLine = nMax - pgiTemp.GetTotalLines(); nLine < nMax; nLine++) {
				// Each line ends with "\n", which OnPrint uses to split the page text back into
				// lines.
				strText = strText + m_formattedVector.elementAt(nLine) + "\n";
			}

			pgiTemp.SetPageData(strText); // Set text to be printed on the page.
			strText = "";
			// Footer numbers are 1-based page positions in vtPages.
			pgiTemp.SetFooterText(strName + " " + (nPages + 1));

			AddPage(pgiTemp);
		}
	}

	/**
	 * Wrap line to the left edge if there is no more "room" at the right of the page.
	 * 
	 * @param strCurrentLine Current line.
	 * @param fm Current font metrics.
	 * @return Vector of wrapped lines.
	 */
	public Vector WordWrap(String strCurrentLine, FontMetrics fm) {
		String strWord = "";
		int nCurrentLength = 0;
		int nLineLength = 0;
		int nWidth = m_leftMargin;
		Vector vtLines = new Vector(); // Vector to hold the lines of the wrapped word.

		nLineLength = strCurrentLine.length(); // Line length.

		// Iterate characters.
		for (int i = 0; i < nLineLength; i++) {
			// Each segment is the longest run of characters whose width, plus the left margin,
			// stays below the page width minus one average character. If the first character alone
			// does not fit, an empty segment is added before it.
			if ((m_leftMargin + fm.stringWidth(strWord + strCurrentLine.charAt(i))) < (m_pageWidth - m_nAveCharWidth)) {
				strWord += strCurrentLine.charAt(i);
			} else {
				// Add the line.
				vtLines.addElement(strWord);
				nCurrentLength = 0;
				strWord = "" + strCurrentLine.charAt(i);
			}
		} // END for loop.

		// Add the line.
		vtLines.addElement(strWord);
		strWord = "";
		nCurrentLength = 0;
		nWidth = 0;

		return vtLines;
	}

	/**
	 * Checks whether the word exceeds the page's width.
	 * 
	 * @param strCurrentLine Current line.
	 * @param fm Current font metrics.
	 * @return If the line does not fit, returns true.
	 */
	public boolean CheckWidth(String strCurrentLine, FontMetrics fm) {
		String strWord = "";
		int nCurrentLength = 0;
		int nLineLength = 0;
		int nWidth = m_leftMargin;
		boolean bResult = false;

		nLineLength = strCurrentLine.length();

		// Iterate characters.
		for (int i = 0; i < nLineLength; i++) {
			// The result is true when the whole word, placed at the left margin, exceeds the
			// limit. An empty word returns false.
			if ((m_leftMargin + fm.stringWidth(strWord + strCurrentLine.charAt(i))) > (m_pageWidth - m_nAveCharWidth)) {
				bResult = true;
			} else {
				strWord += strCurrentLine.charAt(i);
			}

		} // END for loop.

		// Reset.
		strWord = "";
		nCurrentLength = 0;

		return bResult;
	}

	/**
	 * @see calbevo.CPfcPrint#ReleaseObject
	 */
	public void ReleaseObject() {
		// If this runs before OnBeginPrinting in the PRINT_VECTOR case, the vector passed by the
		// caller is cleared as well.
		if (m_strFileContent != null) {
			m_strFileContent.clear();
			m_strFileContent = null;
		}

		if (m_formattedVector != null) {
			m_formattedVector.clear();
			m_formattedVector = null;
		}

		m_file = null;
		m_document = null;

		super.ReleaseObject(); // Release the superclass's data.
	} // END ReleaseObject method.

	/**
	 * @see calbevo.CPfcPrint#finalize
	 */
	protected void finalize() throws Throwable {
		try {
			// Call the superclass's finalize method.
			super.finalize();
		} finally {}

	} // END Method (finalize).

	// ********************************************************************************************
	// PROTECTED DATA MEMBERS
	// ********************************************************************************************

	Vector m_strFileContent = null;
	Vector m_formattedVector = null;
	File m_file = null;
	Document m_document = null;
	int m_nPrintType;

} // END CLASS DEFINITION (CPfcPrintText)
