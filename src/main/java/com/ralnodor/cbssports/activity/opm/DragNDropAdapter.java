/*
 * Backs the weight list with the caller's list of opmTeam Elements. It stores that list without
 * copying it, so reorders and removals made here are seen by every holder of the list. getView
 * builds one WeightLayout per Element, caches it in hmPickMap and ignores convertView; it then
 * refreshes the weight text and colors the predicted winner's team name. onDrop moves an Element
 * but keeps weights bound to list positions, with rearrangeElementWeights shifting the weights
 * across the moved span before the move.
 */
package com.ralnodor.cbssports.activity.opm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnodor.engine.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Controller class that change the weight and rearrange the weight
 * 
 *
 */
public final class DragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {

  private ArrayList<Element> pickElements;
  private Context context;
  /**
   * Package-visible so DragNDropListLayout and OPMView can share it; clearing it makes getView
   * build a fresh WeightLayout for every row.
   */
  HashMap<Element, WeightLayout> hmPickMap = new HashMap<Element, WeightLayout>();
  /**
   * Passed to every WeightLayout this adapter creates, so they all share one map.
   */
  HashMap<String, ImageView> hmTeamImages = new HashMap<String, ImageView>();

  public DragNDropAdapter(Context c, ArrayList<Element> pickElems) {
    super();
    init(c, pickElems);
  }

  /**
   * Add a list of elements
   * 
   * @param pickElems
   */
  private void init(Context c, ArrayList<Element> pickElems) {
    context = c;
    pickElements = pickElems;

  }

  @Override
  public int getCount() {
    return pickElements.size();
  }

  @Override
  public String getItem(int position) {
    return pickElements.get(position).toString();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    WeightLayout view;
    // Keyed by Element rather than position, so a cached row follows its element after a reorder.
    if (hmPickMap.get(pickElements.get(position)) == null) {
      view = new WeightLayout(context, pickElements.get(position), hmTeamImages);
      hmPickMap.put(pickElements.get(position), view);
    } else {
      view = hmPickMap.get(pickElements.get(position));
    }
	
    view.weightText.setText(pickElements.get(position).getAttribute("weight"));
    String predictedWinner = pickElements.get(position).getAttribute("predictedWinner");

    // With no predicted winner the text colors are left as the cached view already had them.
    if (!predictedWinner.equals("")) {
      String awayTeamId = pickElements.get(position).getAttribute("awayId");
      if (awayTeamId.equals(predictedWinner)) {
        view.awayTeamTextView.setTextColor(Utils.getColor("#A90000", Color.RED));
        view.homeTeamTextView.setTextColor(Color.BLACK);
      }
      String homeTeamId = pickElements.get(position).getAttribute("homeId");
      if (homeTeamId.equals(predictedWinner)) {
        view.awayTeamTextView.setTextColor(Color.BLACK);
        view.homeTeamTextView.setTextColor(Utils.getColor("#A90000", Color.RED));
      }
    }
    
    return view;
  }

  public void onRemove(int which) {
    // Out-of-range positions, such as -1, are ignored.
    if (which < 0 || which >= pickElements.size())
      return;
    pickElements.remove(which);
  }

  public void onDrop(int from, int to) {
    Element thisElement = pickElements.get(from);
    // Read before rearrangeElementWeights runs, because that call overwrites the weight at
    // position to.
    String exchange_weight = pickElements.get(to).getAttribute("weight");
    if (from != to) {
      rearrangeElementWeights(from, to);
    }

    // Example with weights 1,2,3,4 dropped from 0 to 2: the shift gives 1,1,2,4, the moved element
    // takes 3, and after the move the positions read 1,2,3,4 again.
    thisElement.setAttribute("weight", exchange_weight);
    pickElements.remove(from);
    pickElements.add(to, thisElement);
  }

  /**
   * Rearrange elements weight
   * 
   * @param from
   * @param to
   */
  private void rearrangeElementWeights(int from, int to) {
    // Walks from from toward to, giving each element the weight of the one before it in walk
    // order. Example from 2 to 0 with weights 1,2,3,4: element 1 gets 3 and element 0 gets 2, and
    // onDrop then gives the moved element 1.
    String prevElementWeight = "";
    if (from < to) {
      String currWeight = "";
      for (int i = from; i <= to; i++) {
        Element pickElement = pickElements.get(i);
        currWeight = pickElement.getAttribute("weight");
        if (i != from) {
          pickElement.setAttribute("weight", prevElementWeight);
        }
        prevElementWeight = currWeight;
      }
      return;
    }

    String currWeight = "";
    for (int i = from; i >= to; i--) {
      Element pickElement = pickElements.get(i);
      currWeight = pickElement.getAttribute("weight");
      if (i != from) {
        pickElement.setAttribute("weight", prevElementWeight);
      }
      prevElementWeight = currWeight;
    }
  }
}
