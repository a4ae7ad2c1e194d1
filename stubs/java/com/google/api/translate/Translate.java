// Stand-in for google-api-translate-java's Translate (no usable version served).
package com.google.api.translate;

import com.google.api.GoogleAPIException;

public interface Translate {
    String execute(String text, Language from, Language to) throws GoogleAPIException;
}
