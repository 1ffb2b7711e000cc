/*
 * Stand-in for FilePicker (com.jaiselrahman.filepicker), which no registry serves here: lists the
 * files the Configurations ask for under the shared Download, Documents, Pictures and DCIM
 * folders; a tap picks one, and once maxSelection files are picked (or at once with single-click
 * selection) the picked MediaFiles go back under MEDIA_FILES with RESULT_OK.
 */
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final String[] FOLDERS = {Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM};

    private Configurations configs;
    private final List<File> files = new ArrayList<>();
    private final ArrayList<MediaFile> picked = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select file");
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) configs = new Configurations.Builder().build();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(files.get(position));
            }
        });
        setContentView(list);
        if (configs.checkPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        load();
    }

    /**
     * Unlike the library, which reads the device's media through MediaStore, this stub walks four
     * shared folders on disk and lists only bare file names.
     */
    private void load() {
        files.clear();
        for (String folder : FOLDERS) collect(Environment.getExternalStoragePublicDirectory(folder));
        adapter.clear();
        for (File file : files) adapter.add(file.getName());
    }

    private void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child);
            else if (wanted(child)) files.add(child);
        }
    }

    private boolean wanted(File file) {
        if (configs.skipZeroSizeFiles && file.length() == 0) return false;
        String ext = extension(file.getName());
        return (configs.showImages && IMAGES.contains(ext)) || Arrays.asList(configs.suffixes).contains(ext);
    }

    /**
     * A tap picks the file at once and cannot be undone, and there is no done action to finish
     * early, unlike the library's selection screen.
     */
    private void pick(File file) {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        picked.add(new MediaFile(file.getName(), file.getPath(), mime != null ? mime : "application/" + extension(file.getName())));
        if (configs.singleClickSelection || picked.size() >= configs.maxSelection) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
            finish();
        }
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
