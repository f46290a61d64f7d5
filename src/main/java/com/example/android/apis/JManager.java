/*
 * Offers to remove another installed package. When the package is not installed, nothing is shown.
 * Otherwise a Yes/No dialog opens, and only Yes sends an ACTION_DELETE intent for "package:" plus
 * the name.
 */
package com.example.android.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class JManager {
	/**
	 * When inPackage is installed, asks inQuestion; Yes starts the system's uninstall of it.
	 */
	public static void APKCheckAndUninstall(final Activity inActivity, final String inPackage, String inQuestion) {
		// Installation is checked once, before the dialog, and is not checked again when Yes is
		// pressed.
		if (!JMMAndroidActivity.IsAppInstalled(inPackage)) {
			return;
		}
		new AlertDialog.Builder(inActivity)
			.setMessage(inQuestion)
			.setPositiveButton("是(Yes)", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface inDialog, int inWhich) {
					JMMAndroidActivity.StartActivity(inActivity,
							new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + inPackage)));
				}
			})
			.setNegativeButton("否(No)", null)
			.show();
	}
}
