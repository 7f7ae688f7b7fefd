/*
 * Holds a single constant, _all, set to 0.
 */
package com.dradanor.sticker;

public class BR {
    public static final int _all = 0;
}
