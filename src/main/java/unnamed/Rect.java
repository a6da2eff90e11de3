/*
 * Mutable rectangle stored as left, top, right and bottom edges, with width equal to right minus
 * left and height equal to bottom minus top. union (when it merges), offset, offsetBy and grow
 * return new objects. intersect and getScratch hand out shared static instances, and
 * expandToInclude, copyFrom and setBounds change the receiver in place. A rectangle counts as
 * empty when its width or height is exactly zero.
 */
package unnamed;

public class Rect 
{
    public int left;    
    public int top;
    public int right;
    public int bottom;
    
    /**
     * intersect returns this one object whenever there is no overlap, so callers must treat it as
     * read-only.
     */
    public static final Rect EMPTY = new Rect();
    
    private static final Rect intersectionBuffer = new Rect();
    /**
     * The single instance every getScratch caller receives.
     */
    private static final Rect sharedBuffer = new Rect();               
    
    public Rect()
    {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0; 
    }     

    public Rect(final int left, final int top, final int right, final int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom; 
    }
    
    public Rect(final Rect other)
    {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }
    
    public static Rect getScratch()
    {
        return sharedBuffer;
    }
    
    /**
     * Sets inverted extremes, so the next expandToInclude takes the added rectangle's edges
     * through its min/max branch.
     */
    public final void makeEmpty()
    {
        this.left = Integer.MAX_VALUE;
        this.top = Integer.MAX_VALUE;
        this.right = Integer.MIN_VALUE;
        this.bottom = Integer.MIN_VALUE;
    } 
    
    /**
     * After resetBits, a 5-bit field gives the bit width, then four signed values of that width
     * follow in the order left, right, top, bottom, with the x pair before the y pair.
     */
    public final void readFrom(final BitBuffer buffer)
    {
        buffer.resetBits();
        int bits = buffer.readBits(5);
        this.left = buffer.readSignedBits(bits);
        this.right = buffer.readSignedBits(bits);
        this.top = buffer.readSignedBits(bits);
        this.bottom = buffer.readSignedBits(bits);
    } 
    
    // returns a shared buffer, valid until the next call
    public final Rect intersect(final Rect other)
    {
        // (0,0,10,10) with (5,5,20,20) gives (5,5,10,10); (0,0,5,5) with (5,0,10,5) only touch, so
        // newLeft equals newRight and EMPTY is returned.
        int newLeft = IntMath.max(this.left, other.left);
        int newTop = IntMath.max(this.top, other.top);
        int newRight = IntMath.min(this.right, other.right);
        int newBottom = IntMath.min(this.bottom, other.bottom);
        
        if ((newLeft < newRight) && (newTop < newBottom))
        {
            Rect.intersectionBuffer.setBounds(newLeft, newTop, newRight, newBottom);
            return Rect.intersectionBuffer;
        }
        else
        {
            return Rect.EMPTY;
        }
    }
             
    /**
     * When either side is empty the other object itself is returned rather than a copy, so
     * changing the result can change an argument.
     */
    public final Rect union(final Rect other)
    {
        if (isEmpty())
        {
            return other;
        }
        else  if (other.isEmpty())
        {
            return this;
        }
        else
        {
            return new Rect(IntMath.min(left, other.left),
                IntMath.min(top, other.top),
                IntMath.max(right, other.right),
                IntMath.max(bottom, other.bottom));
        }
    }
    
    public final void expandToInclude(final Rect other) 
    {
        if (isEmpty()) 
        {
            this.left = other.left;
            this.top = other.top;
            this.right = other.right;
            this.bottom = other.bottom;
        } 
        else if (!other.isEmpty()) 
        {
            this.left = IntMath.min(this.left, other.left);
            this.top = IntMath.min(this.top, other.top);
            this.right = IntMath.max(this.right, other.right);
            this.bottom = IntMath.max(this.bottom, other.bottom);
        }
    }
    
    /**
     * offset holds both deltas in one long; PairPacker splits it, and the x delta moves left and
     * right while the y delta moves top and bottom.
     */
    public final Rect offsetBy(final long offset)
    {
        return new Rect(left + PairPacker.getX(offset),
            top + PairPacker.getY(offset),
            right + PairPacker.getX(offset),
            bottom + PairPacker.getY(offset));
    } 
    
    public final Rect offset(final int dx, final int dy)
    {
        return new Rect(left + dx, top + dy, right + dx, bottom + dy);
    }
    
    /**
     * Each side moves out by dx or dy, so width grows by 2*dx; negative values shrink the
     * rectangle.
     */
    public final Rect grow(final int dx, final int dy)
    {
        return new Rect(left - dx, top - dy, right + dx, bottom + dy);
    } 
    
    public final boolean intersects(final Rect other)
    {
        if ((left >= other.right) || (right < other.left) || (top >= other.bottom) || (bottom < other.top))
        {
           return false;
        }
        else
        {
           return true;
        }
    }          
    
    public final int getWidth()
    {
        return this.right - this.left;
    }
    
    public final int getHeight()
    {
        return this.bottom - this.top;
    }       
    
    /**
     * Tests for zero extent only, so an inverted rectangle such as the one makeEmpty produces is
     * not reported empty.
     */
    public final boolean isEmpty()
    {
        if (((this.bottom - this.top) == 0) || ((this.right - this.left) == 0))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public final void copyFrom(final Rect other)
    {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }
    
    public final void setBounds(final int left, final int top, final int right, final int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(Rect.class.getName());
        buffer.append(": ").append(left);
        buffer.append(", ").append(top);
        buffer.append(", ").append(right);
        buffer.append(", ").append(bottom);
        buffer.append("]");
        
        return buffer.toString();
    }
}
