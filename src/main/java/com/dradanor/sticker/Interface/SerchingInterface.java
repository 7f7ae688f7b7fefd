/*
 * Callback through which search query text is passed to whoever implements it.
 */
package com.dradanor.sticker.Interface;

public interface SerchingInterface {
    void SerchingQueryText(String text);
}
