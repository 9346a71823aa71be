package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EOL rewrite (ECU flashing): the box checks a file, then flashes that file or the files of a folder; the
 * progress comes as notifications. Files are described to the box by name and size.
 */
public class CarBoxEolAction extends CarBoxAction {

    public CarBoxEolAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<JsonResult> checkEolFile(String filePath) {
        return command("checkEolFile", describe(new File(filePath)), JsonResult.class);
    }

    public CarBoxCommand<JsonResult> writeEolFile(String dirPath) {
        List<Map<String, Object>> files = new ArrayList<>();
        File target = new File(dirPath);
        File[] children = target.isFile() ? new File[]{target} : target.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(describe(child));
                }
            }
        }
        return command("writeEolFile", args("files", files), JsonResult.class);
    }

    public CarBoxCommand<JsonResult> writeEolReturn() {
        return command("writeEolReturn", null, JsonResult.class);
    }

    private static Map<String, Object> describe(File file) {
        return args("name", file.getName(), "size", file.length());
    }
}
