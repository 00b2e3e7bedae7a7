/*
 * Holds one database entry's connection settings (server URL, user, password, read-only, admin,
 * auto-commit and transaction isolation) together with a name-sorted map of its connections,
 * including the admin command handler's connection. Settings move in three ways. ImportData reads
 * a "$NAME = value;" text form and ExportData writes it. writeExternal and readExternal carry them
 * through Java externalization. Some setters push property changes to the first connection through
 * UpdateProperties. The URL, user and password setters rebuild the combined server URL that
 * AddConnection connects with. GetFirstConnection and the no-argument GetNextConnection share one
 * stored iterator, so anything that calls GetFirstConnection, UpdateProperties included, restarts
 * that walk.
 */
package calbevo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Because the class is Externalizable, readExternal can only rebuild an instance through the
 * public no-argument constructor.
 */
public class CDbcDatabase implements Externalizable
{
// Construction/Destruction
// ========================
	public CDbcDatabase()
	{
		// The no-argument constructor sets the working defaults: auto-commit on, isolation level
		// 4, stop-on-error on, and modify support and system-info view on. Where these differ from
		// the field initializers below (level 2, stop-on-error false), the constructor's values
		// win.
		m_strDatabaseName = null;
		m_strServerUrl = null;
		m_strUserID = null;
		m_strPwd = null;
		m_strFullServerUrl = null;
		m_htConnections = new TreeMap();

		m_bConnectInfoAvailable = false;
		m_bAdmin = false;
		m_bReadOnly = false;
		m_adminWnd = null;
		m_bAutoCommit = true;
		m_nTransIsoLevel = 4;
		m_dbNotifier = null;
		m_bStopOnError = true;
		m_bDBSupportsModify = true;
		m_bViewSystemInfo = true;
	}

	public CDbcDatabase (String strDatabaseName)
	{
		this();
		m_strDatabaseName = strDatabaseName;
	}

	public CDbcDatabase(String strDatabaseName, String strServerUrl, String strUserID, String strPwd)
	{
		this(strDatabaseName);
		// Connect info counts as available here only when URL, user and password are all
		// non-empty.
		SeConnectInfo(strServerUrl, strUserID, strPwd);
	}

	/**
	 * Parses "name = value;" pairs, matching names case-insensitively against the TOKEN_DB_*
	 * constants. Unknown names, and pairs whose trimmed name or value is empty, are skipped; null
	 * or empty input does nothing. Example: in "$URL = host ;" the '=' is at 5 and the ';' at 12,
	 * giving name "$URL" and value "host", and parsing resumes at 13.
	 */
	public void ImportData(String strData)
	{
		if (strData == null || strData.length() <= 0)
			return;

		String strMyName;
		String strMyValue;
		int parsePos = 0;
		int length = strData.length();
		int nTokenStartPos;
		int nTokenDelimitPos;

		// The loop ends once no '=' remains after parsePos, so trailing whitespace or line
		// separators left by ExportData end it without another pass.
		while ((parsePos < length) && (nTokenStartPos = strData.indexOf(TOKEN_ASSIGNMENT, parsePos)) != -1)
		{
			nTokenDelimitPos = strData.indexOf(TOKEN_SEPERATOR, parsePos);

			// A last pair without a closing ';' takes the rest of the string as its value.
			if (nTokenDelimitPos == -1)
				nTokenDelimitPos = length;

			strMyName = strData.substring(parsePos, nTokenStartPos);
			strMyValue = strData.substring(nTokenStartPos + TOKEN_ASSIGNMENT.length(), nTokenDelimitPos);

			if (strMyName != null)
				strMyName = strMyName.trim();

			if (strMyValue != null)
				strMyValue = strMyValue.trim();

			// The position advances before the empty check, so a skipped pair cannot stall the
			// loop.
			parsePos = nTokenDelimitPos + TOKEN_SEPERATOR.length();

			if (strMyName == null || strMyName.length() <= 0 || strMyValue == null || strMyValue.length() <= 0)
				continue;

			// Read-only and isolation go through setters that also push the value to the first
			// open connection, if any; admin only sets the field.
			if (strMyName.compareToIgnoreCase(TOKEN_DB_URL) == 0)
				SetServerURL(strMyValue);
			else if (strMyName.compareToIgnoreCase(TOKEN_DB_USERID) == 0)
				SetUserID(strMyValue);
			else if (strMyName.compareToIgnoreCase(TOKEN_DB_READONLY) == 0)
			{
				boolean bReadOnly;

				bReadOnly = false;

				// Any value other than YES, NO included, gives false.
				if(strMyValue.compareToIgnoreCase(TOKEN_DB_YES) == 0)
					bReadOnly = true;

				SetReadOnly(bReadOnly);
			}
			else if (strMyName.compareToIgnoreCase(TOKEN_DB_ADMIN) == 0)
			{
				boolean bAdmin;

				bAdmin = false;

				if(strMyValue.compareToIgnoreCase(TOKEN_DB_YES) == 0)
					bAdmin = true;

				SetAdmin(bAdmin);
			}
			else if (strMyName.compareToIgnoreCase(TOKEN_DB_TRANSISOLATION) == 0)
			{
				// TRANS_SERIALIZABLE maps to 8, TRANS_READCOMMITTED to 2 and TRANS_READUNCOMMITTED
				// to 1; anything else, TRANS_REPEATABLEREAD included, stays 4.
				int nValue = 4;

				if(strMyValue.compareToIgnoreCase(TRANS_DB_SERIALIZABLE) == 0)
					nValue = 8;
				else if(strMyValue.compareToIgnoreCase(TRANS_DB_READCOMMITTED) == 0)
					nValue = 2;
				else if(strMyValue.compareToIgnoreCase(TRANS_DB_READUNCOMMITTED) == 0)
					nValue = 1;

				SetTransactionIsolation(nValue);
			}
		}

		// The flag is cleared after the setters run, overriding what SetServerURL or SetUserID
		// computed; a later SetPassword recomputes it.
		m_bConnectInfoAvailable = false;
	}

	/**
	 * Builds the text form that ImportData reads back. URL and user are written only when
	 * non-empty; read-only, admin and isolation are always written; the password is never written.
	 * Example with URL "h", user "u", read-only on, admin off and level 2: "$URL = h;", "$USERID =
	 * u;", "$READONLY = YES;", "$ADMIN = NO;", "$TRANS_ISOLATION = TRANS_READCOMMITTED;".
	 */
	public String ExportData()
	{
		String strData = "";
		String strSep;

		// In the applet the pairs run together on one line; elsewhere each pair ends with the line
		// separator from CPfcResource.
		if(solconsoleApplet.AfxIsApplet())
			strSep = "";
		else
			strSep = CPfcResource.AfxGetLineSeparator();

		if (m_strServerUrl != null && m_strServerUrl.length() > 0)
		{
			strData += TOKEN_DB_URL;
			strData += " " + TOKEN_ASSIGNMENT + " ";
			strData += m_strServerUrl;
			strData += TOKEN_SEPERATOR + strSep;
		}

		if (m_strUserID != null && m_strUserID.length() > 0)
		{
			strData += TOKEN_DB_USERID;
			strData += " " + TOKEN_ASSIGNMENT + " ";
			strData += m_strUserID;
			strData += TOKEN_SEPERATOR + strSep;
		}

		strData +=  TOKEN_DB_READONLY;
		strData +=  " " + TOKEN_ASSIGNMENT + " ";

		if(m_bReadOnly == true)
			strData +=  TOKEN_DB_YES;
		else
			strData +=  TOKEN_DB_NO;

		strData += TOKEN_SEPERATOR + strSep;

		strData +=  TOKEN_DB_ADMIN;
		strData +=  " " + TOKEN_ASSIGNMENT + " ";

		if(m_bAdmin == true)
			strData +=  TOKEN_DB_YES;
		else
			strData +=  TOKEN_DB_NO;

		strData += TOKEN_SEPERATOR + strSep;

		// Any level other than 8, 2 or 1 is written as repeatable read, matching ImportData's
		// default of 4.
		String strToken = TRANS_DB_REPEATABLEREAD;

		if(m_nTransIsoLevel == 8)
			strToken =  TRANS_DB_SERIALIZABLE;
		else if(m_nTransIsoLevel == 2)
			strToken =  TRANS_DB_READCOMMITTED;
		else if(m_nTransIsoLevel == 1)
			strToken =  TRANS_DB_READUNCOMMITTED;

		strData +=  TOKEN_DB_TRANSISOLATION;
		strData +=  " " + TOKEN_ASSIGNMENT + " ";
		strData +=  strToken;

		strData += TOKEN_SEPERATOR + strSep;

		return strData;
	}

	public boolean IsStopOnErrorSet()
		{
			return m_bStopOnError;
		}

	public void SetStopOnError(boolean bYes)
	{
		m_bStopOnError = bYes;
	}

	/**
	 * The notifier is handed to each connection when GetConnection or AddConnection creates it;
	 * connections created earlier keep whatever they were given.
	 */
	public void SetNotifier( CPfcCallback dbNotifier)
	{
		m_dbNotifier = dbNotifier;
	}

	public CPfcCallback GetNotifier()
	{
		return m_dbNotifier;
	}

	public void ActivateWindows()
	{
		CDbcConsoleApp app = CDbcConsoleApp.AfxDbcGetApp();

		// Brings the admin window forward through the application's MDI frame, but only when one
		// exists and is not already selected.
		if(m_adminWnd != null && !m_adminWnd.isSelected())
			app.GetMDIFrame().ActivateWindow(m_adminWnd);
	}

	//tree node stuff
	public void SetTreeNode(CPfcTreeNode treeNode)
	{
		m_treeNode = treeNode;
	}

	/**
	 * A user may be dropped unless the admin command handler exists and its VerifyUID returns true
	 * for that ID; with no handler the answer is true.
	 */
	public boolean CanDropUser(String strUserID)
	{
		boolean bCanDrop = true;

		if (m_adminCmdHandler != null && m_adminCmdHandler.VerifyUID(strUserID))
			bCanDrop = false;

		return bCanDrop;
	}

	/**
	 * Sends the property change through the first connection in name order and returns its result;
	 * with no connections nothing is sent and 0 is returned. Going through GetFirstConnection
	 * resets the shared cursor used by GetNextConnection().
	 */
	public int UpdateProperties(String strType, String strValue, boolean bThrowException)
	{
		int nRetval = 0;

		CDbcConnection pConn = GetFirstConnection();
		if (pConn != null)
			nRetval = pConn.ExecuteUpdateProperties(strType,strValue, bThrowException);

		return nRetval;
	}

	/**
	 * Same as the single-property overload, but passes a whole Properties set in one call.
	 */
	public int UpdateProperties(Properties attrs, boolean bThrowException)
	{
		int nRetval = 0;

		CDbcConnection pConn = GetFirstConnection();
		if (pConn != null)
			nRetval = pConn.ExecuteUpdateProperties(attrs, bThrowException);

		return nRetval;
	}

	/**
	 * Unlike SetModify, this also pushes DBCPROP_READONLY as "1" or "0" to the first connection.
	 */
	public void SetReadOnly(boolean bReadOnly)
	{
		m_bReadOnly = bReadOnly;

		String strValue = String.valueOf(bReadOnly ? 1:0);
		UpdateProperties("DBCPROP_READONLY", strValue, true);
	}

	/**
	 * Changes only the local flag; SetAutoCommit also tells the first connection.
	 */
	public void SetAutoCommitValue(boolean bValue)
	{
		m_bAutoCommit = bValue;
	}

	public void SetAutoCommit(boolean bValue)
	{
		CPfcWinApp.Trace("SetAutoCommit(): " + GetDatabaseName(), 15);
		m_bAutoCommit = bValue;
		String strValue = String.valueOf(bValue ? 1:0);
		UpdateProperties("DBCPROP_AUTOCOMMIT", strValue, true);
	}

	/**
	 * Local-only counterpart of SetTransactionIsolation.
	 */
	public void SetTranIsolationValue(int nValue)
	{
		m_nTransIsoLevel = nValue;
	}

	public void SetTransactionIsolation(int nValue)
	{
		m_nTransIsoLevel = nValue;
		// The level is sent as decimal text, so 8 becomes "8".
		String strValue = String.valueOf(nValue);
		UpdateProperties("DBCPROP_TRANSISOLATION", strValue, true);
	}

	public int CommitTransaction()
	{
		CPfcWinApp.Trace("CommitTransaction(): " + GetDatabaseName(), 15);
		int nRetval = 0;

		// With auto-commit on, 0 comes back without contacting any connection. Otherwise
		// DBCPROP_COMMIT goes to the first connection with exceptions enabled.
		if(IsAutoCommit() == true)
		{
			CPfcWinApp.Trace("\tAuto Commit is set", 15);
			return nRetval;
		}

		return UpdateProperties("DBCPROP_COMMIT", "1", true);
	}

	/**
	 * Mirrors CommitTransaction, sending DBCPROP_ROLLBACK instead.
	 */
	public int RollbackTransaction()
	{
		CPfcWinApp.Trace("RollbackTransaction(): " + GetDatabaseName(), 15);
		int nRetval = 0;

		if(IsAutoCommit() == true)
		{
			CPfcWinApp.Trace("\tAuto Commit is set", 15);
			return nRetval;
		}

		return UpdateProperties("DBCPROP_ROLLBACK", "1", true);
	}

	public int GetTransactionIsolation()
	{
		CPfcWinApp.Trace("GetTransactionIsolation(): " + GetDatabaseName(), 15);
		return m_nTransIsoLevel;
	}

	public boolean IsAutoCommit()
		{
		return m_bAutoCommit;
	}

	/**
	 * Walks every connection with its own iterator, leaving the shared cursor alone, and stops at
	 * the first one still executing.
	 */
	public boolean IsBusy()
	{
		boolean bBusy = false;
		Iterator enumKeys = GetConnectionNameList();
		CDbcConnection pConn = null;

		while ((pConn = GetNextConnection(enumKeys)) != null)
		{
			if (pConn.IsExecuting())
			{
				bBusy = true;
				break;
			}
		}

		return bBusy;
	}

	/**
	 * Only the first connection in name order is asked to refresh.
	 */
	public void ExecuteRefreshBrowseData()
	{
		CPfcWinApp.Trace("ExecuteRefreshBrowseData(): " + GetDatabaseName(), 15);
		CDbcConnection pConn = GetFirstConnection();
		if(pConn != null)
			pConn.ExecuteRefreshBrowseData(true);
	}

	public CPfcTreeNode GetTreeNode()
	{
		return m_treeNode;
	}

// Connections
// ===========
	public synchronized CDbcConnection GetConnection(String strName)
	{
		CPfcWinApp.Trace("CDbcConnection::GetConnection() = " + strName, 1);

		// An existing connection for this name is returned; otherwise a new one is created,
		// registered and returned, so repeated calls with one name share a connection.
		if (!m_htConnections.isEmpty() && m_htConnections.containsKey(strName))
			return (CDbcConnection)m_htConnections.get(strName);

		CDbcConnection pConn = new CDbcConnection(strName, this);
		// Dbc Database will have the notifier,
		// so others can share it.
		pConn.SetNotifier(1,GetNotifier());
		m_htConnections.put(strName, pConn);

		CPfcWinApp.Trace("CDbcConnection::GetConnection() .... End", 1);

		return pConn;
	}

	/**
	 * Lookup only: an unknown name gives null and nothing is created.
	 */
	public CDbcConnection GetExistingConnection(String strName)
	{
		CDbcConnection pConn = null;

		if (!m_htConnections.isEmpty() && m_htConnections.containsKey(strName))
			pConn = (CDbcConnection)m_htConnections.get(strName);

		return pConn;
	}

	public String FormConnectionName()
	{
		String strConnOrinName;
		strConnOrinName = "" + m_strDatabaseName + "\\" + m_strUserID + " {";
		int nConnectionCount = 1;
		String strConnectionName;
		while (true)
		{
			strConnectionName = strConnOrinName + String.valueOf(nConnectionCount) + "}";

			if (!m_htConnections.containsKey(strConnectionName))
				break;

			nConnectionCount++;
		}

		return (strConnOrinName + String.valueOf(nConnectionCount) + "}");
	}
	/**
	 * Creates a normal connection under a fresh name, registers it and starts connecting to the
	 * combined server URL, returning the name without waiting for the connect.
	 */
	public String AddConnection(String[] wkspNameArgs)
	{
		CDbcConnection pConn = null;
		String strConnectionName = FormConnectionName();

		// the arguments and the notifier are set before the connect thread starts
		pConn = new CDbcConnection(strConnectionName, this, false, CDbcConnection.CONNECTION_TYPE_NORMAL);
		pConn.SetCmdLineArguments(wkspNameArgs);
		pConn.SetNotifier(1, GetNotifier());
		// Registering before the connect command keeps the name taken, so the next AddConnection
		// gets the next number.
		m_htConnections.put(strConnectionName, pConn);
		pConn.ExecuteCommand(CDbcConnection.DBCMD_CONNECT, GetFullServerURL());

		return strConnectionName;
	}
	/**
	 * Drops the map entry only; the connection itself is neither closed nor released here.
	 */
	public void RemoveConnection(String strName)
	{
		CPfcWinApp.Trace("CDbcDatabase::RemoveConnection() ...Begin", 15);
		m_htConnections.remove(strName);
		CPfcWinApp.Trace("CDbcDatabase::RemoveConnection() ...End", 15);
	}

	/**
	 * An unknown name counts as success. The admin connection is not closed; its command handler
	 * is released instead. A normal connection whose Close fails stays in the map, and false is
	 * returned.
	 */
	public boolean CloseConnection(String strName)
	{
		CDbcConnection pConn = (CDbcConnection)m_htConnections.get(strName);
		boolean bSuccess = true;

		if (pConn != null)
		{
			if (pConn.IsAdminConnection())
			{
				m_adminCmdHandler.ReleaseObject();
				m_adminCmdHandler = null;
				m_htConnections.remove(strName);
			}
			else if ((bSuccess = pConn.Close()) == true)
			{
				pConn.ReleaseObject();
				m_htConnections.remove(strName);
			}

			pConn = null;
		}

		return bSuccess;
	}

	/**
	 * Keys come out in the TreeMap's sorted name order. Changing the map's structure during a walk
	 * makes later next() calls throw ConcurrentModificationException.
	 */
	public Iterator GetConnectionNameList()
	{
		return m_htConnections.keySet().iterator();
	}

	/**
	 * Returns the connection with the lowest name without touching the shared cursor. On an empty
	 * map firstKey throws NoSuchElementException, which yields null.
	 */
	public CDbcConnection GetHeadConnection()
	{
		CDbcConnection pConn = null;
		try
		{
			String strConnName = (String)m_htConnections.firstKey();
			if (strConnName != null)
				pConn = GetExistingConnection(strConnName);
		}
		catch (NoSuchElementException e)
		{
			pConn = null;
		}

		return pConn;
	}

	/**
	 * Restarts the shared cursor and returns the first connection, or null when there are none;
	 * GetNextConnection() then continues the same walk.
	 */
	public CDbcConnection GetFirstConnection()
	{
		m_enumKeys = GetConnectionNameList();
		return GetNextConnection(m_enumKeys);
	}

	public CDbcConnection GetNextConnection()
	{
		return GetNextConnection(m_enumKeys);
	}

	/**
	 * An iterator that is null or exhausted gives null, so callers loop until null.
	 */
	public CDbcConnection GetNextConnection(Iterator enumKeys)
	{
		CDbcConnection pConn = null;

		if (enumKeys != null && enumKeys.hasNext())
		{
			try
			{
				String strConnName = (String)enumKeys.next();
				pConn = GetExistingConnection(strConnName);
			}
			catch (NoSuchElementException e)
			{
				pConn = null;
			}
		}

		return pConn;
	}

	/**
	 * Closes connections in name order and stops at the first failure, returning false. It returns
	 * true only if every close succeeded. An empty map returns false because the loop never runs.
	 */
	public boolean CloseAllConnections()
	{
		boolean bSuccess = false;
		// iterate over a copy, since closing removes entries from the map
		Iterator enumKeys = new ArrayList(m_htConnections.keySet()).iterator();

		while (enumKeys.hasNext())
		{
			try
			{
				if ((bSuccess = CloseConnection((String)enumKeys.next())) == true)
						continue;
			}
			catch (NoSuchElementException e)
			{
				bSuccess = false;
			}
			// This is reached only after a failed close or a NoSuchElementException, so the first
			// failure ends the loop.
			break;
		}

		return bSuccess;
	}

	public int GetNumberOfConnections()
	{
		return m_htConnections.size();
	}

// Attributes
// ==========
	public String GetDatabaseName()
	{
		return m_strDatabaseName;
	}

	public void SetDatabaseName(String strName)
	{
		m_strDatabaseName = strName;
	}

	public String GetPassword()
	{
		return m_strPwd;
	}

	/**
	 * Connect info becomes available when URL and user are non-empty; unlike the three-argument
	 * SeConnectInfo, the password is not checked. The combined URL is rebuilt each time.
	 */
	public void SetPassword(String strPwd)
	{
		m_strPwd = strPwd;
		m_bConnectInfoAvailable = false;

		if (m_strServerUrl != null && m_strServerUrl.length() > 0 && m_strUserID != null && m_strUserID.length() > 0)
			m_bConnectInfoAvailable = true;

		FormURLName();
	}

	public String GetUserID()
	{
		return m_strUserID;
	}

	/**
	 * Same availability rule and URL rebuild as SetPassword.
	 */
	public void SetUserID(String strUserID)
	{
		m_strUserID = strUserID;
		m_bConnectInfoAvailable = false;

		if (m_strServerUrl != null && m_strServerUrl.length() > 0 && m_strUserID != null && m_strUserID.length() > 0)
			m_bConnectInfoAvailable = true;

		FormURLName();
	}

	public String GetServerURL()
	{
		return m_strServerUrl;
	}

	/**
	 * Same availability rule and URL rebuild as SetPassword.
	 */
	public void SetServerURL(String strServerUrl)
	{
		m_strServerUrl = strServerUrl;
		m_bConnectInfoAvailable = false;

		if (m_strServerUrl != null && m_strServerUrl.length() > 0 && m_strUserID != null && m_strUserID.length() > 0)
			m_bConnectInfoAvailable = true;

		FormURLName();
	}

	public CDbcAdminWnd GetAdminWindow()
	{
		// A closed window is forgotten here, so this and later calls return null.
		if(m_adminWnd != null)
		{
			if (m_adminWnd.isClosed())
				m_adminWnd = null;
		}

		return m_adminWnd;
	}

	/**
	 * Event monitoring on the admin command handler follows the window: on when a window is set,
	 * off when it is cleared.
	 */
	public void SetAdminWindow(CDbcAdminWnd adminWnd)
	{
		m_adminWnd = adminWnd;

		if (m_adminCmdHandler != null)
		{
			boolean bCreate = false;

			if (m_adminWnd != null)
				bCreate = true;

			m_adminCmdHandler.EnableEventMonitoring(bCreate);
		}
	}

	public boolean IsAdminAllowed()
	{
		return m_bAdmin;
	}

	public void SetAdmin(boolean bAdmin)
	{
		m_bAdmin = bAdmin;
	}

	public boolean IsModifyAllowed()
	{
		return m_bReadOnly;
	}

	public boolean IsDBSupportsModify()
	{
		return m_bDBSupportsModify;
	}

	public void SetDBSupportsModify(boolean bDBSupportsModify)
	{
		m_bDBSupportsModify = bDBSupportsModify;
	}

	/**
	 * Changes only the local flag; SetReadOnly also pushes it to the first connection.
	 */
	public void SetModify(boolean bReadOnly)
	{
		m_bReadOnly = bReadOnly;
	}

	public void SeConnectInfo(String strServerUrl, String strUserID, String strPwd)
	{
		m_strUserID = strUserID;
		m_strPwd = strPwd;
		m_strServerUrl = strServerUrl;
		// The URL is rebuilt before the flag is computed, and all three values must be non-empty
		// for the flag to be set.
		FormURLName();

		m_bConnectInfoAvailable = false;

		if (m_strServerUrl != null && m_strServerUrl.length() > 0 && m_strUserID != null && m_strUserID.length() > 0 && m_strPwd != null && m_strPwd.length() > 0)
			m_bConnectInfoAvailable = true;
	}

	/**
	 * Sets the flag directly without checking the stored values.
	 */
	public void SeConnectInfo(boolean bFlag)
	{
		m_bConnectInfoAvailable = bFlag;
	}

	public boolean IsConnectInfoAvailable()
	{
		return m_bConnectInfoAvailable;
	}

	public boolean IsConnected()
	{
		int nConnections = m_htConnections.size();

		return (nConnections > 0)? true:false;
	}

	public void SetViewSystemInfo(boolean bValue)
	{
		m_bViewSystemInfo = bValue;
	}

	public boolean GetViewSystemInfo()
	{
		return m_bViewSystemInfo;
	}

// Import/Export
// =============
	public void writeExternal(ObjectOutput os) throws IOException
	{
		String strValue;

		// Every value is written as a String in a fixed order that readExternal reads back: name;
		// admin, read-only and auto-commit as "1" or "0"; the isolation level as text; then a "1"
		// or "0" flag for connect info.
		os.writeObject(m_strDatabaseName);
		strValue = (m_bAdmin == true)? "1":"0";
		os.writeObject(strValue);
		strValue = (m_bReadOnly == true)? "1":"0";
		os.writeObject(strValue);
		strValue = (m_bAutoCommit == true)? "1":"0";
		os.writeObject(strValue);
		strValue = String.valueOf(m_nTransIsoLevel);
		os.writeObject(strValue);

		// User, a placeholder in the password slot and URL follow only when connect info is
		// available; the stored password field is not written.
		if (m_bConnectInfoAvailable)
		{
			strValue = "1";
			os.writeObject(strValue);
			os.writeObject(m_strUserID);
			os.writeObject("");				// save space for Pass Word
			os.writeObject(m_strServerUrl);
		}
		else
		{
			strValue = "0";
			os.writeObject(strValue);
		}
	}

	public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException
	{
		// Must read exactly the sequence writeExternal wrote; any flag text other than "0" counts
		// as true.
		m_strDatabaseName = (String)is.readObject();
		m_bAdmin = ((((String)is.readObject()).equals("0") == false))? true:false;
		m_bReadOnly = ((((String)is.readObject()).equals("0") == false))? true:false;
		m_bAutoCommit = ((((String)is.readObject()).equals("0") == false))? true:false;
		m_nTransIsoLevel = CPfcResource.AfxGetIntValue((String)is.readObject());

		// Connect info stays unavailable after reading on both branches, until a setter such as
		// SetPassword recomputes it.
		if (((String)is.readObject()).equals("0"))
		{
			m_bConnectInfoAvailable = false;
		}
		else
		{
			m_bConnectInfoAvailable = false;
			m_strUserID  = (String)is.readObject();
			m_strPwd  = (String)is.readObject();
			m_strServerUrl = (String)is.readObject();
			// The combined URL is rebuilt from the values just read.
			FormURLName();
		}
	}

	public String GetFullServerURL()
	{
		// FormURLName builds this value, and AddConnection passes it to the connect command.
		return m_strFullServerUrl;
	}

	public String GetDispFullServerURL()
	{
		// Display form with URL and user only; a null part shows as the text "null".
		String strFullServerName = m_strServerUrl +  "/" + m_strUserID;

		return strFullServerName;
	}

// Others
// ======
	public void OnDatabaseConnected(CDbcConnection pConn, int nErrorCode)
	{
		// Code 0 means the connection succeeded; for the admin connection it turns on event
		// monitoring.
		if (nErrorCode == 0)
		{
			if (pConn.IsAdminConnection())
				m_adminCmdHandler.EnableEventMonitoring(true);
		}
		else
		{
			// A failed admin connection releases its command handler, so the next
			// GetAdminConnection builds a new one. For code -2 a message naming the connection is
			// shown first. Failures on other connections need no action here.
			if(pConn.IsAdminConnection())
			{
				if (nErrorCode == -2)
				{
					String strName = pConn.GetName() + "\n";
					strName += CPfcWinApp.GetResourceString(9501);
					CPfcWinApp.AfxMessageBox(strName, 0, -1);
				}
				m_adminCmdHandler.ReleaseObject();
				m_adminCmdHandler = null;
			}
		}
	}

	public CDbcAdminCommandHandler GetAdminCommandHandler()
	{
		// Called first so that a handler exists before it is returned.
		GetAdminConnection();
		return m_adminCmdHandler;
	}

	public void ReleaseCommandHandler()
	{
		// Releases the handler without removing its connection from the map.
		if(m_adminCmdHandler != null)
		{
			m_adminCmdHandler.ReleaseObject();
			m_adminCmdHandler = null;
		}
	}

	public void AdminRefreshData()
	{
		if (m_adminWnd != null)
			m_adminWnd.RefreshData();
	}

	/**
	 * When true, the next GetAdminConnection builds a fresh handler even if one exists, then
	 * clears this flag.
	 */
	public boolean m_Hsbvar = false;
	protected String m_strDatabaseName;

	/**
	 * Creates the admin command handler on first use and registers its connection under the
	 * handler's name. That connection then sits in the map like any other and is walked by IsBusy
	 * and CloseAllConnections.
	 */
	public CDbcConnection GetAdminConnection()
	{
		if (m_Hsbvar || m_adminCmdHandler == null)
		{
			m_adminCmdHandler = new CDbcAdminCommandHandler(this);
			m_htConnections.put(m_adminCmdHandler.GetCmdHandlerName(), m_adminCmdHandler.GetCmdHandlerConnection());
			m_Hsbvar = false;
		}

		return m_adminCmdHandler.GetCmdHandlerConnection();
	}

	public boolean IsAdminConnectionExist()
	{
		boolean bExisted = false;

		if (m_adminCmdHandler != null)
			bExisted = true;

		return bExisted;
	}

	public boolean IsAdminConnectionInProgress()
	{
		boolean bRetval = false;

		// True only while a handler exists and reports that it is still connecting.
		if (m_adminCmdHandler != null && m_adminCmdHandler.IsConnecting())
			bRetval = true;

		return bRetval;
	}

	public void SetAdminView(int nView)
		{
		m_nAdminViewID = nView;
	}

	public int GetAdminView()
		{
		return m_nAdminViewID;
	}

	public void ReleaseObject()
	{
		// Closes all connections, then clears every reference. The connection map becomes null, so
		// connection methods must not be called afterwards.
		CloseAllConnections();
		m_htConnections = null;
		m_strDatabaseName = null;
		m_strServerUrl = null;
		m_strUserID = null;
		m_strPwd = null;
		m_strFullServerUrl = null;
		m_adminWnd = null;
		m_treeNode = null;
		m_enumKeys = null;
		m_treeNode = null;
	}

	protected void finalize() throws Throwable
	{
		ReleaseObject();
		super.finalize();
	}

	/**
	 * Example: URL "h", user "u" and password "p" give "h/u/p"; with no user it gives "h/p", and
	 * with nothing set the result is empty.
	 */
	protected void FormURLName()
	{
		m_strFullServerUrl = "";

		if (m_strServerUrl != null && m_strServerUrl.length() > 0)
			m_strFullServerUrl += m_strServerUrl;

		if (m_strUserID != null && m_strUserID.length() > 0)
		{
			m_strFullServerUrl += "/";
			m_strFullServerUrl += m_strUserID;
		}

		if (m_strPwd != null && m_strPwd.length() > 0)
		{
			m_strFullServerUrl += "/";
			m_strFullServerUrl += m_strPwd;
		}
	}

// Attributes
// ==========
	protected String  m_strServerUrl = null;
	/**
	 * Derived value, kept in step by FormURLName whenever URL, user or password change.
	 */
	protected String  m_strFullServerUrl;
	protected String  m_strUserID;
	protected String  m_strPwd;
	/**
	 * Recomputed by the URL, user and password setters; ImportData and readExternal leave it
	 * false.
	 */
	protected boolean m_bConnectInfoAvailable;
	protected boolean m_bAdmin;
	protected boolean m_bReadOnly;
	boolean  m_bDBSupportsModify;
	protected boolean m_bAutoCommit;
	/**
	 * Maps connection names to connections, sorted by name, which decides which connection counts
	 * as first.
	 */
	protected TreeMap m_htConnections;
	protected CDbcAdminWnd m_adminWnd;
	protected CPfcTreeNode m_treeNode = null;
	CPfcCallback m_dbNotifier = null;
	protected boolean m_bStopOnError = false;
	/**
	 * Shared cursor for GetFirstConnection and GetNextConnection().
	 */
	protected Iterator m_enumKeys = null;
	protected CDbcAdminCommandHandler m_adminCmdHandler = null;
	/**
	 * Codes used by import and export: 1 read uncommitted, 2 read committed, 4 repeatable read, 8
	 * serializable.
	 */
	protected int     m_nTransIsoLevel = 2;
	protected boolean m_bViewSystemInfo = true;
	protected int     m_nAdminViewID = 0;

	/**
	 * Text-form tokens; on import, names and the YES value are matched case-insensitively.
	 */
	public static final String  TOKEN_ASSIGNMENT = "=";
	public static final String  TOKEN_SEPERATOR = ";";
	public static final String  TOKEN_DB_URL = "$URL";
	public static final String  TOKEN_DB_USERID = "$USERID";
	public static final String  TOKEN_DB_READONLY = "$READONLY";
	public static final String  TOKEN_DB_ADMIN = "$ADMIN";
	public static final String  TOKEN_DB_TRANSISOLATION = "$TRANS_ISOLATION";
	public static final String  TOKEN_DB_YES = "YES";
	public static final String  TOKEN_DB_NO = "NO";

	/**
	 * Isolation tokens written by ExportData and read by ImportData.
	 */
	public static final String  TRANS_DB_REPEATABLEREAD = "TRANS_REPEATABLEREAD";
	public static final String  TRANS_DB_SERIALIZABLE = "TRANS_SERIALIZABLE";
	public static final String  TRANS_DB_READCOMMITTED = "TRANS_READCOMMITTED";
	public static final String  TRANS_DB_READUNCOMMITTED = "TRANS_READUNCOMMITTED";
}
