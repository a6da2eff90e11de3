/*
 * Hands out integer ids to Condition owners and counts how many ids are currently held. Entries
 * sit in a NodeList and are found by linear scans. acquire creates an Entry only for an owner that
 * has none, and gives an id only when the entry is free. release finds an entry by id and frees
 * it. While locked is nonzero, a released entry keeps its place in the list; releaseAll frees and
 * removes every entry.
 */
package unnamed;

public final class ActionScheduler
{

    public NodeList entries;
    public int size;
    public int locked;

    public static ActionScheduler getInstance()
    {
        return Kernel.current().actionScheduler;
    }

    public ActionScheduler()
    {
        entries = new NodeList();
    }

    /**
     * Returns 0 when the owner already holds an id. Otherwise it assigns a fresh id from the
     * shared counter and raises size by one; for example, the first owner gets 1 and a second
     * owner gets 2.
     */
    public final int acquire(Condition owner)
    {
        int id = 0;
        Entry entry;
        if((entry = findByOwner(owner)) != null)
        {
            if(entry.isFree())
            {
                entry.assignId();
                id = entry.id;
                size++;
            }
        } else
        {
            entry = new Entry(owner);
            entry.assignId();
            id = entry.id;
            entries.add(entry);
            size++;
        }
        return id;
    }

    // whether the owner still holds an id (not released)
    public final boolean holds(Condition owner)
    {
        Entry entry = findByOwner(owner);
        return entry != null && !entry.isFree();
    }

    public final void release(int id)
    {
        // An id that matches no entry finds null, so nothing changes, size included.
        releaseEntry(findById(id));
    }

    public final boolean isEmpty()
    {
        if(size == 0)
            return true;
        else
            return false;
    }

    public final void releaseAll()
    {
        NodeListIterator iterator = entries.newIterator();
        while(!iterator.isEnded())
        {
            Entry entry = (Entry)iterator.next();
            // Only entries still holding an id count toward size, so size drops just for those
            // before the entry is cleared and dropped.
            if(!entry.isFree())
                size--;
            entry.release();
            entry.tryRelease(this);
            entries.remove(entry);
        }

        iterator.close();
    }

    /**
     * Scans the whole list without stopping early, so if several entries match, the last one wins.
     */
    private Entry findByOwner(Condition owner)
    {
        Entry found = null;
        NodeListIterator iterator = entries.newIterator();
        while(!iterator.isEnded())
        {
            Entry entry = (Entry)iterator.next();
            if(entry.owner == owner)
                found = entry;
        }

        iterator.close();
        return found;
    }

    /**
     * Same last-match scan as findByOwner, keyed on id instead.
     */
    private Entry findById(int id)
    {
        Entry found = null;
        NodeListIterator iterator = entries.newIterator();
        while(!iterator.isEnded())
        {
            Entry entry = (Entry)iterator.next();
            if(entry.id == id)
                found = entry;
        }

        iterator.close();
        return found;
    }

    private void releaseEntry(Entry entry)
    {
        if(entry != null)
        {
            // While locked, the entry stays listed with id 0 and its owner, so a later acquire by
            // that owner finds it and reuses it.
            if(locked == 0)
            {
                entries.remove(entry);
                entry.release();
                entry.tryRelease(this);
            } else
            {
                entry.release();
            }
            size--;
        }
    }

    // An id of 0 marks a free entry; ids are handed out from a counter shared by all entries.
    private static final class Entry
    {
        private Condition owner;
        public int id;
        private static int nextId = 0;

        Entry(Condition owner)
        {
            this.owner = owner;
            id = 0;
        }

        public final boolean isFree()
        {
            if(id == 0)
                return true;
            else
                return false;
        }

        public final void assignId()
        {
            // Pre-increment starts ids at 1, keeping 0 free to mean an unheld entry.
            id = ++nextId;
        }

        public final void release()
        {
            id = 0;
        }

        /**
         * Clears the owner only once the id is already 0, and reports whether it did.
         */
        public final boolean tryRelease(ActionScheduler scheduler)
        {
            boolean released = false;
            if(id == 0)
            {
                owner = null;
                released = true;
            }
            return released;
        }
    }
}
