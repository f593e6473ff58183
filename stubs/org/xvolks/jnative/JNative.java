/*
 * Stand-in for JNative (org.xvolks.jnative), which no registry serves: calls a function of a
 * native library through JNA, with only the members the program calls.
 */
package org.xvolks.jnative;

import java.util.ArrayList;
import java.util.List;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;

public class JNative {
    private final Function function;
    private final List<Object> parameters = new ArrayList<Object>();
    private int retVal;

    /** A library or function that cannot be found is reported as an Exception, as JNative does. */
    public JNative(String dll, String functionName) throws Exception {
        try {
            function = NativeLibrary.getInstance(dll).getFunction(functionName);
        } catch (UnsatisfiedLinkError e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    /** The program only asks for Type.INT, which getRetValAsInt returns. */
    public void setRetVal(Type type) {
    }

    private void set(int index, Object value) {
        while (parameters.size() <= index) parameters.add(null);
        parameters.set(index, value);
    }

    public void setParameter(int index, String value) {
        set(index, value);
    }

    public void setParameter(int index, int value) {
        set(index, value);
    }

    public void setParameter(int index, org.xvolks.jnative.pointers.Pointer value) {
        set(index, value.jna());
    }

    public void setParameter(int index, Type type, String value) {
        set(index, type == Type.INT ? (Object) Integer.valueOf(value.equals("true") ? 1 : value.equals("false") ? 0 : Integer.parseInt(value)) : value);
    }

    public void setParameter(int index, Type type, byte[] value) {
        set(index, value);
    }

    public void invoke() {
        retVal = function.invokeInt(parameters.toArray());
    }

    public int getRetValAsInt() {
        return retVal;
    }
}
