/*
 * Builds and serves the global script object. The constructor first creates the object and
 * function prototypes, then builds the built-in classes and singletons on top of them. Numeric
 * labels from the property table are answered by getNativeValue for values and by invokeNative for
 * global functions. It also keeps interval timers, each stored under a rising id and registered as
 * a scene listener, plus a name-to-class registry used by findClass.
 */
package unnamed;

public final class GlobalScope extends ScriptObject {

	/**
	 * The second number of each entry is the label switched on below. Labels of global functions
	 * go to invokeNative and the rest to getNativeValue; writes to label 60 are dropped by
	 * setProperty.
	 */
	private static final HashedLabel[] PROPERTY_DEFS = {
			new HashedLabel("escape", 102, 52),
			new HashedLabel("getTimer", 97, 4),
			new HashedLabel("isFinite", 96, 52),
			new HashedLabel("isNaN", 95, 52),
			new HashedLabel("parseFloat", 94, 52),
			new HashedLabel("parseInt", 93, 52),
			new HashedLabel("trace", 92, 52),
			new HashedLabel("unescape", 91, 52),
			new HashedLabel("setInterval", 90, 52),
			new HashedLabel("clearInterval", 89, 52),
			new HashedLabel("setIdle", 88, 52),
			new HashedLabel("clearIdle", 87, 52),
			new HashedLabel("Object", 86, 270),
			new HashedLabel("Array", 85, 270),
			new HashedLabel("Boolean", 84, 270),
			new HashedLabel("Button", 83, 270),
			new HashedLabel("Date", 82, 270),
			new HashedLabel("Function", 81, 270),
			new HashedLabel("Infinity", 80, 270),
			new HashedLabel("Key", 79, 270),
			new HashedLabel("Mouse", 78, 270),
			new HashedLabel("Math", 77, 270),
			new HashedLabel("MovieClip", 76, 270),
			new HashedLabel("NaN", 74, 270),
			new HashedLabel("Number", 73, 270),
			new HashedLabel("Selection", 72, 270),
			new HashedLabel("Stage", 71, 270),
			new HashedLabel("Sound", 70, 270),
			new HashedLabel("String", 69, 270),
			new HashedLabel("System", 68, 270),
			new HashedLabel("TextField", 67, 270),
			new HashedLabel("TextFormat", 66, 270),
			new HashedLabel("XML", 65, 270),
			new HashedLabel("XMLNode", 64, 270),
			new HashedLabel("XMLSocket", 63, 270),
			new HashedLabel("_root", 62, 270),
			new HashedLabel("_global", 61, 270),
			new HashedLabel("_highQuality", 60, 332),
			new HashedLabel("SharedObject", 59, 270),
	};

	public FunctionTable globalTable;

	public ScriptObject objectPrototype;
	public ScriptObject functionPrototype;
	private ScriptObject buttonPrototype;
	public ScriptObject movieClipPrototype;
	public ScriptObject textFieldPrototype;
	public ScriptObject arrayPrototype;
	public ScriptObject objectClass;
	public ScriptObject functionClass;
	public ScriptObject arrayClass;
	public ScriptObject booleanClass;
	public ScriptObject dateClass;
	private ScriptObject buttonClass;
	public ScriptObject numberClass;
	private ScriptObject movieClipClass;
	public ScriptObject soundClass;
	public ScriptObject stringClass;
	private ScriptObject textFieldClass;
	private ScriptObject sharedObjectClass;
	public ScriptObject textFormatClass;
	private ScriptObject mathObject;
	public FunctionObject xmlNodeClass;
	public FunctionObject xmlClass;
	public FunctionObject xmlSocketClass;
	private ScriptObject keyObject;
	private ScriptObject mouseObject;

	public SelectionObject selection;
	public StageObject stage;
	public ValueStack stack;

	private SystemObject systemCapabilities;
	/**
	 * Maps an interval id to its TimedTask. Its buckets are only allocated on the first successful
	 * setInterval.
	 */
	private BucketMap intervals;
	/**
	 * Starts at 1, so 0 can be returned by setInterval when no task was made, and clearTimer
	 * ignores 0.
	 */
	private int nextIntervalId;
	/**
	 * Clock reading truncated to int. getElapsedTime subtracts from the same truncation, so the
	 * difference stays right across the int wrap while the elapsed time fits in an int.
	 */
	private int startTime;
	/**
	 * Class name to FunctionObject, filled by registerClass and read by lookupClass.
	 */
	private BucketMap registeredClasses;

	/**
	 * Order matters: objectPrototype and functionPrototype must exist before any constructor
	 * object takes them. xmlNodeClass must also exist before xmlClass, whose prototype is made
	 * from the XMLNode prototype.
	 */
	public GlobalScope(int width, int height, String docBase) {
		super(new ObjectPrototype());
		this.selection = new SelectionObject();
		this.stage = new StageObject();

		objectPrototype = parent;

		functionPrototype = new FunctionPrototype();

		buttonPrototype = new ConstructedObject(objectPrototype, null);

		movieClipPrototype = new ConstructedObject(objectPrototype, null);

		textFieldPrototype = new ConstructedObject(objectPrototype, null);

		arrayPrototype = new ArrayPrototype(objectPrototype);

		objectClass = new ObjectClass(functionPrototype, objectPrototype);

		functionClass = new ConstructorFunction(objectPrototype, functionPrototype);

		arrayClass = new ConstructorFunction(functionPrototype, arrayPrototype);

		booleanClass = new BooleanConstructor(functionPrototype, objectPrototype);

		buttonClass = new ConstructorFunction(functionPrototype, buttonPrototype);

		dateClass = new DateConstructor(functionPrototype, objectPrototype);

		movieClipClass = new ConstructorFunction(functionPrototype, movieClipPrototype);

		numberClass = new NumberConstructor(functionPrototype, objectPrototype);

		soundClass = new ConstructorFunction(functionPrototype, new SoundPrototype(
				objectPrototype));

		stringClass = new StringConstructor(functionPrototype, objectPrototype);

		textFieldClass = new ConstructorFunction(functionPrototype, textFieldPrototype);

		sharedObjectClass = new SharedObjectConstructor(functionPrototype, objectPrototype);

		textFormatClass = new ConstructorFunction(functionPrototype,
				new TextFormatPrototype(objectPrototype));

		mathObject = new MathObject(objectPrototype);

		xmlNodeClass = new ConstructorFunction(functionPrototype, new DomNodeObject(
				objectPrototype));

		xmlClass = new ConstructorFunction(functionPrototype, new XmlObject(
				xmlNodeClass.getPrototype()));

		xmlSocketClass = new ConstructorFunction(functionPrototype,
				new SocketHandler(objectPrototype));

		keyObject = new KeyboardObject(objectPrototype);

		mouseObject = new MouseObject(objectPrototype);

		// These replace the instances made at the top with ones built on objectPrototype and, for
		// the stage, the given size.
		this.selection = new SelectionObject(objectPrototype);
		this.stage = new StageObject(objectPrototype, width, height);
		this.stack = new ValueStack(500);
		this.systemCapabilities = new SystemObject(objectPrototype);

		// Neither map is allocated yet; setInterval and registerClass allocate on first use.
		intervals = new BucketMap(0, true);
		nextIntervalId = 1;
		startTime = (int) System.currentTimeMillis();

		registeredClasses = new BucketMap(0, false);

		int i = docBase.lastIndexOf('/');
		if (i == -1)
			i = docBase.lastIndexOf('\\');

		if (i != -1)
			docBase.substring(0, i + 1);
	}

	public final ScriptObject newObject(ObjectArray args) {
		return objectClass.construct(args);
	}

	/**
	 * The array is built empty and then filled by its own unshift method, so the elements land in
	 * argument order through the script array's code.
	 */
	public final ScriptObject newArray(ObjectArray args) {
		ScriptObject result = arrayClass.construct(ObjectArray.EMPTY);
		result.callMethod("unshift", args);
		return result;

	}

	/**
	 * Any earlier class under the name is removed first, so a null value simply unregisters the
	 * name. The map gets 17 buckets on its first insert.
	 */
	public final void registerClass(String name, FunctionObject value) {
		FunctionObject oldValue = (FunctionObject) registeredClasses.get(name);
		if (oldValue != null) {
			registeredClasses.remove(name, false);
		}
		if (value != null) {
			if (!registeredClasses.isAllocated())
				registeredClasses.allocate(17);
			registeredClasses.put(name, value);
		}
	}

	/**
	 * Each task is detached from the scene before the map is emptied. nextIntervalId is not reset,
	 * so later ids keep rising.
	 */
	public final void clearTimers() {
		for (HashCursor cursor = intervals.iterator(); !cursor.isDone();) {
			PlaybackListener task = (PlaybackListener) cursor.next().value;
			Kernel.getScene().removeListener(task);
		}
		intervals.clear();
	}

	public final ScriptObject getXmlNodePrototype() {
		return xmlNodeClass.getPrototype();
	}

	public final FunctionObject getButtonClass() {
		return (FunctionObject) buttonClass;
	}

	public final FunctionObject getMovieClipClass() {
		return (FunctionObject) movieClipClass;
	}

	public final FunctionObject getTextFieldClass() {
		return (FunctionObject) textFieldClass;
	}

	public final FunctionObject getTextFormatClass() {
		return (FunctionObject) textFormatClass;
	}

	public final KeyboardObject getKeyObject() {
		return (KeyboardObject) keyObject;
	}

	public final MouseObject getMouseObject() {
		return (MouseObject) mouseObject;
	}

	/**
	 * A null key goes straight to the scope's default class. Otherwise a registered class wins,
	 * with the same default as the fallback.
	 */
	public final FunctionObject findClass(String key, ExportableCharacter scope) {
		return key == null ? scope.getDefaultClass() : lookupClass(key,
				scope);
	}

	public final int getTypeId() {
		return 1;
	}

	/**
	 * Built once, chained to the parent's slots, and cached in globalTable.
	 */
	public final FunctionTable getSlots() {
		if (globalTable == null)
			return globalTable = new FunctionTable(PROPERTY_DEFS, super
					.getSlots(), this);
		return globalTable;
	}

	/**
	 * Label 60 (_highQuality) accepts writes but keeps nothing; reading it always gives undefined.
	 */
	public final void setProperty(int label, Object value) {
		switch (label) {

		case 60:
			break;

		default:
			super.setProperty(label, value);
			break;
		}
	}

	public final Object invokeNative(int label, ObjectArray args) {
		switch (label) {

		case 102:
			return escape(args);

		case 97:
			return getElapsedTime();

		case 96:
			return isFinite(args);

		case 95:
			return isNaN(args);

		case 94:
			return parseFloat(args);

		case 93:
			return parseInt(args);

		case 92:
			return trace(args);

		case 91:
			return unescape(args);

		case 90:
			return setInterval(args);

		case 89:
			return clearInterval(args);

		case 88:
			return setIdle(args);

		case 87:
			return clearIdle(args);

		}
		return super.invokeNative(label, args);
	}

	/**
	 * Labels with no case here fall through to the parent object.
	 */
	public final Object getNativeValue(int label) {
		switch (label) {

		/*
		 * Object:
		 */
		case 86:
			return objectClass;
		case 85:
			return arrayClass;
		case 84:
			return booleanClass;
		case 83:
			return buttonClass;
		case 82:
			return dateClass;
		case 81:
			return functionClass;
		case 80:
			return getInfinity();

		case 78:
			return mouseObject;
		case 77:
			return mathObject;
		case 76:
			return movieClipClass;
		case 74:
			return getNaN();
		case 73:
			return numberClass;
		case 72:
			return selection;
		case 71:
			return stage;
		case 70:
			return soundClass;
		case 69:
			return stringClass;
		case 68:
			return systemCapabilities;
		case 67:
			return textFieldClass;
		case 66:
			return textFormatClass;
		case 65:
			return xmlClass;
		case 64:
			return xmlNodeClass;
		case 63:
			return xmlSocketClass;
		case 62:
			return getRoot();
		case 61:
			return getThis();
		case 60:
			return getUndefined();

		case 59:
			return sharedObjectClass;

		case 79:
			return keyObject;

		}
		return super.getNativeValue(label);

	}

	private static Object getInfinity() {
		return NumberConstants.INFINITY;
	}

	private static Object getNaN() {
		return NumberConstants.NAN;
	}

	private static Object getRoot() {
		return Kernel.getScene();
	}

	private Object getThis() {
		return this;
	}

	private static Object getUndefined() {
		return ScriptOps.UNDEFINED;
	}

	// 102
	private Object escape(ObjectArray args) {
		Object r = ScriptOps.UNDEFINED;

		if (args.size < 1) {
			return r;
		}

		String text = ScriptOps.toStr(args.get(0));
		int codec = 0;

		if (Kernel.getVersionInfo().minorVersion < 6)
			codec = 1;

		byte[] arr = null;
		// When the codec differs from the UTF-16 codec id, the UTF-16 codec does the encoding:
		// encodeLatin1 for codec 1 and encodeUtf8 otherwise. The buffer is the measured length
		// times the target codec's minimum bytes per char.
		if (TextUtils.utf16CodecId() != codec) {
			int len = TextUtils
					.measureText(text, codec);

			arr = new byte[len
					* CharsetCodec.getCodec(codec)
							.getMinBytesPerChar()];

			if (codec == 1)
				CharsetCodec.getCodec(TextUtils.utf16CodecId())
						.encodeLatin1(text, arr, 0);
			else
				CharsetCodec.getCodec(TextUtils.utf16CodecId()).encodeUtf8(
						text, arr, 0);
		} else {
			// the text is in the codec already: its own bytes
			arr = new byte[TextUtils.measureText(text, codec)
					* CharsetCodec.getCodec(codec).getMinBytesPerChar()];
			CharsetCodec.getCodec(codec).encode(text, arr, 0, codec);
		}

		int byteCount = arr.length;

		int escapeCount = 0;
		for (int i = 0; i < byteCount; i++)
			if (needsEscape(arr[i]))
				escapeCount++;

		byte dst[] = new byte[byteCount + escapeCount * 2];

		int out = 0;
		for (int i = 0; i < byteCount; i++) {
			byte b = arr[i];
			if (needsEscape(b)) {
				dst[out++] = 37;
				// Masking with 255 before the shift keeps bytes of 128 and up, which are negative
				// in Java, at a high nibble of 8 to 15 instead of a sign-extended value.
				dst[out++] = toHexDigit((byte) ((b & 255) >> 4));
				dst[out++] = toHexDigit((byte) (b & 15));
			} else {
				dst[out++] = b;
			}
		}

		text = CharsetCodec.getCodec(codec).decode(
				dst, 0, byteCount + escapeCount * 2);
		r = text;

		return r;
	}

	public final Object getElapsedTime() {
		return new Integer((int) System.currentTimeMillis()
				- startTime);
	}

	// 96
	private static Object isFinite(ObjectArray args) {
		float f = ScriptOps.toNumber(args.get(0));
		return Float.isInfinite(f) || Float.isNaN(f) ? Boolean.FALSE
				: Boolean.TRUE;
	}

	// 95
	private static Object isNaN(ObjectArray args) {
		return Float.isNaN(ScriptOps.toNumber(args.get(0))) ? Boolean.TRUE
				: Boolean.FALSE;
	}

	// 94
	private static Object parseFloat(ObjectArray args) {
		float f = Float.NaN;
		String s = ScriptOps.toStr(args.get(0)).trim();
		// the longest leading part that reads as a number
		for (int end = s.length(); end > 0; end--) {
			try {
				f = Float.parseFloat(s.substring(0, end));
				break;
			} catch (NumberFormatException e) {
			}
		}
		return new Float(f);
	}

	// 93
	private static Object parseInt(ObjectArray args) {

		int radixValue = 0;

		if (args.size > 1) {
			Object radixArg;
			if ((radixArg = args.get(1)) == ScriptOps.UNDEFINED)
				radixValue = Integer.MIN_VALUE;
			else
				radixValue = ScriptOps.toIntValue(radixArg);
		}
		int radix = radixValue;

		String str = ScriptOps.toStr(args.get(0));

		int i = 0;
		boolean neg = false;
		// Integer.MIN_VALUE is the result for empty input, no digits, a bad radix or overflow.
		// Negating it leaves it unchanged, so a failed negative parse still returns it.
		int result = Integer.MIN_VALUE;

		if (str == null || str.length() <= 0) {

		} else {

			str = str.trim();

			if (str.startsWith("0x", 0)) {
				if (radix == 0) {
					radix = 16;
				}
				i += 2;
			} else if (str.startsWith("0", 0)) {

				if (radix == 0)
					radix = 8;
			} else if (radix == 0)
				radix = 10;

			char c;

			// The sign is read after any 0x check, so "-0x10" is not hex: it takes radix 10, reads
			// "0", stops at 'x' and gives 0.
			if (i >= str.length()) {
			} else if ((c = str.charAt(i)) == '-') {
				neg = true;
				i++;
			} else if (c == '+') {
				i++;
			}

			try {

				// the digits up to the first that does not belong to the radix
				int end = i;
				while (end < str.length() && Character.digit(str.charAt(end), radix) >= 0)
					end++;
				result = Integer.parseInt(str.substring(i, end), radix);

			} catch (NumberFormatException e) {
				result = Integer.MIN_VALUE;
			}

			if (neg)
				result = -result;
		}

		return new Integer(result);
	}

	// 92
	public static Object trace(ObjectArray args) {
		String s = ScriptOps.toStr(args.get(0));
		Kernel.getRenderer().log(s);
		return ScriptOps.UNDEFINED;
	}

	// 91
	private Object unescape(ObjectArray args) {
		Object r = ScriptOps.UNDEFINED;

		if (args.size < 1) {
			return r;
		}

		String text = ScriptOps.toStr(args.get(0));
		int remaining;

		if ((remaining = text.length()) < 1) {
			return "";
		}

		int codec = 0;

		byte[] arr = new byte[remaining];

		int index = 0;
		int count = 0;
		int decode = 1;
		int replaced = 0;

		while (remaining != 0)

			if (text.charAt(index) == '%' && remaining >= 3) {

				byte b0 = (byte) (fromHexDigit(text.charAt(index + 1)) << 4);
				byte b1 = fromHexDigit(text.charAt(index + 2));

				arr[count++] = (byte) (b0 + b1);

				index += 3;
				remaining -= 3;
			}

			else if (text.charAt(index) == '+') {
				arr[count++] = ' ';
				index++;
				remaining--;

				replaced = 1;
			}

			else {
				arr[count++] = (byte) text.charAt(index++);
				remaining--;
			}

		// decoding is needed only if an escape sequence or '+' was replaced
		if (count == index && replaced == 0)
			decode = 0;

		// Each %XX advances index by 3 but count by 1, so count equals index only when none was
		// read. With no '+' either, the original text is returned untouched.
		if (decode != 0) {

			// Codec 1 is used for content below minor version 6 or when System.useCodepage is set;
			// codec 0 otherwise.
			if (Kernel.getVersionInfo().minorVersion < 6)
				codec = 1;
			else if (systemCapabilities.useCodepage)
				codec = 1;

			String decoded = null;
			if (TextUtils.utf16CodecId() != codec) {
				decoded = CharsetCodec.getCodec(codec).decode(
						arr, 0, count);
			} else {
				// the bytes are in the text mode already
				decoded = CharsetCodec.getCodec(TextUtils.utf16CodecId()).decode(
						arr, 0, count);
			}
			r = decoded;

		} else {
			r = text;
		}

		return r;
	}

	// 90
	private Object setInterval(ObjectArray args) {

		int id = 0;

		TimedTask task = null;

		if (args.get(0) instanceof ScriptObject) {
			if (((ScriptObject) args.get(0)).getTypeId() == 3)
				task = new TimedTask(
						ScriptOps.toInt32(args.get(1)), this,
						(ScriptObject) args.get(0), args, 2);
			else if (args.get(1) instanceof ScriptObject) {
				ScriptObject scriptable = (ScriptObject) args.get(1);
				task = new TimedTask(
						ScriptOps.toInt32(args.get(2)),
						(ScriptObject) args.get(0), scriptable, args,
						3);
			} else
				task = new TimedTask(
						ScriptOps.toInt32(args.get(2)),
						(ScriptObject) args.get(0), ScriptOps.toStr(args
								.get(1)), args, 3);
		}
		if (task != null) {

			if (!intervals.isAllocated())
				intervals.allocate(5);

			// Ids are handed out once and not reused within this scope, even after clearInterval.
			id = nextIntervalId++;
			intervals.put(new Integer(id), task);

			Kernel.getScene().addListener(task);
		}
		return new Integer(id);
	}

	/**
	 * Id 0 and unknown ids do nothing. A task that is running is marked cancelled, and that
	 * running flag is passed to remove along with the key.
	 */
	private void clearTimer(int id) {
		if (id == 0)
			return;

		TimedTask task = null;
		if ((task = (TimedTask) intervals.get(new Integer(id))) != null) {
			Kernel.getScene().removeListener(task);

			boolean isScheduled;
			if (isScheduled = task.running)
				task.markCancelled();

			intervals.remove(new Integer(id), isScheduled);
		}
	}

	// 89
	private Object clearInterval(ObjectArray args) {
		int id = ScriptOps.toInt32(args.get(0));
		clearTimer(id);
		return ScriptOps.UNDEFINED;
	}

	// 88
	private static Object setIdle(ObjectArray args) {
		int value = 0;

		if (args.get(0) instanceof ScriptObject) {

			String str = ScriptOps.toStr(args.get(1));
			IdleTask task = new IdleTask((ScriptObject) args.get(0), str);

			ActionScheduler scheduler = ActionScheduler.getInstance();

			value = scheduler.acquire(task);
			Kernel.getScene().addListener(task);

		}

		return new Integer(value);
	}

	// 87
	private static Object clearIdle(ObjectArray args) {
		int i = ScriptOps.toInt32(args.get(0));
		ActionScheduler.getInstance().release(i);

		return ScriptOps.UNDEFINED;
	}

	private FunctionObject lookupClass(String key,
			ExportableCharacter scope) {
		FunctionObject registered = (FunctionObject) registeredClasses.get(key);

		return (registered != null) ? registered : scope.getDefaultClass();
	}

	// helpers

	private static boolean needsEscape(byte b) {
		if (b >= 65 && b <= 90 || b >= 97 && b <= 122 || b >= 48 && b <= 57)
			return false;
		return true;
	}

	/**
	 * Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'A' to 'F'; for example, 12 gives 65 + 2,
	 * which is 'C'.
	 */
	private static byte toHexDigit(byte b) {
		return (byte) (b <= 9 ? 48 + b : (65 + (b - 10)));
	}

	/**
	 * Accepts digits and letters of either case: '7' gives 7, 'f' gives 102 + 10 - 97 = 15, and
	 * 'F' gives 70 + 10 - 65 = 15.
	 */
	private static byte fromHexDigit(
			char c) {
		return (byte) (c <= 57 ? c - 48 : c >= 97 ? (c + 10) - 97
				: (c + 10) - 65);
	}
}
