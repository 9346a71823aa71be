/*
 * Both exports share one private export step, which resolves the data folder through
 * StrategyDirectoryConfigHelper, creates it if absent, and writes the list with Gson as UTF-8 into
 * a new timestamped file. importIniInfo reads such a file back as a list of IniInfoEntity. It
 * turns every read or parse failure into an ImportException that carries the failure's class.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.tools.StrategyDirectoryConfigHelper;
import com.zendador.cloud.platform.strategy.core.config.EcuStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Exports INI entries (data/iniInfo) or ECU coding values (data/codeInfo) as a JSON file and reads INI entries back. */
public class ImportExportTools {
    private static final ImportExportTools INSTANCE = new ImportExportTools();
    private final Gson gson = new Gson();

    public static ImportExportTools getInstance() {
        return INSTANCE;
    }

    public List<IniInfoEntity> importIniInfo(Context context, File file) throws ImportException {
        if (file == null || !file.isFile()) {
            // A null path or a directory is reported like a missing file, with
            // FileNotFoundException as the type.
            throw new ImportException("no file: " + file, FileNotFoundException.class);
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Gson returns null rather than throwing when the file is empty, so callers can
            // receive a null list.
            return gson.fromJson(reader, new TypeToken<List<IniInfoEntity>>() {}.getType());
        } catch (IOException | JsonParseException e) {
            // The exception's class becomes the type, for example JsonSyntaxException for
            // malformed JSON, so callers can tell I/O problems from format problems.
            throw new ImportException(e.getMessage(), e.getClass());
        }
    }

    /** Returns the written file, or null when it cannot be written. */
    public File exportIniInfo(String ecuModel, List<IniInfoEntity> entities) {
        return export(StrategyDirectoryConfigHelper.DataFolderEnums.iniInfo, ecuModel, entities);
    }

    /** Writes the coding values as JSON under data/codeInfo; returns the file, or null when it cannot be written. */
    public File exportCodeInfo(EcuStyle ecuStyle, String ecuModel, List<CodeInfoEntity> entities) {
        // The name joins the ECU style's text form and the model: a style that prints as A with
        // model M1 gives A_M1.
        return export(StrategyDirectoryConfigHelper.DataFolderEnums.codeInfo, ecuStyle + "_" + ecuModel, entities);
    }

    private File export(StrategyDirectoryConfigHelper.DataFolderEnums folder, String name, Object entities) {
        File dir = StrategyDirectoryConfigHelper.DataFolder.create(folder).getFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The suffix is a 14-digit yyyyMMddHHmmss local-time stamp, so two exports of the same
        // name within one second write to the same file.
        File file = new File(dir, name + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis()) + ".json");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(entities, writer);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** A file that cannot be imported; its type is that of the underlying failure. */
    public static class ImportException extends Exception {
        private final Type type;

        public ImportException(String message, Type type) {
            super(message);
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }
}
