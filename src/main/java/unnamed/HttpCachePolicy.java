package unnamed;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

/**
 * This HttpCachePolicy isolates HTTP-specific validation code. The
 * constructor reads and parses the HTTP headers to extract information needed
 * to update this HttpCachePolicy object to apply an HTTP-specific caching
 * policy.
 */

public final class HttpCachePolicy implements Validator {

    /**
     * Absolute time in milliseconds; it is only read when bit 2 of policyFlags is set.
     */
    private long expiryTime;
    /**
     * Bit 1 means the response can be cached or revalidated. Bit 2 means expiryTime is valid. Zero
     * means always stale.
     */
    private int policyFlags;

    public HttpCachePolicy(final HttpConnection connection) {
        boolean cacheControlMaxAge = false;
        boolean cacheControlNoCache = false;

        long maxAge = 0L;
        int pos;
        String header;
        long nextUpdate;
        final String WHITESPACE = " \t\n\f\r";
        boolean hasEtag = false;
        boolean hasLastModified = false;
        boolean hasExpires = false;
        expiryTime = 0L;

        // An IOException leaves policyFlags at 0, so isStale reports true.
        try {       // if any HTTP exceptions occur, then we can keep the
            // initial expiryTime and policyFlags values

            if (null != connection.getHeaderField("ETag")) {
                hasEtag = true;
            }
            // getExpiration returns 0 when the response has no Expires date.
            if (0L != (nextUpdate = connection.getExpiration())) {
                hasExpires = true;
            }
            if (null != (header = connection.getHeaderField("Cache-Control"))) {            // Parse comma-separated tokens and values
                // Handle "no-cache" and "max-age"
                pos = 0;
                int headerLength = header.length();
                char ch;

                // pos is -1 after the last comma, which ends the scan.
                while (-1 != pos && headerLength > pos) {
                    ch = header.charAt(pos);    // charAt() must be in-range!

                    while (-1 != WHITESPACE.indexOf(ch)) {
                        if (headerLength > ++pos) { // charAt() must be in-range
                            ch = header.charAt(pos);
                        } else {
                            break;
                        }
                    }

                    // no-cache ends parsing at once. It outranks every other directive.
                    if (header.regionMatches(true, pos, "no-cache", 0, 8)) {
                        cacheControlNoCache = true;
                        break;
                    } else if (header.regionMatches(true, pos, "max-age", 0, 7) || header.regionMatches(true, pos, "s-maxage", 0, 8)) {
                        // Skip to the first digit of the value
                        while (!Character.isDigit(ch)) {
                            if (headerLength > ++pos) {
                                ch = header.charAt(pos);
                            } else {
                                break;
                            }
                        }
                        if (Character.isDigit(ch) && headerLength > pos) {         // This is the start of the digit string
                            final int digitStart = pos;
                            // Skip over all digits
                            while (Character.isDigit(ch) && headerLength > ++pos) {
                                ch = header.charAt(pos);
                            }

                            final String value = header.substring(digitStart, pos);
                            final long seconds;
                            // A max-age of 0 leaves cacheControlMaxAge false, so Expires, ETag or
                            // Last-Modified decide instead.
                            if (0L == (seconds = Integer.parseInt(value))) {
                                // a max-age of 0 is ignored
                                cacheControlMaxAge = false;
                            } else {
                                cacheControlMaxAge = true;
                                maxAge = seconds;
                            }
                        }
                    }
                    // Searching from pos + 1 moves past the current token. The increment puts pos
                    // just after the comma.
                    pos = header.indexOf(',', pos + 1);
                    if (-1 != pos) {
                        ++pos;
                    }
                }
            }
            if (null != (header = connection.getHeaderField("Pragma"))) {
                // Parse comma-separated tokens and values
                // Handle "no-cache"
                pos = 0;
                int headerLength = header.length();
                char ch;
                while (-1 != pos && headerLength > pos) {
                    ch = header.charAt(pos);    // charAt() must be in-range!
                    while (-1 != WHITESPACE.indexOf(ch)) {
                        if (headerLength > ++pos) { // charAt() must be in-range!
                            ch = header.charAt(pos);
                        } else {
                            break;
                        }
                    }
                    // Stops when only whitespace is left after the last comma.
                    if (headerLength <= pos) {
                        break;
                    }
                    if (header.regionMatches(true, pos, "no-cache", 0, 8)) {
                        cacheControlNoCache = true;
                        break;
                    } else {
                        pos = header.indexOf(',', pos + 1);
                        if (-1 != pos) {
                            ++pos;
                        }
                    }
                }
            }

            if (0L != connection.getLastModified()) {
                hasLastModified = true;
            }
            // Set before the no-cache return so that no-cache always yields 0.
            this.policyFlags = 0;
            if (cacheControlNoCache) {
                // 'no-cache' has been specified    
                return;
            }
            // Precedence is max-age, then Expires, then ETag, then Last-Modified.
            if (cacheControlMaxAge) {
                this.policyFlags |= 1 | 2; // 'no-cache' is not specified    
                this.expiryTime = System.currentTimeMillis();
                // maxAge is a long, so seconds to milliseconds cannot overflow int. Example:
                // max-age=3600 gives now + 3,600,000.
                this.expiryTime += maxAge * 1000L;
            } else if (hasExpires) {
                this.policyFlags |= 1 | 2; // 'no-cache' is not specified  
                this.expiryTime = nextUpdate;
            } else if (hasEtag) {
                this.policyFlags |= 1;
                // An ETag alone allows revalidation but gives no expiry time.
                this.policyFlags &= ~2;
            } else if (hasLastModified) {
                this.policyFlags |= 1;
            }
            // 'no-cache' is not specified

        } catch (final IOException ex) {
        }
    }

    /**
     * With bit 1 and no bit 2, the entry is never stale here; it is left to revalidation.
     */
    public final boolean isStale() {
        int stale = 1; // no caching information
        if (0 != (this.policyFlags & 1)) {
            if (0 != (this.policyFlags & 2)) {
                // stale once the expiry time has passed
                stale = System.currentTimeMillis() > this.expiryTime ? 1 : 0;
            } else {
                // can be revalidated through ETag or Last-Modified
                stale = 0;
            }
        }
        return 0 != stale;
    }
}
