/*
 * Splits SQL script text into single statements and keeps them, in order, as CDbcQueryScript
 * entries. The text comes from the editor, from an execute-line string laid over one editor line,
 * or from a batch file named by an '@' statement. SeparateQueryStatements cuts the text at
 * semicolons that lie outside single-quoted, double-quoted and optimizer hint regions and outside
 * comments. ExtractStatements turns each piece's length into offsets. AddScript then strips
 * comments, wraps recognised admin commands, or builds a child manager for a batch file and
 * appends its scripts. A chain of parent managers, each remembering its own batch file, is walked
 * to report a batch file that includes itself.
 */
package calbevo;

import java.awt.Point;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.text.BadLocationException;

public class CDbcQueryScriptManager {

    /**
     * This constructor is tied to an editor. With bWholeScript set, every statement from offset 0
     * to the end of the last line is extracted at once. Otherwise the list starts empty and the
     * delegating constructors fill it.
     */
    public CDbcQueryScriptManager(
        CPfcTextEditor pEditor,
        CDbcAdminCommands pHtAdminCommands,
        boolean bWholeScript) {

        m_queryEditor = pEditor;
        m_htAdminCommands = pHtAdminCommands;
        m_queryList = new ArrayList();
        m_bExecuteBatchMode = false;
        if (bWholeScript) {
            GetSelectedStatement(0, -1);
        }
    }

    /**
     * Extracts only the statement at the caret. With equal start and end offsets, the loop adds
     * the first piece whose end plus the separator reaches the offset, then stops. For "a;b;c"
     * with the caret at 2, just after the first ';', that piece is still "a", because its end 1
     * plus 1 reaches 2.
     */
    public CDbcQueryScriptManager(
        CPfcTextEditor pEditor,
        CDbcAdminCommands pHtAdminCommands,
        int nOffset) {

        this(pEditor, pHtAdminCommands, false);
        ExtractStatements(nOffset, nOffset);
    }

    /**
     * Extracts the statements that overlap the selection. Equal offsets extract nothing, and -1 as
     * the end means the end of the last line.
     */
    public CDbcQueryScriptManager(
        CPfcTextEditor pEditor,
        CDbcAdminCommands pHtAdminCommands,
        int nStartOffset,
        int nEndOffset) {

        this(pEditor, pHtAdminCommands, false);
        GetSelectedStatement(nStartOffset, nEndOffset);
    }

    public CDbcQueryScriptManager(CPfcTextEditor pEditor,
                                   CDbcAdminCommands pHtAdminCommands,
                                   int nOffset, String strExec) {
        // In execute-line mode, statements are cut from strExec instead of the editor text. Their
        // offsets and caret moves are still counted as if strExec began at the start of the editor
        // line holding nOffset.
        this(pEditor, pHtAdminCommands, false);
        // This is set before extraction because ExtractStatements picks its text source from this
        // flag. The delegated constructor extracted nothing, since it was passed false.
        setExecuteLineFlag(true);
        m_ExecuteLineString = strExec;
        ExtractStatements(nOffset, nOffset);
    }

    // reads the statements of a batch file
    public CDbcQueryScriptManager(
        String szFileName,
        CDbcAdminCommands pHtAdminCommands,
        CDbcQueryScriptManager p,
        int nLine) {

        // The editor stays null, so statements from the file are never mapped onto editor lines. p
        // links to the manager that met the '@' statement, which lets IsRecursiveBatchFile walk up
        // through every enclosing batch file.
        m_htAdminCommands = pHtAdminCommands;
        m_queryList = new ArrayList();
        m_queryEditor = null;
        m_bExecuteBatchMode = false;
        m_parentScriptManager = p;

        // A failed read is recorded as an error script plus m_nLastError instead of being thrown.
        ExtractStatements(szFileName, nLine);
    }

    // 関数ではなくただ単にQueryListの生成
    public CDbcQueryScriptManager() {
        // The editor and admin commands stay null, so VerifyAdminCommand returns statements
        // unchanged and the list is filled through AddScript or Append.
        m_queryList = new ArrayList();
    }

    /**
     * Adds the same script objects held by p to the end of this list, in p's order. A null or
     * empty p changes nothing, and the list is recreated when an earlier Clear or ReleaseObject
     * set it to null.
     */
    public void Append(CDbcQueryScriptManager p) {

        int m = 0, n = 0;
        int nNorOfScripts = 0;
        CDbcQueryScript pScript = null;

        if ((p != null) && ((nNorOfScripts = p.GetNoOfScripts()) > 0)) {
            if (m_queryList == null) {
                m_queryList = new ArrayList();
            }
            for (n = 0; n < nNorOfScripts; n++) {
                pScript = p.GetScriptAt(n);
                AddScript(pScript);
                pScript = null;
            }
        }
    }

    // コンストラクタでなくてもSetBatchModeできる
    public void SetBatchMode(boolean pbMode) {
        m_bExecuteBatchMode = pbMode;
    }


    // 逆にSetBatchModeを取ってこれる
    public boolean IsBatchMode() {
        return m_bExecuteBatchMode;
    }

    /**
     * Stores pScript exactly as given, null included, and returns it. This overload does no
     * comment stripping, admin wrapping or batch expansion.
     */
    public CDbcQueryScript AddScript(CDbcQueryScript pScript) {
        m_queryList.add(pScript);
        return pScript;
    }

    /**
     * Returns the new script in three cases: a plain statement, or the error script added for a
     * self-including batch file. It returns null when nothing is left after comment stripping,
     * when '@' names no file, and when an '@' reference is expanded into the child's scripts.
     */
    public CDbcQueryScript AddScript(String szStmt, int nLine, int nOffset, int nEndOffset) {
        //得られた文字列の前後の空白を消す
        String szParseStmt = ParseScript(szStmt.trim());
        CDbcQueryScript pScript = null;

        if (szParseStmt != null && (szParseStmt.length() > 0)) {
            // check for the batch file token
            if (IsStatementBatchFile(szParseStmt)) {
                String szFileName = szParseStmt.substring(1);
                // substring never returns null, so only a lone '@' ends up here.
                if (szFileName == null || szFileName.length() <= 0) {
                    return pScript;
                }
                // a batch file that includes itself is reported as an error
                if (IsRecursiveBatchFile(szFileName)) {
                    // -1 marks the failure for GetLastError. The error script carries the file
                    // name, the offset of the reference and a resource message.
                    m_nLastError = -1;
                    String szText = "[" + szFileName + " @ " + nOffset + "] ";
                    szText += CPfcWinApp.GetResourceString(8011);
                    pScript = new CDbcQueryScript(szFileName, nLine, nOffset, nEndOffset);
                    pScript.SetErrorMessage(szText);
                    m_queryList.add(pScript);
                }
                else {
                    CPfcWinApp.Trace("Extracting statements from batch file", 10);
                    CDbcQueryScriptManager runner = null;
                    // The child gets this manager as its parent, so its own '@' references are
                    // checked against every file up the chain. The child's last error then
                    // replaces this manager's.
                    runner = new CDbcQueryScriptManager(szFileName, m_htAdminCommands, this, nLine);
                    m_nLastError = runner.GetLastError();
                    Append(runner);
                    // Clear empties and nulls the child's list without releasing the scripts,
                    // which now also sit in this list. Because ReleaseObject returns early on a
                    // null list, the child's finalize leaves those scripts alone too.
                    runner.Clear();
                    runner = null;
                }
            }
            else {
                // Ordinary statements are stored after the admin-command check, with the caller's
                // line and offsets.
                String szStatement = VerifyAdminCommand(szParseStmt);
                pScript = new CDbcQueryScript(szStatement, nLine, nOffset, nEndOffset);
                m_queryList.add(pScript);
            }
        }
        return pScript;
    }

    /*
    	If the string szCommand contains a valid admin command, it prefaces the command
    	name with the string "ADMIN COMMAND ". Then, the command is passed to within single
    	quotes since the parser in the engine for ADMIN command requires the statement to
    	in quotes.
    */
    public String VerifyAdminCommand(String szCommand) {
        int nIndex = -1;
        String szCmdName = null;
        if (m_htAdminCommands != null && szCommand != null && szCommand.length() > 0) {
            // The command name is the text before the first space, so "CMD arg" is checked as
            // "CMD". A statement without spaces is checked whole, and a tab does not split the
            // name.
            if ((nIndex = szCommand.indexOf(' ')) != -1) {
                szCmdName = szCommand.substring(0, nIndex).trim();
            }
            else {
                szCmdName = szCommand;
            }
            if (m_htAdminCommands.IsValidCommand(szCmdName)) {
                // Prefix the string with ADMIN COMMAND
                szCommand = ADMIN_COMMAND_TOKEN + "'" + szCommand + "'";
            }
        }
        return szCommand;
    }

    public int GetLastError() {
        return m_nLastError;
    }

    public boolean IsStatementBatchFile(String szStmt) {
        boolean bRet = false;
        // Only the first character is tested. AddScript passes text that is already trimmed and
        // stripped of comments, so leading blanks do not hide the '@'.
        if (szStmt != null && szStmt.length() > 0 && szStmt.charAt(0) == EDITOR_BATCHFILE_TOKEN) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Compares the path strings as given, ignoring case. It checks this manager's own batch file
     * first (null for editor managers) and then each parent's in turn. So A including B including
     * A is caught when B's child meets A.
     */
    public boolean IsRecursiveBatchFile(String szFileName) {
        boolean bRet = false;
        File pFile = null;
        String szThisFilePath = null;
        String szQueryFilePath = null;

        if (m_batchFile != null) {
            pFile = new File(szFileName);
            szThisFilePath = m_batchFile.getPath();
            szQueryFilePath = pFile.getPath();
            if (szThisFilePath != null) {
                if (szThisFilePath.compareToIgnoreCase(szQueryFilePath) == 0) {
                    bRet = true;
                }
            }
        }

        if (!bRet && (m_parentScriptManager != null)) {
            bRet = m_parentScriptManager.IsRecursiveBatchFile(szFileName);
        }
        CPfcWinApp.Trace("IsRecursiveBatchFile() = " + bRet, 15);
        return bRet;
    }

    public int GetNoOfScripts() {
        // Needs the list, which Clear and ReleaseObject set to null.
        return m_queryList.size();
    }

    public CDbcQueryScript GetScriptAt(int nIndex) {
        CDbcQueryScript pScript = null;
        CDbcQueryScript pQueryScript = null;

        try {
            // An index outside 0..size-1 gives null instead of an exception.
            pQueryScript = (CDbcQueryScript)m_queryList.get(nIndex);
        }
        catch (IndexOutOfBoundsException e) {
            pQueryScript = null;
        }
        pScript = pQueryScript;

        if (pQueryScript != null) {
            pQueryScript = null;
        }
        pQueryScript = null;
        return pScript;
    }

    public void Clear() {

        // A second call, or a call after ReleaseObject, returns here.
        if (m_queryList == null) {
            return;
        }
        m_queryList.clear();
        m_queryList = null;
        m_queryEditor = null;
        return;
    }

    public void ReleaseObject() {

        CDbcQueryScript pScript = null;
        if (m_queryList == null) {
            return;
        }
        // Unlike Clear, this asks every script object to release itself, including scripts shared
        // with another manager through Append.
        int nNoOfScripts = GetNoOfScripts();
        for (int n = 0; n < nNoOfScripts; n++) {
            pScript = GetScriptAt(n);
            pScript.ReleaseObject();
            pScript = null;
        }
        m_queryList.clear();
        m_queryList = null;
        m_queryEditor = null;
        m_batchFile = null;
        m_parentScriptManager = null;
        m_htAdminCommands = null;
        return;
    }

    /**
     * Runs ReleaseObject when the manager is collected. After Clear or an earlier ReleaseObject it
     * finds a null list and does nothing.
     */
    protected void finalize() throws Throwable {
        ReleaseObject();
        super.finalize();
    }

    /**
     * Returns null for null text. Quoted and hint regions are computed once for the whole text,
     * and each piece runs up to the next separator outside them and outside comments, or up to the
     * end. Empty pieces are kept, so "a;;b" gives "a", "" and "b", and empty text gives one empty
     * piece. This keeps every piece's position equal to the previous lengths plus one separator
     * each.
     */
    public Vector SeparateQueryStatements(String szTxt) {

        Vector v = null;
        String szStmt = null;
        // start by scanning for the semicolon
        int nIndex = -1, nEnd = -1, nSepLen = EDITOR_QUERY_SEPARATOR.length();
        int nCurrIndex = 0, nTxtLen = 0;
        // gather information about quoted regions
        Vector oQuotes = null;
        if (szTxt == null) {
            return v;
        }
        v = new Vector();
        nTxtLen = szTxt.length();

        oQuotes = FindQuotePairs(szTxt);
        do {
            nEnd = FindValidSeparatorPos(szTxt, oQuotes, nCurrIndex);
            if (nCurrIndex <= nEnd) {
                szStmt = szTxt.substring(nCurrIndex, nEnd);
                CPfcWinApp.Trace("Seperated Statement = " + szStmt, 30);
                v.add(szStmt);
                szStmt = null;
            }
            // When no separator remains, nEnd is the text length, so this step ends the loop.
            nCurrIndex = nEnd + nSepLen;
        } while (nCurrIndex < nTxtLen);
        return v;
    }
    // 挿入などされたSQL文を分解する

    protected void ExtractStatements(int nStartOffset, int nEndOffset) {

        int nStart = 0, nLastEnd = 0, nEnd = -1;
        Vector v = null;
        String szStmt = null;

        try {
            String szTxt = null;
            if (m_ExecuteLineFlag)
                szTxt = m_ExecuteLineString;
            else
                szTxt = m_queryEditor.getText();

            // Swapping the offsets lets a selection made backwards work like a forward one.
            if (nStartOffset > nEndOffset) {
                int nTmpOffset = nStartOffset;
                nStartOffset = nEndOffset;
                nEndOffset = nTmpOffset;
            }
            nStart = nLastEnd = 0;

            if (szTxt != null && (v = SeparateQueryStatements(szTxt)) != null) {
                if (m_ExecuteLineFlag && !szTxt.equals("")) {
                	int l;
                	int start, end;

                    // l is the editor line holding nStartOffset, and offsets are counted from that
                    // line's start. l is passed as the script's line number without the +1 used in
                    // the other branch.
                    l = m_queryEditor.getLineOfOffset(nStartOffset);
                	start = m_queryEditor.getLineStartOffset(l);
                	end = m_queryEditor.getLineEndOffset(l);
                    nLastEnd = start;
                    nStart = nLastEnd;
                	for (int index = 0; index < v.size(); index++) {
                		szStmt = (String)v.elementAt(index);
                		nStart = nLastEnd;
                		nEnd = nStart + szStmt.length();
                        if (nEnd >= nStartOffset) {
                            CPfcWinApp.Trace("Statement " + index + "\n\t" + szStmt, 30);
                            szStmt = szStmt.trim();
                            // A statement wrapped in double quotes at both ends loses them, so
                            // "\"SELECT 1\"" becomes "SELECT 1".
                            if (szStmt.startsWith(EDITOR_QUERY_APOSTROPHE) && szStmt.endsWith(EDITOR_QUERY_APOSTROPHE)) {
                                szStmt = szStmt.substring(1, szStmt.length() - 1);
                            }
                            AddScript(szStmt, l, nStart, nEnd);
                        }
                		nLastEnd = nEnd + EDITOR_QUERY_SEPARATOR.length();
                        // move the caret past the separator
                        if (nLastEnd < end)
                            ((CPfcTextEditor)m_queryEditor).setCaretPosition(nLastEnd);

                    	nStart = nLastEnd;
                        // This branch stops only once nLastEnd is past nEndOffset. With "a;b" at
                        // the line start and the caret at 2, "a" (ending at 1) is skipped and "b"
                        // is added, whereas the editor branch below would pick "a".
                        if (nLastEnd > nEndOffset) {
                            break;
                        }
                    }
                }
                else {
                    for (int index = 0; index < v.size(); index++) {
                        szStmt = (String)v.elementAt(index);
                        nStart = nLastEnd;
                        nEnd = nStart + szStmt.length();
                        // The 1-based editor line where the piece starts.
                        int t = m_queryEditor.getLineOfOffset(nStart) + 1;
                        // The separator length is included, so a caret just after a ';' still
                        // selects the statement before it.
                        if (nEnd + EDITOR_QUERY_SEPARATOR.length() >= nStartOffset) {
                            CPfcWinApp.Trace("Statement " + index + "\n\t" + szStmt, 30);
                            szStmt = szStmt.trim();
                            if (szStmt.startsWith(EDITOR_QUERY_APOSTROPHE) && szStmt.endsWith(EDITOR_QUERY_APOSTROPHE)) {
                                szStmt = szStmt.substring(1, szStmt.length() - 1);
                            }
                            AddScript(szStmt, t, nStart, nEnd);
                        }
                        nLastEnd = nEnd + EDITOR_QUERY_SEPARATOR.length();
                        // move the caret past the separator
                        if (nLastEnd <= (szTxt.length() - 1) && nLastEnd >= nStartOffset)
                            ((CPfcTextEditor)m_queryEditor).setCaretPosition(nLastEnd + 1);

                        nStart = nLastEnd;
                        // Reaching nEndOffset ends the scan. For whole-script extraction that is
                        // the end of the last line, so every piece is visited.
                        if (nLastEnd >= nEndOffset) {
                            break;
                        }
                    }
                }
                v.removeAllElements();
                v = null;
            }
        } catch (BadLocationException e) {
            CPfcWinApp.Trace("Wrong Location - ExtractStatements()", 1);
        }
    }

    /**
     * Reads the whole file in 4096-char chunks and splits it like editor text. Each piece is added
     * with the line of the '@' reference, its 1-based ordinal as the offset and its end position
     * within the file. A nonzero m_nLastError left by a nested reference adds no second entry
     * here, because szText is reset after a good read.
     */
    protected void ExtractStatements(String szFileName, int nLine) {
        // 得られたファイルの中身を解析
        m_nLastError = 0;
        if (szFileName != null && szFileName.length() > 0) {
            String szText = null;
            try {
                String szFileContents = "";
                Vector v = null;
                // This is recorded before any statement is added, since AddScript on a nested '@'
                // reference checks it through the parent chain.
                m_batchFile = new File(szFileName);

                // batchFileを開く
                FileReader fr = new FileReader(m_batchFile);
                //*.batファイルからスクリプトの読み取り
                char[] buf = new char[4096];
                int len = 0;
                while ((len = fr.read(buf, 0, buf.length)) != -1) {
                    szFileContents += new String(buf, 0, len);
                }
                buf = null;

                int nCount = 0, nLastEnd = 0, nStart = 0, nEnd = -1;
                if (szFileContents != null && (v = SeparateQueryStatements(szFileContents)) != null) {
                    for (nCount = 0; nCount < v.size(); nCount++) {
                        szText = (String)v.elementAt(nCount);
                        nStart = nLastEnd;
                        nEnd = nStart + szText.length();
                        // add the statement to the list
                        AddScript(szText, nLine, nCount + 1, nEnd);
                        nLastEnd = nEnd + EDITOR_QUERY_SEPARATOR.length();
                    }
                    v.removeAllElements();
                    v = null;
                }
                fr.close();
                fr = null;
                szText = null; // the file was read: no read error to report
            } catch (IOException ioe) {
                // -1 means a read error and -2 means the text did not fit in memory. Either way,
                // one error script naming the file is added below.
                szText = CPfcWinApp.AfxExtractMessage(ioe);
                m_nLastError = -1;
            } catch (OutOfMemoryError e) {
                m_nLastError = -2;
                szText = szFileName + " \n " + CPfcWinApp.GetResourceString(5002);
            }
            if (m_nLastError != 0 && szText != null) {
                CDbcQueryScript pScript = null;
                pScript = new CDbcQueryScript(szFileName, nLine, 0, 0);
                pScript.SetErrorMessage(szText);
                m_queryList.add(pScript);
                pScript = null;
            }
            return;
        }
    }

    /**
     * Equal offsets mean there is no selection, so nothing is extracted. -1 as the end is replaced
     * by the end offset of the editor's last line.
     */
    protected void GetSelectedStatement(int nStartOffset, int nEndOffset) {

        if (nStartOffset == nEndOffset) {
            return;
        }

        try {
            if (nEndOffset == -1) {
                int nEndLine = m_queryEditor.getLineCount() - 1;
                nEndOffset = m_queryEditor.getLineEndOffset(nEndLine);

            }

            ExtractStatements(nStartOffset, nEndOffset);
        } catch (BadLocationException e) {
            CPfcWinApp.Trace("Wrong Location - GetSelectedStatement(int nStartOffset, int nEndOffset)", 1);
        }
    }

    protected String ParseScript(String szTxt) {

        int nCommentBegin = -1, nPrevComment = -1;
        int i = 0;
        String szText = szTxt;
        if (szText == null || szText.length() <= 0) {
            return szText;
        }
        /*
        	For each comment token, remove every occurrence that is not within
        	quotes, up to the end of its line or, for a block comment, its closing token.
        */
        Point pt = new Point(-1, -1);
        for (i = 0; i < (EDITOR_COMMENTS_TOKEN.length); i++) {
            nPrevComment = 0;
            do {
                // search for the comment token
                nCommentBegin = FindCommentPos(szText, EDITOR_COMMENTS_TOKEN[i], nPrevComment, false);
                if (nCommentBegin != -1) {
                    // check if this is also within quotes
                    if (IsCommentWithinQuote(szText, pt, nCommentBegin)) {
                        nPrevComment = pt.y;
                    }
                    else {
                        String szStart = szText.substring(0, nCommentBegin);
                        String szEnd = null;
                        String szEndToken = EDITOR_COMMENTS_TOKEN[i].equals("/*") ? "*/" : "\n";
                        int nCommentEnd = szText.indexOf(szEndToken, nCommentBegin + EDITOR_COMMENTS_TOKEN[i].length());
                        if (nCommentEnd != -1) {
                            // for the end position of the comment, include the end token
                            szEnd = szText.substring(nCommentEnd + szEndToken.length());
                        }
                        szText = szStart;
                        if (szEnd != null) {
                            if (szText != null) {
                                szText = szText + " " + szEnd;
                            }
                            else {
                                szText = szEnd;
                            }
                        }
                    }
                }
            }
            while (((szText != null) && (nCommentBegin != -1)));

            // Once the text is empty, no further token kinds are tried.
            if (szText == null || szText.length() <= 0) {
                break;
            }
        }

        // Strip off the leading and trailing spaces, if there were comments
        if (szText != null) {
            szText = szText.trim();
        }
        return szText;
    }

    /*
    	Returns the position of a section of a string not within single quotes (') or double
    	quotes ("). The search is initiated from the present position (based on nCurrentPos)
    */

    public int FindValidSeparatorPos(String szTxt, Vector oMarkers, int nCurrentPos) {

        int nEndIndex = szTxt.length();
        int nIndex = FindValidTokenPos(szTxt, EDITOR_QUERY_SEPARATOR, oMarkers, nCurrentPos, nEndIndex, true);
        // if ; not found, then mark the end
        if (nIndex == -1) {
            nIndex = nEndIndex;
        }
        // return position ; or end of text (if ; not found)
        CPfcWinApp.Trace("Seperator index = " + nIndex, 10);
        return nIndex;
    }

    /*
    	Returns the position of a token str not within single quotes (') or double
    	quotes ("). The search is initiated from the present position (based on nCurrentPos)
    */
    public int FindValidTokenPos(String szTxt, String str, Vector oMarker, int nCurrentPos, int nEndIndex, boolean bComment) {

        // A match inside a marker region restarts the search at that region's closing token, and
        // the result is -1 when nothing is found before nEndIndex. In "x 'a;b' y" the quote region
        // is (2,6). The ';' at 4 lies strictly inside it, so the search resumes at 6 and finds
        // none.
        int nRet = -1;
        Point pt = null;
        // get position of next valid occurence of token str
        int nIndex = FindValidTokenPos(szTxt, str, nCurrentPos, bComment);
        // if token occurs within expression and between given limits
        if (nIndex != -1 && nIndex < nEndIndex) {
            // check if token is within quotes
            pt = GetQuoteMatchingPosition(oMarker, nIndex);
            // if token is within quotes
            if (pt != null) {
                // continue searching after the closing quote
                nRet = FindValidTokenPos(szTxt, str, oMarker, pt.y, nEndIndex, bComment);
            }
            else {
                nRet = nIndex;
            }
        }
        return nRet;
    }

    /*
    	Returns the position of a token str not within a SQL comment (--) . The search is
    	initiated from the present position (based on nCurrentPos)
    */
    public int FindValidTokenPos(String szTxt, String str, int nCurrentPos, boolean bComment) {

        // With bComment false this is a plain indexOf. Otherwise, a match covered by a comment
        // that starts at or after nCurrentPos resumes the search at the comment's end. For "a --
        // x;\nb;" searched from 0, the ';' at 6 lies in the comment (2,7), so the result is 9.
        int nRet = -1;
        int nSize = 0, nIndex = 0;
        // The result is -1 when the start is at or past the end of the text.
        if (szTxt == null || (nSize = szTxt.length()) <= 0 || (nCurrentPos >= nSize)) {
            return nRet;
        }
        nIndex = szTxt.indexOf(str, nCurrentPos);
        if (!bComment) {
            nRet = nIndex;
            return nRet;
        }

        if (nIndex != -1) {
            // check if this token is within a sql comment
            Point pt = IsPositionWithinComment(szTxt, nCurrentPos, nIndex);
            if (pt != null) {
                // continue searching after the comment
                nRet = FindValidTokenPos(szTxt, str, pt.y, bComment);
                pt = null;
            }
            else {
                nRet = nIndex;
            }
        }
        return nRet;
    }

    /**
     * Finds the next single quote from nCurrentPos, skipping commented ones when bComment is set.
     */
    public int FindValidQuotePos(String szTxt, int nCurrentPos, boolean bComment) {
        return FindValidTokenPos(szTxt, EDITOR_QUERY_QUOTE, nCurrentPos, bComment);
    }

    /*
    	Collects the beginning (x-component) and the end (y-component)
    	of each delimited pattern.
     */
    protected Vector FindValidTokenPairs(String szText, String szBeginToken,
                                          String szEndToken, Vector p) {

        // Each region is a Point: x is the opening token's index and y is the closing token's
        // index, or the text length when the region is unclosed. Regions are appended to p, which
        // is created when null. Opening tokens inside comments are ignored, while closing tokens
        // are taken wherever they occur.
        if (p == null) {
            p = new Vector();
        }
        if (szText != null && szText.length() >= 0) {
            Point pt = null;
            // stores the beginning and ending point of a quote region
            int nFrom = 0;
            // start at the beginning
            int nTxtLen = szText.length();
            int nQuoteBegin = -1;
            int nLastQuotePos = -1;
            int nQuoteEnd = -1;

            do {
                nQuoteBegin = FindValidTokenPos(szText, szBeginToken, nFrom, true);
                if (nQuoteBegin != -1) {
                    nLastQuotePos = nQuoteBegin;
                    nQuoteEnd = FindValidTokenPos(szText, szEndToken, nLastQuotePos + szBeginToken.length(), false);
                    if (nQuoteEnd == -1) {
                        nQuoteEnd = nTxtLen;
                    }

                    pt = new Point(nQuoteBegin, nQuoteEnd);
                    p.add(pt);

                    pt = null;;
                    // The next search starts after the closing token, so a closing quote is never
                    // reused as an opening one.
                    nFrom = nQuoteEnd + szEndToken.length();

                    nQuoteBegin = nQuoteEnd = -1;

                }
                else {
                    nFrom = nTxtLen;
                }
            } while (nFrom < nTxtLen);
            // end while loop
        }

        return p;
    }

    /*
    	Collects the beginning (x-component) and the end (y-component)
    	of each single quoted, double quoted and optimizer hint region.
    */
    protected Vector FindQuotePairs(String szText) {
        // Single quotes go first, because the double-quote search skips their regions. Hint
        // regions from "--(*" to "*)--" are then appended, so every kind of region ends up in one
        // vector.
        return FindOptimizerHintPairs(szText, FindDoubleQuotePairs(szText, FindValidTokenPairs(szText, EDITOR_QUERY_QUOTE, EDITOR_QUERY_QUOTE, null)));
    }

    /**
     * Double quotes are searched with p as markers, so a double quote inside a single-quoted
     * region is passed over. The new regions are appended to the same vector.
     */
    protected Vector FindDoubleQuotePairs(String szText, Vector p) {
        String szEndToken = "\"";
        String szBeginToken = "\"";
        if (p == null) {
            p = new Vector();
        }
        if (szText != null && szText.length() >= 0) {
            Point pt = null;
            // stores the beginning and ending point of a quote region
            int nFrom = 0;
            // start at the beginning
            int nTxtLen = szText.length();
            int nQuoteBegin = -1;
            int nQuoteEnd = -1;

            do {
                nQuoteBegin = FindValidTokenPos(szText, szBeginToken, p, nFrom, nTxtLen, true);
                if (nQuoteBegin != -1) {
                    nQuoteEnd = FindValidTokenPos(szText, szEndToken, p, nQuoteBegin + szBeginToken.length(), nTxtLen, true);

                    if (nQuoteEnd == -1) {
                        nQuoteEnd = nTxtLen;
                    }
                    pt = new Point(nQuoteBegin, nQuoteEnd);
                    p.add(pt);
                    pt = null;;
                    nFrom = nQuoteEnd + szEndToken.length();

                    nQuoteBegin = nQuoteEnd = -1;

                }
                else {
                    nFrom = nTxtLen;
                }
            } while (nFrom < nTxtLen);
        }

        return p;
    }

    protected Vector FindOptimizerHintPairs(String szText, Vector p) {
        return FindValidTokenPairs(szText, SQL_TOKEN[0], SQL_TOKEN[1], p);
    }

    /*
    	Returns true, if the position (nCurrentPos) lies within single quotes;
    	the quoted range is stored in quotePos
     */
    protected boolean IsCommentWithinSingleQuote(String szText, Point quotePos, int nCurrentPos) {
        // Only single-quoted regions count here, and they are recomputed from szText on each call.
        // A negative nCurrentPos is never inside one.
        Vector oSingleQuoted = FindValidTokenPairs(szText, EDITOR_QUERY_QUOTE, EDITOR_QUERY_QUOTE, null);
        boolean bRet = false;
        Point pt = GetQuoteMatchingPosition(oSingleQuoted, nCurrentPos);
        if (pt != null) {
            bRet = true;
            quotePos.x = pt.x;
            quotePos.y = pt.y;
            pt = null;
        }
        oSingleQuoted = null;
        return bRet;
    }

    /*
    	Returns the range of the SQL comment that begins between nBegin and nEnd and
    	reaches nEnd. If no such comment is found, null is returned.
    */
    public Point IsPositionWithinComment(String szText, int nBegin, int nEnd) {

        // Looks at szText from nBegin to nEnd and takes the latest-starting comment token in that
        // span. It reports that comment's range when the comment runs up to or beyond nEnd.
        String szTarget;
        Point pt = null;

        CPfcWinApp.Trace("IsPositionWithinComment() ... Begin", 10);

        if (szText == null || szText.length() <= 0 ||
            nBegin > szText.length() || (szTarget = szText.substring(nBegin, nEnd)) == null) {
            CPfcWinApp.Trace("\t Position is not within th comment (1)", 10);
            return pt;
        }

        /*
        	Find the last comment token within the target range; a token
        	within single quotes means there is no comment.
        */
        int nRelCommentBegin = -1;
        int nOffset = 0;
        String szEndToken = "\n";
        // The backward search starts at the last character, so the last occurrence of each token
        // wins.
        int nLastPos = szTarget.length() - 1;
        for (int i = 0; i < (EDITOR_COMMENTS_TOKEN.length); i++) {
            int nCommentPos = FindCommentPos(szTarget, EDITOR_COMMENTS_TOKEN[i], nLastPos, true);
            // if this comment token is within a quote
            if (IsCommentWithinSingleQuote(szTarget, new Point(), nCommentPos)) {
                return null;
            }
            if (nCommentPos > nRelCommentBegin) {
                nOffset = EDITOR_COMMENTS_TOKEN[i].length();
                szEndToken = EDITOR_COMMENTS_TOKEN[i].equals("/*") ? "*/" : "\n";
                nRelCommentBegin = nCommentPos;
            }
        }
        // convert to an absolute position in szText
        int nCommentBegin = nRelCommentBegin + nBegin;
        CPfcWinApp.Trace("\t nRelCommentBegin = " + nRelCommentBegin + ", " + "nCommentBegin = " + nCommentBegin, 10);
        // if nRelCommentBegin occurred before nEnd
        if ((nRelCommentBegin != -1) && (nCommentBegin <= nEnd)) {
            // a /* within a line comment ends with its line
            Point ptOuter = szEndToken.equals("*/") ? IsPositionWithinComment(szText, nBegin, nCommentBegin) : null;
            if (ptOuter != null && !szText.startsWith("/*", ptOuter.x))
                szEndToken = "\n";
            // check if there is the end of the comment
            int nCommentEnd = szText.indexOf(szEndToken, nCommentBegin + nOffset);
            if (nCommentEnd == -1) {
                nCommentEnd = szText.length();
            }
            // nCommentEnd must occur after nEnd otherwise, nCurrentPosition does not
            // correspond to a comment
            if (nCommentEnd >= nEnd) {
                pt = new Point(nCommentBegin, nCommentEnd);
            }
            else {
                CPfcWinApp.Trace("\t Position is not within the comment (3)", 10);
            }
        }
        else {
            CPfcWinApp.Trace("\t Position is not within the comment (2)", 10);
        }
        return pt;
    }

    /*
    	Returns true, if the position (nCurrentPos) lies within a quoted region;
    	the quoted range is stored in quotePos
     */
    protected boolean IsCommentWithinQuote(String szText, Point quotePos, int nCurrentPos) {
        // Recomputes the single-quote, double-quote and hint regions of szText on every call.
        Vector oQuoted = FindQuotePairs(szText);
        boolean bRet = false;
        Point pt = GetQuoteMatchingPosition(oQuoted, nCurrentPos);
        if (pt != null) {
            bRet = true;
            quotePos.x = pt.x;
            quotePos.y = pt.y;
            pt = null;
        }
        oQuoted = null;
        return bRet;
    }

    /*
    	Returns the starting position of the comment string
    */
    public int FindCommentPos(String szText, String szCommentToken, int nCommentBegin, boolean bStartAtEndOfText) {

        // Searches forward with indexOf or backward with lastIndexOf from nCommentBegin. An
        // occurrence that starts "--(*", or that is the tail of a "*)--" two characters earlier,
        // is a hint delimiter, and the search moves past it. For "a --(* h *)-- -- c" searched
        // forward from 0, the "--" at 2 starts "--(*" and the one at 11 ends "*)--" at 9. The
        // result is therefore 14.
        int nPrevComment = nCommentBegin;
        int nCurrentComment = -1;

        // The result is -1 for null text or a start outside the text. This also ends the backward
        // recursion when the start steps below 0.
        if (szText == null || nCommentBegin < 0 || nCommentBegin >= szText.length()) {
            return -1;
        }

        nPrevComment = nCommentBegin;
        nCurrentComment = -1;
        // Assumes that no two comment token begin with the same character
        if (!bStartAtEndOfText) {
            nCurrentComment = szText.indexOf(szCommentToken, nPrevComment);
        }
        else {
            nCurrentComment = szText.lastIndexOf(szCommentToken, nPrevComment);
        }

        // if the text contains a comment
        if (nCurrentComment != -1) {
            int nCommentToken = nCurrentComment;
            boolean bComment = false;
            if (szText.startsWith(SQL_TOKEN[0], nCommentToken)) {
                bComment = true;
            }
            else {
                nCommentToken -= 2;
                // walk two positions back
                if (nCommentToken >= 0 && szText.startsWith(SQL_TOKEN[1], nCommentToken)) {
                    bComment = true;
                }
            }

            if (!bComment) {
                return nCurrentComment;
            }

            if (!bStartAtEndOfText) {
                // skip past the optimizer hint token
                nCurrentComment = nCommentToken + SQL_TOKEN[0].length();
            }
            else {
                // The backward search resumes one character before the start of the "--(*" or
                // "*)--".
                nCurrentComment = nCommentToken - 1;
            }
            nCurrentComment = FindCommentPos(szText, szCommentToken, nCurrentComment, bStartAtEndOfText);
        }
        return nCurrentComment;
    }

    /**
     * Returns a copy of the first region that strictly contains nCurrentPos. The opening and
     * closing token positions themselves count as outside. Null comes back when there are no
     * regions or the position is negative.
     */
    protected Point GetQuoteMatchingPosition(Vector oSingleQuote, int nCurrentPos) {
        Point pt = null;
        // if no quoted regions or if nCurrentPos is < 0
        if (oSingleQuote == null || oSingleQuote.size() <= 0 || nCurrentPos < 0) {
            return pt;
        }
        for (int ii = 0; ii < oSingleQuote.size(); ii++) {
            pt = (Point)oSingleQuote.elementAt(ii);
            // if the position nCurrentPos is inside this quoted region
            if (nCurrentPos > pt.x && nCurrentPos < pt.y) {
                // returns the matching quote
                pt = new Point(pt.x, pt.y);
                break;
            }
            pt = null;
        }
        return pt;
    }

    /**
     * Holds the scripts in the order they were found. It is null after Clear or ReleaseObject.
     */
    protected ArrayList m_queryList = null;
    /**
     * Supplies the text, line numbers and caret moves for offset-based extraction. It is null for
     * batch-file and default-constructed managers.
     */
    protected CPfcTextEditor m_queryEditor;
    /**
     * Only stored and returned by SetBatchMode and IsBatchMode in this class.
     */
    protected boolean m_bExecuteBatchMode;
    /**
     * The file this manager read statements from, which IsRecursiveBatchFile compares against.
     */
    protected File m_batchFile = null;
    /**
     * The manager whose '@' reference created this one. It is null at the top of the chain.
     */
    CDbcQueryScriptManager m_parentScriptManager = null;
    /**
     * 0 means success, -1 a read failure or a self-including batch file, and -2 a file's text
     * running out of memory. A child's value is copied up by AddScript.
     */
    protected int m_nLastError = 0;
    protected CDbcAdminCommands m_htAdminCommands = null;
    /**
     * When true, ExtractStatements reads m_ExecuteLineString instead of the editor text.
     */
    public boolean m_ExecuteLineFlag = false;
    public String m_ExecuteLineString = null;

    public static final String[] EDITOR_COMMENTS_TOKEN = {"--", "/*", "//"};
    public static final String EDITOR_QUERY_SEPARATOR = ";";
    /**
     * A double quote, used to unwrap statements enclosed in it.
     */
    public static final String EDITOR_QUERY_APOSTROPHE = "\"";
    public static final String EDITOR_QUERY_QUOTE = "'";
    public static final char EDITOR_BATCHFILE_TOKEN = '@';
    public static final String ADMIN_COMMAND_TOKEN = "ADMIN COMMAND ";
    /**
     * The optimizer hint delimiters. Text between them is treated like a quoted region, and their
     * dashes are not taken as comment starts.
     */
    public static final String[] SQL_TOKEN = {"--(*", "*)--"};

    public void setExecuteLineFlag(boolean bFlag)
    {
    	m_ExecuteLineFlag = bFlag;
    }

    /**
     * ExtractStatements reads this string only while m_ExecuteLineFlag is true.
     */
    public void setExecuteLine(String szLine)
    {
    	m_ExecuteLineString = szLine;
    }
}
