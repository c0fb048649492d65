package com.facebook.ads;

/** STAND-IN for the Facebook Audience Network SDK (Ad): the common type of its ads. */
public interface Ad {
}
