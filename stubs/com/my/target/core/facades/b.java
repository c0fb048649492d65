package com.my.target.core.facades;

/** STAND-IN for the myTarget SDK (core.facades.b, the SDK'"'"'s obfuscated base of its ads, named so by the code). */
public abstract class b {
}
