package com.tencent.mm.directory;

/**
 * Subtype of DirectoryException; its four constructors pass message and cause unchanged to the
 * parent, so a catch of DirectoryException also catches it.
 */
public class PathNotExist extends DirectoryException {

    public PathNotExist(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PathNotExist(String detailMessage) {
        super(detailMessage);
    }

    public PathNotExist(Throwable throwable) {
        super(throwable);
    }

    public PathNotExist() {
        super();
    }
}
