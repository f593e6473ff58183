/*
 * Stand-in for JNative (org.xvolks.jnative), which no registry serves: the parameter types the
 * program uses.
 */
package org.xvolks.jnative;

public enum Type {
    INT, PSTRUCT
}
