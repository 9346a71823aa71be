package com.zendador.cloud.platform.strategy.core.modules.feedback.mail;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zendador.cloud.platform.strategy.core.modules.feedback.model.ProblemPhenomenonBean;

import java.util.List;

/** The HTML of the feedback mail: a bordered two-column table of titled rows. */
public final class HtmlTextHelper {

    private HtmlTextHelper() {
    }

    public static String createTableHtml(int border, List<String> items) {
        StringBuilder html = new StringBuilder("<table border=\"").append(border)
                .append("\" cellspacing=\"0\" cellpadding=\"4\">");
        for (String item : items) {
            html.append(item);
        }
        return html.append("</table>").toString();
    }

    /** One row; the value is escaped unless it is HTML made here (starting with '<'). */
    public static String createTableItemHtml(String title, String value) {
        String cell = value == null ? "" : value.startsWith("<") ? value : TextUtils.htmlEncode(value);
        return "<tr><th align=\"left\">" + TextUtils.htmlEncode(title) + "</th><td>" + cell + "</td></tr>";
    }

    public static String createDeviceInfoHtml(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
            // the version stays empty
        }
        return "<p>" + TextUtils.htmlEncode(Build.MANUFACTURER + " " + Build.MODEL) + "<br/>Android "
                + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")<br/>APP "
                + TextUtils.htmlEncode(String.valueOf(version)) + "</p>";
    }

    /** The checked phenomena, one line each, with their checked sub-phenomena after a colon. */
    public static String createProblemListHtml(List<ProblemPhenomenonBean> list) {
        StringBuilder html = new StringBuilder("<p>");
        if (list != null) {
            for (ProblemPhenomenonBean bean : list) {
                if (!bean.isChecked()) {
                    continue;
                }
                html.append(TextUtils.htmlEncode(String.valueOf(bean.getParentPhenomenon())));
                StringBuilder children = new StringBuilder();
                if (bean.getChildPhenomenonList() != null) {
                    for (ProblemPhenomenonBean child : bean.getChildPhenomenonList()) {
                        if (child.isChecked()) {
                            children.append(children.length() > 0 ? ", " : "")
                                    .append(TextUtils.htmlEncode(String.valueOf(child.getParentPhenomenon())));
                        }
                    }
                }
                if (children.length() > 0) {
                    html.append(": ").append(children);
                }
                html.append("<br/>");
            }
        }
        return html.append("</p>").toString();
    }
}
