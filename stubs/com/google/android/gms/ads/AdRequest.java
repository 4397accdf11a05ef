// Stand-in for Google Mobile Ads' AdRequest and its Builder: content URL and keywords.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest
{
    final String contentUrl;
    final List<String> keywords;

    AdRequest(String contentUrl, List<String> keywords)
    {
        this.contentUrl = contentUrl;
        this.keywords = keywords;
    }

    public static class Builder
    {
        private String contentUrl = null;
        private final List<String> keywords = new ArrayList<>();

        /**
         * Any URL is kept here; Google Mobile Ads rejects a null, empty or overlong one.
         */
        public Builder setContentUrl(String url)
        {
            contentUrl = url;
            return this;
        }

        public Builder addKeyword(String keyword)
        {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(contentUrl, keywords);
        }
    }
}
