package com.prirara.lib.cloudab;

/** One A/B test bound to one report dot, as the cloud config lists it. */
public class AbTestEntry {
    public String testId;
    public String function;
    public String dot;

    @Override
    public String toString() {
        return "AbTestEntry{testId=" + testId + ", function=" + function + ", dot=" + dot + "}";
    }
}
