package com.qihoo.security.clearengine.surface;

/**
 * One category's bytes. While scanning both hold what was found; while cleaning totalSize is
 * what was removed so far and originSize what was chosen for removal.
 */
public class CategorySize {
    public long totalSize;
    public long originSize;
    public int count;
}
