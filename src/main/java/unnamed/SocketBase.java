package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * An XMLSocket instance: its connection state, the socket and the queue of
 * bytes not yet written. While connecting or connected it is polled on every
 * frame by the scene: it reports the connection, writes what is queued, reads
 * what arrived and sends each zero-terminated message to onData.
 */

public class SocketBase extends ConstructedObject implements PlaybackListener {
    // 0 closed, 1 connecting, 2 connected
    public int state;
    public SocketWrapper handle;
    public SendQueue sendQueue;
    private ByteArrayOutputStream received;

    /**
     * Starts closed, with the null socket and empty buffers.
     */
    public SocketBase(ScriptObject prototype, FunctionObject constructor) {
        super(prototype, constructor);
        this.state = 0;
        this.handle = SocketHelper.NULL_SOCKET;
        this.sendQueue = new SendQueue();
        this.received = new ByteArrayOutputStream();
    }

    public ScriptObject bind(FunctionObject constructor) {
        return new SocketBase(this, constructor);
    }

    /**
     * Drops queued writes and any partial message, and stops frame polling. It does not change
     * state, so callers set it first.
     */
    public final void disconnect() {
        SocketHelper.closeSocket(this.handle);
        this.handle = SocketHelper.NULL_SOCKET;
        this.sendQueue.clear();
        this.received.reset();
        Kernel.getScene().removeListener(this);
    }

    public final void onAdded(int frameDelay) {
    }

    public final void onFrame(long now) {
        // onConnect fires once, with true on success. On failure it fires with false and the frame
        // ends there.
        if (this.state == 1) {
            if (SocketHelper.isOpen(this.handle)) {
                this.state = 2;
                this.callMethod("onConnect", new FixedValueList(Boolean.TRUE));
            } else if (SocketHelper.hasFailed(this.handle)) {
                this.state = 0;
                this.disconnect();
                this.callMethod("onConnect", new FixedValueList(Boolean.FALSE));
                return;
            }
        }

        // Only a connected socket writes or reads.
        if (this.state != 2) {
            return;
        }

        // a read or write failed: the server has closed the connection
        if (this.handle.failed) {
            this.state = 0;
            this.disconnect();
            this.callMethod("onClose", ObjectArray.EMPTY);
            return;
        }

        // write what send() could not write at once
        PendingWrite pending;
        // A partial write advances the entry. When the socket takes nothing, the rest stays queued
        // for the next frame.
        while ((pending = this.sendQueue.first()) != null && SocketHelper.isOpen(this.handle)) {
            int written = SocketHelper.writeSocket(this.handle, pending.getRemaining(), pending.getRemainingLength());
            if (written <= 0) {
                break;
            }
            pending.advance(written);
            if (pending.getRemainingLength() <= 0) {
                this.sendQueue.removeFirst();
            }
        }

        // read what arrived; every zero byte ends a message
        byte[] buffer = new byte[1024];
        // state is re-checked before each read, so reading stops once the socket is closed.
        while (this.state == 2 && SocketHelper.hasAvailable(this.handle)) {
            int count = SocketHelper.readSocket(this.handle, buffer, buffer.length);
            // A negative count means the peer closed, and it is reported as onClose.
            if (count < 0) {
                this.state = 0;
                this.disconnect();
                this.callMethod("onClose", ObjectArray.EMPTY);
                return;
            }
            for (int i = 0; i < count; ++i) {
                // A message may span several reads. Bytes after the last zero byte wait in
                // received.
                if (buffer[i] != 0) {
                    this.received.write(buffer[i]);
                } else {
                    byte[] message = this.received.toByteArray();
                    this.received.reset();
                    // decoded as send() encodes: Latin-1 before version 6, else UTF-8
                    String text = CharsetCodec.getCodec(Kernel.getVersionInfo().minorVersion < 6 ? 1 : 0).decode(message, 0, message.length);
                    this.callMethod("onData", new FixedValueList(text));
                }
            }
        }
    }

    /**
     * Bytes of one send() that are still to be written.
     */
    public static abstract class PendingWrite {
        /**
         * count is the number of bytes just written.
         */
        public abstract void advance(int count);

        public abstract byte[] getRemaining();

        public abstract int getRemainingLength();
    }

    /**
     * The writes waiting for the socket, oldest first.
     */
    public static final class SendQueue {
        private final Vector pending = new Vector();

        // nothing is waiting, so a new message may be written at once
        public final boolean isReady() {
            return this.pending.isEmpty();
        }

        public final void enqueue(PendingWrite write) {
            this.pending.addElement(write);
        }

        public final PendingWrite first() {
            return this.pending.isEmpty() ? null : (PendingWrite)this.pending.elementAt(0);
        }

        public final void removeFirst() {
            this.pending.removeElementAt(0);
        }

        public final void clear() {
            this.pending.removeAllElements();
        }
    }
}
