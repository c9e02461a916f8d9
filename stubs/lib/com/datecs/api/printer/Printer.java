/*
 * Stand-in for the Datecs printer SDK (a device's SDK, on no registry): Printer.
 * Plain stand-in: what the app prints is written as plain UTF-8 text to the output stream it
 * hands over. Formatting tags ({reset}, {b}, {w}, {h}, {center}, ...) are dropped and {br} becomes
 * a line break. Only the members the app calls are here.
 */
package com.datecs.api.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Printer {

    /** Tags a tagged text may hold that only change the look of the print: dropped here. */
    private static final Set<String> STYLE_TAGS = new HashSet<>(Arrays.asList(
            "reset", "b", "/b", "i", "/i", "u", "/u", "s", "/s", "h", "/h", "w", "/w",
            "left", "center", "right"));

    private final InputStream mInput;
    private final OutputStream mOutput;
    private boolean mReleased;

    public Printer(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (outputStream == null) {
            throw new IOException("No output stream");
        }
        mInput = inputStream;
        mOutput = outputStream;
    }

    /** Resets the printer's formatting: nothing is written for it. */
    public void reset() throws IOException {
        ensureOpen();
    }

    /** Writes the text with its style tags dropped and {br} as a line break, in UTF-8. */
    public void printTaggedText(String text) throws IOException {
        ensureOpen();
        if (text == null) {
            return;
        }
        mOutput.write(renderTaggedText(text).getBytes(StandardCharsets.UTF_8));
    }

    /** Feeds the paper: written as one line break. */
    public void feedPaper(int lines) throws IOException {
        ensureOpen();
        mOutput.write('\n');
    }

    public void flush() throws IOException {
        ensureOpen();
        mOutput.flush();
    }

    /** Lets go of the streams; the Printer cannot print afterwards. */
    public void release() {
        mReleased = true;
    }

    private void ensureOpen() throws IOException {
        if (mReleased) {
            throw new IOException("Printer released");
        }
    }

    /** Plain text of a tagged text: {br} becomes "\n", known style tags go, other braces stay. */
    static String renderTaggedText(String text) {
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '{') {
                int end = text.indexOf('}', i + 1);
                if (end > 0) {
                    String tag = text.substring(i + 1, end).toLowerCase();
                    if (tag.equals("br")) {
                        out.append('\n');
                        i = end + 1;
                        continue;
                    }
                    if (STYLE_TAGS.contains(tag)) {
                        i = end + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }
}
