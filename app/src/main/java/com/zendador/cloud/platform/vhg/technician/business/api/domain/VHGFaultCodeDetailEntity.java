package com.zendador.cloud.platform.vhg.technician.business.api.domain;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;

import java.util.List;

/** The VHG server's detail of one fault code: its freeze frame and extended data. */
public class VHGFaultCodeDetailEntity {

    private List<BasicInfoEntity> frameinfos;
    private List<BasicInfoEntity> xsetinfos;

    public List<BasicInfoEntity> getFrameinfos() {
        return frameinfos;
    }

    public List<BasicInfoEntity> getXsetinfos() {
        return xsetinfos;
    }
}
