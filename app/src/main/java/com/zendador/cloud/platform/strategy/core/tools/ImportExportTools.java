package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.tools.StrategyDirectoryConfigHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Exports INI entries as a JSON file under data/iniInfo and reads such a file back. */
public class ImportExportTools {
    private static final ImportExportTools INSTANCE = new ImportExportTools();
    private final Gson gson = new Gson();

    public static ImportExportTools getInstance() {
        return INSTANCE;
    }

    public List<IniInfoEntity> importIniInfo(Context context, File file) throws ImportException {
        if (file == null || !file.isFile()) {
            throw new ImportException("no file: " + file);
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, new TypeToken<List<IniInfoEntity>>() {}.getType());
        } catch (IOException | JsonParseException e) {
            throw new ImportException(e.getMessage());
        }
    }

    /** Returns the written file, or null when it cannot be written. */
    public File exportIniInfo(String ecuModel, List<IniInfoEntity> entities) {
        File dir = StrategyDirectoryConfigHelper.DataFolder.create(StrategyDirectoryConfigHelper.DataFolderEnums.iniInfo).getFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, ecuModel + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis()) + ".json");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(entities, writer);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static class ImportException extends Exception {
        public ImportException(String message) {
            super(message);
        }
    }
}
