/*
 * Subtype of DirectoryException whose four constructors pass message and cause straight to the
 * parent, so callers can catch it on its own or as DirectoryException.
 */
package com.tencent.mm.directory;

public class PathAlreadyExists extends DirectoryException {

    public PathAlreadyExists() {
        super();
    }

    public PathAlreadyExists(Throwable throwable) {
        super(throwable);
    }

    public PathAlreadyExists(String detailMessage) {
        super(detailMessage);
    }

    public PathAlreadyExists(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
