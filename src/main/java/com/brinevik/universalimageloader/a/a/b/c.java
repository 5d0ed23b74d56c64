package com.brinevik.universalimageloader.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * File names of the disk cache: the MD5 of the image URI.
 */
public class c extends Md5FileNameGenerator {
}
