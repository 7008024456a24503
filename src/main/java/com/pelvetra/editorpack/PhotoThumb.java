/*
 * Turns a held photo into one of fourteen filtered versions through GPUImage. The constructor
 * stores the context and the photo, and each ApplyEffectToImg call picks a filter by its position
 * in a fixed list and renders the photo through it. Callers must use the same index order as that
 * list.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * A photo with one of the maker's fourteen effects (the order of its effect names) applied by
 * GPUImage.
 */
public class PhotoThumb {
    private final Context context;
    private final Bitmap source;

    public PhotoThumb(Context context, Bitmap source) {
        this.context = context;
        this.source = source;
    }

    /** The photo with effect number index; null for no photo or an index out of range. */
    public Bitmap ApplyEffectToImg(int index) {
        // A new set of filter objects is built on every call, so no filter settings carry over
        // between calls. The array position is the effect number, from 0 for sepia tone to 13 for
        // crosshatch.
        GPUImageFilter[] filters = {new GPUImageSepiaToneFilter(), new GPUImageGrayscaleFilter(), new GPUImageColorInvertFilter(),
                new GPUImagePosterizeFilter(), new GPUImageSketchFilter(), new GPUImageToonFilter(), new GPUImageEmbossFilter(),
                new GPUImageMonochromeFilter(), new GPUImageHazeFilter(), new GPUImageVignetteFilter(), new GPUImagePixelationFilter(),
                new GPUImageSolarizeFilter(), new GPUImageCGAColorspaceFilter(), new GPUImageCrosshatchFilter()};
        // The range check uses the array's own length, so adding or removing a filter moves the
        // bound too. With fourteen filters, index 13 gives crosshatch and index 14 or -1 gives
        // null.
        if (source == null || index < 0 || index >= filters.length) {
            return null;
        }
        // A new GPUImage is made on each call and bound to the stored context. The filter set here
        // is the one getBitmapWithFilterApplied renders the source with.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filters[index]);
        return gpuImage.getBitmapWithFilterApplied(source);
    }
}
