package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;

import java.util.List;

public class CodeInfoJsonResult extends JsonResult {

    public List<CodeInfoEntity> infos;
}
