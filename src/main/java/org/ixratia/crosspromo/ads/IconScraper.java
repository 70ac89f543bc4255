/*
 * Downloads up to six screenshots for an enabled app from a parsed store page. It takes the first
 * element matching a table-built selector and then the first matching child container. For each
 * child it rewrites an image attribute with a table-built replaceFirst, then decodes the fetched
 * stream into a Bitmap. The collected list, which may be empty, replaces the app's bitmaps.
 */
package org.ixratia.crosspromo.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.crosspromote.model.App;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class IconScraper implements AppParser {

    /**
     * Increment table read by decodeUrl; every selector, attribute name and replacement string
     * comes from it.
     */
    static private final byte[] encoded = new byte[] {37, -12, 127, 117, 1, -4, -12, 73, -69, 13, -12, 9, 12, -11, 14, -7, -2, -6, 71, -73, 6, 18, -14, 1, 12, -12, -4, -12, 73, -69, 13, -12, 9, 12, -11, 14, -7, -2, -6, 2, 16, -11, 1, 5, 55, 12, 1};
    static private int shift = 71;

    @Override
    public void parse(Document doc, App app) throws Exception {
        // Disabled apps keep their current bitmaps.
        if (!app.isEnabled()) {
            return;
        }
        byte secKey = (byte) ((byte) encoded[40] - 1);
        byte chosenKey = (byte) encoded[4];
        // get(0) throws when nothing matches, so parse ends before setBitmaps and the app's
        // bitmaps stay unchanged.
        Element iconTag = doc.select(decodeUrl((byte) (secKey), (byte) ((byte) chosenKey - 1), (byte) ((byte) chosenKey - 1))).get(0);
        // The child count only sizes the list; the loop selects the same container again.
        List<Bitmap> bitmaps = new ArrayList<Bitmap>(iconTag.select(decodeUrl((byte) ((byte) encoded[40] - 1), (byte) ((byte) encoded[40] - 1 & 56), (byte) 21)).get(0).children().size());
        int i = 0;
        for (Element e : iconTag.select(decodeUrl((byte) ((byte) encoded[40] - 1), (byte) ((byte) encoded[40] - 1 & 56), (byte) 21)).get(0).children()) {
            try {
                byte[] source = encoded;

                String src = e.attr(decodeUrl((byte) ((byte) source[4] - 1), (byte) ((byte) (source[4] - 1) | 19), (byte) 34));
                byte newerKey = (byte) -encoded[13];
                // replaceFirst reads its first argument as a regular expression.
                String origUrl = src.replaceFirst(decodeUrl((byte) (shift - 3), 20, (byte) ((byte) -encoded[4])), decodeUrl((byte) (newerKey), (byte) (newerKey + 4), (byte) (encoded[0]-1)));
                InputStream in = new URL(origUrl).openConnection().getInputStream();
                Bitmap image = BitmapFactory.decodeStream(in);
                in.close();
                bitmaps.add(image);
                // Counts successful downloads: i goes from 0 to 4 and continues, and the sixth
                // success sees 5 and breaks, so at most six images are kept. A null from
                // decodeStream is still added and counted.
                if (i++ < 5) {
                    continue;
                }
            } catch (Exception ex) {
                // A failed child adds nothing and does not advance the count.
                continue;
            }
            break;
        }
        app.setBitmaps(bitmaps);
    }

    /**
     * Builds 22 - step bytes: the first is 115 - length, and each next one subtracts the table
     * entry from index rot + 5 onward and adds 1. Interned.
     */
    private static String decodeUrl(int length, int step, byte rot) {
        String str;
        int d = step;
        int j = 0;
        int k = 23 - d;
        int l2 = 115 - length;
        int sourceKey = rot + 4;
        byte[] encodedKey = encoded;
        byte[] keyBuf = new byte[k - 1];
        int len = keyBuf.length - 1;
        if (encodedKey == null) {
            l2 = sourceKey + -l2 + 1;
        }
        for (;;) {
            int l = j++;
            keyBuf[l] = (byte) l2;
            if (l == len) {
                str = new String(keyBuf, 0).intern();
                break;
            }
            sourceKey++;
            byte[] tmp = encodedKey;
            l2 = l2 + -tmp[sourceKey] + 1;
        }
        return str;
    }

}
