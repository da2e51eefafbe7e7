/*
 * A checked failure type for the download package that carries an optional integer code beside the
 * usual message and cause. The eight constructors cover every combination of code, message and
 * cause.
 */
package cn.elrotia.download;

import java.io.IOException;

/**
 * Extends IOException, so callers must handle it. DownloadPaths throws it without a message when
 * free space is short. The download tasks throw it with an error code, read back through
 * getErrorCode; the constructors without a code leave it at 0.
 */
public class DownloadException extends IOException {

    /**
     * Stays 0 unless a code-taking constructor sets it. A code of 0 therefore cannot be told apart
     * from no code.
     */
    private int errorCode;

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

    public DownloadException(int errorCode) {
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
