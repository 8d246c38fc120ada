/*
 * Builds the cache folder name for a frame version, e.g. 2 gives pmImagesV2.
 */
package com.sybevel.postemobilestore.animation;

public class FrameFolders {

    static String folderName(int frameVersion){
        return "pmImagesV" + frameVersion;
    }

}
