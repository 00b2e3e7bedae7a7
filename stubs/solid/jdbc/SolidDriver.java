package solid.jdbc;

// Stand-in for the SOLID JDBC driver (not the real SOLID driver): it accepts jdbc:solid://host:port[/user[/password]]
// and hands the SQL to an embedded H2 database, one per host:port, kept under the folder named by the system
// property solid.stub.dir (default "solid-data" under the working directory).

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SolidDriver implements Driver
{
	public static final String URL_PREFIX = "jdbc:solid://";

	static
	{
		try
		{
			DriverManager.registerDriver(new SolidDriver());
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	public SolidDriver()
	{
	}

	// jdbc:solid://host:port[/user[/password]]; credentials come only from the URL path
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String strParts[] = url.substring(URL_PREFIX.length()).split("/", 3);
		int nColon = strParts[0].lastIndexOf(':');
		int nPort;
		try
		{
			nPort = Integer.parseInt(strParts[0].substring(nColon + 1).trim());
		}
		catch (RuntimeException e)
		{
			throw new SQLException("Invalid SOLID URL (jdbc:solid://host:port expected): " + url, "08001");
		}
		String strHost = nColon > 0 ? strParts[0].substring(0, nColon) : "localhost";
		// Only the URL path gives the user and password here; the "user" and "password" entries
		// that DriverManager.getConnection(url, user, password) places in info are ignored.
		String strUser = strParts.length > 1 ? strParts[1] : "";
		String strPassword = strParts.length > 2 ? strParts[2] : "";
		boolean bAdmin = info != null && "true".equalsIgnoreCase(info.getProperty("ADMIN_USER"));
		return SolidServer.Get(strHost, nPort).Connect(strUser, strPassword, bAdmin);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		DriverPropertyInfo admin = new DriverPropertyInfo("ADMIN_USER", info == null ? null : info.getProperty("ADMIN_USER"));
		admin.choices = new String[] { "true", "false" };
		return new DriverPropertyInfo[] { admin };
	}

	public int getMajorVersion()
	{
		return 6;
	}

	public int getMinorVersion()
	{
		return 5;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
