// Stand-in for google-api-translate-java's Language (no usable version served).
package com.google.api.translate;

public enum Language {
    /**
     * Only two constants; the library's enum covers many languages, each with its code.
     */
    ARABIC, ENGLISH
}
