package com.example.bookadmin.tools.utils;

import android.support.v4.content.FileProvider;

/**
 * FileProvider of the installer's authority (com.example.bookadmin.fileprovider, see installApk): a second
 * provider entry in the manifest needs its own class name.
 */
public class ApkFileProvider extends FileProvider {
}
