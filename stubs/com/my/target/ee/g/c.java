// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): a native ad's content.
package com.my.target.ee.g;

public final class c {
    private final String title;
    private final String description;
    private final String ctaText;

    public c(String title, String description, String ctaText) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }
}
