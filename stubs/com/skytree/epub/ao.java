// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the reader's state
// (obfuscated name).
package com.skytree.epub;

public enum ao {
    NORMAL, LOADING, ROTATING, BUSY
}
