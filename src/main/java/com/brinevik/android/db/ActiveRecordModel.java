package com.brinevik.android.db;

/**
 * Same role as com.brinevik.android.model.ActiveRecordModel, under its older package.
 */
public class ActiveRecordModel extends com.brinevik.android.model.ActiveRecordModel {

    private static final long serialVersionUID = 1L;
}
