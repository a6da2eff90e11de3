package unnamed;

public final class FileReferenceClass extends NativeClassBase
{

    private ScriptBridge scope;
    
    public FileReferenceClass(final ScriptBridge scope) {
        this.scope = scope;
    }
    
    public final String getClassName() {
        return "FileReference";
    }
    
    public final Object callMethod(final int methodId, final ObjectArray array) {
        if (methodId == -1) {
            return this.resolveFileUrl(array);
        }
        return ScriptOps.UNDEFINED;
    }
    
    private Object resolveFileUrl(final ObjectArray array) {
        final StringBuffer sb;
        // For example, ./a.swf becomes fileSystemRoot followed by a.swf; the length check keeps
        // charAt(1) in range.
        if ((sb = new StringBuffer((String)array.get(0))).length() > 1 && sb.charAt(0) == '.' && (sb.charAt(1) == '/' || sb.charAt(1) == '\\')) {
            sb.delete(0, 2);
            sb.insert(0, AppConfig.fileSystemRoot);
        }
        String path;
        if (sb.length() > 0 && !(path = sb.toString()).startsWith("http://")) {
            return new HostClass(new FileDownloadTask(this.scope, path));
        }
        return ScriptOps.UNDEFINED;
    }
}
