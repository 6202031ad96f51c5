// Stands in for Facebook Audience Network's banner AdView.
package com.facebook.ads;

public class AdView {
    public void destroy() {
    }
}
