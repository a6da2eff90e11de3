/*
 * Script XML object whose native methods load, parse, serialize and send XML documents through
 * Kernel resource requests. getSlots builds the FunctionTable of its labels on first use and
 * chains it to the parent's slots. invoke maps ids 197 to 204 to static handlers that act on the
 * receiving XmlDocument, and passes other ids to the superclass. Handlers that start a request
 * register the document with the scene.
 */
package unnamed;

public final class XmlObject extends XmlDocument
{

	public FunctionTable table;
	/**
	 * Every label except abort carries flag 32, the bit NativeMethod.callWith tests before passing
	 * the call's arguments; abort is flagged 4.
	 */
	private static final HashedLabel FUNCTIONS[] = {
		new HashedLabel("createElement", 197, 32), new HashedLabel("createTextNode", 198, 32), new HashedLabel("load", 199, 32), new HashedLabel("parseXML", 200, 32), new HashedLabel("send", 201, 32), new HashedLabel("sendAndLoad", 202, 32), new HashedLabel("onData", 203, 32), new HashedLabel("abort", 204, 4)
	};

	public final FunctionTable getSlots()
	{
		if(table == null)
			table = new FunctionTable(FUNCTIONS, super.getSlots(), this);
		return table;
	}

	public XmlObject(ScriptObject prototype)
	{
		super(prototype, null);
	}

	public final Object invoke(ScriptObject target, int id, ObjectArray args)
	{
		switch(id)
		{
			case 197:
				return createElement((XmlDocument)target, args);

			case 198:
				return createTextNode((XmlDocument)target, args);

			case 199:
				return load((XmlDocument)target, args);

			case 200:
				return parseXML((XmlDocument)target, args);

			case 201:
				return send((XmlDocument)target, args);

			case 202:
				return sendAndLoad((XmlDocument)target, args);

			case 203:
				return onData((XmlDocument)target, args);

			case 204:
				return abort((XmlDocument)target);
		}
		return super.invoke(target, id, args);
	}

	private static Object createElement(XmlDocument document, ObjectArray args)
	{
		return XmlDocument.createElement((String)args.get(0));
	}

	private static Object createTextNode(XmlDocument document, ObjectArray args)
	{
		return XmlDocument.createTextNode(ScriptOps.toStr(args.get(0)));
	}

	private static Object load(XmlDocument document, ObjectArray args)
	{
		document.reset();
		// With no request, onData runs at once with an empty argument list instead of registering
		// with the scene.
		document.request = Kernel.loadResource(ScriptOps.toStr(args.get(0)), null, 0);
		if(document.request != null)
		{
			document.loadTarget = document;
			document.request.load();
			Kernel.getScene().register(document);
		} else
		{
			document.callMethod("onData", ObjectArray.EMPTY);
		}
		// The result depends only on whether an argument was passed, not on whether a request was
		// made.
		return args.size == 0 ? Boolean.FALSE : Boolean.TRUE;
	}

	private static Object send(XmlDocument document, ObjectArray args)
	{
		document.close();
		document.status = 0;
		document.request = buildRequest(document, ScriptOps.toStr(args.get(0)));
		if(document.request != null)
		{
			// onCompleted queues the request; for an HttpLoader this is mode 2, which reads the
			// status code but not the body.
			document.request.onCompleted();
			Kernel.getScene().register(document);
		}
		return ScriptOps.UNDEFINED;
	}

	private static Object parseXML(XmlDocument document, ObjectArray args)
	{
		document.parseXml(ScriptOps.toStr(args.get(0)));
		return ScriptOps.UNDEFINED;
	}

	private static Object sendAndLoad(XmlDocument document, ObjectArray args)
	{
		ScriptObject target = ScriptOps.toObject(args.get(1));
		document.close();
		document.status = 0;
		// Only a target with type id 20 is accepted; otherwise nothing is sent and undefined is
		// returned.
		if(target != null && target.getTypeId() == 20)
		{
			XmlDocument receiver;
			(receiver = (XmlDocument)target).reset();
			document.request = buildRequest(document, ScriptOps.toStr(args.get(0)));
			document.loadTarget = receiver;
			// onFailed queues the request; for an HttpLoader this is mode 3, which reads the body,
			// and loadTarget names the receiver rather than the sending document.
			document.request.onFailed();
			Kernel.getScene().register(document);
		}
		return ScriptOps.UNDEFINED;
	}

	private static Object onData(XmlDocument document, ObjectArray args)
	{
		// Any first argument other than undefined counts as success and is parsed before onLoad
		// receives the flag.
		boolean success = (args.get(0)) != ScriptOps.UNDEFINED;
		if(success)
			document.parseXml(ScriptOps.toStr(args.get(0)));
		document.callMethod("onLoad", new FixedValueList(success ? Boolean.TRUE : Boolean.FALSE));
		return ScriptOps.UNDEFINED;
	}

	private static Object abort(XmlDocument document)
	{
		document.close();
		return ScriptOps.UNDEFINED;
	}

	private static ResourceLoader buildRequest(XmlDocument document, String url)
	{
		int codecId = XmlDocument.codecIdFor(document.encoding);
		int charWidth = CharsetCodec.getCodec(codecId).getMinBytesPerChar();
		int length = document.getEncodedSize(codecId);
		byte body[];
		length += XmlDocument.bomLength(document.encoding);
		// The array has room for the BOM, the encoded document and one terminator character; for
		// example, encoded size 100, BOM 2 and a 2-byte minimum character give 104 bytes.
		body = new byte[length + charWidth];
		// the document is followed by a zero terminator in the target encoding
		MarkupMeasure.writeChar('\0', body, document.writeBytes(body, XmlDocument.writeBom(body, document.encoding), codecId), codecId);
		// length leaves out the terminator, so in that example 102 bytes are sent.
		return Kernel.loadResource(url, body, length);
	}
}
