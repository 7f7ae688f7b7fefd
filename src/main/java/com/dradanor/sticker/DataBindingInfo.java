/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradanor.sticker;

public class DataBindingInfo {
}
