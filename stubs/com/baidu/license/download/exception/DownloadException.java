package com.baidu.license.download.exception;

/** Stand-in for the download SDK's failure report: why a download failed. */
public class DownloadException extends Exception {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
