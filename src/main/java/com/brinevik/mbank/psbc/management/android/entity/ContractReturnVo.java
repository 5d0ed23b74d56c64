/*
 * Declares a result type that adds no fields or methods to ActiveRecordModel.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.brinevik.android.model.ActiveRecordModel;

public class ContractReturnVo extends ActiveRecordModel {
};
