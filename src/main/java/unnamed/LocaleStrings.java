/*
 * Keeps two linked lists of id/string nodes: localized strings, kept only when their locale
 * matches the current one, and default values read as yes/no flags. New entries are prepended, so
 * lookups find the latest entry for an id first.
 */
package unnamed;

public final class LocaleStrings {
    public NamedNode localized;
    public NamedNode defaults;

    public LocaleStrings() {
        this.localized = null;
        this.defaults = null;
    }

    public final void addLocalized(int key, String locale, String value) {
        String language;
        // Without a system locale, only entries tagged "en" are kept.
        if ((language = TextCodec.getLocale()) == null) {
            language = "en";
        }

        if (language.equalsIgnoreCase(locale)) {
            this.localized = new NamedNode(key, value, this.localized);
        }

    }

    /**
     * Falls back to a built-in message list indexed from 1 when no localized entry with a non-null
     * string exists; for example id 5 yields "Try again?", and ids outside 1 to 18 yield null.
     */
    public final String lookup(int id) {
        String result = null;
        LocalizedStrings stringResources;
        String[] messages;
        int size = (messages = new String[]{(stringResources = new LocalizedStrings()).getString(14), stringResources.getString(12), stringResources.getString(15), stringResources.getString(13), "Try again?", stringResources.getErrorMessage(6), stringResources.getErrorMessage(7), stringResources.getErrorMessage(8), stringResources.getErrorMessage(9), stringResources.getErrorMessage(10), stringResources.getErrorMessage(11), "Communication: Starting", "Communication: Connecting", "Communication: Server found", "Communication: Query sent", "Communication: Response received", "Communication: Completed", stringResources.getErrorMessage(18)}).length;
        NamedNode current;
        for (current = this.localized; current != null && current.id != id; current = current.next) {
        }

        if (current != null && current.name != null) {
            result = current.name;
        } else if (id > 0 && id <= size) {
            result = messages[id - 1];
        }

        return result;
    }

    public final void addDefault(int id, String name) {
        this.defaults = new NamedNode(id, name, this.defaults);
    }

    private String findDefault(int id) {
        NamedNode current;
        for (current = this.defaults; current != null && current.id != id; current = current.next) {
        }

        return current != null ? current.name : null;
    }

    public final boolean isEnabled(int id) {
        boolean enabled = false;
        String value;
        if ((value = this.findDefault(id)) != null) {
            // Only a case-insensitive "yes" enables; a missing id or any other value gives false.
            enabled = value.equalsIgnoreCase("yes");
        }

        return enabled;
    }
}
