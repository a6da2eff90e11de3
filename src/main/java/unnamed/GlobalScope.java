package unnamed;

public final class GlobalScope extends ScriptObject {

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

	public ScriptObject objectScope;
	public ScriptObject functionScope;
	private ScriptObject stringScope;
	public ScriptObject numberScope;
	public ScriptObject booleanScope;
	public ScriptObject arrayScope;
	public ScriptObject mathScope;
	public ScriptObject dateScope;
	public ScriptObject rootScope;
	public ScriptObject regExpScope;
	public ScriptObject xmlScope;
	private ScriptObject movieClipScope;
	public ScriptObject systemScope;
	private ScriptObject soundScope;
	public ScriptObject keyScope;
	public ScriptObject mouseScope;
	private ScriptObject textFieldScope;
	private ScriptObject sharedObjectScope;
	public ScriptObject buttonScope;
	private ScriptObject selectionScope;
	public FunctionObject stageScope;
	public FunctionObject xmlNodeScope;
	public FunctionObject xmlSocketScope;
	private ScriptObject timerScope;
	private ScriptObject idleScope;

	public Placement rootVariables;
	public StageObject globalVariables;
	public BufferSource cache;

	private SystemObject systemCapabilities;
	private HashKey pendingCalls;
	private int nextCallId;
	private int startTime;
	private HashKey timeouts;

	public GlobalScope(int width, int height, String docBase) {
		super(new ObjectConstructor());
		this.rootVariables = new Placement();
		this.globalVariables = new StageObject();

		objectScope = parent;

		functionScope = new FunctionPrototype();

		stringScope = new ScriptObject2(objectScope, null);

		numberScope = new ScriptObject2(objectScope, null);

		booleanScope = new ScriptObject2(objectScope, null);

		arrayScope = new ArrayPrototype(objectScope);

		mathScope = new ClassRegistrar(functionScope, objectScope);

		dateScope = new PrototypeObject(objectScope, functionScope);

		rootScope = new PrototypeObject(functionScope, arrayScope);

		regExpScope = new TruthyFunction(functionScope, objectScope);

		movieClipScope = new PrototypeObject(functionScope, stringScope);

		xmlScope = new DateConstructor(functionScope, objectScope);

		soundScope = new PrototypeObject(functionScope, numberScope);

		systemScope = new NumberConstructor(functionScope, objectScope);

		keyScope = new PrototypeObject(functionScope, new GlobalFunction(
				objectScope));

		mouseScope = new StringObject2(functionScope, objectScope);

		textFieldScope = new PrototypeObject(functionScope, booleanScope);

		sharedObjectScope = new LocalSharedObject(functionScope, objectScope);

		buttonScope = new PrototypeObject(functionScope,
				new TextMetricsFunction(objectScope));

		selectionScope = new MathObject(objectScope);

		stageScope = new PrototypeObject(functionScope, new DomNodeObject(
				objectScope));

		xmlNodeScope = new PrototypeObject(functionScope, new XmlObject(
				stageScope.getPrototype()));

		xmlSocketScope = new PrototypeObject(functionScope,
				new SocketHandler(objectScope));

		timerScope = new KeyboardObject(objectScope);

		idleScope = new MouseObject(objectScope);

		this.rootVariables = new Placement(objectScope);
		this.globalVariables = new StageObject(objectScope, width, height);
		this.cache = new BufferSource(500);
		this.systemCapabilities = new SystemObject(objectScope);

		pendingCalls = new HashKey(0, true);
		nextCallId = 1;
		startTime = (int) System.currentTimeMillis();

		timeouts = new HashKey(0, false);

		int i = docBase.lastIndexOf('/');
		if (i == -1)
			i = docBase.lastIndexOf('\\');

		if (i != -1)
			docBase.substring(0, i + 1);
	}

	public final ScriptObject resolveScope(ObjectArray args) {
		return mathScope.construct(args);
	}

	public final ScriptObject callUnshift(ObjectArray args) {
		ScriptObject result = rootScope.construct(ObjectArray.EMPTY);
		result.getValue("unshift", args);
		return result;

	}

	public final void setVariable(String name, FunctionObject value) {
		FunctionObject oldValue = (FunctionObject) timeouts.get(name);
		if (oldValue != null) {
			timeouts.remove(name, false);
		}
		if (value != null) {
			if (!timeouts.isAllocated())
				timeouts.allocate(17);
			timeouts.put(name, value);
		}
	}

	public final void clearTimers() {
		for (HashCursor o = pendingCalls.iterator(); !o.isDone();) {
			PlaybackListener l = (PlaybackListener) o.next().value;
			Kernel.getScene().removeListener(l);
		}
		pendingCalls.clear();
	}

	public final ScriptObject getRootScope() {
		return stageScope.getPrototype();
	}

	public final FunctionObject getStringClass() {
		return (FunctionObject) movieClipScope;
	}

	public final FunctionObject getNumberClass() {
		return (FunctionObject) soundScope;
	}

	public final FunctionObject getBooleanClass() {
		return (FunctionObject) textFieldScope;
	}

	public final FunctionObject getArrayClass() {
		return (FunctionObject) buttonScope;
	}

	public final KeyboardObject getSystemClass() {
		return (KeyboardObject) timerScope;
	}

	public final MouseObject getXmlClass() {
		return (MouseObject) idleScope;
	}

	public final FunctionObject findVariable(String key, NamedValue scope) {
		return key == null ? scope.getDefaultClass() : lookupVariable(key,
				scope);
	}

	public final int getTypeId() {
		return 1;
	}

	public final FunctionTable getSlots() {
		if (globalTable == null)
			return globalTable = new FunctionTable(PROPERTY_DEFS, super
					.getSlots(), this);
		return globalTable;
	}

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
			return encodeUri(args);

		case 97:
			return getElapsedTime();

		case 96:
			return isInfinite(args);

		case 95:
			return isNaN(args);

		case 94:
			return parseFloat(args);

		case 93:
			return parseInt(args);

		case 92:
			return trace(args);

		case 91:
			return decodeUri(args);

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

	public final Object getNativeValue(int label) {
		switch (label) {

		/*
		 * Object:
		 */
		case 86:
			return mathScope;
		case 85:
			return rootScope;
		case 84:
			return regExpScope;
		case 83:
			return movieClipScope;
		case 82:
			return xmlScope;
		case 81:
			return dateScope;
		case 80:
			return getObjectConstructor();

		case 78:
			return idleScope;
		case 77:
			return selectionScope;
		case 76:
			return soundScope;
		case 74:
			return getArrayConstructor();
		case 73:
			return systemScope;
		case 72:
			return rootVariables;
		case 71:
			return globalVariables;
		case 70:
			return keyScope;
		case 69:
			return mouseScope;
		case 68:
			return systemCapabilities;
		case 67:
			return textFieldScope;
		case 66:
			return buttonScope;
		case 65:
			return xmlNodeScope;
		case 64:
			return stageScope;
		case 63:
			return xmlSocketScope;
		case 62:
			return getSystemInstance();
		case 61:
			return getThis();
		case 60:
			return getUndefined();

		case 59:
			return sharedObjectScope;

		case 79:
			return timerScope;

		}
		return super.getNativeValue(label);

	}

	private static Object getObjectConstructor() {
		return NumberConstants.INFINITY;
	}

	private static Object getArrayConstructor() {
		return NumberConstants.NAN;
	}

	private static Object getSystemInstance() {
		return Kernel.getScene();
	}

	private Object getThis() {
		return this;
	}

	private static Object getUndefined() {
		return ScriptOps.UNDEFINED;
	}

	// 102
	private Object encodeUri(ObjectArray args) {
		Object r = ScriptOps.UNDEFINED;

		if (args.size < 1) {
			return r;
		}

		String text = ScriptOps.toStr(args.get(0));
		int codec = 0;

		if (Kernel.getVersionInfo().minorVersion < 6)
			codec = 1;

		byte[] arr = null;
		if (TextUtils.utf16CodecId() != codec) {
			int len = TextUtils
					.measureText(text, codec);

			int p;
			arr = new byte[len
					* (p = TextCodec2.getCodec(codec)
							.getMinBytesPerChar())];

			final class PtrHolder {
				int value;
			}

			PtrHolder ptr = null;
			ptr = new PtrHolder();
			if (codec == 1)
				TextCodec2.getCodec(TextUtils.utf16CodecId())
						.encodeLatin1(text, arr, 0);
			else
				TextCodec2.getCodec(TextUtils.utf16CodecId()).encodeUtf8(
						text, arr, 0);
		} else {
			// the text is in the codec already: its own bytes
			arr = new byte[TextUtils.measureText(text, codec)
					* TextCodec2.getCodec(codec).getMinBytesPerChar()];
			TextCodec2.getCodec(codec).encode(text, arr, 0, codec);
		}

		int len0 = arr.length;

		int escapeCount = 0;
		for (int l1 = 0; l1 < len0; l1++)
			if (needsEscape(arr[l1]))
				escapeCount++;

		byte dst[] = new byte[len0 + escapeCount * 2];

		int l1 = 0;
		for (int l3 = 0; l3 < len0; l3++) {
			byte b = arr[l3];
			if (needsEscape(b)) {
				dst[l1++] = 37;
				dst[l1++] = toHexDigit((byte) ((b & 255) >> 4));
				dst[l1++] = toHexDigit((byte) (b & 15));
			} else {
				dst[l1++] = b;
			}
		}

		text = TextCodec2.getCodec(codec).decode(
				dst, 0, len0 + escapeCount * 2);
		r = text;

		return r;
	}

	public final Object getElapsedTime() {
		return new Integer((int) System.currentTimeMillis()
				- startTime);
	}

	// 96
	private static Object isInfinite(ObjectArray args) {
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

		int k = 0;

		if (args.size > 1) {
			Object obj;
			if ((obj = args.get(1)) == ScriptOps.UNDEFINED)
				k = Integer.MIN_VALUE;
			else
				k = ScriptOps.toIntValue(obj);
		}
		int radix = k;

		String str = ScriptOps.toStr(args.get(0));

		int i = 0;
		boolean neg = false;
		int i2 = Integer.MIN_VALUE;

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
				i2 = Integer.parseInt(str.substring(i, end), radix);

			} catch (NumberFormatException e) {
				i2 = Integer.MIN_VALUE;
			}

			if (neg)
				i2 = -i2;
		}

		return new Integer(i2);
	}

	// 92
	public static Object trace(ObjectArray args) {
		String s = ScriptOps.toStr(args.get(0));
		Kernel.getRenderer().log(s);
		return ScriptOps.UNDEFINED;
	}

	// 91
	private Object decodeUri(ObjectArray args) {
		Object r = ScriptOps.UNDEFINED;

		if (args.size < 1) {
			return r;
		}

		String text = ScriptOps.toStr(args.get(0));
		int len0;

		if ((len0 = text.length()) < 1) {
			return "";
		}

		int codec = 0;

		byte[] arr = new byte[len0];

		int index = 0;
		int count = 0;
		int ok = 1;
		int flg = 0;

		while (len0 != 0)

			if (text.charAt(index) == '%' && len0 >= 3) {

				byte b0 = (byte) (fromHexDigit(text.charAt(index + 1)) << 4);
				byte b1 = fromHexDigit(text.charAt(index + 2));

				arr[count++] = (byte) (b0 + b1);

				index += 3;
				len0 -= 3;
			}

			else if (text.charAt(index) == '+') {
				arr[count++] = ' ';
				index++;
				len0--;

				flg = 1;
			}

			else {
				arr[count++] = (byte) text.charAt(index++);
				len0--;
			}

		// decoding is needed only if an escape sequence or '+' was replaced
		if (count == index && flg == 0)
			ok = 0;

		if (ok != 0) {

			if (Kernel.getVersionInfo().minorVersion < 6)
				codec = 1;
			else if (systemCapabilities.useCodepage)
				codec = 1;

			String decoded = null;
			if (TextUtils.utf16CodecId() != codec) {
				decoded = TextCodec2.getCodec(codec).decode(
						arr, 0, count);
			} else {
				// the bytes are in the text mode already
				decoded = TextCodec2.getCodec(TextUtils.utf16CodecId()).decode(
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

		int k = 0;

		TimedTask timerTask0 = null;

		if (args.get(0) instanceof ScriptObject) {
			if (((ScriptObject) args.get(0)).getTypeId() == 3)
				timerTask0 = new TimedTask(
						ScriptOps.toInt32(args.get(1)), this,
						(ScriptObject) args.get(0), args, 2);
			else if (args.get(1) instanceof ScriptObject) {
				ScriptObject scriptable = (ScriptObject) args.get(1);
				timerTask0 = new TimedTask(
						ScriptOps.toInt32(args.get(2)),
						(ScriptObject) args.get(0), scriptable, args,
						3);
			} else
				timerTask0 = new TimedTask(
						ScriptOps.toInt32(args.get(2)),
						(ScriptObject) args.get(0), ScriptOps.toStr(args
								.get(1)), args, 3);
		}
		if (timerTask0 != null) {

			if (!pendingCalls.isAllocated())
				pendingCalls.allocate(5);

			k = nextCallId++;
			pendingCalls.put(new Integer(k), timerTask0);

			Kernel.getScene().addListener(timerTask0);
		}
		int i2 = k;

		return new Integer(i2);
	}

	private void clearTimer(int id) {
		if (id == 0)
			return;

		TimedTask timerTask1 = null;
		if ((timerTask1 = (TimedTask) pendingCalls.get(new Integer(id))) != null) {
			Kernel.getScene().removeListener(timerTask1);

			boolean isScheduled;
			if (isScheduled = timerTask1.running)
				timerTask1.markCancelled();

			pendingCalls.remove(new Integer(id), isScheduled);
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
		Object r = null;

		int value = 0;

		if (args.get(0) instanceof ScriptObject) {

			String str = ScriptOps.toStr(args.get(1));
			IdleTask l = new IdleTask((ScriptObject) args.get(0), str);

			ActionScheduler dev = ActionScheduler.getInstance();

			value = dev.acquire(l);
			Kernel.getScene().addListener(l);

		}

		return new Integer(value);
	}

	// 87
	private static Object clearIdle(ObjectArray args) {
		int i = ScriptOps.toInt32(args.get(0));
		ActionScheduler.getInstance().release(i);

		return ScriptOps.UNDEFINED;
	}

	private FunctionObject lookupVariable(String key,
			NamedValue scope) {
		FunctionObject vn = (FunctionObject) timeouts.get(key);

		return (vn != null) ? vn : scope.getDefaultClass();
	}

	// helpers

	private static boolean needsEscape(byte b) {
		if (b >= 65 && b <= 90 || b >= 97 && b <= 122 || b >= 48 && b <= 57)
			return false;
		return true;
	}

	private static byte toHexDigit(byte b) {
		return (byte) (b <= 9 ? 48 + b : (65 + (b - 10)));
	}

	private static byte fromHexDigit(
			char c) {
		return (byte) (c <= 57 ? c - 48 : c >= 97 ? (c + 10) - 97
				: (c + 10) - 65);
	}
}
