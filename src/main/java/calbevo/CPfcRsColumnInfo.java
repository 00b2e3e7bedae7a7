package calbevo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Class to represent column information from a ResultSet.
 * 
 * This class receives the ResultSet's column metadata and saves it in a series of data members. The data that will be
 * saved is basically the column's type, size, scale and whether it's nullable or not. It also provides a method to
 * easily get the content of that column when needed.
 */

public class CPfcRsColumnInfo extends CPfcObject {
	/** Maximum number of bytes to be read from a BLOB. */
	final public static int MAX_BLOB_SIZE = 128;

	/** Maximum number of characters to be read from a CLOB. */
	final public static int MAX_CLOB_SIZE = 128;

	/**
	 * Constructor to create a CPfcRsColumnInfo object.
	 * 
	 * @param nColumn Column that will be represented.
	 * @param rsmd ResultSetMetaData object with the information about the column.
	 * @throws SQLException
	 */
	public CPfcRsColumnInfo(int nColumn, ResultSetMetaData rsmd) throws SQLException {
		m_nColumn = nColumn;
		m_strTypeName = rsmd.getColumnTypeName(m_nColumn);
		m_nType = rsmd.getColumnType(m_nColumn);
		m_nSize = rsmd.getColumnDisplaySize(m_nColumn);
		m_nScale = rsmd.getScale(m_nColumn);
		m_nIsNullable = rsmd.isNullable(m_nColumn);

		if (( m_nType == java.sql.Types.LONGVARBINARY ) || ( m_nType == java.sql.Types.LONGVARCHAR )) {
			if (CPfcWinApp.AfxIsBatchMode()) {
				m_labelBLOB = CPfcWinApp.GetResourceString("IDS_BLOB");
				m_labelCLOB = CPfcWinApp.GetResourceString("IDS_CLOB");
			} else {
				m_labelBLOB = CPfcWinApp.AfxGetResource().LoadIcon("ID_ICO_BLOB");
				m_labelCLOB = m_labelBLOB;
			}

			if (m_labelBLOB == null) {
				m_labelBLOB = "@@@@@";
			}

			if (m_labelCLOB == null) {
				m_labelCLOB = "@@@@@";
			}
		}
	} // END CPfcRsColumnInfo constructor.

	/**
	 * Returns a textual representation of the column's type name, size, scale and nullability.
	 */
	public String FormatData() {
		CPfcResource res = CPfcWinApp.AfxGetResource();

		String strColumnInfo = res.GetResourceString("IDS_TYPE");

		strColumnInfo += " " + m_strTypeName;
		strColumnInfo += " " + res.GetResourceString("IDS_SIZE");
		strColumnInfo += " " + m_nSize;
		strColumnInfo += " " + res.GetResourceString("IDS_SCALE");
		strColumnInfo += " " + m_nScale;
		strColumnInfo += " " + res.GetResourceString("IDS_NULLABLE");
		strColumnInfo += " ";

		if (m_nIsNullable == ResultSetMetaData.columnNoNulls)
			strColumnInfo += res.GetResourceString("IDS_NULLABLE_NO");
		else if (m_nIsNullable == ResultSetMetaData.columnNullableUnknown)
			strColumnInfo += res.GetResourceString("IDS_NULLABLE_UNKNOWN");
		else
			strColumnInfo += res.GetResourceString("IDS_NULLABLE_YES");

		return strColumnInfo;
	} // END FormatData method.

	/**
	 * Get the current column's data and return it automatically formatted for showing it to the user.
	 * 
	 * @param rs ResultSet to pick column's value.
	 * @return Column's content that can be directly shown to the user.
	 * @throws SQLException
	 * @throws OutOfMemoryError
	 */
	public Object FetchData(ResultSet rs) throws SQLException, OutOfMemoryError {
		Object objRet = null;
		byte[] abBin = null;
		String strValue = null;

		switch (m_nType) {
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
				abBin = rs.getBytes(m_nColumn);
				objRet = CPfcWinApp.AfxGetResource().BinToHex(abBin);
				abBin = null;
				break;

			case java.sql.Types.LONGVARBINARY:
				abBin = rs.getBytes(m_nColumn);
				if (( abBin != null ) && ( abBin.length > MAX_BLOB_SIZE ))
					objRet = m_labelBLOB;
				else
					objRet = CPfcWinApp.AfxGetResource().BinToHex(abBin);
				abBin = null;
				break;

			case java.sql.Types.LONGVARCHAR:
				strValue = rs.getString(m_nColumn);
				if (( strValue != null ) && ( strValue.length() > MAX_CLOB_SIZE )) {
					// Truncated content shown together with the CLOB label.
					strValue = strValue.substring(0, MAX_CLOB_SIZE);

					Vector vtValues = new Vector();
					vtValues.add(strValue);
					vtValues.add(m_labelCLOB);

					objRet = vtValues;
				} else
					objRet = strValue;
				break;

			default:
				objRet = rs.getString(m_nColumn);
		}

		return objRet;
	} // END FetchData method.

	/**
	 * Get the column's type name.
	 * 
	 * @return The column's type name.
	 */
	public String GetTypeName() {
		return m_strTypeName;
	}

	/**
	 * Get the column's type.
	 * 
	 * @return The column's type (as an integer value, see java.sql.Types).
	 */
	public int GetType() {
		return m_nType;
	}

	/**
	 * Get the column's display size.
	 * 
	 * @return The column's display size (in characters).
	 */
	public int GetDisplaySize() {
		return m_nSize;
	}

	/**
	 * Get the column's scale.
	 * 
	 * @return The column's scale.
	 */
	public int GetScale() {
		return m_nScale;
	}

	/**
	 * Get the flag indicating whether the column is nullable.
	 * 
	 * @return true if the column is nullable.
	 */
	public boolean IsNullable() {
		return ( m_nIsNullable == java.sql.ResultSetMetaData.columnNullable );
	}

	public static Vector GetColumnsInfo(ResultSetMetaData rsmd) throws SQLException {
		int nColumnCount = rsmd.getColumnCount();
		Vector vtColumnInfo = new Vector();

		for (int nColumn = 1; nColumn <= nColumnCount; nColumn++) // Updates vtColumnInfo with a CPfcRsColumnInfo
																	// object for each column in the ResultSet.
			vtColumnInfo.addElement(new CPfcRsColumnInfo(nColumn, rsmd));

		return vtColumnInfo;
	} // END GetColumnsInfo method.

	public void ReleaseObject() {
		m_strTypeName = null;
		super.ReleaseObject();
	}

	/**
	 * @see java.lang.Object#finalize
	 */
	protected void finalize() throws Throwable {
		super.finalize();
	} // END Method (finalize).

	// ********************************************************************************************
	// PROTECTED DATA MEMBERS
	// ********************************************************************************************

	protected int m_nColumn = 0;

	protected String m_strTypeName = null;

	protected int m_nType = 0;

	protected int m_nSize = 0;

	protected int m_nScale = 0;

	protected int m_nIsNullable = 0;

	Object m_labelBLOB = null;

	Object m_labelCLOB = null;

} // END Class
