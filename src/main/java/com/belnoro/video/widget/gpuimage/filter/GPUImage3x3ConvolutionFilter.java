package com.belnoro.video.widget.gpuimage.filter;

/**
 * The 3x3 convolution filter of the served GPUImage library.
 */
public class GPUImage3x3ConvolutionFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter {
}
