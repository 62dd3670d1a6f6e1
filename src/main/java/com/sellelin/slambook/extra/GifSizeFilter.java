/*
 * Reads only a GIF's header dimensions and the file length, then compares them with the three
 * limits given to the constructor; null means accept and a string is the message shown on refusal.
 */
package com.sellelin.slambook.extra;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

/**
 * Picker filter that refuses GIFs smaller than the minimum width or height, or larger than the
 * maximum size in bytes. Other images pass.
 */
public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public String filter(Context context, File file) {
        if (!needFiltering(file)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds into outWidth and outHeight without allocating pixels; for a
        // file that cannot be decoded the outs are -1, which fails any non-negative minimum.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // With 320 x 320 as the minimum, a 400 x 200 GIF is refused because 200 is under 320.
        if (options.outWidth < minWidth || options.outHeight < minHeight || file.length() > maxSize) {
            return "The GIF must be at least " + minWidth + " x " + minHeight + " px and at most "
                    + maxSize / K / K + " MB";
        }
        return null;
    }
}
