package com.zensavia.sdk.utils;

import androidx.core.content.FileProvider;

/**
 * 用于共享文件的FileProvider
 */
public class FileProviderUtils extends FileProvider{
}
