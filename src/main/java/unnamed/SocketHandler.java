/*
 * Script-visible socket object: methods maps script names to numeric ids, getSlots builds a
 * FunctionTable over the parent's slots, and invoke sends ids 226, 227, 201 and 203 to close,
 * connect, send and onData, passing other ids to SocketBase. State 0 means closed and 1 follows a
 * successful open, while send acts only in state 2. send encodes the string, appends a zero byte,
 * writes what it can at once and queues the rest on the target's sendQueue.
 */
package unnamed;

/**
 * Script object for a socket connection
 * 
 */

public final class SocketHandler extends SocketBase {
		   /**
		    * The ids are the case labels in getNativeValue and invoke; 149 yields the constructor.
		    */
		   private static final HashedLabel[] methods = {
      new HashedLabel("constructor", 149, 270),
						new HashedLabel("close", 226, 12),
      new HashedLabel("connect", 227, 44), new HashedLabel("send", 201, 44),
      new HashedLabel("onData", 203, 44)
		   };

    public FunctionTable table;
		   public final FunctionTable getSlots() { 
      // Built on the first call and reused afterwards.
      if (table == null) table = new FunctionTable(methods, 
        super.getSlots(), this);
      return table;
     }

    public SocketHandler(ScriptObject prototype) {
      super(prototype, null);
    }

					
final public Object getNativeValue(int id) {
	switch (id) {
			case 149:
				return getConstructor();
		}
		return super.getNativeValue(id);
}

    final public Object invoke(ScriptObject target, int id, ObjectArray arguments)
    {
      Object returned = null;
      switch(id) {
        case 226:
          // The target is cast to SocketBase, so a target of another type throws
          // ClassCastException.
          returned = close((SocketBase) target);
          break;
        case 227:
          returned = connect((SocketBase) target, arguments);
          break;
								case 201:
								  returned = send((SocketBase) target, arguments);
								  break;
								case 203:
									returned = onData((SocketBase) target, arguments);
									break;
          default:
              returned = super.invoke(target, id, arguments);
      }
      return returned;
    }
		
    public final Object getConstructor() {
				return Kernel.getSession().xmlSocketClass;
		   }
		
					
    // state 0 means the socket is closed
    private static Object close(SocketBase object) {
				// State is reset before disconnecting, so repeated close calls disconnect only
				// once.
				if (object.state != 0) {
       object.state = 0;
					object.disconnect();
				}
				return ScriptOps.UNDEFINED;
		   }
    
    
    private static Object connect(SocketBase target, ObjectArray arguments) {
				Object returned = null;
				// Only a closed socket tries to open; on failure onConnect(false) is called on the
				// target and the state stays 0.
				if (target.state == 0) {
						String url = ScriptOps.toStr(arguments.get(0));
						int port = ScriptOps.toIntValue(arguments.get(1));
						target.handle = SocketHelper.openSocket(url, port);
        if (target.handle != SocketHelper.NULL_SOCKET) {
										Kernel.getScene().register(target);
										target.state = 1;
        } else {
										target.callMethod("onConnect", new FixedValueList(new Boolean(false)));
        }
				}
				// Returns true only for state exactly 1, so a call in state 2 also returns false.
				if (target.state == 1) {
					returned = Boolean.TRUE;
				} else {
						returned = Boolean.FALSE;
				}
    return returned;
		   }
    
    
    private static Object send(SocketBase target, final ObjectArray arguments) {
				if (target.state != 2) {
       return ScriptOps.UNDEFINED;
				}
  
				String dataString = ScriptOps.toStr(arguments.get(0));
  
				// encoding mode depends on the platform version
				int codec = Kernel.getVersionInfo().minorVersion < 6 ? 1 : 0;
				// Sized by measureText for the same codec the encoder then writes with.
				byte[] encoded = new byte[TextUtils.measureText(dataString, codec)];
  
				CharsetCodec encoder = CharsetCodec
								.getCodec(TextUtils.utf16CodecId());
				encoder.encode(dataString, encoded, 0, codec);
  
				int offset = 0;
				// Counts the trailing zero byte, so 5 encoded bytes give 6 to send.
				int length = encoded.length + 1;
  
				// message is sent with a trailing zero byte
				final byte[] buffer = new byte[encoded.length + 1];
				System.arraycopy(encoded, 0, buffer, 0, encoded.length);
  
				boolean queueRest = true;
  
				// Writes directly only when the queue is ready and the socket is open; otherwise
				// the whole message is queued.
				if (target.sendQueue.isReady()
          && SocketHelper.isOpen(target.handle)) {

						// Write data to the socket buffer
						int amount = 
          SocketHelper.writeSocket(target.handle, buffer, length);

						// Deal with partial buffer transmission
						if (amount < length) {
								// For length 6 and amount 4, offset becomes 4 and length 2, so the
								// last two bytes are queued.
								offset = 0 + amount;
								length -= amount;
						} else {
								queueRest = false;
						}
				}
 
				// Queue the bytes not yet written to the socket
				if (queueRest) {
						final int remainingLength = length;
						final int startOffset = offset;
						// The pending write copies its slice when built; advance adds to the count
						// sent, and getRemaining returns a fresh copy of the unsent tail.
						target.sendQueue.enqueue(new SocketBase.PendingWrite() {
								private byte[] bytes;
								public int length;
								public int sent;

          {
            bytes = new byte[remainingLength];
												length = remainingLength;
												System.arraycopy(buffer, startOffset, bytes, 0,
                remainingLength);
          }

								public final void advance(int count) {
										sent += count;
								}

								public final byte[] getRemaining() {
										byte[] rest = new byte[length - sent];
										System.arraycopy(bytes, sent, rest, 0, rest.length);
										return rest;
								}

								public final int getRemainingLength() {
										return length - sent;
								}
						});
				}
    
				return ScriptOps.UNDEFINED;
		   }
    
    private static Object onData(SocketBase target, ObjectArray arguments) {
      // Without an onXML property nothing is called; with one, the arguments build a new object
      // from the session's xml class, and onXML runs with the target as this.
      Object onXMLCallbackMethod = target.getProperty("onXML", true);
				if (onXMLCallbackMethod != null) {
								Object xmlPrototype = Kernel.getSession().xmlClass;
      FixedValueList convertedArgs = new FixedValueList(
                ((ScriptObject) xmlPrototype).construct(arguments));
						((ScriptObject) onXMLCallbackMethod).callWith(target, convertedArgs);
				}
				return ScriptOps.UNDEFINED;
		   }
}
