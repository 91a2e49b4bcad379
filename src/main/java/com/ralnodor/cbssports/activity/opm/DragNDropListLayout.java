/*
 * Wraps a DragNDropListView in a gray layout, loads the opmTeam children of the given element into
 * a list and binds that list through a DragNDropAdapter. The list view, the element list and the
 * adapter's hmPickMap are kept in package fields so OPMView can share them. The drop and remove
 * listeners pass positions to the adapter and then invalidate the list so visible rows rebind to
 * the new order. The drag listener hides the dragged row and its drag button while it moves and
 * shows them again on stop.
 */
package com.ralnodor.cbssports.activity.opm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class DragNDropListLayout extends ULinearLayout {
  ListView picksListView = null;
  ArrayList<Element> opmTeamsElements = null;
  private DropListener mDropListener = new DropListener() {
    public void onDrop(int from, int to) {
      ListAdapter adapter = picksListView.getAdapter();
      if (adapter instanceof DragNDropAdapter) {
        ((DragNDropAdapter) adapter).onDrop(from, to);
        // The adapter edits its list directly and sends no data-change notice, so this forces
        // visible rows through getView again.
        picksListView.invalidateViews();
      }
    }
  };
  private RemoveListener mRemoveListener = new RemoveListener() {
    public void onRemove(int which) {
      ListAdapter adapter = picksListView.getAdapter();
      if (adapter instanceof DragNDropAdapter) {
        ((DragNDropAdapter) adapter).onRemove(which);
        picksListView.invalidateViews();
      }
    }
  };
  PageActivity pageActivity;

  private DragListener mDragListener = new DragListener() {

    public void onDrag(int x, int y, ListView listView) {
    }

    public void onStartDrag(View itemView) {
      itemView.setVisibility(View.GONE);
      // The cast relies on rows being WeightLayouts, which is the only view type
      // DragNDropAdapter.getView returns.
      ImageView dragButtonImageView = ((WeightLayout) itemView).dragButtonImageView;
      if (dragButtonImageView != null)
        dragButtonImageView.setVisibility(View.INVISIBLE);
    }

    public void onStopDrag(View itemView) {
      itemView.setVisibility(View.VISIBLE);
      ImageView dragButtonImageView = ((WeightLayout) itemView).dragButtonImageView;
      if (dragButtonImageView != null)
        dragButtonImageView.setVisibility(View.VISIBLE);
    }
  };
  /**
   * Same map object as the adapter's, so OPMView can clear the cached rows.
   */
  HashMap<Element, WeightLayout> hmPickMap;

  public DragNDropListLayout(Context context, Element element, PageActivity pageActivity) {
    super(context, -1);
    this.pageActivity = pageActivity;
    this.setBackgroundColor(Color.GRAY);
    addListLayout(context, element);
  }

  private void addListLayout(Context context, Element element) {

    picksListView = new DragNDropListView(context);
    addView(picksListView);
    // opmTeam children, in document order, become the adapter's data and the list shared with
    // OPMView.
    opmTeamsElements = XMLUtils.getChildElements(element, "opmTeam");

    DragNDropAdapter controller = new DragNDropAdapter(context, opmTeamsElements);
    // Copied out before the adapter is handed to the list view so the owner keeps a reference to
    // the adapter's row cache.
    hmPickMap = controller.hmPickMap;
    picksListView.setAdapter(controller);

    if (picksListView instanceof DragNDropListView) {
      ((DragNDropListView) picksListView).setDropListener(mDropListener);
      ((DragNDropListView) picksListView).setRemoveListener(mRemoveListener);
      ((DragNDropListView) picksListView).setDragListener(mDragListener);

    }
  }

}
