// Stand-in for Google Mobile Ads' RequestConfiguration (p) and its Builder (p.a_2): test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class p
{
    final List<String> testDeviceIds;

    p(List<String> testDeviceIds)
    {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2
    {
        private List<String> testDeviceIds = new ArrayList<>();

        public a_2 b(List<String> ids)
        {
            testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public p a()
        {
            return new p(testDeviceIds);
        }
    }
}
