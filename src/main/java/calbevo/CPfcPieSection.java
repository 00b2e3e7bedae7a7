package calbevo;

import java.awt.Color;

public class CPfcPieSection extends CPfcObject
{
    // Constructor
    public CPfcPieSection(String strTitle, int nValue, Color color)
    {
        m_strTitle = strTitle;
        m_nValue = nValue;
        m_clrSection = color;
    }

   	// This function returns the title of the section
    public String GetTitle()
    {
        return m_strTitle;
    }

   	// Function returns size or slice percentage(0-100) for this section
    public int GetValue()
    {
        return m_nValue;
    }

   	// Following the returns the color for this section
    public Color GetColor()
    {
        return m_clrSection;
    }

    // This function releases all of the members of the class.
    // If the object does not manage objects by itself, it is 
    // responsibility by onwer of containing object to release it.
    public void ReleaseObject()
    {
        m_clrSection = null;
        m_strTitle = null;
        super.ReleaseObject();
    }

    // Implementation
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    // Section title
    protected String m_strTitle = null;
    // Section value
    protected int m_nValue;

    // Member clolor for this section
    Color m_clrSection = null;

}
