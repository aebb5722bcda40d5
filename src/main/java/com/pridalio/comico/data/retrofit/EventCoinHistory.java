/*
 * Wraps the history entries of one response; the list is null if the key is absent.
 */
package com.pridalio.comico.data.retrofit;

import java.util.List;

public class EventCoinHistory {
    private List<HistoryItem> list;

    public List<HistoryItem> getList() {
        return list;
    }
}
