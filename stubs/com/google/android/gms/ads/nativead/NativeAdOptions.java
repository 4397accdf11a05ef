// Stand-in for Google Mobile Ads' NativeAdOptions and its Builder.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions
{
    final boolean returnUrlsForImages;
    final int adChoicesPlacement;

    NativeAdOptions(boolean returnUrlsForImages, int adChoicesPlacement)
    {
        this.returnUrlsForImages = returnUrlsForImages;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public static class Builder
    {
        private boolean returnUrlsForImages = false;
        /**
         * Defaults to 0 (top left), while Google Mobile Ads defaults to top right, 1.
         */
        private int adChoicesPlacement = 0;

        public Builder setReturnUrlsForImageAssets(boolean value)
        {
            returnUrlsForImages = value;
            return this;
        }

        public Builder setAdChoicesPlacement(int value)
        {
            adChoicesPlacement = value;
            return this;
        }

        public NativeAdOptions build()
        {
            return new NativeAdOptions(returnUrlsForImages, adChoicesPlacement);
        }
    }
}
