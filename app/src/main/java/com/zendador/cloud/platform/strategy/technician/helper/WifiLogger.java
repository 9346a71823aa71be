/*
 * Appends time-stamped lines to a per-day log file through one shared LogWriter, reached via
 * getInstance().getLogWriter(). Each call resolves the folder, creates it when needed and opens
 * the day's file in append mode, so the first line of a new day starts a new file.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import com.zendador.cloud.platform.strategy.core.business.tools.StrategyDirectoryConfigHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The box Wi-Fi log: one file a day, yyyy-MM-dd.log in the wifi_log data folder, each line time-stamped. */
public class WifiLogger {

    private static final WifiLogger INSTANCE = new WifiLogger();

    private final LogWriter logWriter = new LogWriter();

    public static WifiLogger getInstance() {
        return INSTANCE;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    public static class LogWriter {

        /**
         * Synchronized on the writer, so lines from concurrent callers do not interleave within a
         * file.
         */
        public synchronized void writeLog(String content) {
            // One timestamp serves both the file name and the line prefix, so a line written
            // around midnight lands in the file of its own date.
            long now = System.currentTimeMillis();
            File folder = StrategyDirectoryConfigHelper.DataFolder.create(StrategyDirectoryConfigHelper.DataFolderEnums.wifi_log).getFile();
            folder.mkdirs();
            try (FileWriter writer = new FileWriter(new File(folder, DateUtils.TimeStamp2Date(now, "yyyy-MM-dd") + ".log"), true)) {
                writer.write(DateUtils.TimeStamp2Date(now) + " " + content + "\n");
            } catch (IOException e) {
                // A write failure is only printed; the caller is not told.
                e.printStackTrace();
            }
        }
    }
}
