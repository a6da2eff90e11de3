/*
 * Queues key and pointer commands for a MediaController in a two-slot LongQueue and interrupts the
 * worker thread after each put. post packs the key and action into a long. It queues the command
 * only when AppConfig reports a nonzero state for the key and canSupersede accepts it against
 * lastCommand. dispatchNext hands the head to handleCommand with bit 0 set, then removes it.
 */
package unnamed;

public final class PriorityDispatcher
{
  private final MediaController owner;
  private final Thread thread;
  private LongQueue queue = new LongQueue(2);
  private long lastCommand = -1L;

  public PriorityDispatcher(MediaController controller, Thread thread)
  {
    this.owner = controller;
    this.thread = thread;
  }

  public final void flushPending()
  {
    // When the last posted key command had action 0, this posts action 65536 for the same key.
    int action = (int)this.lastCommand & 0xFFFF0000;
    if ((this.lastCommand != -1L) && (action == 0))
      post((int)(this.lastCommand >> 32), 65536);
  }

  public final boolean hasQueued()
  {
    return this.queue.count > 0;
  }

  public final boolean dispatchNext()
  {
    if (this.queue.count > 0)
    {
      try
      {
        // The head is removed only after handleCommand returns; an InterruptedException makes the
        // call return false.
        this.owner.handleCommand(this.queue.peek() | 1L);
        this.queue.take();
      }
      catch (InterruptedException interrupted)
      {
        return false;
      }
      return true;
    }
    return false;
  }

  public final void post(int key, int action)
  {
    // key in the upper 32 bits, action in the lower ones
    long command = (long)key << 32 | action;
    try
    {
      int keyState = AppConfig.getKeyState(key);
      if ((keyState != 0) && (canSupersede(command, this.lastCommand)))
      {
        this.queue.put(command);
        this.thread.interrupt();
        this.lastCommand = command;
        // A key in state 2 gets action 65536 posted right after action 0; for example, key 7
        // queues 7<<32, then 7<<32|65536.
        if ((keyState == 2) && (action == 0))
          post(key, 65536);
      }
    }
    catch (InterruptedException interrupted)
    {
    }
  }

  // a pointer event: the position (x << 16 | y) in place of the key, command 2; dropped while the queue is full
  public final void postPointer(int x, int y, int action)
  {
    try
    {
      if (this.queue.remainingCapacity() > 0)
      {
        this.queue.put((long)(x << 16 | y & 0xFFFF) << 32 | action | 2);
        this.thread.interrupt();
      }
    }
    catch (InterruptedException interrupted)
    {
    }
  }

  private boolean canSupersede(long command, long previous)
  {
    int action = (int)command & 0xFFFF0000;
    int previousAction = (int)previous & 0xFFFF0000;
    // Needs fewer than 2 queued, plus one of four cases. The first two need at least two free
    // slots: a repeat of the same action-0 command, or action 0 after an action 65536. The others
    // are action 65536 after action 0 for the same key, or action 0 when nothing was posted yet.
    return (this.queue.count < 2) && (((this.queue.remainingCapacity() > 1) && (((previous == command) && (action == 0)) || ((previous != -1L) && (action == 0) && (previousAction == 65536)))) || ((previous != -1L) && (action == 65536) && (previousAction == 0) && ((previous >> 32) == (command >> 32))) || ((previous == -1L) && (action == 0)));
  }
}
