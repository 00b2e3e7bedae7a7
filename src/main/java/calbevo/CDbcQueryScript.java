/*
 * Holds one SQL script's text, its line number, its start and end offsets, and an error message
 * whose presence marks the script as failed. LogQueryExecuteTime stamps a start time, and
 * ComputeExecuteTime returns null until it has been called. ValidateScript turns a stored error
 * into a thrown SQLException. ReleaseObject clears both strings and is also run on finalization.
 */
package calbevo;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* This object holds following properties of a SQL script :
* 
* <UL>
* <LI>SQL string to be executed.
* <LI>The start/end offset of the SQL script in the Sql Area.
* <LI>Generated Error message if any.
* </UL>
*  
*/
public class CDbcQueryScript
{
    public CDbcQueryScript(String strScript)
    {
        m_strScript = strScript;
        // Line -1 and zero offsets are the defaults when only the text is given.
        m_nLine = -1;
        m_nStartOffset = 0;
        m_nEndOffset = 0;
    }

    public CDbcQueryScript(String strScript, int nLine, int nStartOffset, int nEndOffset)
    {
        this(strScript);
        m_nLine = nLine;
        m_nStartOffset = nStartOffset;
        m_nEndOffset = nEndOffset;
    }

    public void SetErrorMessage(String strError)
    {
        m_strError = strError;
    }

    public String GetErrorMessage()
    {
        return m_strError;
    }

    public boolean IsErrorScript()
    {
        // Any non-null message counts as an error, even an empty one; passing null to
        // SetErrorMessage clears it.
        return (m_strError != null);
    }

    public void SetScript(String strScript)
    {
        m_strScript = strScript;
    }

    public void SetLineNo(int nLine)
    {
        m_nLine = nLine;
    }

    public void SetOffset(int nStartOffset, int nEndOffset)
    {
        m_nStartOffset = nStartOffset;
        m_nEndOffset = nEndOffset;
    }

    public String GetScript()
    {
        return m_strScript;
    }

    public int GetLineNo()
    {
        return m_nLine;
    }

    public int GetStartOffset()
    {
        return m_nStartOffset;
    }

    public int GetEndOffset()
    {
        return m_nEndOffset;
    }

    public void LogQueryExecuteTime()
    {
        m_calStartTime = new Date();
        // "hh" is a 12-hour clock with no AM/PM marker, so 1 AM and 1 PM trace the same.
        SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss");
        String strTime = fmt.format(m_calStartTime);
        CPfcWinApp.Trace("Query Execution starting time = " + strTime, 20);
    }

    public String ComputeExecuteTime()
    {
        String strTime = null;
        if (m_calStartTime == null)
            return null;
        Date endTime = new Date();

        long lDiff = endTime.getTime() - m_calStartTime.getTime();
        // Converts milliseconds to seconds, so 1530 ms gives "1.53".
        float diff = lDiff / 1000.0f;
        strTime = String.valueOf(diff);

        return strTime;
    }

    public boolean ValidateScript() throws SQLException
    {
        int nLine;
        boolean bValidate = true;

        // This method never returns false: a failed script is reported only through the exception.
        if (IsErrorScript())
        {
            nLine = 0;

            throw new SQLException(GetErrorMessage());
        }
        return bValidate;
    }

    public void ReleaseObject()
    {
        // Afterwards GetScript returns null and IsErrorScript returns false.
        m_strScript = null;
        m_strError = null;
    }

    /*
     *  Releases the held references before the object is finalized.
     */
    protected void finalize() throws Throwable
    {
        ReleaseObject();
        super.finalize();
    }

    protected String m_strScript;
    protected int m_nLine;
    protected int m_nStartOffset;
    protected int m_nEndOffset;
    protected Date m_calStartTime = null;
    protected String m_strError = null;
}
