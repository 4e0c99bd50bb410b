/*
 * Subclasses the AndroidX FileProvider, adding nothing beyond default construction.
 */
package com.ixnotia.admediation;

import androidx.core.content.FileProvider;

public class XMFileProvider extends FileProvider {
    public XMFileProvider() {
        super();
    }
}
