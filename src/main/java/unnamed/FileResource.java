package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileResource extends ResourceLoader
  implements ProgressListener
{
  public FileResource(String name, byte[] data, int length, TextCodec drm)
  {
    super(name, data, length, drm);
  }

  public final synchronized void onCancelled()
  {
    // Sets flag 16; the next onProgress call then throws, which ends the stream operation that
    // passed this object as its listener.
    this.flags |= 16;
  }

  public final void onDispose()
  {
    super.onDispose();
    if (null != this.cacheEntry)
      this.cacheEntry.release();
  }

  public final void parseData()
  {
    // -3 is ~2: it clears flag 2 so the resource reads as unfinished until the finally block sets
    // it.
    this.flags &= -3;
    FileConnection connection = null;
    InputStream stream = null;
    try
    {
      if (!this.name.startsWith("file://"))
        connection = (FileConnection)Connector.open(new StringBuffer().append(AppConfig.fileSystemRoot).append(this.name).toString(), 1);
      else
        connection = (FileConnection)Connector.open(this.name, 1);
      stream = connection.openInputStream();
      this.validator = new FileStamp(connection.getURL(), connection);
      if (null != stream)
      {
        int size = (int)connection.fileSize();
        if (null == this.output)
        {
          // With flag 1 set, readAll supplies the array; otherwise an array of exactly the file
          // size is filled.
          if ((this.flags & 0x1) != 0)
            this.data = StreamUtil.readAll(stream, size, this);
          else
            StreamUtil.readFully(stream, this.data = new byte[size], 0, size, this);
        }
        else
          StreamUtil.copy(stream, this.output, size, this);
        // length is the byte count held in data, or the file size when the bytes went to output.
        this.length = null == this.output ? this.data.length : size;
      }
    }
    catch (IOException ignored)
    {
    }
    catch (IllegalArgumentException ignored)
    {
    }
    finally
    {
      if (null != stream)
        try
        {
          stream.close();
        }
        catch (IOException ignored)
        {
        }
      if (null != connection)
        try
        {
          connection.close();
        }
        catch (IOException ignored)
        {
        }
      // Set even after a swallowed exception, so flag 2 here means the read attempt ended, not
      // that it succeeded.
      this.flags |= 2;
    }
  }

  public final void onCompleted()
  {
    this.flags &= -3;
    OutputStream stream = null;
    FileConnection connection = null;
    try
    {
      // Parent directories for the name are prepared before the file is opened for writing.
      DirectoryCreator.ensureDirectories(this.name);
      if (!this.name.startsWith("file://"))
        connection = (FileConnection)Connector.open(new StringBuffer().append(AppConfig.fileSystemRoot).append(this.name).toString());
      else
        connection = (FileConnection)Connector.open(this.name);
      // An existing file is truncated to zero so bytes past the end of the new data do not remain.
      if (!connection.exists())
        connection.create();
      else
        connection.truncate(0);
      stream = connection.openOutputStream();
      stream.write(this.data);
      stream.flush();
      // Unlike parseData, flag 2 is set only when the write and flush completed without an
      // exception.
      this.flags |= 2;
    }
    catch (IOException ignored)
    {
    }
    finally
    {
      if (null != stream)
        try
        {
          stream.close();
        }
        catch (IOException ignored)
        {
        }
      if (null != connection)
        try
        {
          connection.close();
        }
        catch (IOException ignored)
        {
        }
    }
  }

  public final void dispose()
  {
    onDispose();
  }

  public final synchronized void onProgress(long current, long total)
    throws IOException
  {
    // 0x10 is flag 16 from onCancelled; both methods synchronize on this resource.
    if ((this.flags & 0x10) != 0)
      throw new IOException(new StringBuffer().append(getClass().getName()).append(".progressChanged: cancelled").toString());
  }
}
