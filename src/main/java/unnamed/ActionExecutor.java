/*
 * Interprets one block of compiled script actions against a sprite clip, using the session's
 * shared value stack. A constructor binds the executor either to a plain action block or to a
 * function body with its arguments object and preloaded registers; execute() then runs runUntil to
 * the block's end. runUntil reads one opcode byte at a time and dispatches it to a handler that
 * pops operands, reads any inline record bytes and pushes results. Name lookups share the
 * resolvedValue and resolvedOwner fields, which lookupName and resolveTarget fill and the handlers
 * read straight after. With-blocks run nested runUntil calls, with a scope pushed on withStack for
 * their duration.
 */
package unnamed;

import java.util.Stack;

public final class ActionExecutor extends ReadCursor {

	/**
	 * Taken from the session, so it is shared with other executors and code; execute() trims it
	 * back to its starting depth afterwards.
	 */
	private ValueStack stack;
	private SpriteInstance clip;
	/**
	 * Set only by the function constructor; resolveValue and register lookups inside with-blocks
	 * read slots from it.
	 */
	private FunctionDefinition function;
	private FunctionDefinitions definitions;
	/**
	 * Holds function locals and arguments; null for a plain action block, in which case locals are
	 * written to the clip.
	 */
	private ActivationObject argumentsObject;
	/**
	 * Scopes from enclosing with-blocks, searched before any other scope by lookupName.
	 */
	private Stack withStack = new Stack();
	private String[] constants;
	/**
	 * Four slots for a plain block; the function constructor replaces this with at least four, or
	 * registerCount if larger.
	 */
	private Object[] registers = new Object[4];
	/**
	 * Stays UNDEFINED unless setReturn runs, so a block without a return yields UNDEFINED.
	 */
	private Object returnValue = ScriptOps.UNDEFINED;
	/**
	 * Results of lookupName and resolveTarget: on success resolvedValue holds the value and
	 * resolvedOwner the object it came from.
	 */
	private Object resolvedValue = ScriptOps.UNDEFINED;
	/**
	 * Not cleared on a failed lookup, so it is only meaningful when the lookup returned true.
	 */
	private ScriptObject resolvedOwner;
	private int endPosition;
	/**
	 * Kept so skipUnknown and skipJump can test its high bit after dispatch.
	 */
	private int opcode;
	/**
	 * Indexed by the property number popped in getProperty and setProperty, e.g. index 0 reads
	 * "_x" and index 13 reads "_name".
	 */
	private static final String[] PROPERTY_NAMES = {"_x", "_y", "_xscale", "_yscale", "_currentframe", "_totalframes", "_alpha",
			"_visible", "_width", "_height", "_rotation", "_target", "_framesloaded", "_name", "_droptarget", "_url",
			"_highquality", "_focusrect", "_soundbuftime", "_quality", "_xmouse", "_ymouse"};
	/**
	 * Ordered to match the preload flag bits tested in preloadRegisters.
	 */
	private static final String[] PRELOADS = {"this", "arguments", "super", "_root", "_parent", "_global"};

	/**
	 * Plain action block: no function and no arguments object, and the four registers start
	 * UNDEFINED.
	 */
	public ActionExecutor(SpriteInstance clip, ActionBlock block) {
		super(block.code,block.start,block.table.utf8);
		this.stack = Kernel.getSession().stack;
		this.clip = clip;
		this.definitions = block.table;
		this.constants = block.names;
		// The run stops once the read position reaches the block's start plus its length.
		this.endPosition = block.start + block.length;

		for (int i = 0; i < 4; ++i)
			this.registers[i] = ScriptOps.UNDEFINED;
	}

	/**
	 * Function body: registers are sized from the function's register count and filled before any
	 * code runs.
	 */
	public ActionExecutor(SpriteInstance clip, FunctionDefinition module, ActivationObject arguments) {
		super(module.code, module.start, module.table.utf8);
		this.stack = Kernel.getSession().stack;
		this.clip = clip;
		this.function = module;
		this.definitions = module.table;
		this.argumentsObject = arguments;
		this.constants = module.names;
		this.endPosition = module.start + module.length;
		this.registers = new Object[Math.max(4, module.registerCount)];

		for (int i = 0; i < this.registers.length; ++i) {
			this.registers[i] = ScriptOps.UNDEFINED;
		}
		this.preloadRegisters(module);
	}

	// DefineFunction2: this, arguments, super, _root, _parent, _global (each one asked for and not suppressed)
	// from register 1 on, then the arguments that have a register
	private void preloadRegisters(FunctionDefinition module) {
		// Register 0 is never preloaded; preloaded values go into consecutive registers from 1.
		int register = 1;
		for (int i = 0; i < PRELOADS.length; ++i) {
			// For i = 0, 1, 2 the request bits are 1, 4 and 16, and the bit just above each (2, 8,
			// 32) suppresses it; for i = 3, 4, 5 the bits are 64, 128 and 256, with no suppress
			// bit.
			int bit = i < 3 ? 1 << 2 * i : 1 << i + 3;
			// Example: flags 1 and 64 set give register 1 = this and register 2 = _root, since
			// arguments and super are skipped without shifting the counter.
			if ((module.registerFlags & bit) != 0 && (i >= 3 || (module.registerFlags & bit << 1) == 0)) {
				if (i == 2) {
					// super has no name lookup; it is taken from the arguments object's prototype.
					this.resolvedValue = this.argumentsObject.getPrototype();
				} else {
					// lookupName leaves the found value, or UNDEFINED, in resolvedValue, which the
					// next line stores.
					this.lookupName(PRELOADS[i], false);
				}
				this.registers[register++] = this.resolvedValue;
			}
		}
		// A param register of 0 means that argument has no register; argument i is read from the
		// arguments object under RegisterRef(i + 1).
		for (int i = 0; module.paramRegisters != null && i < module.paramRegisters.length; ++i) {
			if (module.paramRegisters[i] != 0) {
				this.registers[module.paramRegisters[i]] = this.argumentsObject.getProperty(new RegisterRef(i + 1), false);
			}
		}
	}

	/**
	 * Runs the whole block, then puts the read position back where it started so the same data can
	 * be executed again.
	 */
	public final Object execute() {
		int depth = this.stack.depth();
		int position = this.data.position;
		this.runUntil(this.endPosition);
		this.data.position = position;
		int size;
		// drop whatever the actions left above the starting depth
		if ((size = this.stack.depth()) > depth) {
			// Keeps the shared stack balanced for the caller, e.g. a starting depth of 3 with 5
			// entries left skips 2.
			this.stack.skip(size - depth);
		}

		return this.returnValue;
	}

	/**
	 * Resolves a possibly dotted name such as "a.b.c": it looks up "a" as a variable, then reads
	 * "b" from it, then "c" from that.
	 */
	private boolean resolveTarget(Object name, boolean forCall) {
		boolean found = false;
		String s;
		int dot;
		if (name.getClass() == RegisterRef.class) {
			found = lookupName(name, forCall);
		} else if (name == ScriptOps.UNDEFINED) {
			this.resolvedValue = ScriptOps.UNDEFINED;
		} else if ((dot = (s = ScriptOps.toStr(name)).indexOf('.')) == -1) {
			found = lookupName(s, forCall);
		} else {
			// dotted path: resolve the first segment, then walk the members
			found = lookupName(s.substring(0, dot), forCall);
			int start = ++dot;

			dot = s.indexOf('.', start);

			Object current;
			// Walks the middle segments; a null from getProperty stops the walk early.
			for (current = this.resolvedValue; current != null && dot != -1; dot = s.indexOf('.', start)) {
				current = ScriptOps.toObject(current).getProperty(s.substring(start, dot), forCall);
				start = ++dot;
			}

			// Reset first so a broken path leaves UNDEFINED behind instead of the partial value.
			this.resolvedValue = ScriptOps.UNDEFINED;
			if (current == null) {
				// Here only the first segment's result is returned, since the path broke part way.
				return found;
			}

			if (current instanceof ScriptObject) {
				// The owner of the final segment becomes the receiver that later calls use.
				this.resolvedOwner = (ScriptObject) current;
			} else {
				this.resolvedOwner = null;
			}

			this.resolvedValue = ScriptOps.toObject(current).getProperty(s.substring(start), forCall);
			// Found now depends only on the last segment, e.g. "a.b.c" with c missing returns
			// false even though a was found.
			found = this.resolvedValue != null;
		}

		return found;
	}

	/**
	 * Searches in order the with scopes, then the arguments object, then the clip, then the
	 * session, stopping at the first non-null property and recording value and owner.
	 */
	private boolean lookupName(Object name, boolean forCall) {
		boolean found = false;
		Object key;
		// with-blocks first, then the arguments object, the clip and the session
		if (this.withStack.size() > 0) {
			key = null;
			// A register reference only reaches the with scopes when isThisSlot accepts it,
			// through the function's slot value; the string "this" never searches them.
			if (name.getClass() == RegisterRef.class) {
				int register;
				if (FunctionDefinition.isThisSlot(register = ((RegisterRef) name).register)) {
					key = this.function.getSlot(register);
				}
			} else if (name.getClass() == String.class && !name.equals("this")) {
				key = name;
			}

			if (key != ScriptOps.UNDEFINED) {
				int count = this.withStack.size();

				// Scans from index 0, the scope pushed first.
				for (int i = 0; i < count; ++i) {
					ScriptObject scope;
					Object member;
					if ((member = (scope = (ScriptObject) this.withStack.elementAt(i)).getProperty(key, forCall)) != null) {
						this.resolvedValue = member;
						this.resolvedOwner = scope;
						found = true;
						break;
					}
				}
			}
		}

		Object value;
		if (!found && this.argumentsObject != null && (value = this.argumentsObject.getProperty(name, forCall)) != null) {
			this.resolvedValue = value;
			this.resolvedOwner = this.argumentsObject;
			found = true;
		}

		if (!found && (value = this.clip.getProperty(name, forCall)) != null) {
			this.resolvedValue = value;
			this.resolvedOwner = this.clip;
			found = true;
		}

		if (!found) {
			if ((value = Kernel.getSession().getProperty(name, forCall)) != null) {
				this.resolvedValue = value;
				this.resolvedOwner = Kernel.getSession();
				found = true;
			} else {
				// On a miss resolvedValue is reset but resolvedOwner keeps whatever it held
				// before.
				this.resolvedValue = ScriptOps.UNDEFINED;
			}
		}

		return found;
	}

	/**
	 * Turns a register reference into the current function slot value and passes any other value
	 * through unchanged; register references need the function constructor, because function is
	 * null otherwise.
	 */
	private final Object resolveValue(Object value) {
		Object result;
		if (value.getClass() == RegisterRef.class) {
			result = this.function.getSlot(((RegisterRef) value).register);
		} else {
			result = value;
		}

		return result;
	}

	/**
	 * Each handler must consume exactly its own inline bytes, or the next opcode byte is read from
	 * the wrong place; jumps, returns and nested with-blocks move the position directly.
	 */
	private void runUntil(int end) {
		while (this.data.position < end) {
			this.opcode = this.data.readUnsignedByte();
			switch (this.opcode) {
				case 0:
					this.endScript();
					break;
				case 2:
				// Both share skipJump, which skips a length-prefixed record only for the high-bit
				// code.
				case 130:
					this.skipJump();
					break;
				case 4:
					this.nextFrame();
					break;
				case 5:
					this.prevFrame();
					break;
				case 6:
					this.play();
					break;
				case 7:
					this.stop();
					break;
				case 8:
				case 9:
				// These opcodes take no operands and do nothing.
				case 40:
					break;
				case 10:
					this.addNumbers();
					break;
				case 11:
					this.subtract();
					break;
				case 12:
					this.multiply();
					break;
				case 13:
					this.divide();
					break;
				case 14:
					this.numericEquals();
					break;
				case 15:
					this.lessThan();
					break;
				case 16:
					this.logicalAnd();
					break;
				case 17:
					this.logicalOr();
					break;
				case 18:
					this.logicalNot();
					break;
				case 19:
					this.stringEquals();
					break;
				case 20:
					this.stringLength();
					break;
				case 21:
					this.substring();
					break;
				case 23:
					// Popping only when non-empty keeps a stray pop from underflowing the shared
					// stack.
					if (this.stack.depth() != 0) {
						this.stack.pop();
					}
					break;
				case 24:
					this.toInteger();
					break;
				// Reads a variable by name or dotted path; if it is unresolved, super and the
				// version names still give a value, and anything else pushes UNDEFINED.
				case 28: {
					Object name = this.stack.pop();
					if (!this.resolveTarget(name, false)) {
						String s;
						if ((s = ScriptOps.toStr(name)).equals("super")) {
							this.resolvedValue = this.argumentsObject.getPrototype();
						} else if (s.equals("/:$version") || s.equals("$version")) {
							this.resolvedValue = PlayerInfo.getVersion();
						}
					}
					this.stack.push(this.resolvedValue);
					break;
				}
				// Sets a variable: an existing binding is overwritten on the object that holds it,
				// otherwise the value goes on the clip.
				case 29: {
					Object value = this.stack.pop();
					Object name = this.stack.pop();
					if (this.lookupName(name, false)) {
						// Uses resolvedOwner only after a successful lookup, where it was just
						// set.
						this.resolvedOwner.putProperty(name, value, 1);
						break;
					}
					this.clip.putProperty(name, value, 1);
					break;
				}
				case 32:
					this.discardValue();
					break;
				case 33:
					this.concatStrings();
					break;
				case 34:
					this.getProperty();
					break;
				case 35:
					this.setProperty();
					break;
				case 36:
					this.cloneSprite();
					break;
				case 37:
					this.removeSprite();
					break;
				case 38:
					this.trace();
					break;
				case 39:
					this.startDrag();
					break;
				case 41:
					this.stringLessThan();
					break;
				case 48:
					this.random();
					break;
				case 49:
					this.stringLengthAlt();
					break;
				case 50:
					this.charCodeAt();
					break;
				case 51:
					this.charFromCode();
					break;
				case 52:
					this.getTimer();
					break;
				case 53:
					this.substringAlt();
					break;
				case 54:
					this.charCodeAtAlt();
					break;
				case 55:
					this.charFromCodeAlt();
					break;
				case 58:
					this.deleteMember();
					break;
				case 59:
					this.deleteVariable();
					break;
				case 60:
					this.defineLocal();
					break;
				// Calls a function by name; the argument count is popped after the name and the
				// arguments sit beneath it.
				case 61: {
					Object result = ScriptOps.UNDEFINED;
					Object name = this.stack.pop();
					if (this.lookupName(name, true)) {
						// The window covers the given count of arguments and flush is called after
						// the call; a found value that is not a function still has its window
						// flushed and yields UNDEFINED.
						ObjectWindow args = new ObjectWindow(this.stack, ScriptOps.toInt32(this.stack.pop()));
						if (this.resolvedValue instanceof ScriptObject) {
							// resolvedOwner becomes the call's receiver, e.g. a function found on
							// the clip runs with the clip as receiver.
							result = ((ScriptObject) this.resolvedValue).callWith(this.resolvedOwner, args);
						}

						args.flush();
					} else if (ScriptOps.toStr(name).equals("super")) {
						ObjectWindow args = new ObjectWindow(this.stack, ScriptOps.toInt32(this.stack.pop()));
						// A super call runs the constructor on the arguments object and pushes
						// UNDEFINED.
						this.argumentsObject.callConstructor(args);
						args.flush();
					} else {
						// Unknown names discard the same count of arguments so the stack stays
						// aligned.
						this.stack.skip(ScriptOps.toInt32(this.stack.pop()));
					}

					this.stack.push(result);
					break;
				}
				case 62:
					this.setReturn();
					break;
				case 63:
					this.modulo();
					break;
				case 64:
					this.newObject();
					break;
				case 65:
					this.declareLocal();
					break;
				case 66:
					this.initArray();
					break;
				case 67:
					this.initObject();
					break;
				case 68:
					this.typeOfAction();
					break;
				case 70:
					this.enumerate();
					break;
				case 71:
					this.add();
					break;
				case 72:
					this.typedLessThan();
					break;
				case 73:
					this.equalsOp();
					break;
				case 74:
					this.toNumber();
					break;
				case 75:
					this.toStringValue();
					break;
				case 76:
					this.duplicate();
					break;
				case 77:
					this.swap();
					break;
				// Reads a member: pops name then receiver; a NULL receiver pushes UNDEFINED
				// instead of converting.
				case 78: {
					Object name = this.stack.pop();
					Object receiver;
					ScriptObject target;
					if ((receiver = this.stack.pop()) != ScriptOps.NULL) {
						target = ScriptOps.toObject(receiver);
						this.stack.push(target.getPropertyValue(this.resolveValue(name)));
					} else {
						this.stack.push(ScriptOps.UNDEFINED);
					}
					break;
				}
				// Writes a member: pops value, name and target; when the target is not an object
				// the value is dropped.
				case 79: {
					Object value = this.stack.pop();
					Object name = this.stack.pop();
					Object target;
					if ((target = this.stack.pop()) instanceof ScriptObject) {
						((ScriptObject) target).putProperty(this.resolveValue(name), value, 1);
					}
					break;
				}
				case 80:
					this.increment();
					break;
				case 81:
					this.decrement();
					break;
				// Calls a member as a method: pops name, receiver and argument count, and the
				// receiver becomes the callee's receiver.
				case 82: {
					Object result = ScriptOps.UNDEFINED;
					Object name = this.stack.pop();
					Object receiver = this.stack.pop();
					ScriptObject target;
					if (receiver != ScriptOps.NULL) {
						target = ScriptOps.toObject(receiver);
					} else {
						// A NULL receiver is replaced by a fresh empty object, so the lookup below
						// simply finds nothing.
						target = new ScriptObject();
					}

					Object method;
					if ((method = target.getPropertyValue(this.resolveValue(name))) instanceof ScriptObject) {
						ObjectWindow args = new ObjectWindow(this.stack, ScriptOps.toInt32(this.stack.pop()));
						result = ((ScriptObject) method).callWith(target, args);
						args.flush();
					} else if (method == ScriptOps.UNDEFINED && name == ScriptOps.UNDEFINED && target.getTypeId() == 3) {
						ObjectWindow args = new ObjectWindow(this.stack, ScriptOps.toInt32(this.stack.pop()));
						result = target.callWith(target, args);
						args.flush();
					} else {
						this.stack.skip(ScriptOps.toInt32(this.stack.pop()));
					}

					this.stack.push(result);
					break;
				}
				case 83:
					this.callMethod();
					break;
				case 84:
					this.instanceOf();
					break;
				case 85:
					this.enumerateObject();
					break;
				case 96:
					this.bitAnd();
					break;
				case 97:
					this.bitOr();
					break;
				case 98:
					this.bitXor();
					break;
				case 99:
					this.shiftLeft();
					break;
				case 100:
					this.shiftRightSigned();
					break;
				case 101:
					this.shiftRightUnsigned();
					break;
				case 102:
					this.strictEquals();
					break;
				case 103:
					this.typedGreaterThan();
					break;
				case 129:
					this.gotoFrameNumber();
					break;
				case 131:
					this.skipTwo();
					break;
				case 135:
					// store the top of the stack in a register
					this.data.readUnsignedShort();
					// The register index is one inline byte; peek leaves the value on the stack.
					this.registers[this.readByte()] = this.stack.peek();
					break;
				case 137:
					this.skipConstant();
					break;
				case 138:
					this.skipMixed();
					break;
				case 139:
					this.skipOne();
					break;
				case 140:
					this.gotoLabel();
					break;
				case 141:
					this.skipTwoPush();
					break;
				case 148:
					this.withBlock();
					break;
				case 150: {
					// push typed values until the end of the record
					int length = this.data.readUnsignedShort();
					int stop = this.data.position + length;

					while (this.data.position != stop) {
						switch (this.data.readUnsignedByte()) {
							case 0:
								this.stack.push(this.data.readString(this.wide));
								break;
							case 1:
								// A 4-byte float stored as raw int bits.
								this.stack.push(Float.intBitsToFloat(this.data.readInt()));
								break;
							case 2:
								this.stack.push(ScriptOps.NULL);
								break;
							case 3:
								this.stack.push(ScriptOps.UNDEFINED);
								break;
							case 4:
								// Pushes a register's current value, not a reference to it.
								this.stack.push(this.registers[this.data.readUnsignedByte()]);
								break;
							case 5:
								// Any byte other than 1 is false.
								this.stack.push(this.data.readUnsignedByte() == 1);
								break;
							case 6:
								// Eight inline bytes are skipped and nothing is pushed.
								this.data.skip(8);
								break;
							case 7:
								this.stack.push(this.data.readInt());
								break;
							case 8:
								if (this.constants != null) {
									// Constant pool index, one byte here and two bytes in the next
									// case.
									this.stack.push(this.constants[this.data.readUnsignedByte()]);
								}
								break;
							case 9:
								if (this.constants != null) {
									this.stack.push(this.constants[this.data.readUnsignedShort()]);
								}
								break;
							case 10:
							default:
								break;
							case 11:
								// Reads through the cursor's own readInt and then skips four more
								// bytes, consuming eight in all.
								this.stack.push(this.readInt());
								this.data.skip(4);
								break;
							case 12:
								this.stack.push(this.readFloat());
								this.data.skip(4);
								break;
							case 13:
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
							case 21:
							case 22:
							case 23:
							case 24:
							case 25:
							case 26:
							case 27:
							case 28:
							case 29:
							case 30:
							case 31:
								break;
							case 14:
								// Pushes a reference that resolveValue and lookups later turn into
								// the function slot value.
								this.stack.push(new RegisterRef(this.data.readUnsignedByte()));
						}
					}
					break;
				}
				case 153:
					this.branchRelative();
					break;
				case 154:
					this.loadMovieAction();
					break;
				case 155:
					this.skipBlock();
					break;
				// Conditional branch: the condition is always popped, and the jump is taken when
				// it is true or forced.
				case 157: {
					this.data.readUnsignedShort();
					short offset = this.readShort();
					int forced = 0;
					// without backward jumps, positive offsets are always taken and the rest cleared
					if (!Kernel.getRegistry().tick()) {
						// Example: offset -10 with tick() false becomes 0, so the jump lands on
						// the next action and the loop cannot repeat; offset 10 is taken whatever
						// the condition.
						if (offset > 0) {
							forced = 1;
						} else {
							offset = 0;
						}
					}

					if (!ScriptOps.toBoolean(this.stack.pop()) && forced == 0) {
						break;
					}
					// Offsets are relative to the position after the record.
					this.data.skip(offset);
					break;
				}
				case 158:
					this.popValue();
					break;
				case 159:
					this.gotoFrameExpression();
					break;
				case 160:
					this.pushFunction();
					break;
				default:
					this.skipUnknown();
			}
		}

	}

	/**
	 * Typed add: operands become primitives with hint 0; if either is a string both are
	 * concatenated, e.g. 1 + "2" gives "12".
	 */
	private void add() {
		Object right = ScriptOps.toPrimitive(this.stack.pop(), 0);
		Object left = ScriptOps.toPrimitive(this.stack.pop(), 0);
		if (left.getClass() == String.class
				|| right.getClass() == String.class) {
			StringBuffer buffer = new StringBuffer(ScriptOps.toStr(left));
			buffer.append(ScriptOps.toStr(right));
			this.stack.push(buffer.toString());
		} else if (left.getClass() == Integer.class
				&& right.getClass() == Integer.class) {
			int leftInt = ((Integer) left).intValue();
			int rightInt = ((Integer) right).intValue();
			// Integer.MIN_VALUE is carried through: if either operand equals it the result is
			// MIN_VALUE, otherwise 3 + 4 gives 7.
			if (leftInt != Integer.MIN_VALUE && rightInt != Integer.MIN_VALUE) {
				rightInt += leftInt;
			} else {
				rightInt = Integer.MIN_VALUE;
			}

			this.stack.push(rightInt);
		} else if (left.getClass() == Long.class
				&& right.getClass() == Long.class) {
			long leftLong = ((Long) left).longValue();
			long rightLong = ((Long) right).longValue();
			// Two longs add unless either equals the marker value, which gives the fixed float
			// instead; the same rule is used in subtract, modulo, increment and decrement.
			this.stack.push(leftLong != 9223372036854775806L && rightLong != 9223372036854775806L ? leftLong + rightLong
					: 9.223372E18F);
		} else {
			// Mixed or non-integral operands fall back to float addition, e.g. 1 and 2.5 give 3.5.
			this.stack.push(ScriptOps.toNumber(left) + ScriptOps.toNumber(right));
		}

	}

	/**
	 * Subtracts the value popped first from the one popped second, with the same integer, long and
	 * float paths as add but no string case.
	 */
	private void subtract() {
		Object right = ScriptOps.toPrimitive(this.stack.pop(), 2);
		Object left = ScriptOps.toPrimitive(this.stack.pop(), 2);
		if (left.getClass() == Integer.class
				&& right.getClass() == Integer.class) {
			int leftInt = ((Integer) left).intValue();
			int rightInt = ((Integer) right).intValue();
			if (leftInt != Integer.MIN_VALUE && rightInt != Integer.MIN_VALUE) {
				rightInt = leftInt - rightInt;
			} else {
				rightInt = Integer.MIN_VALUE;
			}

			this.stack.push(rightInt);
		} else if (left.getClass() == Long.class
				&& right.getClass() == Long.class) {
			long leftLong = ((Long) left).longValue();
			long rightLong = ((Long) right).longValue();
			this.stack.push(leftLong != 9223372036854775806L && rightLong != 9223372036854775806L ? leftLong - rightLong
					: 9.223372E18F);
		} else {
			this.stack.push(ScriptOps.toNumber(left) - ScriptOps.toNumber(right));
		}

	}

	/**
	 * Multiplies with the integer MIN_VALUE rule and otherwise float multiplication.
	 */
	private void multiply() {
		Object right = ScriptOps.toPrimitive(this.stack.pop(), 2);
		Object left = ScriptOps.toPrimitive(this.stack.pop(), 2);
		if (left.getClass() == Integer.class
				&& right.getClass() == Integer.class) {
			int leftInt = ((Integer) left).intValue();
			int rightInt = ((Integer) right).intValue();
			if (leftInt != Integer.MIN_VALUE && rightInt != Integer.MIN_VALUE) {
				rightInt *= leftInt;
			} else {
				rightInt = Integer.MIN_VALUE;
			}

			this.stack.push(rightInt);
		} else {
			this.stack.push(ScriptOps.toNumber(left) * ScriptOps.toNumber(right));
		}

	}

	/**
	 * Divides the value popped second by the value popped first; handled marks whether the integer
	 * path already pushed a result.
	 */
	private void divide() {
		int handled = 0;
		Object right = ScriptOps.toPrimitive(this.stack.pop(), 2);
		Object left = ScriptOps.toPrimitive(this.stack.pop(), 2);
		if (left.getClass() == Integer.class
				&& right.getClass() == Integer.class) {
			int dividend = ((Integer) left).intValue();
			int divisor;
			if ((divisor = ((Integer) right).intValue()) != 0) {
				// stay integral when the next action converts to int or the division is exact
				if (this.data.peekUnsignedByte(0) == 24 || dividend % divisor == 0) {
					this.stack.push(dividend != Integer.MIN_VALUE && divisor != Integer.MIN_VALUE ? dividend / divisor
							: Integer.MIN_VALUE);
					handled = 1;
				}
			} else {
				// Integer division by zero: 0 / 0 gives NaN, 5 / 0 gives positive and -5 / 0
				// negative infinity.
				this.stack.push(dividend == 0 ? NumberConstants.NAN
						: (dividend > 0 ? NumberConstants.POSITIVE_INFINITY : NumberConstants.NEGATIVE_INFINITY));
				handled = 1;
			}
		}

		if (handled == 0) {
			float divisorValue;
			if (Float.isNaN(divisorValue = ScriptOps.toNumber(right))) {
				this.stack.push(Float.NaN);
			} else {
				float dividendValue = ScriptOps.toNumber(left);
				// Float division by zero is handled the same way by the sign of the dividend.
				if (divisorValue == 0.0F) {
					boolean isNaN = Float.isNaN(dividendValue);
					this.stack.push(isNaN ? NumberConstants.NAN
							: (dividendValue > 0.0F ? NumberConstants.POSITIVE_INFINITY : NumberConstants.NEGATIVE_INFINITY));
				} else {
					this.stack.push(dividendValue / divisorValue);
				}
			}
		}

	}

	/**
	 * Remainder of the value popped second by the value popped first; the integer path also gives
	 * MIN_VALUE for a zero divisor, e.g. 7 % 0.
	 */
	private void modulo() {
		Object right = ScriptOps.toPrimitive(this.stack.pop(), 2);
		Object left = ScriptOps.toPrimitive(this.stack.pop(), 2);
		float divisorValue;
		if (left.getClass() == Integer.class
				&& right.getClass() == Integer.class) {
			int leftInt = ((Integer) left).intValue();
			int rightInt = ((Integer) right).intValue();
			if (leftInt != Integer.MIN_VALUE && rightInt != Integer.MIN_VALUE && rightInt != 0) {
				rightInt = leftInt % rightInt;
			} else {
				rightInt = Integer.MIN_VALUE;
			}

			this.stack.push(rightInt);
		} else if (left.getClass() == Long.class
				&& right.getClass() == Long.class) {
			long leftLong = ((Long) left).longValue();
			long rightLong = ((Long) right).longValue();
			this.stack.push(leftLong != 9223372036854775806L && rightLong != 9223372036854775806L && rightLong != 0L
					? leftLong % rightLong : 9.223372E18F);
		} else if (!Float.isNaN(divisorValue = ScriptOps.toNumber(right))) {
			float dividendValue = ScriptOps.toNumber(left);
			// An infinite divisor leaves a finite dividend unchanged, e.g. 5 % Infinity gives 5,
			// while an infinite dividend gives NaN.
			if (Float.isInfinite(divisorValue)) {
				this.stack.push(Float.isInfinite(dividendValue) ? Float.NaN : dividendValue);
			} else {
				this.stack.push(dividendValue % divisorValue);
			}
		} else {
			this.stack.push(NumberConstants.NAN);
		}

	}

	/**
	 * Adds one, keeping Integer.MIN_VALUE unchanged and using float arithmetic for non-integer
	 * values.
	 */
	private void increment() {
		Object value;
		int intValue;
		if ((value = ScriptOps.toPrimitive(this.stack.pop(), 2)).getClass() == Integer.class) {
			intValue = ((Integer) value).intValue();
			this.stack.push(intValue != Integer.MIN_VALUE ? intValue + 1 : Integer.MIN_VALUE);
		} else if (value.getClass() == Long.class) {
			long longValue = ((Long) value).longValue();
			this.stack.push(longValue != 9223372036854775806L ? longValue + 1L : 9.223372E18F);
		} else {
			this.stack.push(ScriptOps.toNumber(value) + 1.0F);
		}

	}

	/**
	 * Subtracts one with the same integer, long and float paths as increment.
	 */
	private void decrement() {
		Object value;
		int intValue;
		if ((value = ScriptOps.toPrimitive(this.stack.pop(), 2)).getClass() == Integer.class) {
			intValue = ((Integer) value).intValue();
			this.stack.push(intValue != Integer.MIN_VALUE ? intValue - 1 : Integer.MIN_VALUE);
		} else if (value.getClass() == Long.class) {
			long longValue = ((Long) value).longValue();
			this.stack.push(longValue != 9223372036854775806L ? longValue - 1L : 9.223372E18F);
		} else {
			this.stack.push(ScriptOps.toNumber(value) - 1.0F);
		}

	}

	/**
	 * Both operands are popped and converted before combining, so neither is left on the stack.
	 */
	private void logicalAnd() {
		boolean first = false;
		boolean second = false;
		first = ScriptOps.toBoolean(this.stack.pop());
		second = ScriptOps.toBoolean(this.stack.pop());
		this.stack.push(first && second);
	}

	private void logicalOr() {
		boolean first = false;
		boolean second = false;
		first = ScriptOps.toBoolean(this.stack.pop());
		second = ScriptOps.toBoolean(this.stack.pop());
		this.stack.push(first || second);
	}

	private void logicalNot() {
		boolean result = !ScriptOps.toBoolean(this.stack.pop());
		this.stack.push(result);
	}

	/**
	 * Both operands become primitives with hint 2 before ScriptOps compares them in stack order.
	 */
	private void typedLessThan() {

		Object right = ScriptOps.toPrimitive(this.stack.pop(), 2);
		Object left = ScriptOps.toPrimitive(this.stack.pop(), 2);
		this.stack.push(ScriptOps.lessThan(left, right));
	}

	private void typedGreaterThan() {
		Object right = ScriptOps.toPrimitive(this.stack.pop(), 2);
		Object left = ScriptOps.toPrimitive(this.stack.pop(), 2);
		this.stack.push(ScriptOps.greaterThan(left, right));
	}

	private void equalsOp() {
		// Operand order does not matter for equality, so both pops can be inlined.
		this.stack.push(ScriptOps.looseEquals(this.stack.pop(), this.stack.pop()));
	}

	private void strictEquals() {
		this.stack.push(ScriptOps.strictEquals(this.stack.pop(), this.stack.pop()));
	}

	private void bitAnd() {
		int first = 0;
		int second = 0;
		first = ScriptOps.toInt32(this.stack.pop());
		second = ScriptOps.toInt32(this.stack.pop());
		this.stack.push(first & second);
	}

	private void bitOr() {
		int first = 0;
		int second = 0;
		first = ScriptOps.toInt32(this.stack.pop());
		second = ScriptOps.toInt32(this.stack.pop());
		this.stack.push(first | second);
	}

	private void bitXor() {
		int first = 0;
		int second = 0;
		first = ScriptOps.toInt32(this.stack.pop());
		second = ScriptOps.toInt32(this.stack.pop());
		this.stack.push(first ^ second);
	}

	/**
	 * Java uses only the low five bits of an int shift count, so this matches the explicit mask in
	 * the right shifts, e.g. a count of 33 shifts by 1.
	 */
	private void shiftLeft() {
		int count = 0;
		int value = 0;
		count = ScriptOps.toInt32(this.stack.pop());
		value = ScriptOps.toInt32(this.stack.pop());
		this.stack.push(value << count);
	}

	private void shiftRightSigned() {
		int count = 0;
		int value = 0;
		count = ScriptOps.toInt32(this.stack.pop());
		value = ScriptOps.toInt32(this.stack.pop());
		this.stack.push(value >> (count & 31));
	}

	private void shiftRightUnsigned() {
		int count = 0;
		int value = 0;
		count = ScriptOps.toInt32(this.stack.pop());
		value = ScriptOps.toInt32(this.stack.pop());
		this.stack.push(value >>> (count & 31));
	}

	/**
	 * Constructs an object from the constructor found by name; the argument count lies beneath the
	 * name, and an unknown or non-function name discards the arguments and pushes UNDEFINED.
	 */
	private void newObject()
	{
		Object result = ScriptOps.UNDEFINED;
		Object name = this.stack.pop();
		if(this.lookupName(name, true) && (this.resolvedValue instanceof ScriptObject))
		{
			ObjectWindow args = new ObjectWindow(this.stack, ScriptOps.toInt32(this.stack.pop()));
			result = ((ScriptObject)this.resolvedValue).construct(args);
			args.flush();
		} else
		{
			this.stack.skip(ScriptOps.toInt32(this.stack.pop()));
		}
		this.stack.push(result);
	}

	/**
	 * Same lookup as opcode 28, used here by enumerate; an unresolved "/:$version" gives the fixed
	 * string.
	 */
	private void getVariable()
	{
		Object name = this.stack.pop();
		if(this.resolveTarget(name, false)) {
			;
		} else
		{
			String s;
			if((s = ScriptOps.toStr(name)).equals("super"))
				this.resolvedValue = this.argumentsObject.getPrototype();
			else
			if(s.equals("/:$version"))
				this.resolvedValue = "6.0";
		}
		this.stack.push(this.resolvedValue);
	}

	/**
	 * Deletes from whichever scope holds the name and pushes whether the delete succeeded; unknown
	 * names push false.
	 */
	private void deleteVariable()
	{
		boolean deleted = false;
		Object name = this.stack.pop();
		if(this.lookupName(name, false))
			deleted = this.resolvedOwner.deleteProperty(name);
		this.stack.push(deleted);
	}

	/**
	 * Pops name, receiver and argument count, then constructs a new object from the receiver's
	 * member with those arguments; if the member is not a function the arguments are discarded and
	 * UNDEFINED is pushed.
	 */
	private void callMethod() {
		Object result = ScriptOps.UNDEFINED;
		Object name = this.stack.pop();
		Object receiver = this.stack.pop();
		ScriptObject target = ScriptOps.toObject(receiver);
		Object method;
		if((method = target.getPropertyValue(this.resolveValue(name))) instanceof ScriptObject) {
			ObjectWindow args = new ObjectWindow(this.stack, ScriptOps.toInt32(this.stack.pop()));
			result = ((ScriptObject)method).construct(args);
			args.flush();
		} else
		{
			this.stack.skip(ScriptOps.toInt32(this.stack.pop()));
		}
		this.stack.push(result);
	}

	/**
	 * Pops name then target and pushes false when the target is not an object.
	 */
	private void deleteMember()
	{
		boolean deleted = false;
		Object name = this.stack.pop();
		Object target = this.stack.pop();
		if((target instanceof ScriptObject))
			deleted = ((ScriptObject)target).deleteProperty(this.resolveValue(name));
		this.stack.push(deleted);
	}

	/**
	 * Declares the popped name as UNDEFINED in the function's locals, or on the clip at block
	 * level.
	 */
	private void declareLocal()
	{
		if(this.argumentsObject != null)
			this.argumentsObject.putProperty(this.stack.pop(), ScriptOps.UNDEFINED, 1);
		else
			this.clip.putProperty(this.stack.pop(), ScriptOps.UNDEFINED, 1);
	}

	/**
	 * Pops value then name and stores them where declareLocal would.
	 */
	private void defineLocal()
	{
		Object value = this.stack.pop();
		Object name = this.stack.pop();
		if(this.argumentsObject != null)
			this.argumentsObject.putProperty(name, value, 1);
		else
			this.clip.putProperty(name, value, 1);
	}

	private void initArray()
	{
		// The count sits on top and the elements lie beneath it; the window hands them to the
		// session's array factory.
		ObjectWindow args = new ObjectWindow(this.stack, ScriptOps.toInt32(this.stack.pop()));
		ScriptObject created = Kernel.getSession().newArray(args);
		args.flush();
		this.stack.push(created);
	}

	/**
	 * Expects name/value pairs under the count, e.g. name1, v1, name2, v2, 2; each pass pops a
	 * value then its name.
	 */
	private void initObject()
	{
		ScriptObject created = Kernel.getSession().newObject(ObjectArray.EMPTY);
		int count = ScriptOps.toInt32(this.stack.pop());
		for(int i = 0; i < count; i++) {
			Object value = this.stack.pop();
			created.putProperty(this.resolveValue(this.stack.pop()), value, 1);
		}
		this.stack.push(created);
	}

	private void typeOfAction() {
		this.stack.push(ScriptOps.typeOf(this.stack.pop()));
	}

	/**
	 * Pops the value then the type; any non-object operand gives false.
	 */
	private void instanceOf()
	{
		Object value = this.stack.pop();
		Object type = this.stack.pop();
		boolean result = false;
		if((value instanceof ScriptObject) && (type instanceof ScriptObject))
			result = ((ScriptObject)value).isPrototypeOf((ScriptObject)type);
		this.stack.push(result);
	}

	private void toInteger() {
		this.stack.push(ScriptOps.toInt32(this.stack.pop()));
	}

	/**
	 * Calls the session's number class as a plain function on the top value, with the session as
	 * receiver.
	 */
	private void toNumber()
	{
		ObjectWindow args = new ObjectWindow(this.stack, 1);
		Object result = ((ScriptObject)Kernel.getSession().numberClass).callWith(Kernel.getSession(), args);
		args.flush();
		this.stack.push(result);
	}

	/**
	 * Same pattern with the string class.
	 */
	private void toStringValue()
	{
		ObjectWindow args = new ObjectWindow(this.stack, 1);
		Object result = Kernel.getSession().stringClass.callWith(Kernel.getSession(), args);
		args.flush();
		this.stack.push(result);
	}

	private void enumerateObject()
	{
		Object target = this.stack.pop();
		// The NULL pushed first marks where the names pushed by pushPropertyNames end; a
		// non-object target leaves only that marker.
		this.stack.push(ScriptOps.NULL);
		if(target instanceof ScriptObject)
			((ScriptObject)target).pushPropertyNames(false);
	}

	/**
	 * Looks the popped name up as a variable and then enumerates the value found.
	 */
	private void enumerate()
	{
		getVariable();
		enumerateObject();
	}

	private void duplicate()
	{
		this.stack.push(this.stack.peek());
	}

	private void swap()
	{
		Object first = this.stack.pop();
		Object second = this.stack.pop();
		this.stack.push(first);
		this.stack.push(second);
	}

	/**
	 * Moving to endPosition also ends any enclosing with-block loop, since each block end is
	 * clamped to endPosition.
	 */
	private void setReturn()
	{
		this.returnValue = this.stack.pop();
		this.data.position = this.endPosition;
	}

	/**
	 * Reads the record header and body size, then runs the body with the popped object as the
	 * innermost scope.
	 */
	private void withBlock()
	{
		this.readWord();
		short blockSize = readShort();
		Object scope;
		// A non-object scope pushes nothing, and the body then runs as ordinary code in the outer
		// loop.
		if((scope = this.stack.pop()) instanceof ScriptObject)
		{
			this.withStack.push(scope);
			int blockEnd;
			// Clamped so a body size that runs past the end never reads past the block.
			if((blockEnd = this.data.position + blockSize) > this.endPosition)
				blockEnd = this.endPosition;
			this.runUntil(blockEnd);
			// Popped after the body, even if a return ended it early.
			this.withStack.pop();
		}
	}

	/**
	 * Pushes a function object bound to this clip, built from the definition whose index follows
	 * the length, then skips length bytes.
	 */
	private void pushFunction() {
		int length = this.data.readUnsignedShort();
		this.stack.push(this.definitions.get(this.readShort()).createFunction(this.clip));
		this.data.skip(length);
	}

	private void skipBlock()
	{
		int length = this.readWord();
		this.data.skip(length);
	}

	/**
	 * Unconditional jump; when tick() is false, backward offsets become 0 so loops end, while
	 * forward jumps still happen.
	 */
	private void branchRelative()
	{
		this.data.readUnsignedShort();
		short offset = readShort();
		if(!Kernel.getRegistry().tick() && offset < 0)
			offset = 0;
		this.data.skip(offset);
	}

	/**
	 * Stops the run by moving to the end, which ends nested with-block loops too.
	 */
	private void endScript()

	{
		this.data.position = this.endPosition;
	}

	/**
	 * Low opcodes carry no payload, so nothing needs skipping for them.
	 */
	private void skipUnknown()
	{
		int code = this.opcode;
		// actions with the high bit set carry a length
		if((code & 128) == 128) {
			this.data.skip(this.readWord());
		}
	}

	private void skipJump()
	{
		int code = this.opcode;
		if((code & 128) == 128)
			this.data.skip(this.readWord());
	}



	/**
	 * Hands the top value to GlobalScope.trace through a one-entry window.
	 */
	private void trace()
	{
		ObjectWindow args = new ObjectWindow(this.stack, 1);
		Kernel.getSession();
		GlobalScope.trace(args);
		args.flush();
	}

	private void getTimer() {
		this.stack.push(Kernel.getSession().getElapsedTime());
	}


	/**
	 * Consumes a record header and one byte without acting on them.
	 */
	private void skipConstant()
	{
		this.readWord();
		this.readByte();
	}

	private void nextFrame() {
		this.clip.callMethod("nextFrame", ObjectArray.EMPTY);
	}

	private void prevFrame() {
		this.clip.callMethod("prevFrame", ObjectArray.EMPTY);
	}

	private void play() {
		this.clip.callMethod("play", ObjectArray.EMPTY);
	}

	private void stop() {
		this.clip.callMethod("stop", ObjectArray.EMPTY);
	}

	/**
	 * Pops depth, new name, then the target path; the depth is shifted down by 16384, e.g. 16385
	 * becomes 1.
	 */
	private void cloneSprite() {
		int depth = ScriptOps.toIntValue(this.stack.pop());
		String s = ScriptOps.toStr(this.stack.pop());
		Object target = this.stack.pop();
		Object result = ScriptOps.UNDEFINED;
		if (this.resolveTarget(target, false)) {
			depth -= 16384;
			SpriteInstance source;
			if (this.resolvedValue instanceof SpriteInstance) {

				// Only a resolved sprite is duplicated; anything else pushes UNDEFINED.
				result = (source = (SpriteInstance)this.resolvedValue).duplicateClip(new FixedValueList(s, new Integer(depth)));
			}
		}
		this.stack.push(result);
	}

	/**
	 * Only balances the stack: pops two values and a flag, plus four more when the flag is true.
	 */
	private void startDrag() {
		this.stack.pop();
		this.stack.pop();
		if (ScriptOps.toBoolean(this.stack.pop())) {
			this.stack.pop();
			this.stack.pop();
			this.stack.pop();
			this.stack.pop();
		}

	}

	/**
	 * Removes the clip that the popped path resolves to, if it is a sprite.
	 */
	private void removeSprite() {
		if (this.resolveTarget(this.stack.pop(), false)
				&& this.resolvedValue instanceof SpriteInstance) {
			SpriteInstance target;
			(target = (SpriteInstance)this.resolvedValue).removeMovieClipAction();
		}
	}

	private void gotoFrameNumber() {
		this.readWord();
		short frame = this.readShort();
		// The inline frame number is zero-based while gotoAndStop gets it plus one, e.g. 0 becomes
		// frame 1.
		this.clip.callMethod("gotoAndStop", new FixedValueList(new Integer(frame + 1)));
	}

	private void skipTwo() {
		this.readWord();
		this.readString();
		this.readString();
	}

	private void gotoLabel() {
		this.readWord();
		// Jumps to the frame with the inline label and stops there.
		this.clip.callMethod("gotoAndStop", new FixedValueList(this.readString()));
	}

	/**
	 * Pops the target name, then uses the value beneath it as the location; a load is queued only
	 * when flag bit 64 is set and the target is "_root", but both values are consumed either way.
	 */
	private void loadMovieAction() {
		this.readWord();
		int flags = this.readByte();
		String s = ScriptOps.toStr(this.stack.pop());
		ObjectWindow args = new ObjectWindow(this.stack, 1);
		if ((flags & 64) == 64 && s.equals("_root")) {
			Kernel.getLoadQueue().submit(Kernel.getScene(), ScriptOps.toStr(args.get(0)), false, null);
		}

		args.flush();
	}

	/**
	 * Mode 0 stops and mode 1 plays at the popped frame; other modes do nothing, but the window is
	 * still flushed.
	 */
	private void gotoFrameExpression() {
		this.readWord();
		int mode = this.readByte();
		ObjectWindow args = new ObjectWindow(this.stack, 1);
		switch (mode) {
			case 0:
				this.clip.callMethod("gotoAndStop", args);
				break;
			case 1:
				this.clip.callMethod("gotoAndPlay", args);
			default:
		}

		args.flush();
	}

	private void skipMixed() {
		this.readWord();
		this.readShort();
		this.readByte();
	}

	private void skipOne() {
		this.readWord();
		this.readString();
	}

	/**
	 * Consumes a header and a byte, and pops one stack value.
	 */
	private void skipTwoPush() {
		this.readWord();
		this.readByte();
		this.stack.pop();
	}

	private void popValue() {
		this.readWord();
		this.stack.pop();
	}

	/**
	 * Pops the property number then the target; a non-object target reads the property from the
	 * current clip, and an index outside the table throws ArrayIndexOutOfBoundsException.
	 */
	private void getProperty() {
		short index = (short)ScriptOps.toInt32(this.stack.pop());
		Object target;
		if ((target = this.stack.pop()) instanceof ScriptObject) {
			ScriptObject object = (ScriptObject)target;
			this.stack.push(object.getPropertyValue(PROPERTY_NAMES[index]));
		} else {
			this.stack.push(this.clip.getPropertyValue(PROPERTY_NAMES[index]));
		}

	}

	/**
	 * Pops value, property number and target in that order, and writes to the clip when the target
	 * is not an object.
	 */
	private void setProperty() {
		Object value = this.stack.pop();
		short index = (short)ScriptOps.toInt32(this.stack.pop());
		Object target;
		if ((target = this.stack.pop()) instanceof ScriptObject) {
			ScriptObject object;
			(object = (ScriptObject)target).putProperty(PROPERTY_NAMES[index], value, 1);
		} else {
			this.clip.putProperty(PROPERTY_NAMES[index], value, 1);
		}

	}

	/**
	 * Untyped add: both operands are converted to numbers, so "1" and "2" give 3.
	 */
	private void addNumbers() {
		this.stack.push(ScriptOps.toNumber(this.stack.pop()) + ScriptOps.toNumber(this.stack.pop()));
	}

	private void numericEquals() {
		this.stack.push(ScriptOps.toNumber(this.stack.pop()) == ScriptOps.toNumber(this.stack.pop()));
	}

	/**
	 * Compares second-popped < first-popped as numbers.
	 */
	private void lessThan() {
		float right = ScriptOps.toNumber(this.stack.pop());
		float left = ScriptOps.toNumber(this.stack.pop());
		this.stack.push(left < right);
	}

	private void stringEquals() {
		this.stack.push(ScriptOps.toStr(this.stack.pop()).equals(ScriptOps.toStr(this.stack.pop())));
	}

	private void stringLength() {
		this.stack.push(ScriptOps.toStr(this.stack.pop()).length());
	}

	/**
	 * Pops count, one-based start and string, then clamps both to the string, e.g. "hello", 2, 3
	 * gives "ell".
	 */
	private void substring() {
		int count = ScriptOps.toIntValue(this.stack.pop());
		int start = ScriptOps.toIntValue(this.stack.pop());
		String s = ScriptOps.toStr(this.stack.pop());
		// the start index is one-based
		if (start < 1) {
			start = 0;
		} else {
			--start;
		}

		int length = s.length();
		if (start > length) {
			start = length;
		}

		// A negative count means the rest of the string: "hello", 2, -1 gives "ello" once the
		// clamp below applies.
		if (count < 0) {
			count = length;
		}

		if (length < start + count) {
			count = length - start;
		}

		this.stack.push(s.substring(start, start + count));
	}

	private void discardValue() {
		this.stack.pop();
	}

	private void concatStrings() {
		String right = ScriptOps.toStr(this.stack.pop());
		String left = ScriptOps.toStr(this.stack.pop());
		// The value popped second comes first, so pushing "a" then "b" gives "ab".
		this.stack.push(new StringBuffer().append(left).append(right).toString());
	}

	private void stringLessThan() {
		String right = ScriptOps.toStr(this.stack.pop());
		String left = ScriptOps.toStr(this.stack.pop());
		// Uses String.compareTo, which compares UTF-16 code units lexicographically.
		this.stack.push(left.compareTo(right) < 0);
	}

	private void random()
	{
		int limit = ScriptOps.toIntValue(this.stack.pop());
		// The int cast truncates toward zero the product of nextRandom() and the limit.
		int value = (int) (IntMath.nextRandom() * limit);
		this.stack.push(value);
	}

	private void stringLengthAlt() {
		this.stringLength();
	}

	private void charCodeAt() {
		String s = ScriptOps.toStr(this.stack.pop());
		// Pushes the code of the first character, or 0 for an empty string.
		this.stack.push(s.length() > 0 ? (int) s.charAt(0) : 0);
	}

	private void charFromCode() {
		// The code is reduced modulo 256 first, e.g. 321 gives 65, "A".
		char[] chars = new char[]{(char)(ScriptOps.toInt32(this.stack.pop()) % 256)};
		this.stack.push(new String(chars));
	}

	private void substringAlt() {
		this.substring();
	}

	private void charCodeAtAlt() {
		this.charCodeAt();
	}

	private void charFromCodeAlt() {
		this.charFromCode();
	}
}
