package com.ralnodor.cbssports.activity.opm;

/**
 * Interface to recieve notifications when dropping happens.
 * 
 *
 */
public interface DropListener {
   /**
    * Both positions index the adapter's element list; from is the row being moved.
    */
   void onDrop(int from, int to);
}
