// Stand-in for the Amazon Publisher Services AdMob adapter's custom event class; the host only
// names it as the custom-event adapter class.
package com.amazon.admob_adapter;

public class APSAdMobCustomEvent {
}
