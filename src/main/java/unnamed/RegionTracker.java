package unnamed;

/**
 * RegionTracker tracks regions of the display that need to be redrawn.
 * <p>
 * It maintains a list of dirty rectangles and their bounding box, and
 * allows clients to add regions, flush, query whether any region is dirty,
 * and move, clip or transform the regions.
 */

public final class RegionTracker {
  /**
   * The list of dirty rectangles.
   */

  public NodeList dirtyList = new NodeList();
  
  /**
   * The bounding box of all dirty regions.
   */

  public Rect bounds = new Rect();
  
  /**
   * Whether the entire region is dirty.
   */

  public boolean dirty;
  
  /**
   * Adds the specified region to the dirty regions.
   * Nothing happens if the entire region is already dirty or if the
   * rectangle has no width or height.
   * 
   * @param rectangle the new dirty region
   */
  
  public final void addRegion(Rect rectangle) {
    // Sizes are checked in twips, so a rect with no area after conversion is ignored.
    if (dirty ||
       IntMath.pixelsToTwips(rectangle.getHeight()) <= 0 ||
       IntMath.pixelsToTwips(rectangle.getWidth()) <= 0) return;
    
    // Grow the region by a small margin before adding it.

    rectangle = rectangle.grow(10, 10);

    // Merge with the dirty rectangles that overlap it enough.

    Rect bestFit = new Rect(IntMath.align(rectangle));
    // The grown rect is aligned and merged with nearby dirty rects. Merged rects leave the list
    // before the uncovered parts are added.
    bestFit.copyFrom(findBestFit(bestFit));
    
    // Add the parts that no other dirty rectangle covers yet.

    subtractRegion(bestFit);
  }
  
  /**
   * Marks the entire region as dirty.
   */

  public final void invalidateAll() {
    reset();
    dirty = true;
        
    reset();
    dirty = true;
        
    // Set the dirty region to a rectangle larger than any surface.

    bounds.setBounds(-30000, -30000, 30000, 30000);
    // The single full-size rect keeps isEmpty false while everything is dirty.
    dirtyList.add(new Rect(bounds));
  }
  
  /**
   * Copies the dirty rectangles and asks the renderer to repaint.
   */

  public final void flush() {
    // With no dirty rectangles, repaint only if everything is dirty.

    if (dirtyList.isEmpty()) {
      // When the list is empty, a repaint happens only if everything is marked dirty.
      if (dirty) {
        Kernel.getRenderer().repaint();
      }

      return;
    }

    // Count the dirty rectangles.

    int count = 0;
    NodeListIterator it = dirtyList.newIterator();

    while (!it.isDone()) {
      it.next();
      ++count;
    }

    it.release();

    // The first pass only counts, so the snapshot array can be sized.
    if (count > 0) {
      Rect[] snapshots = new Rect[count];

      for (int k = 0; k < count; k++) {
        snapshots[k] = new Rect();
      }

      int n = 0;
      
      // The same iterator is reset onto the list for the second pass and released after it.
      for (it.reset(dirtyList); !it.isDone(); n++) {
        Rect r = (Rect)it.next();
        snapshots[n].copyFrom(r);
      }

      Kernel.getRenderer().repaint();
      it.release();
    }
  }
  
  /**
   * Resets the tracker so that no region is marked as dirty.
   */

  public final void reset() {
    dirty = false;
    bounds = new Rect(0, 0, 0, 0);
    dirtyList.clear();
  }

  /**
   * Moves all regions and the bounds by the specified vector.
   * @param vector the packed offset to move the regions by
   */
  
  public final void advance(long vector) {
    int row = PairPacker.getX(vector);
    int col = PairPacker.getY(vector);
    
    // A zero offset leaves every rect as it is.
    if (row == 0 && col == 0) return;

    // Offsets that are multiples of 20 need no realignment.

    if (row % 20 == 0 && col % 20 == 0) {
      // E.g. (40, -20) shifts each rect without changing its size, while (30, 0) takes the
      // realigning path below.
      NodeListIterator it = dirtyList.newIterator();

      while (!it.isDone()) {
        Rect tile = (Rect)it.next();
        tile.copyFrom(tile.offsetBy(vector));
      }

      it.release();

      bounds.copyFrom(bounds.offsetBy(vector));
      return;
    }

    // Otherwise the moved regions are realigned.

    NodeListIterator it = dirtyList.newIterator();

    while (!it.isDone()) {
      Rect tile = (Rect)it.next();
      tile.copyFrom(tile.offsetBy(vector));
      IntMath.align(tile);
    }

    it.release();
        
    bounds = IntMath.align(bounds.offsetBy(vector));
  }

  /**
   * Intersects every dirty rectangle and the bounds with the specified rectangle.
   * 
   * @param rectangle the rectangle to intersect with
   */

  public final void clipTo(Rect rectangle) {
    NodeListIterator it = dirtyList.newIterator();

    while (!it.isDone()) {
      Rect tile = (Rect)it.next();
      // Rects clipped to nothing stay in the list, so isEmpty still reports false.
      tile.copyFrom(tile.intersect(rectangle));
    }

    it.release();

    bounds.copyFrom(bounds.intersect(rectangle));
  }
  
  /**
   * Reports if the tracker is empty.
   * @return <tt>true</tt> if empty, <tt>false</tt> otherwise
   */

  public final boolean isEmpty() {
    // Only the list is checked, not the dirty flag.
    return dirtyList.isEmpty();
  }

  /**
   * Returns a new tracker whose regions are those of this tracker
   * mapped through the specified transform.
   */

  public final RegionTracker transform(Transform matrix) {
    RegionTracker tracker = new RegionTracker();
    NodeListIterator it = dirtyList.newIterator();
    
    while (!it.isDone()) {
      Rect rect = (Rect)it.next();
      tracker.dirtyList.add(new Rect(matrix.mapRect(rect)));
    }

    it.release();
    // The copy keeps the dirty flag, and this tracker is not changed.
    tracker.bounds = matrix.mapRect(bounds);
    tracker.dirty = dirty;
    return tracker;
  }

  /**
   * Adds the parts of the specified region that are not covered by any
   * dirty rectangle, then recomputes the bounds. Dirty rectangles lying
   * entirely inside a piece are removed, since the piece covers them.
   * 
   * @param unionRegion the region to add
   */

  private void subtractRegion(Rect unionRegion) {
    // Pieces of the region still to be checked against the dirty list.

    NodeList subRects = new NodeList();
    // This is a work list: each piece taken from it is cut against the dirty rects until it is
    // covered or clear of all of them.
    subRects.insert(new Rect(unionRegion));

    while (!subRects.isEmpty()) {
      ListNode itr = subRects.head;
      Rect subRect = (Rect)NodeList.dataOf(itr);
      subRects.removeNode(itr);
      itr = dirtyList.head;

      while (itr != null) {
        ListNode here = itr;
        Rect dirty = (Rect)itr.value;

        // Advance before the current node may be removed.

        itr = NodeList.nextOf(itr);

        if (dirty == null) {
          continue;
        }
        
        // If no overlap, continue with next dirty rect

        Rect intersection = subRect.intersect(dirty);
                
        if (intersection.isEmpty()) {
          continue;
        }

        // A dirty rect inside subRect is dropped; subRect covers it.

        if (subRect.left <= dirty.left && subRect.top <= dirty.top &&
           subRect.right >= dirty.right && subRect.bottom >= dirty.bottom) {    
          // Removing this node is allowed because itr already points past it.
          dirtyList.removeNode(here);
          continue;
        }

        // Split off the part of subRect beyond one edge of the dirty rect
        // for later checking, and keep going with the rest.

        if (subRect.left < dirty.left) {
          // E.g. subRect (0,0,100,100) against dirty (50,0,200,100): (50,0,100,100) is queued, and
          // (0,0,50,100) goes on to the remaining rects.
          subRects.add(new Rect(dirty.left, subRect.top, subRect.right, subRect.bottom));
          subRect.copyFrom(new Rect(subRect.left, subRect.top, dirty.left, subRect.bottom));
        } else if (subRect.top < dirty.top) {
          subRects.add(new Rect(subRect.left, dirty.top, subRect.right, subRect.bottom));
          subRect.copyFrom(new Rect(subRect.left, subRect.top, subRect.right, dirty.top));
        } else if (subRect.right > dirty.right) {
          subRects.add(new Rect(subRect.left, subRect.top, dirty.right, subRect.bottom));
          subRect.copyFrom(new Rect(dirty.right, subRect.top, subRect.right, subRect.bottom));
        } else if (subRect.bottom > dirty.bottom) {
          subRects.add(new Rect(subRect.left, subRect.top, subRect.right, dirty.bottom));
          subRect.copyFrom(new Rect(subRect.left, dirty.bottom, subRect.right, subRect.bottom));
        } else {
          // subRect lies entirely within the dirty rect; nothing to add.

          subRect = null;
          break;
        }
      }

      // Only a piece that got past every dirty rect is added.
      if (subRect != null && !subRect.isEmpty()) {
        dirtyList.add(new Rect(subRect));
      }
    }

    // Update rectangle for bounds

    bounds.makeEmpty();

    // Bounds are rebuilt from scratch because removals may have shrunk them.
    NodeListIterator it = dirtyList.newIterator();
        
    while (!it.isDone()) {
      Rect rect = (Rect)it.next();
      bounds.expandToInclude(rect);
    }

    it.release();
  }
  
  /**
   * Merges the specified rect with the dirty rectangles whose union with it
   * wastes little area, removing the merged ones from the list.
   * @param union the rect to be union-ed with the dirty rectangles
   * @return the merged rect
   */
  
  private Rect findBestFit(Rect union) {
    // bestArea starts as the input's area and grows with each merge.
    int bestArea = union.getWidth() * union.getHeight();
    Rect best = new Rect(union);
    ListNode itr = dirtyList.head;

    while (itr != null) {
      final ListNode here = itr;
      final Rect existing = (Rect)itr.value;

      // Advance before the current node may be removed.
      
      itr = NodeList.nextOf(itr);

      if (existing == null) {
        continue;
      }
      
      // Merge when the area the union adds beyond both rects
      // is less than a quarter of the union.
      
      final int existingArea = existing.getWidth() * existing.getHeight();
      final Rect candidate = best.union(existing);
      final int candidateArea = candidate.getWidth() * candidate.getHeight();

      // E.g. two 10x10 rects side by side give a 20x10 union: the waste is 200 - 200 = 0, under
      // 50, so they merge. Two 10x10 rects 100 apart give waste 900, which is not under 275.
      // Overlapping rects give negative waste and always merge.
      if (candidateArea - (existingArea + bestArea) < candidateArea >> 2) {
        best = candidate;
        bestArea = candidateArea;
        // The node is removed after itr has moved on, and later candidates are judged against the
        // grown union.
        dirtyList.removeNode(here);
      }
    }

    return best;
  }
}
