// Stand-in for the Baidu location SDK's address of a result (not served): the full address text.
package com.baidu.location;

public class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
