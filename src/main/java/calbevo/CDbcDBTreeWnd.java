package calbevo;
// PLACEHOLDER skeleton - to be replaced
import java.sql.ResultSet;
import javax.swing.Action;
import javax.swing.JComponent;
public class CDbcDBTreeWnd extends CPfcTreeView
{
  boolean bAutomatic, bMonitor, bNoMonitor;
  public CDbcDBTreeWnd() { super(17); }
  Action[] GetDBActionList() { return new Action[0]; }
  void BuildInitialWorkspace() {}
  boolean ProcessCmdArguments(String[] args) { return true; }
  CDbcDatabaseManager GetDatabase() { return null; }
  public boolean OnClose() { return true; }
  void SetDataModified(boolean b) {}
  void SaveWorkspace() {}
  CDbcConnection GetSelectedDBConnection() { return null; }
  void OpenQueryWindow(CDbcConnection c) {}
  void Reload(CPfcTreeNode n) {}
  CDbcDatabase GetSelectedDB() { return null; }
  void ReconnectToDatabase(CDbcDatabase d, CDbcConnection c, boolean b) {}
  boolean OnAddAndConnectDatabase(CDbcDatabase d, String[] a) { return true; }
  boolean OnAddDatabase(CDbcDatabase d) { return true; }
  boolean OnUpdateDatabaseProperties(CDbcDatabase d) { return true; }
  CDbcDBObjectResolution GetDBObjectResolution() { return null; }
  void OpenBrowseWindow(CDbcConnection c, CDbcDBObjectResolution r, JComponent v) {}
  void SetTriggerFlag(ResultSet rs) {}
}
