// Stand-in for google-api-translate-java's TranslateV2: the translation service can't be reached, so the text comes back untranslated.
package com.google.api.translate;

public class TranslateV2 implements Translate {
    @Override
    public String execute(String text, Language from, Language to) {
        return text;
    }
}
