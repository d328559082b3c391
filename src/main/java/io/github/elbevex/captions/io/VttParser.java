/*
 * Reuses SrtParser's behaviour for WebVTT, overriding only the header, the format code and the
 * decimal symbol.
 */
package io.github.elbevex.captions.io;

import io.github.elbevex.captions.Parsers;

public class VttParser extends SrtParser {
    @Override
    public String getHeader() {
        // The blank line after the signature separates the header from the first cue.
        return "WEBVTT\n\n";
    }

    @Override
    public int getType() {
        return Parsers.VTT;
    }

    @Override
    public String getDecimalSymbol() {
        return ".";
    }
}
