package calbevo;
// PLACEHOLDER skeleton - to be replaced
import java.awt.Dimension;
import java.awt.event.ActionListener;
import javax.swing.JPanel;
public class CPfcMemoryMonitor extends JPanel
{
  public CPfcMemoryMonitor(Dimension d) {}
  void ReleaseObject() {}
  void AddUpdateListner(ActionListener a) {}
  void DisplayGraph() {}
  void UpdateGraph(long l) {}
}
