/*
 * Stand-in for javax.comm (Java Communications API): only the members the program calls.
 */
package javax.comm;

public class NoSuchPortException extends Exception {
    public NoSuchPortException() {
    }

    public NoSuchPortException(String message) {
        super(message);
    }
}
