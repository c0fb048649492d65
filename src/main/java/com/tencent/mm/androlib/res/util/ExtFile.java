/*
 * A File that lazily builds a Directory view of itself: a FolderDirectory when the path is a
 * directory, otherwise a ZipDirectory that opens it as a zip archive. The view is created on the
 * first getDirectory call and cached for later calls.
 */
package com.tencent.mm.androlib.res.util;

import com.tencent.mm.directory.Directory;
import com.tencent.mm.directory.DirectoryException;
import com.tencent.mm.directory.FolderDirectory;
import com.tencent.mm.directory.ZipDirectory;

import java.io.File;
import java.net.URI;

public class ExtFile extends File {

    private Directory directory;

    public ExtFile(File dir) {
        super(dir.getPath());
    }

    public ExtFile(URI uri) {
        super(uri);
    }

    public ExtFile(File dir, String name) {
        super(dir, name);
    }

    public ExtFile(String dirPath, String name) {
        super(dirPath, name);
    }

    public ExtFile(String path) {
        super(path);
    }

    public Directory getDirectory() throws DirectoryException {
        // The type is chosen only once. A failed construction throws DirectoryException and leaves
        // the field null, so the next call tries again.
        if (directory == null) {
            if (isDirectory()) {
                directory =  new FolderDirectory(this);
            } else {
                directory = new ZipDirectory(this);
            }
        }
        return directory;
    }
    
}
