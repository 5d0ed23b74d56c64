package com.belnoro.global.entity;

/**
 * ID card check result: name and number are both set when the card is valid.
 */
public class IDCardResponse {
    private String name;
    private String idnum;

    public String getName() {
        return name;
    }

    public String getIdnum() {
        return idnum;
    }
}
