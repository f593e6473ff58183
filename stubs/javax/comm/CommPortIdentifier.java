/*
 * Stand-in for javax.comm (Java Communications API), which no registry serves: only the members
 * the program calls, handing on to jSerialComm.
 */
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

import com.fazecast.jSerialComm.SerialPortInvalidPortException;

public class CommPortIdentifier {
    private final String name;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
        try {
            com.fazecast.jSerialComm.SerialPort.getCommPort(name);
        } catch (SerialPortInvalidPortException e) {
            throw new NoSuchPortException(name);
        }
        return new CommPortIdentifier(name);
    }

    public static Enumeration getPortIdentifiers() {
        Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();
        try {
            for (com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts())
                ports.add(new CommPortIdentifier(p.getSystemPortName()));
        } catch (Throwable e) {
        }
        return ports.elements();
    }

    public String getName() {
        return name;
    }

    /**
     * This stub always gives false, whereas javax.comm reports whether another application owns
     * the port.
     */
    public boolean isCurrentlyOwned() {
        return false;
    }

    /** jSerialComm has no owners to wait for: the port opens at once or not at all. */
    public CommPort open(String appName, int timeoutMs) throws PortInUseException {
        com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
        if (!port.openPort()) throw new PortInUseException(name);
        return new SerialPort(port);
    }
}
