package calbevo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

//This object is responsible to show the pie based on the sizes and pie 
// sections passed as vector.
public class CPfcPieChart extends JPanel
{
   	// Public constant
    public final static int MAX_PIE_ANGLE = 360;
    public final static int MAX_PIE_HORZANGLE = MAX_PIE_ANGLE / 2;
    public final static int MAX_PIE_VALUE = 100;

    public CPfcPieChart(Vector sectionList)
    {
        m_sectionList = sectionList;
    }

    // Create the piechart using paint section
    public CPfcPieChart(int nValue1, int nValue2)
    {
        UpdateData(nValue1, nValue2);
    }

   	// This function sets the data with passed 2 values
    // and draws the pie chart.
    public void UpdateData(int nValue1, int nValue2)
    {
        if (m_sectionList == null)
            m_sectionList = new Vector();
        else
            CPfcObject.ReleaseVector(m_sectionList);

        // Add first section, if the value is not 0.
        if (nValue1 > 0)
        {
            CPfcPieSection section = new CPfcPieSection(null, nValue1,
                Color.blue);
            m_sectionList.add(section);
            section = null;
        }

        // Add 2nd section only if the value is not 0.
        if (nValue2 > 0)
        {
            CPfcPieSection section = new CPfcPieSection(null, nValue2,
                Color.magenta);
            m_sectionList.add(section);
            section = null;
        }

        // Refresh it.
        repaint();
    }

   	// Function draws the pie based on the sections passed.
    public synchronized void DrawPie(
        Graphics g)
    {
        CPfcPieSection section = null;

        try
        {
            if (m_sectionList == null)
                return;

            // Get the dimension of the area we are drawing.
            Dimension dm = getSize();
            int nTopRight = 0;
            int nBotRight = 0;
            // Reduce the 3D effect
            int nDepth = dm.height / 5;
            // Reduce the 3D effect
            int n3dHeight = dm.height - nDepth;
            int nTotalUsageAngle = 0;
            int nCurrentUsage = 0;

            // Loop thru the sections and draw the pie parts.
            int nSectionCount = m_sectionList.size();
            for(int nIndex = 0; nIndex < nSectionCount; nIndex++)
            {
                try
                {
                    // Get the current section and percentage
                    section =(CPfcPieSection) m_sectionList.elementAt(nIndex);
                } catch(ArrayIndexOutOfBoundsException aop)
                {
                    // Do nothing
                    CPfcWinApp.Trace("Exception :-))) CPfcPieChart::DrawPie() - "+
                        "ArrayIndexOutOfBoundsException",
                        1);
                    section = null;
                }

               	// Calculate percentage in angle using ratio =
                // (MaxValue * currentvalue) / 100.
                nCurrentUsage = (MAX_PIE_ANGLE * section.GetValue()) /
                    MAX_PIE_VALUE;

                if (section != null && nCurrentUsage > 0)
                {
                    if (nTotalUsageAngle >= MAX_PIE_HORZANGLE ||
                        nTotalUsageAngle + nCurrentUsage >= MAX_PIE_HORZANGLE)
                    {
                        // Draw the rim of the pie as stacked arcs, from
                        // the full height down to the top height.
                        for (int nHeight = dm.height; nHeight > n3dHeight - 1; nHeight--)
                        {
                            // Draw the rim with darker color. The color is defined
                            //	by the section passed.
                            g.setColor((section.GetColor()).darker());
                            g.drawArc(nTopRight, nBotRight, dm.width, nHeight,
                                nTotalUsageAngle, nCurrentUsage);
                        }
                    }

                    // Draw the top of the pie for the
                    // current section with brighter color.
                    g.setColor((section.GetColor()).brighter());
                    g.fillArc(nTopRight, nBotRight, dm.width, n3dHeight, nTotalUsageAngle,
                        nCurrentUsage);
                    // Increment the total usage of the pie by adding
                    // current usage to it.
                    nTotalUsageAngle += nCurrentUsage;
                }
            }
        } catch(NullPointerException npe)
        {
            // Trace and ignore the exception.
            CPfcWinApp.Trace("Exception :-))) CPfcPieChart::DrawPie() - "+
                "NullPointerException", 1);
        }
    }

    // Function called by system to draw pie based on particular size and sections
    public void paint(
        Graphics g)
    {
        DrawPie(g);
        g.dispose();
    }

    // This function releases all of the members of the class.
    // If the object does not manage objects by itself, it is 
    // responsibility by onwer of containing object to release it.
    public void ReleaseObject()
    {
        // Free the members owned by this object
        CPfcObject.ReleaseVector(m_sectionList);
        m_sectionList = null;
    }

    // Implementation
    protected void finalize() throws Throwable
    {
        ReleaseObject();
        super.finalize();
    }

    // Section list for this pie. This is a vector of CPfcPieSection
    // objects
    protected Vector m_sectionList = null;

}
