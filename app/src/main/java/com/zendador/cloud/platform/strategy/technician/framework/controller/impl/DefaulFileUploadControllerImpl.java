/*
 * Uploads one file through the service API and reports the outcome by filling the controller's
 * FileUploadDataModel and passing it to the caller's consumer. A successful response sets the
 * flag, message and upload bean; an unsuccessful response or a call failure sets the flag to false
 * and a message. Registered as the controller named "fileUploadController".
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.bean.FileUploadBean;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiFileUploadController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.DefaultController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.FileUploadDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl.FileActionImpl;
import com.zendador.sdk.knife.annotation.Controller;

import java.io.File;

@RequiresDataModel(FileUploadDataModel.class)
@Controller(name = "fileUploadController")
public class DefaulFileUploadControllerImpl
            extends DefaultController<FileUploadDataModel>
            implements RmiFileUploadController {

    @Override
    public void fileUpload(File file, final ExecuteConsumer<FileUploadDataModel> consumer) {
        // A new file action is built for each upload.
        FileActionImpl fileAction = new FileActionImpl();

        // The callback reports the result through the consumer, not through a return value, so
        // fileUpload itself returns at once.
        ServiceApiManager.getInstance().put(fileAction.uploadFile(file)).execute(new Callback<ResponseResult<FileUploadBean>>() {
            @Override
            public void onSuccess(ResponseResult<FileUploadBean> result) {
                // The upload bean is set only for a successful response. Otherwise only the flag
                // and message change.
                if (result.isSuccessful()) {
                    getDataModel().execute().setSuccessful(true);
                    getDataModel().execute().setFileUploadBean(result.getData());
                    getDataModel().execute().setMessage(result.getMsg());
                } else {
                    getDataModel().execute().setSuccessful(false);
                    getDataModel().execute().setMessage(result.getMsg());
                }
                try {
                    // An exception thrown by the consumer is printed and swallowed, so it never
                    // reaches the API callback.
                    consumer.accept(getDataModel().execute());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(ErrorResult error) {
                // The upload bean is not touched on failure; only the flag and the error's display
                // message are set.
                FileUploadDataModel dataModel = getDataModel().execute();
                dataModel.setSuccessful(false);
                dataModel.setMessage(error.getDisplayMessage());
                try {
                    consumer.accept(dataModel);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });


    }

}
