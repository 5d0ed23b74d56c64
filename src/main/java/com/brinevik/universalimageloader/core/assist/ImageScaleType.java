package com.brinevik.universalimageloader.core.assist;

/**
 * Scale types of Universal-Image-Loader, under the same names.
 */
public enum ImageScaleType {
    EXACTLY
}
