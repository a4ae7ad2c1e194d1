// Stand-in for LocalizationActivity of com.akexorcist:localization (no registry serves it).
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Applies the language chosen with setLanguage (kept in its own preferences) to the base context.
 */
public abstract class LocalizationActivity extends AppCompatActivity {
    private static final String PREF = "localization_activity", KEY = "language";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String tag = prefs(newBase).getString(KEY, null);
        if (tag != null) {
            Locale locale = Locale.forLanguageTag(tag);
            Locale.setDefault(locale);
            Configuration config = new Configuration(newBase.getResources().getConfiguration());
            config.setLocale(locale);
            newBase = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(newBase);
    }

    public void setLanguage(Locale locale) {
        if (locale.equals(getCurrentLanguage())) return;
        prefs(this).edit().putString(KEY, locale.toLanguageTag()).commit();
        recreate();
    }

    public Locale getCurrentLanguage() {
        String tag = prefs(this).getString(KEY, null);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }
}
