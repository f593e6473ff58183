/*
 * Stand-in for JNative (org.xvolks.jnative): a native memory block, handed on to JNA.
 */
package org.xvolks.jnative.pointers;

public class Pointer {
    final com.sun.jna.Memory memory;

    public Pointer(int size) {
        memory = new com.sun.jna.Memory(size);
    }

    public com.sun.jna.Pointer jna() {
        return memory;
    }
}
