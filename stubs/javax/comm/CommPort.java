/*
 * Stand-in for javax.comm (Java Communications API): only the members the program calls.
 */
package javax.comm;

import java.io.IOException;
import java.io.OutputStream;

public abstract class CommPort {
    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void close();
}
