package io.github.elbevex.captions;

import io.github.elbevex.captions.io.Parser;
import io.github.elbevex.captions.io.SrtParser;
import io.github.elbevex.captions.io.VttParser;

public class Parsers {
    public static final int SRT = 0;
    public static final int VTT = 1;

    /**
     * One shared instance per format; every call returns the same object.
     */
    public static final VttParser VTT_PARSER = new VttParser();
    public static final SrtParser SRT_PARSER = new SrtParser();

    public static Parser getParser(int type) {
        Parser parser = null;
        switch (type) {
            case SRT:
                parser = SRT_PARSER;
                break;
            case VTT:
                parser = VTT_PARSER;
                break;
        }
        // Any type other than SRT or VTT falls through and returns null, so callers must check the
        // result.
        return parser;
    }
}
