// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the page-moved
// listener (obfuscated name).
package com.skytree.epub;

public interface y {
    void onPageMoved(x pageInformation);

    void onChapterLoaded(int chapterIndex);

    void onFailedToMove(boolean forward);
}
