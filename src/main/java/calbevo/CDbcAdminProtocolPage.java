package calbevo;
// PLACEHOLDER skeleton - to be replaced
import java.sql.ResultSet;
import javax.swing.Action;
public class CDbcAdminProtocolPage extends CDbcDialog
{
  CDbcAdminProtocolPage(CDbcAdminStatusPage p, Object[] l, Action[] a) { super("IDD_APCP_ADMINPROTOCOL", a); }
  void OnProtocolModified(String s, boolean b) {}
  void OnLoadProtocolList(ResultSet rs) {}
  void SetProtocolList(String[] l) {}
}
