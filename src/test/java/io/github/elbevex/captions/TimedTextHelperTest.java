/*
 * Checks how TimedTextHelper reads subtitle files into timed cues: each test writes a UTF-8 file
 * into a temporary folder, loads it, and asks for the cue at given millisecond times.
 */
package io.github.elbevex.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimedTextHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The TemporaryFolder rule deletes the file after each test, so tests can reuse names.
     */
    private File write(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void srtCuesShowFromStartUntilEnd() throws IOException {
        TimedTextResource srt = TimedTextHelper.getTimedTextResource(write("movie.srt",
                "1\n00:00:01,500 --> 00:00:03,000\nHello\n\n2\n01:00:04,000 --> 01:00:05,250\nTwo\nlines\n"));

        // A cue shows from its start inclusive to its end exclusive: 1500 and 2999 hit it, 1499
        // and 3000 do not.
        assertNull(srt.getNextTimedText(1499));
        assertEquals("Hello", srt.getNextTimedText(1500).getText());
        assertEquals("Hello", srt.getNextTimedText(2999).getText());
        assertNull(srt.getNextTimedText(3000));
        // 01:00:04,000 is 3600000 + 4000 = 3604000 ms; the cue's two text lines come back joined
        // by a newline.
        assertEquals("Two\nlines", srt.getNextTimedText(3604000).getText());
        assertEquals("Two\nlines", srt.getNextTimedText(3605249).getText());
        assertNull(srt.getNextTimedText(3605250));
    }

    @Test
    public void vttCuesUseDotsAndSkipTheHeader() throws IOException {
        // The upper-case extension, the WEBVTT header, the align setting and the numeric cue id
        // all have to be tolerated.
        TimedTextResource vtt = TimedTextHelper.getTimedTextResource(write("movie.VTT",
                "WEBVTT\n\n00:00:01.000 --> 00:00:02.000 align:start\nFirst\n\n2\n00:00:02.500 --> 00:00:04.000\n42\n"));

        TimedText first = vtt.getNextTimedText(1000);
        assertEquals("First", first.getText());
        // 2200 lies in the gap between the first cue's end at 2000 and the second's start at 2500.
        assertNull(vtt.getNextTimedText(2200));
        TimedText second = vtt.getNextTimedText(3999);
        assertEquals("42", second.getText());
        assertEquals(1, second.getIndex() - first.getIndex());
    }

    @Test
    public void unsupportedOrUnreadableFilesGiveNull() throws IOException {
        // A .sub file and a file that does not exist both load as null.
        assertNull(TimedTextHelper.getTimedTextResource(write("movie.sub", "1\n00:00:01,000 --> 00:00:02,000\nHi\n")));
        assertNull(TimedTextHelper.getTimedTextResource(new File(folder.getRoot(), "missing.srt")));
    }
}
