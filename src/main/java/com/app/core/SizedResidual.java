/*
 * Adds no behaviour; type, group id and size pass straight to SizedEntry.
 */
package com.app.core;

public class SizedResidual extends SizedEntry{

    public SizedResidual(int type, int groupId, long size){
        super(type, groupId, size);
    }
}
