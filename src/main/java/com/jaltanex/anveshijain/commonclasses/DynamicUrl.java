/*
 * Reads page addresses from the artist configuration held by SingletonUserInfo. Each getter
 * returns "" when there is no configuration, no static_url block, or no such address. Nothing is
 * cached: every call looks up the configuration again, so a configuration set later shows up at
 * once.
 */
package com.jaltanex.anveshijain.commonclasses;

import com.jaltanex.anveshijain.models.ArtistConfig;

/**
 * The page addresses that the server sends with the artist's configuration; empty until it has come.
 */
public class DynamicUrl {

    private static final DynamicUrl instance = new DynamicUrl();

    public static DynamicUrl getInstance() {
        return instance;
    }

    private ArtistConfig.StaticUrl urls() {
        ArtistConfig config = SingletonUserInfo.getInstance().getArtistConfig();
        return config == null ? null : config.static_url;
    }

    private static String orEmpty(String url) {
        return url == null ? "" : url;
    }

    public String getFaqs() {
        return urls() == null ? "" : orEmpty(urls().faqs);
    }

    public String getTermsConditions() {
        return urls() == null ? "" : orEmpty(urls().terms_conditions);
    }

    public String getPrivacyPolicy() {
        return urls() == null ? "" : orEmpty(urls().privacy_policy);
    }

    public String getTermsAndConditionsUrl() {
        // This getter reads the shoutouts address, not terms_conditions.
        return urls() == null ? "" : orEmpty(urls().shoutouts);
    }
}
