// Stand-in for Google Mobile Ads' RequestConfiguration and its Builder: test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration
{
    final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds)
    {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder
    {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids)
        {
            testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build()
        {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
