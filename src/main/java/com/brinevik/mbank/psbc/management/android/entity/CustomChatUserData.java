/*
 * Carries eight business and caller strings on top of ChatUserData. All of them are set in one
 * constructor call, and this class exposes none of them through an accessor.
 */
package com.brinevik.mbank.psbc.management.android.entity;

import com.belnoro.global.entity.ChatUserData;

public class CustomChatUserData  extends ChatUserData{
    /**
     * 业务流水号   
     */
    private String busiNo;  
 
    /**
     *  客户姓名     名字
     */
    private String userName;   

    private String custCertNo;
    
    /**  
     * 产品编号  
     **/ 
    private String loanProdtId;

    private String placeid;
    
    /**
     * 方向
     */
    private String direction;
    
    /**
     * 主号码
     */
    private String thisdn;
    
    /**
     * 省份
     */
    private String provCode;

    /**
     * All eight parameters are Strings, so swapping two arguments still compiles; callers must
     * keep this exact order, from busiNo first to provCode last.
     */
    public CustomChatUserData(String busiNo, String userName, String custCertNo,
            String loanProdtId, String placeid, String direction, String thisdn,String provCode) {
        super();
        this.busiNo = busiNo;
        this.userName = userName;
        this.custCertNo = custCertNo;
        this.loanProdtId = loanProdtId;
        this.placeid = placeid;
        this.direction = direction;
        this.thisdn = thisdn;
        this.provCode = provCode;
    }

   
    
}
