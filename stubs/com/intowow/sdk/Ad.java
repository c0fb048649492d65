package com.intowow.sdk;

/** STAND-IN for the Intowow SDK (Ad): the common type of its ads. */
public interface Ad {
}
