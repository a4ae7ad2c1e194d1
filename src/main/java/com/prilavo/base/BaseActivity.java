/*
 * Gives every screen setNewLanguage, which turns a stored language code into a Locale and applies
 * it through LocalizationActivity's setLanguage.
 */
package com.prilavo.base;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import java.util.Locale;

/**
 * Parent of the app's screens: language switching through LocalizationActivity.
 */
public class BaseActivity extends LocalizationActivity {

    /** lang is a resource-qualifier code: "es", or "en_rGB" for a language with a region. */
    public void setNewLanguage(String lang) {
        // For example, "en_rGB" splits into "en" and "GB".
        String[] parts = lang.split("_r");
        setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(lang));
    }
}
