/*
 * Carries seven locale strings for the Location section of the status report. It only has setters,
 * each storing its argument as given, so a field that is never set stays null.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * The device's locale.
 */
public class CustomLocale {

    private String language;
    /**
     * The upper-case prefix is kept in the field name, so with a default Gson the JSON key is
     * spelled exactly ISO3language.
     */
    private String ISO3language;
    private String country;
    private String displayCountry;
    private String displayName;
    private String displayLanguage;
    private String languageTag;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setISO3language(String ISO3language) {
        this.ISO3language = ISO3language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDisplayCountry(String displayCountry) {
        this.displayCountry = displayCountry;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayLanguage(String displayLanguage) {
        this.displayLanguage = displayLanguage;
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }
}
