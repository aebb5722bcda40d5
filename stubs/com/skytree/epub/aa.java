// Stand-in for the commercial epub reader's paging record (com.skytree.epub, obfuscated aa: the
// page count of one chapter for one layout), with the fields ComicLocalStorage stores in Tbl_epub.
package com.skytree.epub;

public class aa {
    public int bookCode;
    public int code;
    public int chapterIndex;
    public int numberOfPagesInChapter;
    public String fontName;
    public int fontSize;
    public int lineSpacing;
    public int width;
    public int height;
    public double verticalGapRatio;
    public double horizontalGapRatio;
    public boolean isPortrait;
    public boolean isDoublePagedForLandscape;
}
