/*
 * A plain data holder. Every field is a display string, and name is the field the list filter
 * matches.
 */
package com.zentemex.xnxvideoplayer.service;

/**
 * One video of a folder, with size, date and duration already formatted for display.
 */
public class VIdeoInfo {
    public String name;
    public String path;
    public String size;
    public String date;
    public String duration;
}
