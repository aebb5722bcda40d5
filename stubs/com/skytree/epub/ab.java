// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the paging listener
// (obfuscated name).
package com.skytree.epub;

public interface ab {
    int getNumberOfPagesForPagingInformation(aa pagingInformation);

    void onPagingStarted(int chapterIndex);

    void onPaged(aa pagingInformation);

    void onPagingFinished(int chapterIndex);
}
