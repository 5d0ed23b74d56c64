/*
 * Holds one banner entry as eleven string fields, each behind a plain getter and setter, and
 * serves as the element type of the list in DynamicBannersList.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.brinevik.android.model.ActiveRecordModel;

public class DynamicBannersVo extends ActiveRecordModel {
	/**
	 * If instances are Java-serialized, changing this value makes forms written under the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = 4899538278040152828L;

    /**
     * Every field starts as the empty string, so getters return "" rather than null until a value
     * is stored; a setter given null stores null.
     */
    private String ADV_ID = "";

    /**
     * SORT is held as text, so a string comparison puts "10" before "9".
     */
    private String SORT = "";

    private String FILE_PATH = "";

    private String ADV_TYPE = "";

    /**
     * FILE_SIZE is text as well, and no unit or range is checked here.
     */
    private String FILE_SIZE = "";

    private String ADV_CLICK_URL = "";

    private String ADV_TITLE = "";

    private String FILE_ID = "";

    private String ADV_CONTENT = "";

    /**
     * START_DATE and END_DATE are stored as given, with no parsing and no check that the start
     * comes before the end.
     */
    private String START_DATE = "";

    private String END_DATE = "";

    public String getADV_ID() {
        return ADV_ID;
    }

    public void setADV_ID(String aDV_ID) {
        ADV_ID = aDV_ID;
    }

    public String getSORT() {
        return SORT;
    }

    public void setSORT(String sORT) {
        SORT = sORT;
    }

    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public void setFILE_PATH(String fILE_PATH) {
        FILE_PATH = fILE_PATH;
    }

    public String getADV_TYPE() {
        return ADV_TYPE;
    }

    public void setADV_TYPE(String aDV_TYPE) {
        ADV_TYPE = aDV_TYPE;
    }

    public String getFILE_SIZE() {
        return FILE_SIZE;
    }

    public void setFILE_SIZE(String fILE_SIZE) {
        FILE_SIZE = fILE_SIZE;
    }

    public String getADV_CLICK_URL() {
        return ADV_CLICK_URL;
    }

    public void setADV_CLICK_URL(String aDV_CLICK_URL) {
        ADV_CLICK_URL = aDV_CLICK_URL;
    }

    public String getADV_TITLE() {
        return ADV_TITLE;
    }

    public void setADV_TITLE(String aDV_TITLE) {
        ADV_TITLE = aDV_TITLE;
    }

    public String getFILE_ID() {
        return FILE_ID;
    }

    public void setFILE_ID(String fILE_ID) {
        FILE_ID = fILE_ID;
    }

    public String getADV_CONTENT() {
        return ADV_CONTENT;
    }

    public void setADV_CONTENT(String aDV_CONTENT) {
        ADV_CONTENT = aDV_CONTENT;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public void setSTART_DATE(String sTART_DATE) {
        START_DATE = sTART_DATE;
    }

    public String getEND_DATE() {
        return END_DATE;
    }

    public void setEND_DATE(String eND_DATE) {
        END_DATE = eND_DATE;
    }

}
