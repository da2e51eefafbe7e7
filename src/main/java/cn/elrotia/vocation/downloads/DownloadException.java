/*
 * A checked IOException subtype with the four usual constructors; DownloadPaths and
 * DownloadTaskFactory import the download library's DownloadException instead of this one.
 */
package cn.elrotia.vocation.downloads;

import java.io.IOException;

public class DownloadException extends IOException {

    public DownloadException() {

    }

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }

    public DownloadException(Throwable cause) {
        super(cause);
    }



}
