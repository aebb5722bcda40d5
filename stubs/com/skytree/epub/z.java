// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the page transition
// (obfuscated name).
package com.skytree.epub;

public enum z {
    None
}
