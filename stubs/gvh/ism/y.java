// Stand-in for the resource-protection runtime's stream: the resource's bytes pass through unchanged.
package gvh.ism;

import java.io.FilterInputStream;
import java.io.InputStream;

public class y extends FilterInputStream {

    public y(InputStream in) {
        super(in);
    }
}
