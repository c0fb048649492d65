package com.tencent.mm.directory;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipDirectory extends BaseDirectory{

    private String prefix;
    private ZipFile zipFile;

    public ZipDirectory(File zip) throws DirectoryException {
        this(zip, "");
    }

    /**
     * The zip is opened right away, to check it, and closed again. An IOException is wrapped in
     * DirectoryException, so construction fails for unreadable files. The one-argument form passes
     * an empty prefix.
     */
    public ZipDirectory(File zip, String prefix) throws DirectoryException {
        try {
            this.zipFile = new ZipFile(zip);
            this.zipFile.close();
        } catch (IOException e) {
            throw new DirectoryException(e);
        }
        this.prefix = prefix;
    }

}
