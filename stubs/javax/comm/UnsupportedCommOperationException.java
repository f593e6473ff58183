/*
 * Stand-in for javax.comm (Java Communications API): only the members the program calls.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
    public UnsupportedCommOperationException() {
    }

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
