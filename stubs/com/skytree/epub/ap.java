// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the state listener
// (obfuscated name).
package com.skytree.epub;

public interface ap {
    void onStateChanged(ao state);
}
