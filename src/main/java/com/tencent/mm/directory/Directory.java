/*
 * Common type returned by ExtFile.getDirectory for both folders and zip archives.
 */
package com.tencent.mm.directory;

public interface Directory {

}
