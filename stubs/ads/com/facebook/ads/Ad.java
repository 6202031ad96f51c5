// Stands in for Facebook Audience Network's Ad (its SDK fails the JVM's verifier under Robolectric).
package com.facebook.ads;

public interface Ad {
}
