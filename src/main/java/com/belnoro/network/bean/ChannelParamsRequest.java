/*
 * Builds a request body carrying a master code plus a list of column conditions, filled on
 * construction with two entries shaped as the field comment below shows. MasterColumnsBean holds
 * one condition as cond, name, paramType and value. The outer class owns the list that holds them.
 * A caller constructs it, sets masterCode, and passes it on.
 */
package com.belnoro.network.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelParamsRequest {

    /**
     * masterColumns : [{"cond":0,"name":"app_id","paramType":"","value":"appchat"},{"cond":0,"name":"tenant_id","paramType":"","value":"default"}]
     */

    private String masterCode;
    /**
     * Capacity 2 matches the two entries the constructor adds; more entries still fit because
     * ArrayList grows.
     */
    private List<MasterColumnsBean> masterColumns = new ArrayList<>(2);

    /**
     * Each new instance gets app_id=appchat and then tenant_id=default, in that order. Both have
     * cond 0 and an empty paramType string rather than null.
     */
    public ChannelParamsRequest() {
        MasterColumnsBean columnsBean1 = new MasterColumnsBean();
        columnsBean1.setCond(0);
        columnsBean1.setName("app_id");
        columnsBean1.setParamType("");
        columnsBean1.setValue("appchat");
        masterColumns.add(columnsBean1);

        MasterColumnsBean columnsBean2 = new MasterColumnsBean();
        columnsBean2.setCond(0);
        columnsBean2.setName("tenant_id");
        columnsBean2.setParamType("");
        columnsBean2.setValue("default");
        masterColumns.add(columnsBean2);
    }

    public String getMasterCode() {
        return masterCode;
    }

    public void setMasterCode(String masterCode) {
        this.masterCode = masterCode;
    }

    /**
     * Returns the live list, so adding or removing through it changes this request.
     */
    public List<MasterColumnsBean> getMasterColumns() {
        return masterColumns;
    }

    /**
     * Replaces the list outright and discards both constructor entries; passing null leaves the
     * request with no list.
     */
    public void setMasterColumns(List<MasterColumnsBean> masterColumns) {
        this.masterColumns = masterColumns;
    }



    public static class MasterColumnsBean {
        /**
         * cond : 0
         * name : app_id
         * paramType :
         * value : appchat
         */

        private int cond;
        private String name;
        private String paramType;
        private String value;

        public int getCond() {
            return cond;
        }

        public void setCond(int cond) {
            this.cond = cond;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParamType() {
            return paramType;
        }

        public void setParamType(String paramType) {
            this.paramType = paramType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
