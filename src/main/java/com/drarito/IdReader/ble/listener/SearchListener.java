package com.drarito.IdReader.ble.listener;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Result of BLEManager.search: search is called for each lock seen, finish when the scan ends.
 */
public abstract class SearchListener {

    public abstract void search(SearchResult searchResult);

    public abstract void finish();

    public abstract void fail(int code, String msg);
}
