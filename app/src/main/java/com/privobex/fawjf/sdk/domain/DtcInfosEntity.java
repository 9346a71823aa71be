/*
 * Holds one diagnostic trouble code record as a serializable bean. It carries identity, code,
 * text, rank, vehicle and gateway fields, plus two lists of FaultBean entries. Each FaultBean
 * nests ImgListBean entries, and each of those nests XyListBean items, so the data forms a
 * three-level tree under ajson and findjson. Apart from plain accessors, the only logic is
 * getRankString, which turns the rank text into a display label.
 */
package com.privobex.fawjf.sdk.domain;

import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;

import java.io.Serializable;
import java.util.List;

public class DtcInfosEntity implements Serializable{
    //故障ID
    private String faultId;
    //故障代码
    private String registerCode;
    //分类title
    private String type;
    //故障码
    private String fcode;
    //故障码简称
    private String title;
    //描述
    private String describe;
    //故障警告信息
    private String warningmsg;
    // 故障等级 1，一般故障 2，重要故障 3，紧急故障
    private String rank;
    //vin码
    private String vin;
    // 网关地址
    private String commNo;
    // 故障获取时间
    private String pickTime;

    /**
     * First list of fault entries. It is read and written only through getAJson and setAJson, with
     * no checks, so it stays null until set.
     */
    private List<FaultBean> ajson;

    /**
     * Second list of fault entries, the same shape as ajson and handled the same way through
     * getFindJson and setFindJson.
     */
    private List<FaultBean> findjson;

    public String getFaultId() {
        return faultId;
    }

    public void setFaultId(String faultId) {
        this.faultId = faultId;
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFCode() {
        return fcode;
    }

    public void setFCode(String fcode) {
        this.fcode = fcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getWarningMsg() {
        return warningmsg;
    }

    public void setWarningMsg(String warningmsg) {
        this.warningmsg = warningmsg;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Maps rank "1", "2" and "3" to the general, important and urgent fault labels from the field
     * comment above. An empty rank, or any other value, leaves rankStr null and gets the fallback
     * text instead; for example rank "4" yields the fallback, not a fourth level.
     */
    public String getRankString() {
        String rankStr = null;
        if (!Check.isEmpty(rank)) {
            switch (rank) {
                case "1":
                    rankStr = "一般故障";
                    break;
                case "2":
                    rankStr = "重要故障";
                    break;
                case "3":
                    rankStr = "紧急故障";
                    break;
            }
        }
        return rankStr != null ? rankStr: "暂无相关诊修知识，敬请期待！";
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCommNo() {
        return commNo;
    }

    public void setCommNo(String commNo) {
        this.commNo = commNo;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public List<FaultBean> getAJson() {
        return ajson;
    }

    public void setAJson(List<FaultBean> ajson) {
        this.ajson = ajson;
    }

    public List<FaultBean> getFindJson() {
        return findjson;
    }

    public void setFindJson(List<FaultBean> findjson) {
        this.findjson = findjson;
    }

    /**
     * One fault entry of ajson or findjson: a title and the list of images that belong to it.
     */
    public static class FaultBean implements Serializable {

        private String faulttitle;
        private List<ImgListBean> imglist;

        public String getFaultTitle() {
            return faulttitle;
        }

        public void setFaultTitle(String faulttitle) {
            this.faulttitle = faulttitle;
        }

        public List<ImgListBean> getImgList() {
            return imglist;
        }

        public void setImgList(List<ImgListBean> imglist) {
            this.imglist = imglist;
        }

    }

    /**
     * One image entry inside a FaultBean, with its xytype and the list of XyListBean items
     * attached to it.
     */
    public static class ImgListBean implements Serializable {

        private String imgur;
        private String xytype;
        private List<XyListBean> xylist;

        public String getImgur() {
            return imgur;
        }

        public void setImgur(String imgur) {
            this.imgur = imgur;
        }

        public String getXyType() {
            return xytype;
        }

        public void setXyType(String xytype) {
            this.xytype = xytype;
        }

        public List<XyListBean> getXyList() {
            return xylist;
        }

        public void setXyList(List<XyListBean> xylist) {
            this.xylist = xylist;
        }
    }

    /**
     * Innermost level of the tree: a pair of values lx and ly, kept as strings with no parsing
     * done here.
     */
    public static class XyListBean implements Serializable {

        private String lx;
        private String ly;

        public String getLx() {
            return lx;
        }

        public void setLx(String lx) {
            this.lx = lx;
        }

        public String getLy() {
            return ly;
        }

        public void setLy(String ly) {
            this.ly = ly;
        }
    }
}
