package unnamed;

public final class XmlObject extends XmlDocument
{

	public FunctionTable table;
	private static final HashedLabel FUNCTIONS[] = {
		new HashedLabel("createElement", 197, 32), new HashedLabel("createTextNode", 198, 32), new HashedLabel("load", 199, 32), new HashedLabel("parseXML", 200, 32), new HashedLabel("send", 201, 32), new HashedLabel("sendAndLoad", 202, 32), new HashedLabel("onData", 203, 32), new HashedLabel("abort", 204, 4)
	};

	public final FunctionTable getSlots()
	{
		if(table == null)
			table = new FunctionTable(FUNCTIONS, super.getSlots(), this);
		return table;
	}

	public XmlObject(ScriptObject scriptobject)
	{
		super(scriptobject, null);
	}

	public final Object invoke(ScriptObject scriptobject, int i, ObjectArray scriptarray)
	{
		switch(i)
		{
			case 197:
				return createElement((XmlDocument)scriptobject, scriptarray);

			case 198:
				return createTextNode((XmlDocument)scriptobject, scriptarray);

			case 199:
				return load((XmlDocument)scriptobject, scriptarray);

			case 200:
				return parseXML((XmlDocument)scriptobject, scriptarray);

			case 201:
				return send((XmlDocument)scriptobject, scriptarray);

			case 202:
				return sendAndLoad((XmlDocument)scriptobject, scriptarray);

			case 203:
				return onData((XmlDocument)scriptobject, scriptarray);

			case 204:
				return abort((XmlDocument)scriptobject);
		}
		return super.invoke(scriptobject, i, scriptarray);
	}

	private static Object createElement(XmlDocument xmldocument, ObjectArray scriptarray)
	{
		return XmlDocument.wrapValue((Object)(String)scriptarray.get(0));
	}

	private static Object createTextNode(XmlDocument xmldocument, ObjectArray scriptarray)
	{
		return XmlDocument.setValue(ScriptOps.toStr(scriptarray.get(0)));
	}

	private static Object load(XmlDocument xmldocument, ObjectArray scriptarray)
	{
		xmldocument.reset();
		xmldocument.request = Kernel.loadResource(ScriptOps.toStr(scriptarray.get(0)), null, 0);
		if(xmldocument.request != null)
		{
			xmldocument.loadTarget = xmldocument;
			xmldocument.request.load();
			Kernel.getScene().register(xmldocument);
		} else
		{
			xmldocument.getValue("onData", ObjectArray.EMPTY);
		}
		return scriptarray.size == 0 ? ((Object) (Boolean.FALSE)) : ((Object) (Boolean.TRUE));
	}

	private static Object send(XmlDocument xmldocument, ObjectArray scriptarray)
	{
		xmldocument.close();
		xmldocument.status = 0;
		xmldocument.request = buildRequest(xmldocument, ScriptOps.toStr(scriptarray.get(0)));
		if(xmldocument.request != null)
		{
			xmldocument.request.onCompleted();
			Kernel.getScene().register(xmldocument);
		}
		return ScriptOps.UNDEFINED;
	}

	private static Object parseXML(XmlDocument xmldocument, ObjectArray scriptarray)
	{
		xmldocument.hashName(ScriptOps.toStr(scriptarray.get(0)));
		return ScriptOps.UNDEFINED;
	}

	private static Object sendAndLoad(XmlDocument xmldocument, ObjectArray scriptarray)
	{
		ScriptObject scriptobject = ScriptOps.toObject(scriptarray.get(1));
		xmldocument.close();
		xmldocument.status = 0;
		if(scriptobject != null && scriptobject.getTypeId() == 20)
		{
			XmlDocument receiver;
			(receiver = (XmlDocument)scriptobject).reset();
			xmldocument.request = buildRequest(xmldocument, ScriptOps.toStr(scriptarray.get(0)));
			xmldocument.loadTarget = receiver;
			xmldocument.request.onFailed();
			Kernel.getScene().register(xmldocument);
		}
		return ScriptOps.UNDEFINED;
	}

	private static Object onData(XmlDocument xmldocument, ObjectArray scriptarray)
	{
		boolean flag = (scriptarray.get(0)) != ScriptOps.UNDEFINED;
		if(flag)
			xmldocument.hashName(ScriptOps.toStr(scriptarray.get(0)));
		xmldocument.getValue("onLoad", new FixedValueList(flag ? ((Object) (Boolean.TRUE)) : ((Object) (Boolean.FALSE))));
		return ScriptOps.UNDEFINED;
	}

	private static Object abort(XmlDocument xmldocument)
	{
		xmldocument.close();
		return ScriptOps.UNDEFINED;
	}

	private static ResourceLoader buildRequest(XmlDocument xmldocument, String s)
	{
		int i = XmlDocument.encodingFromCode(xmldocument.encoding);
		int charWidth = TextCodec2.getCodec(i).getMinBytesPerChar();
		int j = xmldocument.getEncodedSize(i);
		byte body[];
		j += XmlDocument.codeFromEncoding(xmldocument.encoding);
		body = new byte[j + charWidth];
		// the document is followed by a zero terminator in the target encoding
		MarkupMeasure.writeChar('\0', body, xmldocument.writeBytes(body, XmlDocument.writeBom(body, xmldocument.encoding), i), i);
		return Kernel.loadResource(s, body, j);
	}
}
