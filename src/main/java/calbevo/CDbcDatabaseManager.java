/*
 * Keeps a case-insensitive, sorted registry of database definitions and persists it either as a
 * tokenized text file or through Java externalization. Load and Save use the same block format: a
 * block's name, then {BEGIN, the exported data and END}. The first block on save is the
 * application's system data. Save, IsConnectionExists, IsBusy and writeExternal all walk the map
 * through one shared key iterator, so a nested walk restarts the outer one. Any load or save
 * leaves the modified flag cleared, while adds and removes set it.
 */
package calbevo;

import java.awt.Cursor;
import java.io.Externalizable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Driver;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

class CDbcDatabaseManager implements Externalizable
{
	//Constructor
	public CDbcDatabaseManager()
	{
		// Keys are database names upper-cased, so lookups ignore case and iteration runs in sorted
		// key order.
		m_htDatabase = new java.util.TreeMap();

		// Load the database driver
		int nErrorCode = 0;
		try{
			// Only whether the driver class can be loaded and instantiated matters; the instance
			// itself is not kept.
			Driver obSolidDriver = (Driver) Class.forName(SOLID_JDBC_DRIVER).newInstance();
		}
		catch(ClassNotFoundException e){
			nErrorCode  = -1;
		}
		catch(IllegalAccessException e){
			nErrorCode  = -2;
		}
		catch(InstantiationException e){
			nErrorCode  = -2;
		}
		catch(Exception e){
			nErrorCode  = -2;
		}

		// Every failure kind shows the same message, so the distinction between -1 and -2 has no
		// further effect.
		if(nErrorCode != 0){
			CPfcWinApp.AfxMessageBox(SOLID_JDBC_DRIVER + "\n" +	CPfcWinApp.GetResourceString(7001), 0, -1);
		}
	}

	/**
	 * Together these tokens frame each block in the saved file, e.g. "Sales{BEGIN" + data +
	 * "END}".
	 */
	public static final String TOKEN_DB_BEGIN = "{BEGIN";		// Begin DB Token
	public static final String TOKEN_DB_END	 = "END}";			// End DB Token
	public static final String TOKEN_SYSDATA	 = "_$SYSTEMDATA$_"; // Token of system data
	/////////////////////////////////////////////////////////////////////////////
	// Operation
	public int Load(String strFileName)
	{
		// Returns 0 on success or when nothing is read, -1 on an I/O error, -2 when memory runs
		// out and -3 when the token positions produce an invalid substring.
		int nReturn = 0;
		boolean bIsApplet = solconsoleApplet.AfxIsApplet();
		File obFile = new File(strFileName);

		// A missing file on the desktop returns 0 with nothing loaded; in applet mode the read
		// block below is skipped entirely, so the result is also 0.
		if(obFile.exists() == false && bIsApplet == false)
			return nReturn;

		CPfcWinApp app
			= CPfcWinApp.AfxGetApp();
		Cursor	cursor 
			= app.getCursor();

		// The wait cursor is restored at the end only after the exceptions listed below are
		// caught.
		app.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try{
			// Read the data from file
			if(bIsApplet == false)
			{
				FileReader obFileReader	= new FileReader(obFile);	// Create FileReader object
				char[] chBuffer			= new char[1024*4];		// Create a read buffer
				int nCount				= 0;
				String strTemp			= "";
				String strRead			= "";
					
				// The whole file is collected into strRead before parsing, so memory use grows
				// with file size.
				while((nCount = obFileReader.read(chBuffer, 0, chBuffer.length)) != -1)
				{
					strTemp	= new String(chBuffer, 0, nCount);
					strTemp	= strRead + strTemp;
					strRead = strTemp;
				}
				chBuffer = null;
				
				int nTokenBegin	= 0;
				int	nTokenEnd	= 0;
				int nDataPos	= 0;
				String strDatabaseName = null;
				String strData	= null;
				String strKey	= "";
				int nLen = strRead.length();
				// Example: "DB1{BEGIN x END}" yields the name "DB1" and the data " x ", and
				// parsing resumes just past "END}".
				while(nDataPos < nLen)
				{
					strKey			= null;
					nTokenBegin		= strRead.indexOf(TOKEN_DB_BEGIN, nDataPos);
					nTokenEnd		= strRead.indexOf(TOKEN_DB_END, nDataPos);

					if(nTokenBegin == -1 || nTokenEnd == -1)
						break;

					strData			= strRead.substring(nTokenBegin + TOKEN_DB_BEGIN.length(), nTokenEnd);
					// The name is whatever lies between the previous block's end and this
					// "{BEGIN", trimmed, so blank lines between blocks are ignored.
					strDatabaseName = strRead.substring(nDataPos, nTokenBegin).trim();
					nDataPos		= nTokenEnd + TOKEN_DB_END.length();

					// A block with no name is consumed but discarded.
					if(strDatabaseName == null || strDatabaseName.length() <= 0)
						continue;
					// The system data block is matched ignoring case and goes to the application
					// rather than to the map.
					if(strDatabaseName.compareToIgnoreCase(TOKEN_SYSDATA) == 0)
						CPfcWinApp.AfxGetApp().ImportData(strData);
					else
					{
						// When a name repeats, the first block wins and later ones are skipped.
						if(IsDatabaseExists(strDatabaseName) == true)
							continue;
						
						CDbcDatabase obDatabase = new CDbcDatabase(strDatabaseName);
						m_htDatabase.put(obDatabase.GetDatabaseName().toUpperCase(), obDatabase);
						obDatabase.ImportData(strData);
					}
				}

				obFileReader.close(); // Close the FileReader object

				strData			= null;
				strDatabaseName	= null;
				// Freshly loaded data counts as unmodified.
				SetModified(false);

				// Call the garbage collector to collect all the free space
				System.gc();
			}
		}
		catch(IOException e){
			// IO error
			nReturn = -1;
		}
		catch(OutOfMemoryError e){
			// Not enough memory to read the file
			nReturn = -2;
		}
		catch(StringIndexOutOfBoundsException e){
			// Invalid or incompatible file
			nReturn = -3;
		}

		app.setCursor(cursor);

		return nReturn;
	}

	// Save the application data to file
	public int Save(String strFileName)
	{
		int		nReturn = 0;

		CPfcWinApp app
			= CPfcWinApp.AfxGetApp();
			
		Cursor	cursor 
			= app.getCursor();

		app.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try{
			// Save the data to file
			if(solconsoleApplet.AfxIsApplet() == false)
			{
				File obFile = new File(strFileName);

				if(obFile.exists() == false)
					obFile.createNewFile();

				String strLineSeparator = CPfcResource.AfxGetLineSeparator();
				FileWriter obFileWriter = new FileWriter(obFile);

				// The system data block is always written first, so Load hands it to the
				// application before any database.
				String str = TOKEN_SYSDATA + TOKEN_DB_BEGIN;
				str	= str + strLineSeparator;
				str = str + CPfcWinApp.AfxGetApp().ExportData();
				str = str + TOKEN_DB_END + strLineSeparator + strLineSeparator;
				obFileWriter.write(str);

				// Databases are written in upper-case key order but under their own name's
				// original case; a blank line separates blocks.
				CDbcDatabase obDatabase = GetFirstDatabase();
				while(obDatabase != null)
				{
					str	= obDatabase.GetDatabaseName();
					str	= str + TOKEN_DB_BEGIN;
					str	= str + strLineSeparator;
					str	= str + obDatabase.ExportData();
					str	= str + TOKEN_DB_END + strLineSeparator + strLineSeparator;
					obFileWriter.write(str);
					obDatabase = GetNextDatabase();
				}
			
				// Close the FileWriter object
				obFileWriter.flush();
				obFileWriter.close();
				SetModified(false);
			}
		}
		catch(IOException e){
			// IO error
			nReturn = -1;
		}
		catch(OutOfMemoryError e){
			// Not enough memory to write the file
			nReturn = -2;
		}

		app.setCursor(cursor);
		return nReturn;
	}

	// The modified flag
	boolean	m_bModified				= false;

	public boolean IsDatabaseExists(String strDatabaseName)
	{
		// The name is upper-cased to match how keys are stored.
		return m_htDatabase.containsKey(strDatabaseName.toUpperCase());
	}

	public boolean IsModified()						 { return m_bModified;		 }
	public boolean IsConnectionExists()
	{
		// Stops at the first database that has at least one connection; an empty map gives false.
		boolean bIsConnectionExists = false;
		CDbcDatabase obDatabase = null;
		obDatabase = GetFirstDatabase();
		while (obDatabase != null)
		{
			if(obDatabase.GetNumberOfConnections() > 0)
			{
				bIsConnectionExists = true;
				break;
			}
			obDatabase = GetNextDatabase();
		}

		return bIsConnectionExists;
	}
	
	public void SetModified(boolean bModified) { m_bModified = bModified; }

	public boolean AddDatabase(CDbcDatabase obDatabase)
	{
		// A name already present, in any case, is rejected with false and leaves the modified flag
		// unchanged.
		boolean bAdded = false;
		
		String strKey = obDatabase.GetDatabaseName().toUpperCase();

		if(m_htDatabase.containsKey(strKey) == false)
		{
			m_htDatabase.put(strKey, obDatabase);
			bAdded = true;
			SetModified(true);
		}
		return bAdded;
	}
	///////////////////////////////////////////////////////////////
	// Return Value
	//  status  =   0 Success 
	//  status  =  -1 Failure
	//  status  =  -2 Invalid Name
	///////////////////////////////////////////////////////////////
	public int RenameDatabase(String strOldName, String strNewName)
	{
		// -1 when the new name is taken, which is checked first, so even renaming to a case
		// variant of the same name returns -1; -2 when the old name is missing.
		int status = -1;
		CDbcDatabase obDatabase = GetDatabase(strOldName);
		if(GetDatabase(strNewName) != null)
			return status;

		if(obDatabase != null)
		{
			status = 0;
			// The entry is removed and re-added because its key is derived from the name.
			RemoveDatabase(strOldName);
			obDatabase.SetDatabaseName(strNewName);
			AddDatabase(obDatabase);
		}
		else
			status = -2;

		return status;
	}

	public boolean CanDropUser(String strUserID)
	{
		boolean bCanDropUser = true;
		// A private iterator is used, so the shared iterator of GetFirstDatabase is left
		// untouched; the loop stops at the first database that refuses, and an empty map returns
		// true.
		Iterator obIter  = m_htDatabase.keySet().iterator();
		CDbcDatabase obDatabase = null;
		// Retrieve all database object
		while(bCanDropUser && (obDatabase = GetNextDatabase(obIter)) != null)
		{
			bCanDropUser = obDatabase.CanDropUser(strUserID);
		}

		return bCanDropUser;
	}

	public int GetDatabaseDefinitions()
	{
		return m_htDatabase.size();
	}

	////////////////////////////////////////////////////////////////////////////////////
	// Get first database
	public CDbcDatabase GetHeadDatabase()
	{
		CDbcDatabase obDatabase = null;
		String strKey = null;

		try{
			// firstKey throws NoSuchElementException on an empty map, which is turned into null.
			strKey	 = (String) m_htDatabase.firstKey();
			if(strKey != null)
			{
				obDatabase = (CDbcDatabase) m_htDatabase.get(strKey); 
			}
		}catch(NoSuchElementException e)
		{
			obDatabase = null;
		}
		return obDatabase;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// Get first database
	public CDbcDatabase GetFirstDatabase()
	{
		// Resets the shared iterator; any walk still in progress through GetNextDatabase restarts
		// from here.
		Set   obKeys	= m_htDatabase.keySet();
		m_enumKeys	= obKeys.iterator();
		return GetNextDatabase();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// Used with GetFirstDatabase() to get a sequence of all the database
	public CDbcDatabase GetNextDatabase()
	{
		return GetNextDatabase(m_enumKeys);
	}
	
	public CDbcDatabase GetNextDatabase(Iterator obIter)
	{
		CDbcDatabase obDatabase = null;
		String strKey = null;
		// A null or exhausted iterator gives null, which is what ends every walk loop.
		if(obIter != null && obIter.hasNext() == true)
		{
			try{
				strKey	 = (String) obIter.next();
				obDatabase = (CDbcDatabase) m_htDatabase.get(strKey); 
			}catch(NoSuchElementException e)
			{
				obDatabase = null;
			}
		}
		
		return obDatabase;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// Returns the CDbcDatabase with the specified database name
	public CDbcDatabase GetDatabase(String strDatabaseName) 
	{ 
		return (CDbcDatabase) m_htDatabase.get(strDatabaseName.toUpperCase());  
	}

	public boolean RemoveDatabase(CDbcDatabase obDatabase)
	{
		return RemoveDatabase(obDatabase.GetDatabaseName());
	}
	
	public void RemoveAllDatabase()
	{
		// The keys are copied first, because removing entries while iterating the map's live key
		// set would invalidate that iterator.
		Iterator obIter = new java.util.ArrayList(m_htDatabase.keySet()).iterator();
		CDbcDatabase obDatabase = GetNextDatabase(obIter);
		while(obDatabase != null)
		{
			RemoveDatabase(obDatabase);
			obDatabase = GetNextDatabase(obIter);
		}
	}

	public boolean RemoveDatabase(String strDatabaseName)
	{
		m_htDatabase.remove(strDatabaseName.toUpperCase());
		CDbcDatabase obDatabase = GetDatabase(strDatabaseName);
		if(obDatabase != null)
		{
			obDatabase.ReleaseObject();
			obDatabase	= null;
		}
		// Always returns true and marks the manager modified, whether or not the name was present.
		SetModified(true);

		return true;
	}

	public void writeExternal(ObjectOutput out) throws java.io.IOException
	{
		// The count is written as a String ahead of the databases; readExternal reads back the
		// same order.
		out.writeObject(String.valueOf(GetDatabaseDefinitions()));
		CDbcDatabase obDatabase = GetFirstDatabase();
		while(obDatabase != null)
		{
			out.writeObject((CDbcDatabase) obDatabase);
			obDatabase = GetNextDatabase();
		}

		SetModified(false);
	}
	
	public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException
	{
		String strDatabaseDef = null;
		int nDatabaseDef = 0;
		CDbcDatabase obDatabase = null;
		strDatabaseDef  = (String) in.readObject();
		nDatabaseDef	= CPfcResource.AfxGetIntValue(strDatabaseDef);
		for(int i=0; i<nDatabaseDef; i++)
		{
			obDatabase = (CDbcDatabase) in.readObject();
			// No duplicate check here: a later database with the same upper-case name replaces an
			// earlier one.
			m_htDatabase.put(obDatabase.GetDatabaseName().toUpperCase(), obDatabase);
			obDatabase = null;
		}
		SetModified(false);		
	}

	public void ReleaseObject()
	{
		RemoveAllDatabase();

		m_enumKeys = null;
		m_htDatabase.clear();
		// With the map set to null, every later call that touches it throws, so the manager cannot
		// be reused.
		m_htDatabase = null;
	}

	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}

	// Check whether any database is busy
	public boolean IsBusy()
	{
		// Returns true as soon as one database reports busy; an empty map gives false.
		boolean 		busy 	= false;
		CDbcDatabase	db		= GetFirstDatabase();

		while(db != null)
		{
			busy = db.IsBusy();
			if(busy == true)
			{
				break;
			}
			db = GetNextDatabase();
		}
		return busy ;
	}

	public	static final String SOLID_JDBC_DRIVER		= "solid.jdbc.SolidDriver";
	protected TreeMap			m_htDatabase;

	/**
	 * Shared cursor for GetFirstDatabase and GetNextDatabase; it is null until the first walk
	 * starts.
	 */
	protected Iterator			m_enumKeys 				= null;
}
