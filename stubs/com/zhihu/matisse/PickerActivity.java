// Stand-in for Matisse's picker screen: lists the images under Pictures and DCIM (newest first)
// in rows of ImageViews drawn by the ImageEngine; tapping an image the filters accept returns it,
// tapping a refused one shows the filter's reason in a Toast. Back cancels.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Lists image files found by walking Pictures and DCIM, and each tap returns exactly one file.
 * Matisse's own MatisseActivity instead queries MediaStore, offers albums and lets the user select
 * several items, up to maxSelectable, before confirming. Here countable, maxSelectable and
 * restrictOrientation have no effect.
 */
public class PickerActivity extends Activity {
    private SelectionCreator spec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionCreator.current != null ? SelectionCreator.current
                : Matisse.from(this).choose(MimeType.ofImage());
        Set<MimeType> types = spec.mimeTypes != null ? spec.mimeTypes : MimeType.ofImage();
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), types, files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), types, files);
        files.sort((a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : a.getPath().compareTo(b.getPath()));
        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No images");
            setContentView(empty);
            return;
        }
        int size = (int) (spec.gridExpectedSize * spec.thumbnailScale);
        if (size <= 0) size = 200;
        int columns = Math.max(1, getResources().getDisplayMetrics().widthPixels / size);
        LinearLayout grid = new LinearLayout(this);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < files.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(this);
                grid.addView(row);
            }
            File file = files.get(i);
            Uri uri = Uri.fromFile(file);
            ImageView cell = new ImageView(this);
            cell.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setContentDescription(file.getAbsolutePath());
            cell.setTag(file);
            cell.setOnClickListener(v -> onPick(file));
            row.addView(cell);
            if (spec.engine != null) {
                if (MimeType.of(file.getPath()) == MimeType.GIF) {
                    spec.engine.loadGifThumbnail(this, size, null, cell, uri);
                } else {
                    spec.engine.loadThumbnail(this, size, null, cell, uri);
                }
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        setContentView(scroll);
    }

    private static void collect(File dir, Set<MimeType> types, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, types, out);
            else if (types.contains(MimeType.of(f.getName()))) out.add(f);
        }
    }

    private void onPick(File file) {
        for (Filter filter : spec.filters) {
            String reason = filter.filter(this, file);
            if (reason != null) {
                Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ArrayList<Uri> uris = new ArrayList<>(Collections.singletonList(Uri.fromFile(file)));
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(file.getAbsolutePath()));
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
