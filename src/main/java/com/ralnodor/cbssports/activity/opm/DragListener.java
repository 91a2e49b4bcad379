package com.ralnodor.cbssports.activity.opm;

import android.view.View;
import android.widget.ListView;

/**
 * Interface to recieve notifications when dragging starts.
 * 
 *
 */
public interface DragListener {
  /**
   * Called as a dragged row moves; the list layout here leaves it empty.
   */
  void onDrag(int x, int y, ListView listView);
  void onStartDrag(View itemView);
  void onStopDrag(View itemView);
}
