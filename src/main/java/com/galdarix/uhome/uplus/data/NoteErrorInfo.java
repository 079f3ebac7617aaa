package com.galdarix.uhome.uplus.data;

/**
 * Why a note sync failed: NoteManager sends it as the obj of a what -1 message to NoteSyncHandler,
 * which hands it to the sync listener's onFailure.
 */
public class NoteErrorInfo {

    public enum ErrorCode {
        /** A downloaded note's reminder time is not yyyy-MM-dd HH:mm. */
        ERROR_DATE_FORMAT,
        /** Deleting a note the server removed failed locally. */
        ERROR_DOWNLOAD_DELETE,
        /** Saving a downloaded note failed locally. */
        ERROR_DOWNLOAD_INSERT,
        /** The server refused the download. */
        ERROR_DOWNLOAD_SERVER,
        /** Fetching the server's note version failed. */
        ERROR_VERSION,
        /** Uploading a deletion to the server failed. */
        ERROR_UPLOAD_DELETE
    }

    private ErrorCode errorCode;
    private String error;

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setError(String error) {
        this.error = error;
    }
}
