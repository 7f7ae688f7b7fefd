/*
 * Holds the service endpoints, the publisher name given to new packs, and the language query
 * prefix.
 */
package com.dradanor.sticker.Api;

public interface Config {
    String Entry_stickers = "http://stickers.example/stickers.php";
    String Entry_voto = "http://stickers.example/votos.php";
    String FileEntry = "http://stickers.example/";

    String Publisher = "Sample Publisher";
    String Idioma = "?idioma=";
}
