/*
 * Holds one static method with an empty body, so calling it does nothing.
 */
package com.qs.pool;

public abstract class Placeholder {
    public static void doNothing() {
    }

}
