/*
 * Opens and drives socket connections for callers that poll instead of blocking. openSocket
 * returns a SocketWrapper at once and connects on a background thread, so callers check isOpen and
 * hasFailed until one turns true. Reads, writes and availability checks then go through the
 * wrapper's cached streams. Each IOException marks the wrapper failed instead of propagating.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketHelper
{
    public static final SocketWrapper NULL_SOCKET;
    
    /**
     * A bad address (IllegalArgumentException) and an I/O error both set failed; a successful
     * connect only sets the socket field.
     */
    public static SocketWrapper openSocket(final String host, final int port) {
        final SocketWrapper wrapper = new SocketWrapper();
        // connect in the background; the wrapper is filled in or marked failed
        new Thread() {
            private final String hostName;
            private final int portNumber;
            private final SocketWrapper target;
            
            {
                hostName = host;
                portNumber = port;
                target = wrapper;
            }
            
            public final void run() {
                try {
                    final SocketConnection socket = (SocketConnection)Connector.open("socket://" + this.hostName + ":" + this.portNumber);
                    this.target.socket = socket;
                }
                catch (IOException ex) {
                    this.target.failed = true;
                }
                catch (IllegalArgumentException ex) {
                    this.target.failed = true;
                }
            }
        }.start();
        return wrapper;
    }
    
    /**
     * NULL_SOCKET is null, so passing null does nothing; a close error is recorded in failed
     * instead of being thrown.
     */
    public static void closeSocket(final SocketWrapper socket) {
        if (socket != SocketHelper.NULL_SOCKET) {
            try {
                socket.close();
            }
            catch (IOException ex) {
                socket.failed = true;
            }
        }
    }
    
    /**
     * Returns the count from read, or -1 on an IOException. The wrapper must already be connected,
     * because the input stream is opened from its socket.
     */
    public static int readSocket(final SocketWrapper socket, final byte[] buffer, final int length) {
        int bytesRead = 0;
        try {
            bytesRead = socket.ensureInput().read(buffer, 0, length);
        }
        catch (IOException ex) {
            socket.failed = true;
            bytesRead = -1;
        }
        return bytesRead;
    }
    
    /**
     * Flushes after each write so the data leaves at once; returns length on success and 0 on
     * failure, never a partial count.
     */
    public static int writeSocket(final SocketWrapper socket, final byte[] buffer, final int length) {
        int bytesWritten = 0;
        try {
            final OutputStream output = socket.ensureOutput();
            output.write(buffer, 0, length);
            output.flush();
            bytesWritten = length;
        }
        catch (IOException ex) {
            socket.failed = true;
            bytesWritten = 0;
        }
        return bytesWritten;
    }
    
    public static boolean hasAvailable(final SocketWrapper socket) {
        if (socket.socket != null) {
            try {
                return socket.ensureInput().available() != 0;
            }
            catch (IOException ex) {
                socket.failed = true;
                return false;
            }
        }
        return false;
    }
    
    public static boolean isOpen(final SocketWrapper socket) {
        return socket.socket != null;
    }
    
    /**
     * True only when no socket was set and failed is set, so a connected wrapper that later hit an
     * I/O error still reports not failed.
     */
    public static boolean hasFailed(final SocketWrapper socket) {
        return socket.socket == null && socket.failed;
    }
    
    static {
        NULL_SOCKET = null;
    }
}
