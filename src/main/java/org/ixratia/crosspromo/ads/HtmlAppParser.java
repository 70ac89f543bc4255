/*
 * Fills an app's short description from a parsed HTML page. parse narrows the document with one
 * selector, takes the first match of a second selector within those results, and reads the text of
 * that element's first child. shorten cuts that text and adds a suffix. All selector and suffix
 * strings come from decode, which rebuilds them from the shared static byte table.
 */
package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HtmlAppParser implements AppParser {

    @Override
    public void parse(Document doc, App app) throws Exception {

        Elements descriptions = doc.select(decode((byte) -encodedBytes[16], (byte) (-encodedBytes[16] - 1), (byte) ((-encodedBytes[16] - 1) | 0b10011)).intern());

        // If nothing matches, first() returns null and the chain throws; a match with no children
        // makes child(0) throw; parse passes either up to its caller.
        String text = descriptions.select(decode((byte) (encodedBytes[16] + 1), (byte) -encodedBytes[16], (byte) ((byte) -encodedBytes[16] - 1)).intern()).first().child(0).text();
        app.setShortDescription(shorten(text));
    }

    private String shorten(String text) {
        // Keeps at most 70 characters, so a 100-character text becomes its first 70 plus the
        // suffix, while a 20-character text is kept whole before the suffix.
        return text.substring(0, Math.min(70, text.length())) + decode((byte) -encodedBytes[11], (byte) -encodedBytes[16], (byte) -encodedBytes[30]).intern();
    }

    private final static byte[] encodedBytes = {0x27, 0x0E, 0x19, -0x24, -0x47, 0x09, -0x09, -0x0A, 0x48, -0x42, -0x04, -0x05, 0x0B, 0x36, -0x38, -0x0E, -0x01, -0x08, 0x0D, -0x0B, -0x08, -0x02, -0x02, -0x07, -0x0F, 0x46, -0x38, -0x03, -0x10, 0x0E, -0x11, 0x07, -0x09, -0x06, 0x09, -0x08, -0x01};
    private static int state = 157;

    // Rebuilds a string from the encoded byte table: each next char is derived from the previous one and a table entry.
    private static String decode(int lengthKey, int startKey, byte offsetKey) {
        // Each key step of 1 shortens the result by 3 characters, so a lengthKey of 4 gives 6
        // characters.
        int length = 18 - lengthKey * 3;
        int value = 100 - startKey * 54;
        int pos = 0;
        int index = offsetKey + 4;
        byte[] table = encodedBytes;
        byte[] out = new byte[length];
        if (table == null) {
            index++;
            value = length + -value - 2;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                // A high byte of 0 maps each stored byte to the char of its unsigned value, 0 to
                // 255.
                return new String(out, 0);
            }
            byte step = table[index];
            index++;
            // Each next byte is the previous one minus the table entry minus 2, so 100 with an
            // entry of 5 gives 93.
            value = value + -step - 2;
        }
    }
}
