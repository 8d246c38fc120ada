/*
 * Wraps the saved attachment file in a ValidationResult; the Gson-built error result has no file,
 * so getFile then returns null.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.response;

import com.sybevel.postemobilestore.service.remote.ValidationResult;

import java.io.File;

public class DownloadedAttachment extends ValidationResult {
    private File file;

    public DownloadedAttachment(File downloadedFile){
        file = downloadedFile;
    }

    public File getFile(){
        return file;
    }
}
