/*
 * Holds a sprite surface for one node of a tree, together with the areas that need redrawing.
 * Dirty areas go into a RegionTracker and travel up the parent links through markDirtyRegion,
 * shifted by the packed offset when asked; setParent pushes existing areas to the new parent.
 * updateClip clips the areas to bounds and stores them in local coordinates in region, and
 * clearRegion discards both. Bit 0x1 of flags is visibility, and bit 0x2 is the frozen state
 * handed to the SpriteSurfaceSource that getRenderer builds on first use.
 */
package unnamed;

public final class SpriteNode 
{
    /**
     * Created by getRenderer and dropped by release; setFrozen keeps its frozen field in step with
     * the flags.
     */
    private ResourceSource renderCache;
    
    private SpriteNode parent;    
    
    private RegionTracker dirty;
    
    private int flags;
    
    public GraphicsSurface sprite;        
    public Rect bounds;           
    public RegionTracker region;    
    /**
     * Packed x/y pair; markDirtyRegion applies it through Rect.offsetBy when shifted is set, and
     * commitOffset passes it to the tracker.
     */
    public long offset;
    
    public SpriteNode() 
    {
        dirty = new RegionTracker();
        bounds = new Rect();
    }
    
    /**
     * The frame is in twips and is converted to pixels for the surface size; if the renderer
     * returns null, the current sprite stays.
     */
    public final void loadSprite(final int mediaId, final Rect frame) 
    {
        final GraphicsSurface sprite = Kernel.getRenderer().createSurface(mediaId, IntMath.twipsToPixels(frame.getWidth()), 
            IntMath.twipsToPixels(frame.getHeight()), false);
        
        if (sprite != null) 
        {
            setSprite(sprite, frame);
        }
    }
    
    /**
     * release runs first so the old surface gets onReset and the old renderer cache is dropped;
     * frame is stored by reference and the whole area is marked dirty.
     */
    public final void setSprite(GraphicsSurface sprite, final Rect frame) 
    {        
        release();

        this.sprite = sprite;
        bounds = frame;

        dirty.invalidateAll();
    }
    
    public final boolean hasSprite()
    {
        if (sprite != null)
        {
            return true;                        
        }
        
        return false;
    }
    
    /**
     * Hands the surface over without onReset, so a later release leaves the surface the caller now
     * holds alone.
     */
    public final GraphicsSurface takeSprite()
    {
        final GraphicsSurface sprite = this.sprite;
        
        this.sprite = null;
        
        return sprite;
    }
    
    public final void release() 
    {        
        if (sprite != null) 
        {
            sprite.onReset();
            sprite = null;
        }
        
        if (renderCache != null) 
        {
            renderCache = null;
        }
    }
        
    /**
     * Can only turn visibility on, never off, and returns the previous state.
     */
    public final boolean orVisible(final boolean visible) 
    {
        boolean wasVisible = (this.flags & 0x1) != 0;        
        this.flags = BitMask.mergeBits(this.flags, 1, wasVisible | visible);
        
        return wasVisible;
    }
            
    public final boolean setVisible(final boolean visible) 
    {
        boolean wasVisible = (this.flags & 0x1) != 0;        
        this.flags = BitMask.mergeBits(this.flags, 1, visible);
        
        return wasVisible;
    }
    
    /**
     * The area is recorded only when this node is visible or forced, and the parent is forced
     * exactly when this node recorded it. So a visible child under an invisible parent makes the
     * parent record too, while an invisible, unforced child passes force false upward.
     */
    public final void markDirtyRegion(final Rect area, final boolean shifted, final boolean force) 
    {
        boolean marked = false;

        if (force || (this.flags & 0x1) != 0) 
        {
            if (shifted) 
            {
                dirty.addRegion(area.offsetBy(offset));
            } 
            else 
            {
                dirty.addRegion(area);
            }
            
            marked = true;
        }

        if (this.parent != null) 
        {
            this.parent.markDirtyRegion(area, shifted, marked);
        }
    }                 
    
    /**
     * A null array or a zero count marks everything dirty; otherwise rectangles are added until
     * the tracker's dirty flag becomes set, and the rest are skipped.
     */
    public final void addRegions(final Rect[] regions, final int count)
    {
        if ((regions == null) || (count == 0))
        {
            this.dirty.invalidateAll();
        }
        else
        {
            for (int i = 0; (i < count) && (this.dirty.dirty == false); i++)
            {
                this.dirty.addRegion(regions[i]);
            }
        }
    }    
    
    public final boolean hasRegions()
    {
        if (!dirty.isEmpty())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public final void reset()
    {
        dirty.flush();
    }
    
    public final void setParent(SpriteNode parent)
    {
        this.parent = parent;
                        
        // With the dirty flag set only the tracker's bounds are sent; otherwise each listed
        // rectangle is. All are sent shifted and forced, so the parent records them whatever its
        // own visibility.
        if (this.parent != null)
        {
            if (dirty.dirty)
            {
                this.parent.markDirtyRegion(dirty.bounds, true, true);
            }
            else
            {                
                final NodeListIterator it  = dirty.dirtyList.newIterator();
                while (false == it.isDone())
                {
                    parent.markDirtyRegion((Rect)it.next(), true, true);
                }
                it.close();
            }
        }       
    }        
    
    public final void commitOffset()
    {
        dirty.advance(this.offset);
    }
    
    public final void setFrozen(boolean frozen)
    {
        this.flags = BitMask.mergeBits(this.flags, 2, frozen);
                
        if (this.renderCache != null)
        {
            final SpriteSurfaceSource wrapper = (SpriteSurfaceSource)this.renderCache;
            wrapper.frozen = frozen;
        }
    }
        
    /**
     * Clipping comes before translating; with bounds.left at 100, a dirty rectangle starting at x
     * 120 ends up at x 20 in region.
     */
    public final void updateClip()
    {                        
        dirty.clipTo(bounds);
        
        final Transform transform = new Transform(-bounds.left, -bounds.top);        
        region = dirty.transform(transform);
    }
    
    public final void clearRegion(final boolean force)
    {
        region = null;

        if (force && !dirty.isEmpty())
        {
            // the merged area is computed but not passed on
            Rect rect = new Rect();
        
            final NodeListIterator it  = dirty.dirtyList.newIterator();
            while (false == it.isDone())
            {
                final Rect pixelRect = IntMath.twipsToPixelRect((Rect)it.next());
                Kernel.getRenderer();
                    
                rect = rect.union(pixelRect);
            }
            it.close();

            Kernel.getRenderer();
        }

        dirty.reset();
    }
    
    public final Transform offsetToLocal(final Transform matrix)
    {
        matrix.translate(-this.bounds.left, -this.bounds.top);
        
        return matrix;
    }
    
    public final Rect getDirtyBounds()
    {
        return this.dirty.bounds;
    }
    
    /**
     * region is null before updateClip and after clearRegion, so updateClip must run before this
     * is called.
     */
    public final Rect getClipBounds()
    {
        return this.region.bounds;
    }
    
    /**
     * The frozen bit is read only when the source is created; later changes reach it through
     * setFrozen.
     */
    public final ResourceSource getRenderer()
    {
        if (this.renderCache == null)
        {
            this.renderCache = new SpriteSurfaceSource(this.sprite, (this.flags & 0x2) != 0);
        }
        
        return this.renderCache;
    }
}
