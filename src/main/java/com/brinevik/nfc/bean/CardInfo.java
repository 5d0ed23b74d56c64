/*
 * Declares a subclass of ActiveRecordModel with no members beyond its serialVersionUID.
 */
package com.brinevik.nfc.bean;

import com.brinevik.android.model.ActiveRecordModel;

public class CardInfo extends ActiveRecordModel {

    private static final long serialVersionUID = -1185289047249332551L;

}
