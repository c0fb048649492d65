/*
 * Checked exception for directory views; ZipDirectory wraps IOException in it, and
 * PathAlreadyExists and PathNotExist extend it.
 */
package com.tencent.mm.directory;

public class DirectoryException extends Exception {

    public DirectoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public DirectoryException(String detailMessage) {
        super(detailMessage);
    }

    public DirectoryException(Throwable cause) {
        super(cause);
    }

    public DirectoryException() {
    }
}
