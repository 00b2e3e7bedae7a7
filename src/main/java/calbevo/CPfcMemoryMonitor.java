package calbevo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

// This object shows the memory usage of the server as a time graph. It owns
// a timer thread which calls its update listener periodically; the listener
// requests new data, which arrives through UpdateGraph().
public class CPfcMemoryMonitor extends JPanel implements Runnable
{
    // Public constant
    public final static int UPDATE_INTERVAL = 2000;
    public final static int GRAPH_STEP = 4;
    public final static int GRID_SIZE = 12;

    public CPfcMemoryMonitor(Dimension dmSize)
    {
        setPreferredSize(dmSize);
        setBackground(Color.black);
        setOpaque(true);
    }

    // Sets the listener which is called on every timer tick.
    public void AddUpdateListner(ActionListener updateListner)
    {
        m_updateListner = updateListner;
    }

    // Draws the graph and starts the timer thread, if it is not running.
    public synchronized void DisplayGraph()
    {
        if (m_timerThread == null)
        {
            m_bRun = true;
            m_timerThread = new Thread(this, "CPfcMemoryMonitor");
            m_timerThread.setDaemon(true);
            m_timerThread.start();
        }
        repaint();
    }

    // Adds a new sample (KB) to the graph and refreshes it.
    public void UpdateGraph(long lMemUsage)
    {
        synchronized (m_sampleList)
        {
            m_sampleList.add(Long.valueOf(lMemUsage));
            int nMax = Math.max(1, getWidth() / GRAPH_STEP + 1);
            while (m_sampleList.size() > nMax)
                m_sampleList.remove(0);
        }
        repaint();
    }

    // Function draws the grid, the usage curve and the current value.
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Dimension dm = getSize();
        g.setColor(new Color(0, 96, 0));
        for (int x = dm.width - 1; x >= 0; x -= GRID_SIZE)
            g.drawLine(x, 0, x, dm.height);
        for (int y = dm.height - 1; y >= 0; y -= GRID_SIZE)
            g.drawLine(0, y, dm.width, y);

        long lMax = 1;
        long lLast = 0;
        Object samples[];
        synchronized (m_sampleList)
        {
            samples = m_sampleList.toArray();
        }
        for (int i = 0; i < samples.length; i++)
            lMax = Math.max(lMax, ((Long) samples[i]).longValue());

        // Leave a fourth of the height free above the peak
        double fScale = (dm.height - 1) * 0.75 / lMax;
        int nPrevX = 0, nPrevY = 0;
        g.setColor(Color.green);
        for (int i = 0; i < samples.length; i++)
        {
            lLast = ((Long) samples[i]).longValue();
            int x = dm.width - 1 - (samples.length - 1 - i) * GRAPH_STEP;
            int y = dm.height - 1 - (int) (lLast * fScale);
            if (i > 0)
                g.drawLine(nPrevX, nPrevY, x, y);
            nPrevX = x;
            nPrevY = y;
        }

        if (samples.length > 0)
        {
            String strUnit = CPfcWinApp.GetResourceString("IDS_KB");
            g.setColor(Color.yellow);
            g.drawString(String.valueOf(lLast) + " " + (strUnit != null ? strUnit : ""), 4,
                g.getFontMetrics().getAscent() + 2);
        }
    }

    // Timer loop: calls the update listener until released.
    public void run()
    {
        while (m_bRun)
        {
            try
            {
                Thread.sleep(UPDATE_INTERVAL);
            }
            catch (InterruptedException e)
            {
            }
            ActionListener listner = m_updateListner;
            if (m_bRun && listner != null)
                listner.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                    CDbcAdminStatusPage.ID_ADMIN_STATUS_UPDATE));
        }
    }

    // This function stops the timer thread and releases all of the members
    // of the class.
    public synchronized void ReleaseObject()
    {
        m_bRun = false;
        if (m_timerThread != null)
        {
            m_timerThread.interrupt();
            m_timerThread = null;
        }
        m_updateListner = null;
        synchronized (m_sampleList)
        {
            m_sampleList.clear();
        }
    }

    // Implementation
    protected void finalize() throws Throwable
    {
        ReleaseObject();
        super.finalize();
    }

    // Samples (Long, KB), oldest first
    protected Vector m_sampleList = new Vector();
    protected ActionListener m_updateListner = null;
    protected Thread m_timerThread = null;
    protected volatile boolean m_bRun = false;

}
