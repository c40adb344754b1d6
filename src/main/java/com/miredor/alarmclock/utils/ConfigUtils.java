package com.miredor.alarmclock.utils;

import java.util.Collection;

import app.alarm.ConfigEntry;

public class ConfigUtils {

	/** The remote config entry called name, or null. */
	public static ConfigEntry findEntry(Collection<ConfigEntry> entries, String name) {
		if (entries == null) return null;
		for (ConfigEntry entry : entries) {
			if (name.equals(entry.name)) return entry;
		}
		return null;
	}
}
