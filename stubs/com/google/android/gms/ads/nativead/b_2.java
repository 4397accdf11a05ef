// Stand-in for Google Mobile Ads' NativeAdOptions (b_2) and its Builder (b_2.a_2).
package com.google.android.gms.ads.nativead;

public class b_2
{
    final boolean returnUrlsForImages;
    final int adChoicesPlacement;

    b_2(boolean returnUrlsForImages, int adChoicesPlacement)
    {
        this.returnUrlsForImages = returnUrlsForImages;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public static class a_2
    {
        private boolean returnUrlsForImages = false;
        private int adChoicesPlacement = 0;

        public a_2 f(boolean value)
        {
            returnUrlsForImages = value;
            return this;
        }

        public a_2 b(int value)
        {
            adChoicesPlacement = value;
            return this;
        }

        public b_2 a()
        {
            return new b_2(returnUrlsForImages, adChoicesPlacement);
        }
    }
}
