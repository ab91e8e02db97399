// Stand-in for the Facebook Bidding Kit's BiddingKit: no bidding offline, init does nothing.
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    public static void init(Context context) {
    }
}
