package io.github.elbevex.captions.io;

import java.util.Locale;

import io.github.elbevex.captions.Parsers;
import io.github.elbevex.captions.Types;

/**
 * Reads and writes the lines of a SubRip (.srt) file; times are written and read with
 * {@link #getDecimalSymbol()}, so subclasses with another separator reuse it.
 */
public class SrtParser extends Parser {
    private static final String ARROW = "-->";

    @Override
    public String getHeader() {
        return "";
    }

    /**
     * Gives {startMs, endMs} of a time line, or null when the line holds no valid interval.
     */
    @Override
    public long[] extractTimeInterval(String line) {
        int arrow = line.indexOf(ARROW);
        if (arrow < 0)
            return null;
        // anything after the end time (cue settings) is not part of the interval
        String[] end = line.substring(arrow + ARROW.length()).trim().split("\\s+");
        long start = parseTime(line.substring(0, arrow).trim());
        long stop = parseTime(end[0]);
        if (start < 0 || stop < 0)
            return null;
        return new long[]{start, stop};
    }

    private long parseTime(String time) {
        String[] fraction = time.split(java.util.regex.Pattern.quote(getDecimalSymbol()));
        String[] parts = fraction[0].split(":");
        if (fraction.length > 2 || parts.length < 2 || parts.length > 3)
            return -1;
        try {
            long millis = 0;
            for (String part : parts)
                millis = millis * 60 + Long.parseLong(part.trim());
            millis *= 1000;
            if (fraction.length == 2)
                millis += Long.parseLong(fraction[1].trim());
            return millis;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int getLineType(String line) {
        String trimmed = line.trim();
        if (trimmed.contains(ARROW))
            return Types.TYPE_TIME;
        if (trimmed.matches("\\d+"))
            return Types.TYPE_INDEX;
        return Types.TYPE_CAPTION;
    }

    @Override
    public String getIndexLine(int index) {
        return index + "\n";
    }

    /**
     * Time line of a cue that starts at inSeconds and lasts offsetSeconds.
     */
    @Override
    public String getTimeLine(double inSeconds, double offsetSeconds) {
        return formatTime(inSeconds) + " " + ARROW + " " + formatTime(inSeconds + offsetSeconds) + "\n";
    }

    private String formatTime(double seconds) {
        long millis = Math.round(seconds * 1000);
        return String.format(Locale.US, "%02d:%02d:%02d%s%03d", millis / 3600000, millis / 60000 % 60,
                millis / 1000 % 60, getDecimalSymbol(), millis % 1000);
    }

    @Override
    public String getCaptionLine(String line) {
        return line + "\n";
    }

    @Override
    public int getType() {
        return Parsers.SRT;
    }

    @Override
    public String getDecimalSymbol() {
        return ",";
    }
}
