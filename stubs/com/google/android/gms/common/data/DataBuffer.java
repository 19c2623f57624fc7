// Stand-in for Google Play services (not served on any registry here): a loaded list of results, readable until closed.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public class DataBuffer<T> {
    private List<T> items;

    protected DataBuffer(List<T> items) {
        this.items = new ArrayList<T>(items);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T get(int position) {
        if (items == null) {
            throw new IllegalStateException("Buffer is closed");
        }
        return items.get(position);
    }

    public void close() {
        items = null;
    }
}
