/*
 * One table column for addColumns; each Boolean flag left null sends no parameter for it.
 */
package com.welvevik.traffic.request;

public class ColumnSpec {
    public String column;
    public Boolean sortable;
    public Boolean sorted;
    public Boolean descending;

    public ColumnSpec(String column) {
        this.column = column;
    }
}
