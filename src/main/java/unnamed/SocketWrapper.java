/*
 * Wraps a SocketConnection that a background thread fills in later, delegating the
 * SocketConnection methods to it. It adds one cached input stream and one cached output stream.
 * SocketHelper reads and writes through ensureInput and ensureOutput and records errors in failed.
 * close releases the cached streams and then the socket.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

public class SocketWrapper implements SocketConnection
{
    /**
     * Null until the connection opens and again after close; the delegating methods dereference it
     * directly.
     */
    public SocketConnection socket;
    private InputStream input;
    private OutputStream output;
    /**
     * Set by SocketHelper on connection or I/O errors; nothing in this class clears it.
     */
    public boolean failed;
    
    public final String getAddress() throws IOException {
        return this.socket.getAddress();
    }
    
    public final String getLocalAddress() throws IOException {
        return this.socket.getLocalAddress();
    }
    
    public final int getLocalPort() throws IOException {
        return this.socket.getLocalPort();
    }
    
    public final int getPort() throws IOException {
        return this.socket.getPort();
    }
    
    public final int getSocketOption(final byte option) throws IllegalArgumentException, IOException {
        return this.socket.getSocketOption(option);
    }
    
    public final void setSocketOption(final byte option, final int value) throws IllegalArgumentException, IOException {
        this.socket.setSocketOption(option, value);
    }
    
    /**
     * Each resource is nulled after closing, so a second close does nothing; if one close throws,
     * the later ones are skipped.
     */
    public final void close() throws IOException {
        if (this.input != null) {
            this.input.close();
            this.input = null;
        }
        if (this.output != null) {
            this.output.close();
            this.output = null;
        }
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
    }
    
    public final DataOutputStream openDataOutputStream() throws IOException {
        return this.socket.openDataOutputStream();
    }
    
    public final OutputStream openOutputStream() throws IOException {
        return this.socket.openOutputStream();
    }
    
    public final DataInputStream openDataInputStream() throws IOException {
        return this.socket.openDataInputStream();
    }
    
    /**
     * Passes straight to the socket without caching; ensureInput keeps its first stream for reuse.
     */
    public final InputStream openInputStream() throws IOException {
        return this.socket.openInputStream();
    }
    
    public final OutputStream ensureOutput() throws IOException {
        if (this.output == null) {
            this.output = this.openOutputStream();
        }
        return this.output;
    }
    
    public final InputStream ensureInput() throws IOException {
        if (this.input == null) {
            this.input = this.openInputStream();
        }
        return this.input;
    }
}
