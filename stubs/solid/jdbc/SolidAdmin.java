package solid.jdbc;

// Stand-in for the SOLID server's ADMIN COMMAND / ADMIN EVENT processing (not the real SOLID server):
// replies are computed from the stand-in's state (H2 sessions and files, JVM memory, an ini-like parameter store,
// a message log, in-memory task manager and hot-standby state).
public class SolidAdmin
{
	public static java.sql.ResultSet Command(SolidConnection conn, String text) throws java.sql.SQLException
	{
		throw new java.sql.SQLException("ADMIN COMMAND not ready");
	}

	public static java.sql.ResultSet Event(SolidConnection conn, String text) throws java.sql.SQLException
	{
		throw new java.sql.SQLException("ADMIN EVENT not ready");
	}

	public static void OnConnect(SolidConnection conn)
	{
	}

	public static void OnDisconnect(SolidConnection conn, int reason)
	{
	}
}
