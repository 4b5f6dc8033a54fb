/*
 * A concrete subclass that adds nothing to DownloadTaskBase.
 */
package com.melrevik.os.download;

public class DefaultDownloadTask extends DownloadTaskBase {
}
