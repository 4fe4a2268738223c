/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.ld.sdk;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
