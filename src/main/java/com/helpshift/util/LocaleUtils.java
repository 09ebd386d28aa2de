package com.helpshift.util;

import android.content.Context;
import android.content.res.Configuration;

import app.bridge.StringDecoder;

import java.util.Locale;

/**
 * Wraps contexts in the support component's language.
 */
public class LocaleUtils {

    /**
     * The context with the language set for the support component (the key the FAQ search reads
     * it under), such as "pt" or "pt_BR"; the context itself when none is set.
     */
    public static Context wrapContext(Context context) {
        String language = SdkState.getSdk().getAppConfig().getDomainFor(StringDecoder.decode(7617));
        if (StringUtils.isBlank(language)) return context;
        String[] parts = language.split("[_-]", 2);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
