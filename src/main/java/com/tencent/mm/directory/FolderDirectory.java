/*
 * Directory view over a folder; construction throws DirectoryException unless the given File is an
 * existing directory at that moment.
 */
package com.tencent.mm.directory;

import java.io.File;

public class FolderDirectory extends BaseDirectory {

    private File folder;

    public FolderDirectory(File folder) throws DirectoryException {
        if (!folder.isDirectory()) {
            throw new DirectoryException("file must be a directory: " + folder);
        }
        this.folder = folder;
    }

}
