/*
 * Holds a scan result as one flat list of FileInfo entries. Counts and content are reported only
 * once the scan is marked finished: setScanFinished(true) records in contentFlag whether the list
 * is non-empty, so hasContent stays false until then. getThumbnailUris picks up to four previews
 * from the same list.
 */
package com.melrevik.libclean.tencent.model;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class FileCacheItem extends ScanItem {
   protected boolean scanFinished = false;
   protected Boolean contentFlag;
   private List<FileInfo> files = new ArrayList();

   public FileCacheItem(String fileName, long oldSize, int iconId, String fileInfo, String fileDelEffect) {
      super(fileName, oldSize, iconId, fileInfo, fileDelEffect);
   }


   /**
    * Reports 0 while scanning so a partly filled list isn't shown as a count; isEmpty, by
    * contrast, reads the list directly.
    */
   @Override
   public int getItemCount() {
      return this.scanFinished?this.files.size():0;
   }

   @Override
   public boolean isEmpty() {
      return this.files == null || this.files.isEmpty();
   }

   @Override
   public boolean hasContent() {
      // A null contentFlag means no finished scan has been recorded, which reads as no content.
      return this.contentFlag == null?false:this.contentFlag.booleanValue();
   }

   @Override
   public void reset() {
      super.reset();
      this.files.clear();
   }

   /**
    * Stores the given list itself; a later setScanFinished(true) judges content from this list.
    */
   public void setFiles(List<FileInfo> filePaths) {
      this.files = filePaths;
   }

   public List<FileInfo> getFiles() {
      return this.files;
   }

   public boolean isScanFinished() {
      return this.scanFinished;
   }

   public void setScanFinished(boolean scanFinish) {
      this.scanFinished = scanFinish;
      // Passing false only clears the finished flag and keeps the previous contentFlag.
      if(scanFinish) {
         this.contentFlag = Boolean.valueOf(!EmptyUtils.isCollectionEmpty(this.files));
      }

   }

   @Override
   public Uri[] getThumbnailUris() {
      Uri[] uris = new Uri[4];
      if (files == null) {
         return uris;
      }
      List<FileInfo> list = new ArrayList(files);
      if(list.size() > 0) {
         int index = 0;
         for(FileInfo item : list) {
            if (index > 3) {
               break;
            }

            if (item == null) {
               continue;
            }
            if(item.isDocumentFile() && item.uri != null){
               uris[index] = item.uri;
               index ++;
            }else  if(!TextUtils.isEmpty(item.path)) {
               uris[index] = UriUtil.parseUriOrNull("file://" + item.path);
               index++;
            }
         }
      }
      return uris;
   }
}
