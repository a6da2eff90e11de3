/*
 * Applies input commands and load and flush requests to a PlayerContext, each inside a lock on
 * Pipeline.class. Commands come as longs from its PriorityDispatcher. Command 0 flushes the
 * renderer and restarts the host when suspended. Key and pointer commands update key state unless
 * suspended.
 */
package unnamed;

public final class MediaController
{
  public PlayerContext engine;
  private NavigationController host;
  private boolean suspended;
  public final PriorityDispatcher dispatcher;

  public MediaController(NavigationController host)
  {
    this.host = host;
    this.dispatcher = new PriorityDispatcher(this, host.worker);
  }

  // The low 16 bits select the command, the upper 32 bits carry the key (or the pointer position).
  public final void handleCommand(long command)
  {
    switch ((int)(command & 0xFFFF))
    {
    case 0:
    {
      synchronized (Pipeline.class)
      {
        this.engine.flushRenderer();
        if (this.suspended)
          this.host.restart();
      }
      break;
    }
    case 1:
    case 3: // a pointer event (command 2, marked with 1 by dispatchNext)
      if (!this.suspended)
      {
        synchronized (Pipeline.class)
        {
          // Bit 1 of command gives the first argument, and it is set for pointer commands. The
          // upper 32 bits give the key or position. The last argument is true when bits 16-31 are
          // zero, so action 0 gives true and 65536 gives false.
          this.engine.setKeyState((int)command >> 1 & 1, (int)(command >> 32), ((int)command & 0xFFFF0000) == 0);
        }
      }
    }
  }

  public final boolean load(String name, TextCodec drm)
  {
    synchronized (Pipeline.class)
    {
      // A new PlayerContext is made when none exists or the current one is not loaded; a loaded
      // one is reused.
      if ((this.engine == null) || (!this.engine.loaded))
        this.engine = new PlayerContext(this.host);
      return this.engine.load(name, drm);
    }
  }

  public final void flush()
  {
    synchronized (Pipeline.class)
    {
      this.engine.disposeHost();
      if (this.engine.renderer != null)
        this.engine.renderer.release();
    }
  }

  public final void suspend()
  {
    synchronized (Pipeline.class)
    {
      this.suspended = true;
    }
  }
}
