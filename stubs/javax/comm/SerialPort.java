/*
 * Stand-in for javax.comm (Java Communications API): a serial port handed on to jSerialComm.
 */
package javax.comm;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort extends CommPort {
    private final com.fazecast.jSerialComm.SerialPort port;

    SerialPort(com.fazecast.jSerialComm.SerialPort port) {
        this.port = port;
    }

    public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
        if (!port.setComPortParameters(baud, dataBits, stopBits, parity)) throw new UnsupportedCommOperationException();
    }

    /** Closing the returned stream leaves the port open for the next message. */
    public OutputStream getOutputStream() throws IOException {
        return new FilterOutputStream(port.getOutputStream()) {
            public void close() throws IOException {
                flush();
            }
        };
    }

    public void close() {
        try {
            port.closePort();
        } catch (Exception e) {
        }
    }
}
