/*
 * Puts a "local files" entry at the start edge of supported screens. A tap opens the file browser
 * on the CSV data folder, showing only csv files, with search and deletion enabled.
 */
package com.privobex.fawjf.sdk.helper;

import android.app.Activity;
import android.view.Gravity;

import com.zendador.cloud.platform.strategy.core.business.tools.StrategyDirectoryConfigHelper;
import com.zendador.cloud.platform.strategy.core.modules.picker.FileBrowser;

/** The local files entry over the SDK screens: browses the CSV files the tests wrote. */
public class CsvFileButton extends ScreenEntryButton {
    private static final CsvFileButton INSTANCE = new CsvFileButton();

    public static CsvFileButton get() {
        return INSTANCE;
    }

    @Override
    protected String label() {
        return "本地文件";
    }

    @Override
    protected int gravity() {
        return Gravity.START | Gravity.CENTER_VERTICAL;
    }

    @Override
    protected void onClick(Activity activity) {
        // The label doubles as the browser's title. Start gravity keeps this button apart from the
        // knowledge button, which sits at the end edge.
        FileBrowser.create().withActivity(activity).withTitle(label()).withFileTypes(new String[]{"csv"})
                .withDeleteMode(true).withShowSearch(true)
                .withDefaultPath(StrategyDirectoryConfigHelper.DataFolder.create(StrategyDirectoryConfigHelper.DataFolderEnums.csv).getFile().getPath())
                .start();
    }
}
