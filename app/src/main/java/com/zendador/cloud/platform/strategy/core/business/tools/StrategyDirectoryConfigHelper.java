/*
 * Names the folders that strategy data is kept in and builds per-ECU path names.
 * FunctionFolderName holds fixed folder names for each function. The names of the DataFolderEnums
 * constants double as data directory names. DataFolder turns such a name into a File under
 * FileTreeHelper's inner DATA directory. generateDiagnoseEcuPathName joins three identifiers,
 * choosing which ones by the client function mode.
 */
package com.zendador.cloud.platform.strategy.core.business.tools;

import androidx.annotation.NonNull;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.helper.FileTreeHelper;

import java.io.File;

public class StrategyDirectoryConfigHelper {

    public interface FunctionFolderName {
        /** 基本信息 */
        String BASIC_INFO = "basicInfo";
        /** 初步配置ini */
        String INI_INFO = "iniInfo";
        /** 动态测试 */
        String DYNAMIC_TEST = "dynamicTest";
        /** eol 停车线检测 */
        String EOL = "eol";
        /** dtc 故障码读取*/
        String DTC = "dtc";
        /** can */
        String CAN = "can";
        /** 参数测试*/
        String PARAMETER_TEST = "parameterTest";
        /** qr iq 测试 */
        String QR_IQA = "qrIqa";
        /** 历史数据*/
        String HISTORY_DATA = "historyData";
    }

    /**
     * Each constant's name() is used as the folder name, so renaming a constant changes the
     * directory it points to.
     */
    public enum DataFolderEnums {
        crash,
        csv,
        dbc,
        download,
        wifi_log,
        /** ini 解析文件文件 */
        iniInfo,
        /** ini 配置文件解析文件文件 */
        codeInfo,
        /** 写入日志存放文件夹 */
        rewrite_log
    }

    public static class DataFolder {
        private String folderName;

        private DataFolder(String folderName) {
            this.folderName = folderName;
        }

        /**
         * Delegates to the string form with the constant's name; for example, csv gives the folder
         * name "csv".
         */
        public static DataFolder create(@NonNull DataFolderEnums dataFolderEnum){
            return create(dataFolderEnum.name());
        }

        public static DataFolder create(@NonNull String folderName){
            return new DataFolder(folderName);
        }

        /**
         * Looks up the DATA root on every call and only builds the path; no directory is created
         * here.
         */
        public File getFile(){
            File innerRoot = FileTreeHelper.getInstance().getInnerDir(FileTreeHelper.InnerDir.DATA);
            return new File(innerRoot, folderName);
        }
    }

    /**
     * diagnoseInfo is dereferenced at once, so it must not be null.
     */
    public static String generateDiagnoseEcuPathName(DiagnoseEcuInfoCompat diagnoseInfo){
        String vehicleSeries = diagnoseInfo.getVehicleSeries();
        String vehicleModel = diagnoseInfo.getVehicleModel();
        String vehicleConfig = diagnoseInfo.getVehicleConfig();
        String ecuSeries = diagnoseInfo.getEcuSeries();
        String ecuModel = diagnoseInfo.getEcuModel();
        String ecuName = diagnoseInfo.getEcuName();

        // In Vehicle mode the name is series_model_config from the vehicle fields; in any other
        // mode it is series_model_name from the ECU fields. String.format writes a null field as
        // "null", so a missing config gives, for example, "S1_M2_null".
        return BoxClientConfig.getInstance().getClientFunctionMode() == ClientFunctionMode.Vehicle
                 ? String.format("%s_%s_%s", vehicleSeries, vehicleModel, vehicleConfig)
                 : String.format("%s_%s_%s", ecuSeries, ecuModel, ecuName)
                ;
    }
}
