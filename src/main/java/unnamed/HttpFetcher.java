package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher {

    /**
     * With no body, the request is a GET.
     */
    public static HttpConnection fetch(String url) throws IOException {
        return fetch(url, null);
    }

    // with a body (XML.send / sendAndLoad) the request is a POST of that body
    public static HttpConnection fetch(String url, byte[] body) throws IOException {
        HttpConnection conn = null;

        String cookie = null;  // session cookie carried across redirects

        // Each pass sends the request again, with the same method and body. The loop ends at the
        // first response that is not a redirect. That connection is returned open, and the caller
        // must close it.
        while (url != null)  {
            conn = (HttpConnection)Connector.open(url);
            conn.setRequestMethod(body == null ? "GET" : "POST");
            conn.setRequestProperty("User-Agent", AppConfig.userAgent);

            // The cookie comes only from the previous redirect response. A redirect without
            // JSESSIONID sends the next request with no cookie.
            if (cookie != null)
                conn.setRequestProperty("cookie", cookie);

            if (body != null) {
                java.io.OutputStream out = conn.openOutputStream();
                out.write(body);
                out.close();
            }

            switch (conn.getResponseCode()) {
                case HttpConnection.HTTP_SEE_OTHER:   // 303
                case HttpConnection.HTTP_MOVED_PERM:  // 301
                case HttpConnection.HTTP_MOVED_TEMP:  // 302
                case 307:
                    // keep the session cookie
                    cookie = getSessionCookie(conn);

                    // follow the redirect
                    url = getLocationHeader(conn);

                    // Only locations starting with "/" get the scheme, host and port of the
                    // current connection prepended.
                    if (url != null && url.startsWith("/")) {
                        // relative location: prefix host and port
                        StringBuffer fullURL = new StringBuffer();
                        fullURL.append("http://").append(conn.getHost()).append(':').append(conn.getPort()).append(url);

                        // replace url with fullURL
                        url = fullURL.toString();
                    }
                    
                    // Redirect responses are closed here. Only the final connection stays open.
                    conn.close();
                    break;
                default:
                    url = null;  // stop the loop
            } // switch
        } // while

        return conn;
    }
    
    /**
     * Retrieve the JSESSIONID cookie from the Set-Cookie HTTP header, without
     * its attributes.
     */
    private static String getSessionCookie(HttpConnection conn) throws IOException {
        String lowerKey = null;  // temp string value
        String cookie = null;

        int index = 0;
        String key = conn.getHeaderFieldKey(index);
        // Header names are compared case-insensitively, and the first JSESSIONID Set-Cookie wins.
        // "JSESSIONID=x; Path=/" yields "JSESSIONID=x".
        while (cookie == null && key != null) {
            lowerKey = key.toLowerCase();

            if (lowerKey.equals("set-cookie")) {
                key = conn.getHeaderField(index);

                if (key.startsWith("JSESSIONID")) {
                    int end = key.indexOf(";");
                    cookie = (end >= 0) ? key.substring(0, end) : key;
                }

            }

            index++;
            key = conn.getHeaderFieldKey(index);
        }

        return cookie;
    }

    /**
     * Retrieve the contents of the "Location" HTTP header, which is used when getting a redirect response.
     */
    private static String getLocationHeader(HttpConnection conn) throws IOException {
        String lowerKey = null;  // temp string value
        String location = null;

        int index = 0;
        String key = conn.getHeaderFieldKey(index);
        // Returns the first Location header, matched case-insensitively, or null when there is
        // none.
        while (location == null && key != null) {
            lowerKey = key.toLowerCase();

            if (lowerKey.equals("location")) {
                location = conn.getHeaderField(index);
            }

            index++;
            key = conn.getHeaderFieldKey(index);
        }

        return location;
    }

} // HttpFetcher
