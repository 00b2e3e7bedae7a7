package solid.jdbc;

// Stand-in for the SOLID JDBC driver's statement (not the real SOLID driver): ADMIN COMMAND / ADMIN EVENT go to
// SolidAdmin, the SOLID statements H2 does not know go to SolidSql, everything else to a scroll-insensitive H2 statement.

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SolidStatement implements Statement
{
	private final SolidConnection m_conn;
	private final Statement m_h2;
	private final List<String> m_batch = new ArrayList<String>();
	// a result the stand-in made itself (admin replies, statements it answered); false = H2's result
	private boolean m_bOwnResult;
	private ResultSet m_rsOwn;
	private int m_nOwnUpdateCount = -1;

	SolidStatement(SolidConnection conn, Statement h2)
	{
		m_conn = conn;
		m_h2 = h2;
	}

	public boolean execute(String sql) throws SQLException
	{
		m_conn.CheckOpen();
		CloseOwnResult();
		m_bOwnResult = false;
		String strSql = sql.trim();
		String strUpper = strSql.replaceAll("\\s+", " ").toUpperCase();
		if (strUpper.matches("ADMIN (COMMAND|EVENT) ?'.*"))
		{
			int nStart = strSql.indexOf('\'');
			int nEnd = strSql.lastIndexOf('\'');
			if (nStart < 0 || nEnd <= nStart)
				throw new SQLException("Syntax error: the ADMIN text must be in single quotes: " + strSql, "42000");
			String strText = strSql.substring(nStart + 1, nEnd).replace("''", "'");
			m_rsOwn = strUpper.startsWith("ADMIN COMMAND") ? SolidAdmin.Command(m_conn, strText) : SolidAdmin.Event(m_conn, strText);
			m_bOwnResult = true;
			return true;
		}
		if (m_conn.isReadOnly() && strUpper.matches("(INSERT|UPDATE|DELETE|MERGE|TRUNCATE|CREATE|DROP|ALTER|GRANT|REVOKE)\\b.*"))
			throw new SQLException("The connection is read-only: statements that write are not allowed: " + strSql, "25006");
		if (SolidSql.ExecuteOwn(m_conn, strSql, strUpper))
		{
			m_bOwnResult = true;
			m_nOwnUpdateCount = 0;
			return false;
		}
		if (strUpper.contains("SYS_") || strUpper.contains("_SYSTEM"))
			SolidCatalog.Sync(m_conn.GetServer());
		boolean bResult = m_h2.execute(SolidSql.Rewrite(m_conn, strSql, strUpper));
		if (strUpper.matches("(CREATE|DROP|ALTER) .*"))
			SolidCatalog.Sync(m_conn.GetServer()); // new objects get their ID and creation time now
		return bResult;
	}

	public ResultSet executeQuery(String sql) throws SQLException
	{
		if (!execute(sql))
			throw new SQLException("Method is only allowed for a query: " + sql, "90002");
		return getResultSet();
	}

	public int executeUpdate(String sql) throws SQLException
	{
		if (execute(sql))
			throw new SQLException("Method is not allowed for a query: " + sql, "90001");
		return getUpdateCount();
	}

	public ResultSet getResultSet() throws SQLException
	{
		m_conn.CheckOpen();
		return m_bOwnResult ? m_rsOwn : m_h2.getResultSet();
	}

	public int getUpdateCount() throws SQLException
	{
		m_conn.CheckOpen();
		return m_bOwnResult ? m_nOwnUpdateCount : m_h2.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException
	{
		m_conn.CheckOpen();
		if (!m_bOwnResult)
			return m_h2.getMoreResults();
		CloseOwnResult();
		return false;
	}

	public boolean getMoreResults(int current) throws SQLException
	{
		// The current argument is ignored, and the result is closed as by getMoreResults(). Under
		// the JDBC Statement contract, KEEP_CURRENT_RESULT keeps it open, or the call throws
		// SQLFeatureNotSupportedException where a driver cannot keep several results open.
		return getMoreResults();
	}

	public void addBatch(String sql) throws SQLException
	{
		m_conn.CheckOpen();
		m_batch.add(sql);
	}

	public void clearBatch() throws SQLException
	{
		m_batch.clear();
	}

	// each statement goes through execute(), so the SOLID statements work in a batch too
	public int[] executeBatch() throws SQLException
	{
		int nCounts[] = new int[m_batch.size()];
		try
		{
			for (int i = 0; i < nCounts.length; i++)
			{
				// A result set or a failing statement ends the batch with a plain SQLException.
				// The counts gathered so far are lost, and the statements already run stay
				// executed. The JDBC Statement contract calls for a BatchUpdateException that
				// carries those counts.
				if (execute(m_batch.get(i)))
					throw new SQLException("A batch statement returned a result set: " + m_batch.get(i), "2F000");
				nCounts[i] = getUpdateCount();
			}
		}
		finally
		{
			m_batch.clear();
		}
		CloseOwnResult();
		m_bOwnResult = true;
		return nCounts;
	}

	public void close() throws SQLException
	{
		CloseOwnResult();
		m_h2.close();
	}

	public Connection getConnection()
	{
		return m_conn;
	}

	private void CloseOwnResult() throws SQLException
	{
		if (m_rsOwn != null)
			m_rsOwn.close();
		m_rsOwn = null;
		m_nOwnUpdateCount = -1;
	}

	public void setMaxRows(int max) throws SQLException { m_h2.setMaxRows(max); }
	public int getMaxRows() throws SQLException { return m_h2.getMaxRows(); }
	public void cancel() throws SQLException { m_h2.cancel(); }
	public boolean isClosed() throws SQLException { return m_h2.isClosed(); }
	public int getMaxFieldSize() throws SQLException { return m_h2.getMaxFieldSize(); }
	public void setMaxFieldSize(int max) throws SQLException { m_h2.setMaxFieldSize(max); }
	public void setEscapeProcessing(boolean enable) throws SQLException { m_h2.setEscapeProcessing(enable); }
	public int getQueryTimeout() throws SQLException { return m_h2.getQueryTimeout(); }
	public void setQueryTimeout(int seconds) throws SQLException { m_h2.setQueryTimeout(seconds); }
	public SQLWarning getWarnings() throws SQLException { return m_h2.getWarnings(); }
	public void clearWarnings() throws SQLException { m_h2.clearWarnings(); }
	public void setCursorName(String name) throws SQLException { m_h2.setCursorName(name); }
	public void setFetchDirection(int direction) throws SQLException { m_h2.setFetchDirection(direction); }
	public int getFetchDirection() throws SQLException { return m_h2.getFetchDirection(); }
	public void setFetchSize(int rows) throws SQLException { m_h2.setFetchSize(rows); }
	public int getFetchSize() throws SQLException { return m_h2.getFetchSize(); }
	public int getResultSetConcurrency() throws SQLException { return m_h2.getResultSetConcurrency(); }
	public int getResultSetType() throws SQLException { return m_h2.getResultSetType(); }
	public ResultSet getGeneratedKeys() throws SQLException { return m_h2.getGeneratedKeys(); }
	/**
	 * The key flag and the column lists here and in the five overloads below are dropped, so only
	 * the plain statement runs. In the JDBC Statement contract they tell the driver which
	 * generated keys getGeneratedKeys is to make available.
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { return executeUpdate(sql); }
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { return executeUpdate(sql); }
	public int executeUpdate(String sql, String[] columnNames) throws SQLException { return executeUpdate(sql); }
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { return execute(sql); }
	public boolean execute(String sql, int[] columnIndexes) throws SQLException { return execute(sql); }
	public boolean execute(String sql, String[] columnNames) throws SQLException { return execute(sql); }
	public int getResultSetHoldability() throws SQLException { return m_h2.getResultSetHoldability(); }
	public void setPoolable(boolean poolable) throws SQLException { m_h2.setPoolable(poolable); }
	public boolean isPoolable() throws SQLException { return m_h2.isPoolable(); }
	public void closeOnCompletion() throws SQLException { m_h2.closeOnCompletion(); }
	public boolean isCloseOnCompletion() throws SQLException { return m_h2.isCloseOnCompletion(); }
	public <T> T unwrap(Class<T> iface) throws SQLException { return iface.isInstance(this) ? iface.cast(this) : m_h2.unwrap(iface); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this) || m_h2.isWrapperFor(iface); }
}
