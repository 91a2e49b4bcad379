/*
 * Turns touch events into a drag of one row. A down on a row's handle calls startDrag, which
 * snapshots the row into a bitmap and records where the finger grabbed it. Moves update mDragY,
 * repaint the bitmap in dispatchDraw and run mEdgeScroll, which scrolls an enclosing ScrollView
 * near its edges. Up or cancel clears the drag state and reports the start and drop positions,
 * which positionAt computes from heights. mDragRow being non-null is the only sign that a drag is
 * in progress.
 */
package com.ralnodor.cbssports.activity.opm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A list whose rows are moved by dragging their handle (a WeightLayout's drag icon, at the right
 * end of the row). The row's image follows the finger, and on release the drop listener gets the
 * row's position and the position it was dropped on, both within the list.
 */
public class DragNDropListView extends ListView {

  private DropListener mDropListener;
  private RemoveListener mRemoveListener;
  private DragListener mDragListener;

  /**
   * Non-null exactly while a drag runs; mEdgeScroll and onTouchEvent test it.
   */
  private View mDragRow;
  private Bitmap mDragBitmap;
  private int mStartPosition;
  /**
   * Distance from the row's top to the grabbed point, so the image keeps the same spot under the
   * finger.
   */
  private int mDragPointOffset;
  /**
   * Current finger height in list coordinates; mEdgeScroll shifts it when the page scrolls.
   */
  private int mDragY;

  public DragNDropListView(Context context) {
    super(context);
  }

  public void setDropListener(DropListener l) {
    mDropListener = l;
  }

  public void setRemoveListener(RemoveListener l) {
    mRemoveListener = l;
  }

  public void setDragListener(DragListener l) {
    mDragListener = l;
  }

  /**
   * Inside a scroll view the list is given the height of all its rows, so a drag near the edge of
   * its shown part scrolls the page (mEdgeScroll), not the list.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The top two bits of a MeasureSpec hold the mode, so the largest size that fits is
    // Integer.MAX_VALUE >> 2; AT_MOST that size makes the list measure every row instead of one.
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int x = (int) ev.getX();
    int y = (int) ev.getY();
    // While idle, only a down on a handle starts a drag; every other event goes to the normal list
    // handling (scroll, click).
    if (mDragRow == null) {
      if (ev.getAction() != MotionEvent.ACTION_DOWN || !startDrag(x, y))
        return super.onTouchEvent(ev);
      return true;
    }
    switch (ev.getAction()) {
    case MotionEvent.ACTION_MOVE:
      mDragY = y;
      invalidate();
      if (mDragListener != null)
        mDragListener.onDrag(x, y, this);
      // Drops any repeat still queued, so only one edge-scroll chain runs at a time.
      removeCallbacks(mEdgeScroll);
      mEdgeScroll.run();
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      removeCallbacks(mEdgeScroll);
      // State is cleared before the listeners run, so they see the list as no longer dragging.
      View row = mDragRow;
      mDragRow = null;
      mDragBitmap = null;
      invalidate();
      if (mDragListener != null)
        mDragListener.onStopDrag(row);
      if (mDropListener != null)
        mDropListener.onDrop(mStartPosition, positionAt(y));
      break;
    }
    return true;
  }

  /**
   * Near the top or bottom edge of the list's shown part the page's scroll view scrolls towards
   * it, and goes on while the drag is held there; the dragged image keeps under the finger.
   */
  private final Runnable mEdgeScroll = new Runnable() {
    public void run() {
      View page = DragNDropListView.this;
      while (!(page instanceof ScrollView) && page.getParent() instanceof View)
        page = (View) page.getParent();
      Rect shown = new Rect();
      if (mDragRow == null || !(page instanceof ScrollView) || !getLocalVisibleRect(shown))
        return;
      // Example: a shown height of 600 px gives a 100 px edge zone and a 33 px step every 50 ms.
      int edge = shown.height() / 6;
      int scrollY = page.getScrollY();
      page.scrollBy(0, mDragY < shown.top + edge ? -edge / 3 : mDragY > shown.bottom - edge ? edge / 3 : 0);
      // The repeat stops when the finger leaves the edge zones or the scroll view cannot move
      // further.
      if (page.getScrollY() != scrollY) {
        // The list moved under a still finger, so the finger's list-local height changes by the
        // same amount.
        mDragY += page.getScrollY() - scrollY;
        invalidate();
        postDelayed(this, 50);
      }
    }
  };

  /**
   * Starts a drag when the touch is on a row's handle: takes the row's image, then tells the drag
   * listener, which hides the row.
   */
  private boolean startDrag(int x, int y) {
    if (getChildCount() == 0)
      return false;
    int position = positionAt(y);
    // Child index is the position less the first visible position, since children hold only the
    // shown rows.
    View row = getChildAt(position - getFirstVisiblePosition());
    // positionAt clamps to the last row, so a touch below it fails this bounds check.
    if (!(row instanceof WeightLayout) || y < row.getTop() || y >= row.getBottom())
      return false;
    View handle = ((WeightLayout) row).dragButtonImageView;
    // The handle's left is relative to the row; any touch from there to the row's right end
    // counts.
    if (handle == null || x < row.getLeft() + handle.getLeft())
      return false;
    mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
    row.draw(new Canvas(mDragBitmap));
    mDragRow = row;
    mStartPosition = position;
    mDragPointOffset = y - row.getTop();
    mDragY = y;
    if (getParent() != null)
      getParent().requestDisallowInterceptTouchEvent(true);
    if (mDragListener != null)
      mDragListener.onStartDrag(row);
    invalidate();
    return true;
  }

  /**
   * The adapter position of the row at this height, counting hidden rows; above the first row it
   * is the first shown, below the last the last shown.
   */
  private int positionAt(int y) {
    int last = getChildCount() - 1;
    int i = 0;
    // Walks down until a row's bottom lies below y. Example: first visible 10, bottoms 50, 100,
    // 150, y 120 gives i 2 and position 12.
    while (i < last && y >= getChildAt(i).getBottom())
      i++;
    return Math.max(0, Math.min(getCount() - 1, getFirstVisiblePosition() + i));
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Drawn after the children, so the image lies on top of them at the left edge.
    if (mDragBitmap != null)
      canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragPointOffset, null);
  }
}
