/*
 * Writes text lines to a log file through a FileWriter that Open creates and Close releases.
 * Construction only records the file and flags. Open creates the file if absent, opens the writer
 * in append or truncate mode, and can write a timestamped start header. After that, Write appends
 * each string followed by a line separator, and Close can write a matching end header before
 * flushing and closing. I/O errors appear in a message box while prompting is enabled; otherwise
 * they show up only in return values.
 */
package calbevo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//***********************************************************************************************************************
//  CPfcLog:
//
//***********************************************************************************************************************
public class CPfcLog
{
  public final static String DEF_FILENAME="deflog.log"; 

  File       m_fileLog    = null;
  String     m_strFileName= null;
  FileWriter m_fileWriter = null;

  /**
   * Append mode for the next Open. A successful open forces it to true, so a later reopen extends
   * the file instead of overwriting what this object wrote.
   */
  boolean    m_bAppend    = false;
  boolean    m_bLogHeader = true;
  /**
   * When true, the next Open truncates the file whatever the append mode and then clears the flag,
   * so only that one open truncates.
   */
  boolean    m_bInitFile  = false;

  /**
   * Controls whether errors pop up a message box; when false, they surface only through return
   * codes where the method has one.
   */
  protected boolean m_bPromptError = true;

//-----------------------------------------------------------------------------------------------------------------------
//	CPfcLog:
//
//-----------------------------------------------------------------------------------------------------------------------
  public CPfcLog( String strFilename, boolean bAppend, boolean bLogHeader )
  {
    m_bPromptError= true;
    m_bAppend    = bAppend;
    m_bLogHeader = bLogHeader;

    m_strFileName= strFilename; 

    // A null or empty name falls back to DEF_FILENAME, which is resolved against the working
    // directory like any relative path.
    if ( m_strFileName == null || m_strFileName.length() <= 0 )
    {
      m_strFileName = DEF_FILENAME;
    }

    m_fileLog = new File( m_strFileName );
  } ///!CPfcLog:


//----------------------------------------------------------------------------------------------------------------------
//  CPfcLog
//
//----------------------------------------------------------------------------------------------------------------------
  public CPfcLog( File fileLog, boolean bAppend, boolean bLogHeader )
  {
    m_bPromptError= true;
    m_bAppend    = bAppend;
    m_bLogHeader = bLogHeader;

    m_fileLog    = fileLog;
    // fileLog must be non-null, or getPath throws here.
    m_strFileName= m_fileLog.getPath();
  } ///!CPfcLog


//---------------------------------------------------------------------------------------------------------------------
//  GetFilenameWithPath
//
//---------------------------------------------------------------------------------------------------------------------
  public String GetFilenameWithPath()
  {
    return m_fileLog.getPath();  
    
  } ///!GetFilenameWithPath


//-----------------------------------------------------------------------------------------------------------------------
//	Open:
//
//-----------------------------------------------------------------------------------------------------------------------
  public boolean Open()
  {
    return Open(m_bAppend);
  } ///!Open


//-----------------------------------------------------------------------------------------------------------------------
//	Open:
//
//-----------------------------------------------------------------------------------------------------------------------
  public boolean Open( boolean bAppend )
  {
  	boolean  bRes    = false;
  	String   strText = null;
  	boolean  bAppend1= false;
  	int      nFlush  = 0;	

	  // Check to see if the file has already been initialized
	  if ( m_fileWriter != null)
	  {
    	return true;
  	}

	  m_bAppend = bAppend;

  	try
	  {
      // Does this file exist
      if ( m_fileLog.exists() == false )
      {
    	  m_fileLog.createNewFile();		
      }

    	bAppend1 = m_bAppend;

      // A pending initialise request overrides append mode for this one open only.
      if ( m_bInitFile == true )
		  {
		    m_bInitFile= false;
		    bAppend1= false;
		  }

      // Open the file for writing
      m_fileWriter = new FileWriter ( m_fileLog.getPath(), bAppend1 );
      // From now on any reopen appends, so Close followed by Open keeps the earlier content.
      m_bAppend    = true;

      // Write the start header when header logging is on
  		if ( m_bLogHeader == true )
  		{
        // The header is the comment token plus resource text 8006 and a month.day.year timestamp
        // with a 12-hour clock and AM/PM marker.
        strText = CDbcQueryScriptManager.EDITOR_COMMENTS_TOKEN[0] + CPfcWinApp.GetResourceString(8006) ;
        strText+=" " + new SimpleDateFormat ("MM.dd.yyyy hh:mm:ss a").format(new Date());
	  	  // Write adds its own separator as well, so the header is followed by a blank line.
	  	  strText+= CPfcResource.AfxGetLineSeparator();	

	  	  // Write header to the file...
		    nFlush = Write( strText );
	  	}
  		 
		  // Without a header nFlush stays 0, so success depends only on the writer opening. With a
		  // header, a failed header write returns false even though the writer stays open.
		  bRes = nFlush == 0;
  	}
  	catch(IOException  ex )
	  {
		  if ( m_bPromptError == true )
		  {
        CPfcWinApp.DisplayMessageBox(ex, m_fileLog.getPath() );
		  }
  	}

  	return bRes;
  } // Open()


//-----------------------------------------------------------------------------------------------------------------------
//	Close:
//
//-----------------------------------------------------------------------------------------------------------------------
  public void Close( ) 
  {
    String strText = null;

    // Closing a log that was never opened, or is already closed, does nothing.
    if ( m_fileWriter == null )
    {
      return;
    }

    try
    {
      // The end header starts with a line separator so it is set off from the last logged line.
      if ( m_bLogHeader == true )
      {
        strText = CPfcResource.AfxGetLineSeparator() + CDbcQueryScriptManager.EDITOR_COMMENTS_TOKEN[0] + CPfcWinApp.GetResourceString( 8007 );
        strText+= " " + new SimpleDateFormat ("MM.dd.yyyy hh:mm:ss a").format(new Date()); 
 
        // Log to EOF indicating what date/time the user closed this file 
        Write( strText );
      }

      // Flush and close the FileWriter
      m_fileWriter.flush();
      m_fileWriter.close();
   
    }
    catch (IOException  ex )
    {
		  if (m_bPromptError ==true )
        CPfcWinApp.DisplayMessageBox(ex, m_fileLog.getPath() );
		}
		catch (NullPointerException npe)
    {
    }

    // The reference is cleared even if flush or close failed, so IsOpen reports false and the next
    // Open builds a fresh writer.
    m_fileWriter = null;

  } ///!Close


//-----------------------------------------------------------------------------------------------------------------------
//	SetPromptErrors:
//	Toggle Prompt Error mode
//-----------------------------------------------------------------------------------------------------------------------
  public void SetPromptErrors( boolean bPrompt )
  {
    m_bPromptError = bPrompt;	  

  } ///!SetPromptErrors


//---------------------------------------------------------------------------------------------------------------------
//	Write:
//
//---------------------------------------------------------------------------------------------------------------------
  synchronized public int Write( String strText )
  {
    int nFlush=0;

    if( m_fileWriter == null )
    {
      return -1;
    }

    // Null or empty strings write nothing, not even a line separator.
    if ( strText != null && strText.length() > 0 )
    {
      // Attempt to write the string to the file
      try 
      {
    	  // Text is buffered by the writer and only reaches the file for certain at Close, which
    	  // flushes.
    	  m_fileWriter.write( strText );
    	  m_fileWriter.write(CPfcResource.AfxGetLineSeparator());
      }
      catch( IOException  ex ) 
      {
		    if ( m_bPromptError == true )
		    {
		      CPfcWinApp.DisplayMessageBox(ex, m_fileLog.getPath() );
		    }
    	  nFlush = -1;
      }
      catch ( OutOfMemoryError memo )
      {
    	if ( m_bPromptError == true )
    	{
    		CPfcWinApp.AfxMessageBox(""+m_fileLog.getPath() + " \n "+
     		                       CPfcWinApp.GetResourceString(5003), 0, -1);
    	}
    	  nFlush = -2;
      }
      catch (NullPointerException  ex)
      {
      } // try
    }

    return nFlush;
  } // Write()


//---------------------------------------------------------------------------------------------------------------------
//	IsOpen:
//
//---------------------------------------------------------------------------------------------------------------------
  public boolean IsOpen()
  {
    return m_fileWriter != null;
  } ///!IsOpen

//---------------------------------------------------------------------------------------------------------------------
//	ReleaseObject:
//
//---------------------------------------------------------------------------------------------------------------------
  public void ReleaseObject()
  {
  	// Close runs first so the end header is written while the file references are still set.
  	Close();

    m_fileLog       = null;
    m_strFileName   = null;
    m_fileWriter    = null;

  } // ReleaseObject()

//---------------------------------------------------------------------------------------------------------------------
//	finalize:
//
//---------------------------------------------------------------------------------------------------------------------
  protected void finalize() throws Throwable
  {
    ReleaseObject();
    super.finalize();
  } // finalize()

  
}
