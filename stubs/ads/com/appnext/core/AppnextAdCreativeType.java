// Stands in for the Appnext SDK's ad creative type.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}
