// Stand-in for GPUImage's base filter, which can't run here: a marker the stand-in GPUImage
// accepts; it holds no shader.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
