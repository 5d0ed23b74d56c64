/*
 * Emboss filter that gives its parent convolution filter a 3x3 kernel scaled by intensity, storing
 * the value and applying it again once the filter is initialized.
 */
package com.belnoro.video.widget.gpuimage.filter;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float intensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    public GPUImageEmbossFilter(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // The kernel always sums to 1, so flat areas keep their brightness; intensity 0 leaves
        // only the center 1, an identity pass.
        float[] mat = new float[]{
                -2.0f * intensity, -intensity, 0.0f,
                -intensity, 1.0f, intensity,
                0.0f, intensity, 2.0f * intensity
        };
        setConvolutionKernel(mat);
    }

    public float getIntensity() {
        return intensity;
    }
}
