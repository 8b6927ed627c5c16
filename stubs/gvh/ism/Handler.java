// Stand-in for the resource-protection runtime's URL handler: a URL of its scheme wraps the
// resource's own URL, and the connection is that URL's, so the bytes pass through unchanged.
package gvh.ism;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new URL(url.getFile()).openConnection();
    }
}
