/*
 * Serializable record for a tomato label: a uuid that identifies it, its text, and an index into
 * TomatoUtils.labelIcons, stored as JSON under the annotated keys.
 */
package com.miredor.alarmclock.tomato;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TomatoLabel implements Serializable {
    @SerializedName("uuid")
    public String uuid;

    @SerializedName("label")
    public String label;

    /**
     * -1 is outside the icon table, so a new label shows the first icon until one is chosen.
     */
    @SerializedName("icon")
    public int icon = -1;

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getUuid() {
        return uuid;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
