/*
 * Collects rows from a live controller or from the ECU model, passes them to write for a
 * timestamped file, and offers that file through a share chooser. Test samples are fetched
 * asynchronously through the named controller's recording call, while the ECU rows come straight
 * from the car box model. Missing data and failed fetches end in the same no-data toast, and write
 * or share errors show the exception message.
 */
package com.zendador.cloud.platform.strategy.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterMonitorInfoItemEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.tools.StrategyDirectoryConfigHelper;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCurveChartTestController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Writes the current parameter/dynamic test sample or the connected ECU into a CSV file under data/csv and shares it. */
public class CsvFileHelper {
    /**
     * Must match the file provider authority declared for the app, or getUriForFile throws
     * IllegalArgumentException, which writeAndShare turns into a toast.
     */
    public static final String AUTHORITY = "com.smartlink.qqExpert.fileProvider";
    private static final CsvFileHelper INSTANCE = new CsvFileHelper();

    public static CsvFileHelper get() {
        return INSTANCE;
    }

    public void shareParameterTestCsvFile(Fragment fragment) {
        shareTestSample(fragment, "parameterTestController", StrategyDirectoryConfigHelper.FunctionFolderName.PARAMETER_TEST);
    }

    public void shareDynamicTestCsvFile(Fragment fragment) {
        shareTestSample(fragment, "dynamicTestController", StrategyDirectoryConfigHelper.FunctionFolderName.DYNAMIC_TEST);
    }

    public void shareEcuCsvFile(Fragment fragment) {
        RmiCarBoxController controller = ControllerSupportWrapper.getController("carBoxController");
        // A missing controller and a missing model both end in the no-data toast; null field
        // values become empty cells in write.
        CarBoxDataModel model = controller == null ? null : controller.$model();
        if (model == null) {
            noData(fragment.getContext());
            return;
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"series", "ecuModel", "model", "assembly", "config", "protocol", "connectTime"});
        rows.add(new String[]{model.getSeries(), model.getEcuModel(), model.getModel(), model.getAssembly(),
                model.getConfig(), model.getProtocol(), model.getConnectTime()});
        writeAndShare(fragment.getContext(), StrategyDirectoryConfigHelper.FunctionFolderName.BASIC_INFO, rows);
    }

    private void shareTestSample(Fragment fragment, String controllerName, String folder) {
        // Read before the asynchronous call so both callbacks use this context. It may be null,
        // and writeAndShare and noData both check for that.
        final Context context = fragment.getContext();
        RmiCurveChartTestController<?> controller = ControllerSupportWrapper.getController(controllerName);
        if (controller == null) {
            noData(context);
            return;
        }
        controller.recording().execute(model -> {
            if (model == null || model.getInfos() == null || model.getInfos().isEmpty()) {
                noData(context);
                return;
            }
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"time", "sid", "value"});
            for (ParameterMonitorInfoItemEntity info : model.getInfos()) {
                // Each monitored parameter becomes one row that shares the sample's time; for
                // example, two infos give a header plus two rows with the same time value.
                rows.add(new String[]{String.valueOf(model.getTime()), String.valueOf(info.sid), info.value});
            }
            writeAndShare(context, folder, rows);
        }, error -> noData(context));
    }

    /** Writes the rows (quoted where needed) to csv/folder/yyyyMMddHHmmss.csv. */
    public File write(String folder, List<String[]> rows) throws IOException {
        File dir = new File(StrategyDirectoryConfigHelper.DataFolder.create(StrategyDirectoryConfigHelper.DataFolderEnums.csv).getFile(), folder);
        // Checking isDirectory first skips mkdirs for an existing folder; if mkdirs fails and no
        // folder exists, an IOException is thrown.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis()) + ".csv");
        try (Writer writer = new FileWriter(file)) {
            for (String[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    String cell = row[i] == null ? "" : row[i];
                    // A cell containing a comma, quote or newline is wrapped in quotes with inner
                    // quotes doubled; for example a"b,c becomes "a""b,c".
                    if (cell.contains(",") || cell.contains("\"") || cell.contains("\n")) {
                        cell = "\"" + cell.replace("\"", "\"\"") + "\"";
                    }
                    // A comma goes before every cell except the first, and each row ends with
                    // CRLF.
                    writer.write(i == 0 ? cell : "," + cell);
                }
                writer.write("\r\n");
            }
        }
        return file;
    }

    private void writeAndShare(Context context, String folder, List<String[]> rows) {
        // Without a context nothing is written, so no file is created.
        if (context == null) {
            return;
        }
        try {
            File file = write(folder, rows);
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/csv")
                    .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.collector_csv_tips_share)));
        } catch (IOException | IllegalArgumentException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void noData(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.collector_csv_tips_no_data, Toast.LENGTH_SHORT).show();
        }
    }
}
