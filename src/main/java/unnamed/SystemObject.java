/*
 * The script System object. Label 354 reads the capabilities object, 357 reads and writes the
 * useCodepage flag, and 355 and 356 forward to the scene's buffer-clearing calls. Other labels go
 * to the parent.
 */
package unnamed;

public final class SystemObject extends ScriptObject {

	private static final HashedLabel[] PROPERTY_DEFS = {
			new HashedLabel("capabilities", 354, 266),
			new HashedLabel("clearGraphicBuffers", 355, 4),
			new HashedLabel("clearSoundBuffers", 356, 4),
			new HashedLabel("useCodepage", 357, 328), };

	private DeviceProperties capabilitiesObject;
	private FunctionTable systemTable;
	/**
	 * Read by GlobalScope.unescape, where true selects codec 1 for decoding.
	 */
	public boolean useCodepage;

	public final int getTypeId() {
		return 25;
	}

	/**
	 * This constructor leaves capabilitiesObject null, so label 354 then reads null.
	 */
	public SystemObject() {
	}

	public SystemObject(ScriptObject prototype) {
		capabilitiesObject = new DeviceProperties(prototype);
	}

	// 355
	private static Object clearGraphicBuffersCall() {
		Kernel.getScene().clearGraphicBuffers();
		return ScriptOps.UNDEFINED;
	}

	// 356
	private static Object clearSoundBuffersCall() {
		Kernel.getScene().clearSoundBuffers();
		return ScriptOps.UNDEFINED;
	}

	// 357
	private Object getUseCodepage() {
		return useCodepage ? Boolean.TRUE : Boolean.FALSE;
	}

	// 357
	private void setUseCodepage(Object value) {
		useCodepage = ScriptOps.toBoolean(value);
	}

	public final FunctionTable getSlots() {

		if (systemTable == null) {
			return systemTable = new FunctionTable(PROPERTY_DEFS, super
					.getSlots(), this);
		}

		return systemTable;
	}

	public final Object getNativeValue(int slot) {
		switch (slot) {
		default:
			return super.getNativeValue(slot);

		case 354:
			return capabilitiesObject;

		case 357:
			return getUseCodepage();
		}
	}

	/**
	 * Writes to 357 are turned into a boolean by ScriptOps.toBoolean and never reach the parent.
	 */
	public final void setProperty(int id, Object value) {

		switch (id) {
		case 357:
			setUseCodepage(value);
			return;

		}

		super.setProperty(id, value);
	}

	public final Object invokeNative(int slot,
			ObjectArray args) {
		switch (slot) {
		default:
			return super.invokeNative(slot, args);

		case 355:
			return clearGraphicBuffersCall();

		case 356:
			return clearSoundBuffersCall();

		}
	}

}
