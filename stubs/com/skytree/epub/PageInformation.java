// Stand-in for the commercial SkyEpub reader library (com.skytree.epub), which no registry serves: the position of the
// current page as ReflowableControl.getPageInformation() returns it.
package com.skytree.epub;

public class PageInformation extends x {
}
