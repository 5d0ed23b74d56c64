/*
 * Declares a subclass of ActiveRecordModel with no members beyond its serialVersionUID.
 */
package com.brinevik.nfc.bean;

import com.brinevik.android.model.ActiveRecordModel;

public class Transaction  extends ActiveRecordModel {

    private static final long serialVersionUID = 5593433179901997054L;

}
