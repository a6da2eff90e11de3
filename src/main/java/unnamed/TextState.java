/*
 * A mutable holder of status codes, strings and message pairs. reset() returns it to zeros and
 * nulls while keeping the StringPair objects and the one-element URL arrays. Only their contents
 * are cleared, so any code holding those arrays keeps seeing the same objects.
 */
package unnamed;

public final class TextState {

    public int flags;
    public String playerInterval;
    public String certificate;
    public StringPair certMessage;
    public int certStatus;
    public int playerStatus;
    public String playerNextCheck;
    public String[] valPlayerUrl = {null};
    public StringPair valPlayerMessage;
    public int urlPlayerStatus;
    public String[] urlPlayerUrl = {null};
    public StringPair urlPlayerMessage;

    public final void reset() {
        flags = 0;
        playerInterval = null;
        certificate = null;
        // Pairs are cleared in place rather than replaced. Null pairs are skipped, since this
        // class never creates them.
        if (certMessage != null) {
            certMessage.clear();
        }
        certStatus = 0;
        playerStatus = 0;
        playerNextCheck = null;
        valPlayerUrl[0] = null;
        if (valPlayerMessage != null) {
            valPlayerMessage.clear();
        }
        urlPlayerStatus = 0;
        urlPlayerUrl[0] = null;
        if (urlPlayerMessage != null) {
            urlPlayerMessage.clear();
        }
    }
}
