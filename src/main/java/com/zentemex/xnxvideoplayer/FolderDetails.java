/*
 * Plain holder for a folder's name, path and cover string.
 */
package com.zentemex.xnxvideoplayer;

public class FolderDetails {
    public String folderCover;
    public String folderName;
    public String folderPath;
}
