package com.brinevik.common.zxing.event;

/**
 * 扫码页点击“生成二维码”时发出的事件
 */
public class BarcodeCreatedEvent {
}
