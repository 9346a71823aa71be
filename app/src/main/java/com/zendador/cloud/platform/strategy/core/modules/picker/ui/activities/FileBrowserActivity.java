/*
 * Lets the user walk folders from a starting one and either pick a single file, returned to the
 * caller as a file Uri, or, in delete mode, tick files and delete them. Its settings come from a
 * ParamEntity in the intent, which also sets the bar colors, back icon, texts, the type filter and
 * the paths ticked at start. Each change of folder, search text or deletion goes through show,
 * which rebuilds the list from the folder in current and reapplies ticks from the checked path
 * set. Back climbs one folder at a time until the starting root, then closes the screen.
 */
package com.zendador.cloud.platform.strategy.core.modules.picker.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.picker.model.file.ParamEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Browses the folders from the default path: folders first, files limited to the wanted types, an optional name
 * search, and in delete mode the checked files (the default files checked at first) deleted by the delete button;
 * outside delete mode a tapped file is handed back to the caller as the result's data.
 */
public class FileBrowserActivity extends Activity {
    /**
     * Settings from the intent extra, replaced by a default ParamEntity when the extra is missing,
     * so later code never sees null here.
     */
    private ParamEntity param;
    /**
     * Folder now listed, set only by show; the search watcher, delete and back all reload or step
     * up from it.
     */
    private File current;
    /**
     * Files in row order, index for index with the adapter, so a click position maps straight to
     * its File.
     */
    private final List<File> shown = new ArrayList<>();
    /**
     * Ticked paths in the form File.getPath gives; kept across folder changes, so ticks made in
     * several folders are deleted together. Default paths appear ticked only when written in that
     * same form.
     */
    private final Set<String> checked = new HashSet<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;
    private EditText searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser_repo);
        param = (ParamEntity) getIntent().getSerializableExtra("KEY_FILE_PICKER_PARAM");
        if (param == null) {
            param = new ParamEntity();
        }
        TextView title = findViewById(R.id.tvFileBrowserTitle);
        title.setText(param.getTitle());
        // Color strings must be a form Color.parseColor accepts, such as "#RRGGBB"; other text
        // makes it throw. An empty value keeps the layout's color, here and for the bar below.
        if (!TextUtils.isEmpty(param.getTitleColor())) {
            title.setTextColor(Color.parseColor(param.getTitleColor()));
        }
        if (!TextUtils.isEmpty(param.getBackgroundColor())) {
            findViewById(R.id.llFileBrowserBar).setBackgroundColor(Color.parseColor(param.getBackgroundColor()));
        }
        ImageView back = findViewById(R.id.ivFileBrowserBack);
        // 0 means no icon resource was given, so the layout's own back icon stays.
        if (param.getBackIcon() != 0) {
            back.setImageResource(param.getBackIcon());
        }
        // The bar's back button goes through onBackPressed, so it also climbs one folder at a
        // time.
        back.setOnClickListener(v -> onBackPressed());
        emptyView = findViewById(R.id.tvFileBrowserEmpty);
        emptyView.setText(param.getNotFoundFiles());
        searchView = findViewById(R.id.etFileBrowserSearch);
        searchView.setVisibility(param.isShowSearch() ? View.VISIBLE : View.GONE);
        searchView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit re-lists the current folder with the new filter, so every keystroke
            // rescans it.
            public void afterTextChanged(Editable s) {
                show(current);
            }
        });
        Button delete = findViewById(R.id.btFileBrowserDelete);
        delete.setVisibility(param.isDeleteMode() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(param.getDeleteText())) {
            delete.setText(param.getDeleteText());
        }
        delete.setOnClickListener(v -> deleteChecked());
        // Default ticks are loaded before the first show so they appear ticked there.
        if (param.getDefaultFiles() != null) {
            checked.addAll(Arrays.asList(param.getDefaultFiles()));
        }
        listView = findViewById(R.id.lvFileBrowser);
        // Outside delete mode rows can't be ticked; in it the ListView keeps its own tick state,
        // which the click handler mirrors in checked and show rewrites from checked.
        listView.setChoiceMode(param.isDeleteMode() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<>(this, param.isDeleteMode() ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // A folder opens in every mode; a file toggles its path in delete mode, otherwise it ends
        // the screen with RESULT_OK and the file Uri as data.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = shown.get(position);
            if (file.isDirectory()) {
                show(file);
            } else if (param.isDeleteMode()) {
                // remove returns false when the path wasn't ticked, so this one call unticks it
                // or, failing that, ticks it.
                if (!checked.remove(file.getPath())) {
                    checked.add(file.getPath());
                }
            } else {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                finish();
            }
        });
        String path = param.getDefaultPath();
        // No default path means the external storage root; onBackPressed picks its root by the
        // same rule, so both must change together.
        show(TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory() : new File(path));
    }

    @Override
    public void onBackPressed() {
        File root = TextUtils.isEmpty(param.getDefaultPath()) ? Environment.getExternalStorageDirectory() : new File(param.getDefaultPath());
        // Stops at the root or at a folder with no parent, and then the screen closes as usual.
        // Example: root /sdcard, current /sdcard/a/b shows /sdcard/a, then /sdcard, and the next
        // back closes.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * listFiles gives null for a folder that can't be read or isn't a folder, which leaves an
     * empty list and shows the empty text. The search is a case-insensitive part of the name and
     * also hides folders; the type filter applies to files only. Example: entries b.zip, A, a.pdf,
     * types {zip}, no search: sorted A, a.pdf, b.zip, giving rows "A/" and "b.zip".
     */
    private void show(File dir) {
        current = dir;
        shown.clear();
        File[] files = dir == null ? null : dir.listFiles();
        String search = searchView.getText().toString().trim().toLowerCase(Locale.ROOT);
        List<File> folders = new ArrayList<>();
        List<File> matches = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (!search.isEmpty() && !file.getName().toLowerCase(Locale.ROOT).contains(search)) {
                    continue;
                }
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (wanted(file)) {
                    matches.add(file);
                }
            }
        }
        // Folders go before files, each group keeping the sorted order.
        shown.addAll(folders);
        shown.addAll(matches);
        adapter.clear();
        for (File file : shown) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        // Ticks are set after the adapter is refilled, by position in shown, so rows whose paths
        // are not in checked are unticked.
        for (int i = 0; i < shown.size(); i++) {
            listView.setItemChecked(i, checked.contains(shown.get(i).getPath()));
        }
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Types are endings without the dot, compared in any case: type "pdf" accepts "Manual.PDF" but
     * not a file named just "pdf". A null or empty array accepts every file.
     */
    private boolean wanted(File file) {
        String[] types = param.getFileTypes();
        if (types == null || types.length == 0) {
            return true;
        }
        for (String type : types) {
            if (file.getName().toLowerCase(Locale.ROOT).endsWith("." + type.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every ticked path, including ones in other folders, then clears all ticks and
     * re-lists the folder. A file that could not be deleted appears again, unticked.
     */
    private void deleteChecked() {
        for (String path : checked) {
            new File(path).delete();
        }
        checked.clear();
        show(current);
    }
}
