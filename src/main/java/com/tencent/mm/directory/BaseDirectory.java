/*
 * Abstract base shared by FolderDirectory and ZipDirectory, implementing Directory.
 */
package com.tencent.mm.directory;

abstract public class BaseDirectory implements Directory {

}
