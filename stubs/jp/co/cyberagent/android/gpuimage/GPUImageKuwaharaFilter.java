// Stand-in for GPUImage's Kuwahara (painterly smoothing) filter, which can't run here: it only
// names the filter; the stand-in GPUImage applies nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter {

    public GPUImageKuwaharaFilter(int radius) {
    }
}
