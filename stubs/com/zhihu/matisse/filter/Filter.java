// Stand-in for Matisse's Filter: a rule the picker applies to a file when it is tapped.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.Set;

public abstract class Filter {
    public static final int K = 1024;

    /** The types this filter applies to. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null accepts the file; otherwise the reason it is refused (shown to the user). */
    public abstract String filter(Context context, File file);

    /** True when the file's MimeType is one of constraintTypes(). */
    protected boolean needFiltering(File file) {
        MimeType type = MimeType.of(file.getPath());
        Set<MimeType> types = constraintTypes();
        return type != null && types != null && types.contains(type);
    }
}
