// Stands in for the Appnext SDK's OnAdError callback.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
