package com.brinevik.mbank.psbc.management.matisse.engine.impl;

/**
 * 图片加载引擎。选图使用系统图库，缩略图由系统图库自己加载，这里无需加载
 */
public class ImageEngineImpl {
}
