/*
 * Empty base type that DownloadTask2 extends; it adds no members.
 */
package com.melrevik.os.download;

public class DownloadTaskBase {
}
