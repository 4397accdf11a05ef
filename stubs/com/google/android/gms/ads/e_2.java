// Stand-in for Google Mobile Ads' AdRequest (e_2) and its Builder (e_2.a_2): content URL and keywords.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class e_2
{
    final String contentUrl;
    final List<String> keywords;

    e_2(String contentUrl, List<String> keywords)
    {
        this.contentUrl = contentUrl;
        this.keywords = keywords;
    }

    public static class a_2
    {
        private String contentUrl = null;
        private final List<String> keywords = new ArrayList<>();

        public a_2 f(String url)
        {
            contentUrl = url;
            return this;
        }

        public a_2 a(String keyword)
        {
            keywords.add(keyword);
            return this;
        }

        public e_2 d()
        {
            return new e_2(contentUrl, keywords);
        }
    }
}
