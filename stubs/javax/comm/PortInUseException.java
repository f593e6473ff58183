/*
 * Stand-in for javax.comm (Java Communications API): only the members the program calls.
 */
package javax.comm;

public class PortInUseException extends Exception {
    public PortInUseException() {
    }

    public PortInUseException(String message) {
        super(message);
    }
}
