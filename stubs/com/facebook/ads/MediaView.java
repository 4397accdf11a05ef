// Stand-in for Facebook Audience Network's MediaView (a View in the SDK): only its type is used.
package com.facebook.ads;

public class MediaView
{
}
