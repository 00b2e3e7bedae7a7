package calbevo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Browse window of a connection: shows the information of the object selected in the
 * database tree, the data of a table or view, and the result of the select processor.
 */
public class CDbcBrowseWnd extends CPfcMDIChildWnd
{
	public CDbcBrowseWnd(String strTitle, CDbcConnection dbConnection)
	{
		super(strTitle != null ? strTitle
				: CPfcWinApp.GetResourceString(CPfcResource.IDS_BROWSENAME) + " - " + dbConnection.GetName(), 15);

		m_dbConnection = dbConnection;
		SetUserObject(m_dbConnection);
		m_dbConnection.SetBrowseWindow(this);
	}

	int GetChildType()
	{
		return CDbcConsoleApp.MENU_UPDATE_BROWSE;
	}

	// Builds a list view of the rows of a result set, at most the maximum fetch size of the connection
	JComponent CreateViewComponent(ResultSet rs)
	{
		CPfcListView listView = null;
		try
		{
			ResultSetMetaData rsmd = rs.getMetaData();
			int nColumnCount = rsmd.getColumnCount();
			String[] astrColumnNames = new String[nColumnCount];
			for(int i = 0; i < nColumnCount; i++)
				astrColumnNames[i] = rsmd.getColumnName(i + 1);

			listView = new CPfcListView(astrColumnNames, 48L);
			Vector vecColumnInfo = CPfcRsColumnInfo.GetColumnsInfo(rsmd);
			int nMaxRows = m_dbConnection.GetMaxRowsFetch();
			int nRows = 0;
			while((nMaxRows <= 0 || nRows < nMaxRows) && rs.next())
			{
				Object[] rowData = new Object[nColumnCount];
				for(int i = 0; i < nColumnCount; i++)
					rowData[i] = ((CPfcRsColumnInfo)vecColumnInfo.elementAt(i)).FetchData(rs);
				listView.AddRow(rowData);
				nRows++;
			}
			CPfcRsColumnInfo.ReleaseVector(vecColumnInfo);
			listView.FlushBufferedRows();
			listView.RecalcColumnsWidth();
		}
		catch(SQLException e)
		{
			CPfcWinApp.AfxDisplayStatus(e, m_dbConnection.GetName());
		}

		return (listView == null) ? null : new JScrollPane(listView);
	}

	// Replaces the shown information
	void SetViewComponent(JComponent viewComponent)
	{
		getContentPane().removeAll();
		if(viewComponent != null)
		{
			if(!(viewComponent instanceof JScrollPane))
				viewComponent = new JScrollPane(viewComponent);
			getContentPane().add(viewComponent);
		}
		getContentPane().validate();
		repaint();
	}

	protected CDbcConnection m_dbConnection = null;
}
