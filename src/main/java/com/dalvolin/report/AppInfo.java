/*
 * Holds an app's label and package name, compares them field by field and writes them as a JSON
 * object.
 */
package com.dalvolin.report;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;

public final class AppInfo implements JsonSerializable {

    private String appLabel;
    private String pkgName;

    public AppInfo(String appLabel, String pkgName) {
        this.appLabel = appLabel;
        this.pkgName = pkgName;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) o;
        // Equal only when both the label and the package name match.
        return CommonUtils.objectsEqual(this.appLabel, appInfo.appLabel) &&
                CommonUtils.objectsEqual(this.pkgName, appInfo.pkgName);
    }

    @Override
    public final void writeTo(JsonWriter jsonWriter) throws IOException {
        // The output is an object with the keys AppLabel and PkgName, in that order.
        jsonWriter.beginObject();
        CommonUtils.writeNamedString(jsonWriter, "AppLabel", this.appLabel);
        CommonUtils.writeNamedString(jsonWriter, "PkgName", this.pkgName);
        jsonWriter.endObject();
    }

}
