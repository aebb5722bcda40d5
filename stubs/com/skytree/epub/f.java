// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the click listener
// (obfuscated name).
package com.skytree.epub;

public interface f {
    void onClick(int x, int y);

    void onImageClicked(int x, int y, String src);

    void onLinkClicked(int x, int y, String href);

    void onLinkForLinearNoClicked(int x, int y, String href);

    boolean ignoreLink(int x, int y, String href);

    void onAudioClicked(int x, int y, String src);

    void onVideoClicked(int x, int y, String src);

    void onIFrameClicked(int x, int y, String src);
}
