package com.milevo.mobill.api.core;

import java.io.Serializable;

/**
 * An item to buy; Serializable because NEIAP hands it to IAPActivity in the Intent.
 */
public interface INEItem extends Serializable {
    long getItemId();

    String getCurrency();

    float getPrice();
}
