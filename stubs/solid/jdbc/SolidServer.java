package solid.jdbc;

// Stand-in for a SOLID server (not the real SOLID server): the state of one host:port, whose database is an
// embedded H2 file database <solid.stub.dir>/<host>_<port>/DBA; the user who first connects becomes its administrator.

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SolidServer
{
	private static final Map<String, SolidServer> m_servers = new HashMap<String, SolidServer>();

	private final String m_strHost;
	private final int m_nPort;
	private final File m_fDirectory;
	private final List<SolidConnection> m_sessions = new ArrayList<SolidConnection>();
	private boolean m_bOpen = true;
	private boolean m_bShutdown = false;
	private String m_strAdminUser;
	private String m_strAdminPassword;
	private Connection m_catalogConnection;

	public static synchronized SolidServer Get(String host, int port)
	{
		String strKey = host.toLowerCase() + ":" + port;
		SolidServer server = m_servers.get(strKey);
		if (server == null)
		{
			server = new SolidServer(host.toLowerCase(), port);
			m_servers.put(strKey, server);
		}
		return server;
	}

	private SolidServer(String strHost, int nPort)
	{
		m_strHost = strHost;
		m_nPort = nPort;
		m_fDirectory = new File(System.getProperty("solid.stub.dir", "solid-data"), strHost + "_" + nPort).getAbsoluteFile();
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(GetAdminFile()))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			// a new server: the first connection creates the database and its administrator
		}
		m_strAdminUser = props.getProperty("user");
		m_strAdminPassword = props.getProperty("password");
	}

	public String GetKey()
	{
		return m_strHost + ":" + m_nPort;
	}

	public String GetHost()
	{
		return m_strHost;
	}

	public int GetPort()
	{
		return m_nPort;
	}

	public File GetDirectory()
	{
		return m_fDirectory;
	}

	public synchronized List<SolidConnection> GetSessions()
	{
		return new ArrayList<SolidConnection>(m_sessions);
	}

	public synchronized boolean IsOpen()
	{
		return m_bOpen;
	}

	public synchronized void SetOpen(boolean bOpen)
	{
		m_bOpen = bOpen;
	}

	public synchronized boolean IsShutdown()
	{
		return m_bShutdown;
	}

	// closes every session, refuses all new connections until the JVM restarts and closes the H2 database
	public void Shutdown()
	{
		synchronized (this)
		{
			m_bShutdown = true;
		}
		for (SolidConnection conn : GetSessions())
			conn.Close(3);
		synchronized (this)
		{
			try
			{
				Connection c = GetCatalogConnection();
				c.createStatement().execute("SHUTDOWN");
				c.close();
			}
			catch (SQLException e)
			{
				// the database was not open
			}
			m_catalogConnection = null;
		}
	}

	// a raw H2 connection with administrator rights, for the admin part of the stand-in
	public Connection OpenSystemConnection() throws SQLException
	{
		String strUser, strPassword;
		synchronized (this)
		{
			if (m_bShutdown)
				throw new SQLException("Server has been shut down", "08004");
			strUser = m_strAdminUser;
			strPassword = m_strAdminPassword;
		}
		return OpenH2(strUser, strPassword, false);
	}

	SolidConnection Connect(String strUser, String strPassword, boolean bAdmin) throws SQLException
	{
		SolidConnection conn;
		synchronized (this)
		{
			if (m_bShutdown)
				throw new SQLException("Server has been shut down", "08004");
			if (!m_bOpen && !bAdmin)
				throw new SQLException("Database is closed for new connections", "08004");
			if (strUser.length() == 0)
				throw new SQLException("User name and password are needed (jdbc:solid://host:port/user/password)", "28000");
			boolean bNew = !new File(m_fDirectory, "DBA.mv.db").exists();
			Connection h2 = OpenH2(strUser, strPassword, bNew);
			try
			{
				if (bNew)
					SolidCatalog.Create(h2);
				conn = new SolidConnection(this, h2, bAdmin);
			}
			catch (SQLException e)
			{
				h2.close();
				throw e;
			}
			if (bNew || (conn.GetUserName().equals(m_strAdminUser) && !strPassword.equals(m_strAdminPassword)))
				SaveAdmin(conn.GetUserName(), strPassword);
			conn.UseOwnSchema(GetCatalogConnection());
			m_sessions.add(conn);
		}
		SolidAdmin.OnConnect(conn);
		return conn;
	}

	synchronized void RemoveSession(SolidConnection conn)
	{
		m_sessions.remove(conn);
	}

	// the stand-in's own administrator connection for the _SYSTEM catalog upkeep
	synchronized Connection GetCatalogConnection() throws SQLException
	{
		if (m_catalogConnection == null || m_catalogConnection.isClosed())
			m_catalogConnection = OpenH2(m_strAdminUser, m_strAdminPassword, false);
		return m_catalogConnection;
	}

	// ends a session from outside (throwout): H2 cancels what it runs and closes it
	synchronized void AbortSession(int nSessionId)
	{
		try
		{
			Statement s = GetCatalogConnection().createStatement();
			s.execute("CALL ABORT_SESSION(" + nSessionId + ")");
			s.close();
		}
		catch (SQLException e)
		{
			// the session is already gone
		}
	}

	private Connection OpenH2(String strUser, String strPassword, boolean bCreate) throws SQLException
	{
		if (bCreate)
			m_fDirectory.mkdirs();
		Properties props = new Properties();
		props.setProperty("user", strUser == null ? "" : strUser);
		props.setProperty("password", strPassword == null ? "" : strPassword);
		String strUrl = "jdbc:h2:" + new File(m_fDirectory, "DBA").getPath() + (bCreate ? "" : ";IFEXISTS=TRUE");
		return new org.h2.Driver().connect(strUrl, props);
	}

	private File GetAdminFile()
	{
		return new File(m_fDirectory, "stub-admin.properties");
	}

	private void SaveAdmin(String strUser, String strPassword) throws SQLException
	{
		m_strAdminUser = strUser;
		m_strAdminPassword = strPassword;
		Properties props = new Properties();
		props.setProperty("user", strUser);
		props.setProperty("password", strPassword);
		try (OutputStream out = new FileOutputStream(GetAdminFile()))
		{
			props.store(out, "administrator of the SOLID stand-in database (H2 admin)");
		}
		catch (IOException e)
		{
			throw new SQLException("Cannot write " + GetAdminFile() + ": " + e.getMessage());
		}
	}
}
