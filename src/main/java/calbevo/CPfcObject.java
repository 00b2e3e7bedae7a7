package calbevo;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Vector;

//this is the root of all objects in CPfc framework
public class CPfcObject
{
    // The following procedure logically does one unlock on this object.
    public void ReleaseObject()
    {

    }

   	public static void ReleaseVector(Vector vec)
    {
        if (vec == null || (vec.size() <= 0))
            return;

        //Release all of the members of the list.
        CPfcObject cpfcObj = null;
        while(vec.size()>0)
        {
            cpfcObj = (CPfcObject) vec.elementAt(0);
            vec.remove(0);

            cpfcObj.ReleaseObject();
            cpfcObj = null;
        }

        // Now clear free the list.
        vec.clear();
        vec = null;
    }

   	public static void ReleaseHashTable(AbstractMap htlb)
    {
        if (htlb == null || htlb.size() <= 0)
            return;

        //Release all of the members of the list.
        for(CPfcObject cpfcObj : (Collection<CPfcObject>) htlb.values())
        {
            cpfcObj.ReleaseObject();
            cpfcObj = null;
        }

        // Now clear free the list.
        htlb.clear();
        htlb = null;
    }

    // Implementation
    protected void finalize() throws Throwable
    {
        ReleaseObject();
        super.finalize();
    }

}
