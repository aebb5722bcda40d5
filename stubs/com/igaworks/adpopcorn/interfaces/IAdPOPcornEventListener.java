/* Stand-in for IGAWorks' com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener: offer wall events. */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
    void OnClosedOfferWallPage();
}
