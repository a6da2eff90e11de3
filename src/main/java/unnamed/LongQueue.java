package unnamed;

/** Bounded queue of longs with blocking put and take. */
public final class LongQueue
{
  /** Internal storage. */
  private final long[] values;
  /** Index of the first element. */
  private int head;
  /** Number of queued elements. */
  public int count;

  /** Construct a LongQueue of capacity. */
  public LongQueue(int capacity) { values = new long[capacity]; }

  /** Blocking peek at the first element. */
  public final synchronized long peek() throws InterruptedException
  {
    // peek waits like take but leaves the element and head unchanged.
    while (count <= 0) {
      wait(); // could throw InterruptedException
    }
    return values[head];
  }

  /** Blocking enqueue */
  public final synchronized void put(long value) throws InterruptedException
  {
    while (count >= values.length) {
      wait();
    }
    // This is a ring buffer. With capacity 4, head 3 and count 2, the value goes to index 1.
    values[(head + count) % values.length] = value;
    // Waiters exist only on an empty or full queue, so waking them only when the queue stops being
    // empty is enough.
    if (count++ == 0) {
      notifyAll();
    }
  }

  /** Non-blocking check for room to put */
  public final synchronized int remainingCapacity()
  {
    return values.length - count;
  }

  /** Blocking dequeue. */
  public final synchronized long take() throws InterruptedException
  {
    while (count <= 0) {
      wait();
    }
    try {
      return values[head];
    } finally {
      // The finally block runs after the value at the old head has been read. The returned element
      // is therefore the one removed.
      head = (head + 1) % values.length;
      if (count-- == values.length) {
        notifyAll();
      }
    }
  }

}
