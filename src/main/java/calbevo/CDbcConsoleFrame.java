package calbevo;
// PLACEHOLDER skeleton - to be replaced
import javax.swing.JFrame;
public class CDbcConsoleFrame extends JFrame
{
  private static CDbcConsoleFrame m_frame;
  public static CDbcConsoleFrame AfxGetMainFrame() { if (m_frame == null) m_frame = new CDbcConsoleFrame(); return m_frame; }
  public boolean InitInstance() { setSize(900,700); setVisible(true); return true; }
}
