/*
 * Describes one entry of the knowledge-base home menu, either filled from JSON or built with just
 * an index. The @SerializedName keys map orderNum to index and the instructionClassify keys to
 * classifyId and url. The index drives the fallbacks: getConvertName supplies a localized name for
 * indexes 1 to 4 when none was given, and getIconResId picks one of sixteen bundled icons. getUrl
 * completes the stored link with missing query parameters and writes the result back into url, so
 * later calls see the completed link.
 */
package com.privobex.fawjf.sdk.domain;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.zendador.cloud.platform.sdk.core.bridge.annotation.GsonIgnore;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.utils.WebUrlHelper;
import com.privobex.fawjf.sdk.R;

/**
 * 知识库首页菜单
 */
public class KnowledgeMenuEntity extends KnowledgeBaseEntity {
    //操作部分
    public static final int MENU_OPERATION = 1;
    //维护部分
    public static final int MENU_MAINTAIN = 2;
    //故障部分
    public static final int MENU_DTC = 3;
    //特殊维修车型
    public static final int MENU_SPECIAL = 4;

    /**
     * Position of the entry. It also chooses the fallback name and icon, so values 1 to 4 line up
     * with the MENU_ constants above.
     */
    @SerializedName("orderNum")
    private int index;//排序
    private String name;//名称
    private String iconId;
    private String iconUrl;
    @SerializedName(value = "instructionClassifyId")
    private String classifyId;
    @SerializedName(value = "instructionClassifyName")
    private String url;//链接地址

    /**
     * Display flag where 0 means shown; see isDisplay.
     */
    private int display;//是否显示
    private String display2Str;//我发现问题-》标题
    /**
     * Delete flag where only 1 counts as deleted; see hasDelete.
     */
    private int delete;
    /**
     * Cached drawable id. 0 means not resolved yet, and getIconResId fills it from index on the
     * first call.
     */
    private
    @GsonIgnore
    @DrawableRes
    int iconResId;

    public KnowledgeMenuEntity(int index) {
        this.index = index;
    }

    public KnowledgeMenuEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getUrl(int isHome, String vin, String userId) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("https"))) {
            url = WebUrlHelper.getInstance().getWebUrl(WebUrlHelper.KNOWLEDGE);
        }
        if (!url.contains("appType=")){
            url += url.contains("?")? "&" : "?";
            url+="appType=";
            url+=SdkDataHelper.get().getAppType();
        }
        if (!url.contains("isHome=")){
            url+="&isHome=";
            url+=isHome;
        }
        if (!url.contains("vin=")){
            url+="&vin=";
            url+=vin;
        }
        if (!url.contains("userId=")){
            url+="&userId=";
            url+=userId;
        }
        if (!url.contains("id=")){
            url+="&id=";
            url+=getClassifyId();
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns name. When name is empty and a context is given, it first fills name from the string
     * resource for index 1 to 4. Other indexes leave it empty, and a null context skips the
     * lookup. The resolved text is stored in name, so each resource is looked up only once.
     */
    public String getConvertName(Context context) {
        if (TextUtils.isEmpty(name) && context != null) {
            if (index == MENU_OPERATION) {
                name = context.getString(R.string.knowledge_menu_operation);
            } else if (index == MENU_MAINTAIN) {
                name = context.getString(R.string.knowledge_menu_maintain);
            } else if (index == MENU_DTC) {
                name = context.getString(R.string.knowledge_menu_dtc);
            } else if (index == MENU_SPECIAL) {
                name = context.getString(R.string.knowledge_menu_special);
            }
        }
        return name;
    }

    /**
     * Resolves the icon from index 1 to 16 on first use and stores it in iconResId. The final else
     * covers 16 because the range check already bounds index. For index 0, a negative index or one
     * above 16, the method returns iconResId unchanged, which is 0. Example: index 5 gives
     * zsk_icon_5, and index 17 gives 0.
     */
    public int getIconResId() {
        if (iconResId == 0 && index > 0 && index < 17) {
            if (index == 1) {
                return iconResId = R.drawable.zsk_icon_1;
            } else if (index == 2) {
                return iconResId = R.drawable.zsk_icon_2;
            } else if (index == 3) {
                return iconResId = R.drawable.zsk_icon_3;
            } else if (index == 4) {
                return iconResId = R.drawable.zsk_icon_4;
            } else if (index == 5) {
                return iconResId = R.drawable.zsk_icon_5;
            } else if (index == 6) {
                return iconResId = R.drawable.zsk_icon_6;
            } else if (index == 7) {
                return iconResId = R.drawable.zsk_icon_7;
            } else if (index == 8) {
                return iconResId = R.drawable.zsk_icon_8;
            } else if (index == 9) {
                return iconResId = R.drawable.zsk_icon_9;
            } else if (index == 10) {
                return iconResId = R.drawable.zsk_icon_10;
            } else if (index == 11) {
                return iconResId = R.drawable.zsk_icon_11;
            } else if (index == 12) {
                return iconResId = R.drawable.zsk_icon_12;
            } else if (index == 13) {
                return iconResId = R.drawable.zsk_icon_13;
            } else if (index == 14) {
                return iconResId = R.drawable.zsk_icon_14;
            } else if (index == 15) {
                return iconResId = R.drawable.zsk_icon_15;
            } else {
                return iconResId = R.drawable.zsk_icon_16;
            }
        }
        return iconResId;
    }

    /**
     * Inverted flag: true when display is 0, which is also the value a new object starts with.
     */
    public boolean isDisplay() {
        return display == 0;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public String getDisplay2Str() {
        return display2Str;
    }

    public void setDisplay2Str(String display2Str) {
        this.display2Str = display2Str;
    }

    /**
     * True only for delete == 1; any other value counts as not deleted.
     */
    public boolean hasDelete() {
        return delete == 1;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }
}
