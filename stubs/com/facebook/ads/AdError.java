// Stand-in for Facebook Audience Network's AdError: only its type is used.
package com.facebook.ads;

public class AdError
{
}
