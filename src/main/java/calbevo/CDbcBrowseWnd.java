package calbevo;
// PLACEHOLDER skeleton - to be replaced
import java.sql.ResultSet;
import javax.swing.JComponent;
public class CDbcBrowseWnd extends CPfcMDIChildWnd
{
  public CDbcBrowseWnd(String title, CDbcConnection c) { super(title, 15); }
  int GetChildType() { return 2; }
  JComponent CreateViewComponent(ResultSet rs) { return null; }
}
