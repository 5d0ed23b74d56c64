/*
 * Holds the single string field MENU_URL_MD5, empty by default, behind a plain getter and setter.
 */
package com.brinevik.mbank.psbc.management.android.entity.user;

import com.brinevik.android.model.ActiveRecordModel;

public class BlackUrl extends ActiveRecordModel {

    private String MENU_URL_MD5 = "";

    public String getMENU_URL_MD5() {
        return MENU_URL_MD5;
    }

    public void setMENU_URL_MD5(String mENU_URL_MD5) {
        MENU_URL_MD5 = mENU_URL_MD5;
    }
    
    
}
