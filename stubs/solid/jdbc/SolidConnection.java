/*
 * Works through one embedded H2 connection per session instead of a network link to a SOLID
 * server. Statements from createStatement come wrapped in SolidStatement, but prepared and
 * callable statements are H2's own objects, returned unwrapped.
 */
package solid.jdbc;

// Stand-in for the SOLID JDBC driver's connection (not the real SOLID driver): one session of a SolidServer,
// handing SQL to its embedded H2 connection; statements go through SolidStatement.

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class SolidConnection implements Connection
{
	// solidDB 6.5 code base; the console wants at least 3500000 for its admin features
	public static final int SERVER_CODE_BASE = 6050000;

	private final SolidServer m_server;
	private final Connection m_h2;
	private final boolean m_bAdmin;
	private final String m_strUserName;
	private final int m_nSessionId;
	private final long m_lLoginTime;
	private boolean m_bReadOnly;
	private volatile boolean m_bClosed;

	SolidConnection(SolidServer server, Connection h2, boolean bAdmin) throws SQLException
	{
		m_server = server;
		m_h2 = h2;
		m_bAdmin = bAdmin;
		Statement s = h2.createStatement();
		// unqualified SYS_* names resolve to _SYSTEM, as on solidDB
		s.execute("SET SCHEMA_SEARCH_PATH PUBLIC, _SYSTEM");
		ResultSet rs = s.executeQuery("SELECT SESSION_ID(), CURRENT_USER");
		rs.next();
		m_nSessionId = rs.getInt(1);
		m_strUserName = rs.getString(2);
		s.close();
		m_lLoginTime = System.currentTimeMillis();
	}

	// each user works in the schema of his own name, as on solidDB
	void UseOwnSchema(Connection catalog) throws SQLException
	{
		String strSchema = "\"" + m_strUserName.replace("\"", "\"\"") + "\"";
		Statement s = catalog.createStatement();
		s.execute("CREATE SCHEMA IF NOT EXISTS " + strSchema + " AUTHORIZATION " + strSchema);
		s.close();
		s = m_h2.createStatement();
		s.execute("SET SCHEMA " + strSchema);
		s.execute("SET SCHEMA_SEARCH_PATH " + strSchema + ", PUBLIC, _SYSTEM");
		s.close();
	}

	public int getServerCodeBaseInt()
	{
		return SERVER_CODE_BASE;
	}

	public SolidServer GetServer()
	{
		return m_server;
	}

	public int GetSessionId()
	{
		return m_nSessionId;
	}

	public String GetUserName()
	{
		return m_strUserName;
	}

	public boolean IsAdminSession()
	{
		return m_bAdmin;
	}

	public long GetLoginTime()
	{
		return m_lLoginTime;
	}

	public Connection GetH2Connection()
	{
		return m_h2;
	}

	// closed from outside (throwout): the next statement fails with SQLState 08003
	public void ThrowOut()
	{
		Close(3);
	}

	// reason as in SYS_EVENT_USERS: 1 disconnect, 2 abnormal, 3 throwout
	void Close(int nReason)
	{
		synchronized (this)
		{
			if (m_bClosed)
				return;
			m_bClosed = true;
		}
		if (nReason != 1)
			m_server.AbortSession(m_nSessionId);
		try
		{
			m_h2.close();
		}
		catch (SQLException e)
		{
			// H2 has closed it already
		}
		m_server.RemoveSession(this);
		SolidAdmin.OnDisconnect(this, nReason);
	}

	void CheckOpen() throws SQLException
	{
		if (m_bClosed || m_h2.isClosed())
			throw new SQLException("Connection is closed", "08003");
	}

	/**
	 * Results default to TYPE_SCROLL_INSENSITIVE here, whereas the JDBC contract for
	 * createStatement() is TYPE_FORWARD_ONLY with CONCUR_READ_ONLY.
	 */
	public Statement createStatement() throws SQLException
	{
		return createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * resultSetType is ignored in this overload and the next one: H2 always gets
	 * TYPE_SCROLL_INSENSITIVE, and no SQLWarning is issued. Under the JDBC contract a driver gives
	 * the requested type, or warns on the connection when it substitutes another.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		CheckOpen();
		return new SolidStatement(this, m_h2.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, resultSetConcurrency));
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		CheckOpen();
		return new SolidStatement(this, m_h2.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, resultSetConcurrency, resultSetHoldability));
	}

	// H2's metadata, except that getProcedures lists the SOLID procedures
	public DatabaseMetaData getMetaData() throws SQLException
	{
		CheckOpen();
		final DatabaseMetaData meta = m_h2.getMetaData();
		InvocationHandler handler = new InvocationHandler()
		{
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals("getProcedures"))
					return SolidCatalog.GetProcedures(m_h2, (String)args[0], (String)args[1], (String)args[2]);
				if (method.getName().equals("getConnection"))
					return SolidConnection.this;
				try
				{
					return method.invoke(meta, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			}
		};
		return (DatabaseMetaData)Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class }, handler);
	}

	public void close() throws SQLException
	{
		Close(1);
	}

	public boolean isClosed() throws SQLException
	{
		return m_bClosed || m_h2.isClosed();
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		CheckOpen();
		m_bReadOnly = readOnly;
	}

	public boolean isReadOnly() throws SQLException
	{
		CheckOpen();
		return m_bReadOnly;
	}

	/**
	 * These statements are H2's own objects, so their getConnection returns the H2 connection and
	 * not this one, which the JDBC contract expects.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException { CheckOpen(); return m_h2.prepareStatement(sql); }
	public CallableStatement prepareCall(String sql) throws SQLException { CheckOpen(); return m_h2.prepareCall(sql); }
	public String nativeSQL(String sql) throws SQLException { return m_h2.nativeSQL(sql); }
	public void setAutoCommit(boolean autoCommit) throws SQLException { CheckOpen(); m_h2.setAutoCommit(autoCommit); }
	public boolean getAutoCommit() throws SQLException { CheckOpen(); return m_h2.getAutoCommit(); }
	public void commit() throws SQLException { CheckOpen(); m_h2.commit(); }
	public void rollback() throws SQLException { CheckOpen(); m_h2.rollback(); }
	public void setCatalog(String catalog) throws SQLException { m_h2.setCatalog(catalog); }
	public String getCatalog() throws SQLException { CheckOpen(); return m_h2.getCatalog(); }
	public void setTransactionIsolation(int level) throws SQLException { CheckOpen(); m_h2.setTransactionIsolation(level); }
	public int getTransactionIsolation() throws SQLException { CheckOpen(); return m_h2.getTransactionIsolation(); }
	public SQLWarning getWarnings() throws SQLException { return m_h2.getWarnings(); }
	public void clearWarnings() throws SQLException { m_h2.clearWarnings(); }
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { CheckOpen(); return m_h2.prepareStatement(sql, resultSetType, resultSetConcurrency); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { CheckOpen(); return m_h2.prepareCall(sql, resultSetType, resultSetConcurrency); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { return m_h2.getTypeMap(); }
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException { m_h2.setTypeMap(map); }
	public void setHoldability(int holdability) throws SQLException { m_h2.setHoldability(holdability); }
	public int getHoldability() throws SQLException { return m_h2.getHoldability(); }
	public Savepoint setSavepoint() throws SQLException { CheckOpen(); return m_h2.setSavepoint(); }
	public Savepoint setSavepoint(String name) throws SQLException { CheckOpen(); return m_h2.setSavepoint(name); }
	public void rollback(Savepoint savepoint) throws SQLException { CheckOpen(); m_h2.rollback(savepoint); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { m_h2.releaseSavepoint(savepoint); }
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { CheckOpen(); return m_h2.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { CheckOpen(); return m_h2.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { CheckOpen(); return m_h2.prepareStatement(sql, autoGeneratedKeys); }
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { CheckOpen(); return m_h2.prepareStatement(sql, columnIndexes); }
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { CheckOpen(); return m_h2.prepareStatement(sql, columnNames); }
	public Clob createClob() throws SQLException { return m_h2.createClob(); }
	public Blob createBlob() throws SQLException { return m_h2.createBlob(); }
	public NClob createNClob() throws SQLException { return m_h2.createNClob(); }
	public SQLXML createSQLXML() throws SQLException { return m_h2.createSQLXML(); }
	public boolean isValid(int timeout) throws SQLException { return !m_bClosed && m_h2.isValid(timeout); }
	public void setClientInfo(String name, String value) throws SQLClientInfoException { m_h2.setClientInfo(name, value); }
	public void setClientInfo(Properties properties) throws SQLClientInfoException { m_h2.setClientInfo(properties); }
	public String getClientInfo(String name) throws SQLException { return m_h2.getClientInfo(name); }
	public Properties getClientInfo() throws SQLException { return m_h2.getClientInfo(); }
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return m_h2.createArrayOf(typeName, elements); }
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return m_h2.createStruct(typeName, attributes); }
	public void setSchema(String schema) throws SQLException { CheckOpen(); m_h2.setSchema(schema); }
	public String getSchema() throws SQLException { CheckOpen(); return m_h2.getSchema(); }
	/**
	 * The executor is ignored, and the session closes on the calling thread with reason 2. A null
	 * executor is accepted here, where the JDBC contract throws SQLException for it.
	 */
	public void abort(Executor executor) throws SQLException { Close(2); }
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { m_h2.setNetworkTimeout(executor, milliseconds); }
	public int getNetworkTimeout() throws SQLException { return m_h2.getNetworkTimeout(); }
	public <T> T unwrap(Class<T> iface) throws SQLException { return iface.isInstance(this) ? iface.cast(this) : m_h2.unwrap(iface); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this) || m_h2.isWrapperFor(iface); }
}
