/*
 * An empty FileProvider subclass, so it behaves exactly as FileProvider.
 */
package com.welvivik.serviceexpert.component.provider;

import androidx.core.content.FileProvider;

public class DownLoadProvider  extends FileProvider {
}
