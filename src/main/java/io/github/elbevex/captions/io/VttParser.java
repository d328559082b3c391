package io.github.elbevex.captions.io;

public class VttParser extends SrtParser {
    @Override
    public String getHeader() {
        // WebVTT requires the signature line followed by a blank line before cues.
        return "WEBVTT\n\n";
    }

    @Override
    public int getType() {
        // Must equal Parsers.VTT.
        return 1;
    }

    @Override
    public String getDecimalSymbol() {
        return ".";
    }
}
