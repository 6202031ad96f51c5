// Stands in for the Appnext SDK's entry point: the stand-in needs no set-up.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
