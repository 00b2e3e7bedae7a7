package calbevo;
// PLACEHOLDER skeleton - to be replaced
import java.util.Hashtable;
import javax.swing.JComponent;
public class CDbcCatalogsBrowseDataProvider extends CDbcBrowseDataProvider
{
  CDbcCatalogsBrowseDataProvider(CDbcConnection c, Hashtable h) { super(c, h); }
  public JComponent LoadBrowseDialogBox() { return null; }
}
