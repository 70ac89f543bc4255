/*
 * Sets the app title to the text of the first element matched by a selector built from the byte
 * table; with no match, get(0) throws and the title stays as it was.
 */
package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

import org.jsoup.nodes.Document;

public class TitleParser implements AppParser {

    static private final byte[] encoded = new byte[] {7, 127, -90, -100, 5, 13, -72, 59, -5, -55, 52, 15, 0, -67, 71, -11, 11, -8, -7};
    static private int shift = 26;

    @Override
    public void parse(Document doc, App app) throws Exception {
        String title = doc.select(decodeText((byte) encoded[12], (byte) encoded[12], (byte) encoded[12]).intern()).get(0).text();
        app.setTitle(title);
    }

    /**
     * Builds 3*length + 16 bytes: the first is 100 - 2*initial, and each next one adds the table
     * entry from index 4 - 4*rot onward. Each byte becomes a char's low half with a zero high
     * half.
     */
    private static String decodeText(short length, short initial, int rot) {
        int k = 100 - initial * 2;
        int j = 3 - 4 * rot;
        byte[] encodedText = encoded;
        int pos = 0;
        byte[] textBuf = new byte[length * 3 + 16];
        int textLen = textBuf.length;
        if (encodedText == null) {
            k += j;
        }
        for (;;) {
            j++;
            textBuf[pos++] = (byte) k;
            if (pos == textLen) {
                return new String(textBuf, 0);
            }
            k += encodedText[j];
        }
    }

}
