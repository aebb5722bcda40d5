// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the position of the
// current page (the obfuscated name under which the app reads it).
package com.skytree.epub;

public class x {
    public int chapterIndex;
    public int numberOfChaptersInBook;
    public int pageIndex;
    public int numberOfPagesInChapter;
    public int pageIndexInBook;
    public double pagePositionInBook;
}
