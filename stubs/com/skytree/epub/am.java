// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the content provider
// that reads the book's files from the base directory (obfuscated name).
package com.skytree.epub;

public class am {
}
