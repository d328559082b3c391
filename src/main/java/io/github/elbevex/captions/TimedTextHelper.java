/*
 * Turns a subtitle file into a TimedTextResource. The file name's extension picks an SRT or VTT
 * Parser, and read scans the file as UTF-8 lines, where each time line opens a cue whose text runs
 * to the next blank line. Cues are numbered in reading order, then sorted by start time for
 * TimedTextResource's lookup.
 */
package io.github.elbevex.captions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import io.github.elbevex.captions.io.Parser;

/**
 * Reads subtitle files into {@link TimedTextResource}s.
 */
public class TimedTextHelper {

    /**
     * Reads an .srt or .vtt file; null when the type is not supported or the file can't be read.
     */
    public static TimedTextResource getTimedTextResource(File file) {
        // The extension match ignores case, so "Movie.SRT" also gets the SRT parser.
        String name = file.getName().toLowerCase();
        Parser parser = null;
        if (name.endsWith(".srt"))
            parser = Parsers.getParser(Parsers.SRT);
        else if (name.endsWith(".vtt"))
            parser = Parsers.getParser(Parsers.VTT);
        if (parser == null)
            return null;
        try {
            return read(file, parser);
        } catch (IOException e) {
            return null;
        }
    }

    private static TimedTextResource read(File file, Parser parser) throws IOException {
        ArrayList<TimedText> timedTexts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            // Non-null only while a cue is open; it holds {startMs, endMs} from the parser.
            long[] interval = null;
            StringBuilder text = new StringBuilder();
            String line;
            do {
                line = reader.readLine();
                // At end of file the null line counts as blank, so a last cue with no trailing
                // blank line is still added before the loop ends.
                String trimmed = line == null ? "" : line.replace("\uFEFF", "").trim();
                if (interval != null) {
                    // every line up to the next blank one is the cue's text
                    if (!trimmed.isEmpty()) {
                        if (text.length() > 0)
                            text.append('\n');
                        text.append(trimmed);
                        continue;
                    }
                    // The index is the count so far, so indices follow file order even after
                    // sorting.
                    timedTexts.add(new TimedText(timedTexts.size(), interval[0], interval[1], text.toString()));
                    interval = null;
                    text.setLength(0);
                } else if (parser.getLineType(trimmed) == Types.TYPE_TIME) {
                    // An unreadable time line yields null, so no cue opens and its text lines are
                    // skipped unless one reads as a time line.
                    interval = parser.extractTimeInterval(trimmed);
                }
                // headers, blank lines and index lines outside a cue are skipped
            } while (line != null);
        }
        // Collections.sort is stable, so cues with equal starts keep their file order.
        Collections.sort(timedTexts, new Comparator<TimedText>() {
            @Override
            public int compare(TimedText a, TimedText b) {
                return Long.compare(a.getStart(), b.getStart());
            }
        });
        return new TimedTextResource(timedTexts);
    }
}
