package com.jaltetor.upgradecore;

import androidx.core.content.FileProvider;

/**
 * The upgrade SDK's own FileProvider for "&lt;package&gt;.upgrade.fileprovider" (see ApkInstaller):
 * a class of its own, so that it stands in the manifest beside the app's FileProvider.
 */
public class UpgradeFileProvider extends FileProvider {
}
