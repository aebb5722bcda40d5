package com.milevo.mobill.api.model;

/**
 * State of a local purchase log: bought at the market, or also consumed there.
 */
public enum PurchaseStatus {
    PURCHASED, CONSUMED
}
