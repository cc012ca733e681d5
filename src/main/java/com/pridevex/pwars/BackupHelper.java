/*
 * Registers backup helpers so the Android backup service saves and restores two SharedPreferences
 * files, named after the SpaceconSettings and Stats classes.
 */
package com.pridevex.pwars;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class BackupHelper extends BackupAgentHelper {
	@Override
	public void onCreate() {
		addHelper("settings", new SharedPreferencesBackupHelper(this, SpaceconSettings.class.getName()));
		addHelper("stats", new SharedPreferencesBackupHelper(this, Stats.class.getName()));
	}
}
