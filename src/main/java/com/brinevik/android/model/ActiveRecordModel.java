package com.brinevik.android.model;

import java.io.Serializable;

/**
 * Base of the value objects that are stored and sent as JSON.
 */
public class ActiveRecordModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
