/*
 * Holds the EOL rewrite screen's state: the chosen file with its name and URL, whether it was
 * checked, whether the rewrite ran, the last error code, and the operation's step and state. All
 * are plain values with accessors. No method here moves between steps, so callers set the step and
 * state themselves.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** EOL rewrite: the chosen file, its check, and the current step and state of the operation. */
public class EolRewriteDataModel extends DataModel {

    /**
     * OperationStep and OperationState each have a WRITING constant, but they are different enums,
     * so the two values never compare equal.
     */
    public enum OperationStep {
        WRITING,
        STOP,
    }

    public enum OperationState {
        WRITING,
    }

    private EolFileEntity eolFile;
    private String fileName;
    private String fileUrl;
    private boolean hasCheckEolFile;
    /**
     * error reads 0 until setError records a failure.
     */
    private int error;
    private boolean hasExecRewrite;
    /**
     * The step starts at STOP, while operationState starts null until a caller sets it.
     */
    private OperationStep operationStep = OperationStep.STOP;
    private OperationState operationState;

    public EolFileEntity getEolFile() {
        return eolFile;
    }

    public void setEolFile(EolFileEntity eolFile) {
        this.eolFile = eolFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean hasCheckEolFile() {
        return hasCheckEolFile;
    }

    public void setHasCheckEolFile(boolean hasCheckEolFile) {
        this.hasCheckEolFile = hasCheckEolFile;
    }

    public boolean isHasExecRewrite() {
        return hasExecRewrite;
    }

    public void setHasExecRewrite(boolean hasExecRewrite) {
        this.hasExecRewrite = hasExecRewrite;
    }

    public OperationStep getOperationStep() {
        return operationStep;
    }

    public void setOperationStep(OperationStep operationStep) {
        this.operationStep = operationStep;
    }

    public OperationState getOperationState() {
        return operationState;
    }

    public void setOperationState(OperationState operationState) {
        this.operationState = operationState;
    }

    /** The box's error code of the last failed step. */
    public void setError(int error) {
        this.error = error;
    }
}
