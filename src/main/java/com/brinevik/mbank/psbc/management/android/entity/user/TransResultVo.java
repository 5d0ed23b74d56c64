/*
 * Holds one account record as nine string fields, each empty by default and reached only through
 * its own plain getter and setter.
 */
package com.brinevik.mbank.psbc.management.android.entity.user;

import com.brinevik.android.model.ActiveRecordModel;

public class TransResultVo extends ActiveRecordModel {

    /**
     * TRANS_DATE is kept as text, so no date format is parsed or checked here.
     */
    private String TRANS_DATE = "";

    private String ACCT_NO = "";

    private String SIGN_TYPE = "";

    /**
     * ACCT_LAST_FOUR is stored apart from ACCT_NO, and nothing here derives one from the other, so
     * the two can disagree when they are set by hand.
     */
    private String ACCT_LAST_FOUR = "";

    private String ACCT_ALIAS = "";

    private String ACCT_FUN = "";

    /**
     * IS_DEFAULT_ACCT is a String rather than a boolean; test its value with equals, because ==
     * compares references.
     */
    private String IS_DEFAULT_ACCT = "";

    private String ACCT_TYPE = "";

    /**
     * CARD_BOOK_FLAG, like the other flag fields, is text, and no set of allowed values is
     * enforced here.
     */
    private String CARD_BOOK_FLAG = "";

    public String getTRANS_DATE() {
        return TRANS_DATE;
    }

    public void setTRANS_DATE(String tRANS_DATE) {
        TRANS_DATE = tRANS_DATE;
    }

    public String getACCT_NO() {
        return ACCT_NO;
    }

    public void setACCT_NO(String aCCT_NO) {
        ACCT_NO = aCCT_NO;
    }

    public String getSIGN_TYPE() {
        return SIGN_TYPE;
    }

    public void setSIGN_TYPE(String sIGN_TYPE) {
        SIGN_TYPE = sIGN_TYPE;
    }

    public String getACCT_LAST_FOUR() {
        return ACCT_LAST_FOUR;
    }

    public void setACCT_LAST_FOUR(String aCCT_LAST_FOUR) {
        ACCT_LAST_FOUR = aCCT_LAST_FOUR;
    }

    public String getACCT_ALIAS() {
        return ACCT_ALIAS;
    }

    public void setACCT_ALIAS(String aCCT_ALIAS) {
        ACCT_ALIAS = aCCT_ALIAS;
    }

    public String getACCT_FUN() {
        return ACCT_FUN;
    }

    public void setACCT_FUN(String aCCT_FUN) {
        ACCT_FUN = aCCT_FUN;
    }

    public String getIS_DEFAULT_ACCT() {
        return IS_DEFAULT_ACCT;
    }

    public void setIS_DEFAULT_ACCT(String iS_DEFAULT_ACCT) {
        IS_DEFAULT_ACCT = iS_DEFAULT_ACCT;
    }

    public String getACCT_TYPE() {
        return ACCT_TYPE;
    }

    public void setACCT_TYPE(String aCCT_TYPE) {
        ACCT_TYPE = aCCT_TYPE;
    }

    public String getCARD_BOOK_FLAG() {
        return CARD_BOOK_FLAG;
    }

    public void setCARD_BOOK_FLAG(String cARD_BOOK_FLAG) {
        CARD_BOOK_FLAG = cARD_BOOK_FLAG;
    }
    
    

}
