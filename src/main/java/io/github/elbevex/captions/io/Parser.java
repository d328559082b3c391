/*
 * Abstract contract for a caption format: it supplies a header, parses time lines into long
 * arrays, classifies lines, and formats index, time and caption lines for output.
 */
package io.github.elbevex.captions.io;

public abstract class Parser {
    public abstract String getHeader();
    public abstract long[] extractTimeInterval(String line);
    public abstract int getLineType(String line);
    public abstract String getIndexLine(int index);
    public abstract String getTimeLine(double inSeconds, double offsetSeconds);
    public abstract String getCaptionLine(String line);
    public abstract int getType();
    /**
     * The default decimal separator is a period, and subclasses may override it.
     */
    public String getDecimalSymbol(){
        return ".";
    }

}
