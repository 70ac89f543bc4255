package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

import org.jsoup.nodes.Document;

/**
 * Reads one part of an app's details from its store page.
 */
public interface AppParser {
    /**
     * Writes what it reads into app; a failed parse is thrown.
     */
    void parse(Document doc, App app) throws Exception;
}
