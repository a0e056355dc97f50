/*
 * The one method takes a report's type and value, tab and tag fields, an extra object and a list
 * of key/value entries.
 */
package com.baidu.ugc.api;

import java.util.List;
import java.util.Map;

/** The host's statistics hook, set through MediaProcessorSdk.setUgcSdkReportCallback. */
public interface IReport {
    void doOtherKeyReport(String type, String value, String tab, String tag, Object extra, String preTab,
                          String preTag, String source, List<? extends Map.Entry<String, String>> entries);
}
