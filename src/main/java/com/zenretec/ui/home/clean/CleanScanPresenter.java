/*
 * Drives a staged display of scan results on top of the base clean presenter. Once initQuery
 * creates a fake-scan thread, that thread's callbacks report the total size in steps: first one
 * tenth of it, then count tenths, then the full value with the animation stopped and the list
 * refreshed. Pause, resume, release and triggerTimer go to the base class first and then to that
 * thread. Each thread call is skipped while the thread is still null, so initQuery has to run
 * first for any of them to act.
 */
package com.zenretec.ui.home.clean;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.ScanQueryTimer;
import com.zenretec.ui.dumpclean.main.MainCleanPresenter;
import com.zenretec.ui.dumpclean.main.MainCleanView;
import com.zenretec.ui.home.clean.query.FakeScanDataQuery;
import com.zenretec.ui.home.clean.query.FakeScanThread;

public class CleanScanPresenter extends MainCleanPresenter implements FakeScanDataQuery {
   private long totalSize = 0L;
   private FakeScanThread fakeScanThread;

   public CleanScanPresenter(MainCleanView view) {
      super(view);
   }

   @Override
   public void fakeScanEnd() {
      if (this.mainView != null && this.result != null) {
         this.totalSize = this.result.getTotalSize();
         this.mainView.updateData(this.totalSize);
         this.mainView.stopAnim();
         this.mainView.refreshListView();
      }

   }

   @Override
   public void fakeScanStart() {
      if (this.mainView != null && this.result != null) {
         this.totalSize = this.result.getTotalSize();
         // Shows a tenth of the total as the starting figure, so 5000 becomes 500.
         this.mainView.updateData(this.totalSize / 10L);
         this.mainView.startAnim();
      }

   }

   @Override
   public void fakeScanning(int count) {
      if (this.mainView != null && this.result != null) {
         // Scales the total saved at start, so count 3 with a total of 5000 shows 1500; totalSize
         // stays 0 if fakeScanStart has not run.
         this.mainView.updateData(this.totalSize * (long)count / 10L);
      }

   }

   @Override
   public void initQuery() {
      super.initQuery();
      this.fakeScanThread = new FakeScanThread(this.type, this);
      this.fakeScanThread.setQueryInterval(100L);
   }

   @Override
   public void pauseQuery() {
      super.pauseQuery();
      ScanQueryTimer timer = this.fakeScanThread;
      if (timer != null) {
         timer.pause();
      }

   }

   public void refreshScan() {
      // A finished scan starts the fake-scan thread through stopQuery; otherwise the base timer is
      // started again.
      if (ScanTaskManager.isScanFinish(this.type)) {
         this.stopQuery();
      } else {
         super.startTimer();
      }

   }

   @Override
   public void release() {
      super.release();
      ScanQueryTimer timer = this.fakeScanThread;
      if (timer != null) {
         timer.cancel();
      }

   }

   @Override
   public void resumeQuery() {
      super.resumeQuery();
      ScanQueryTimer timer = this.fakeScanThread;
      if (timer != null) {
         timer.resume();
         // If the thread has finished but has not been stopped, success is sent right after
         // resuming.
         if (!this.fakeScanThread.isStopped() && this.fakeScanThread.isFinished()) {
            this.sendSuccess();
         }
      }

   }

   public void stopQuery() {
      ScanQueryTimer timer = this.fakeScanThread;
      if (timer != null) {
         timer.start();
      }

   }

   @Override
   public void triggerTimer() {
      super.triggerTimer();
      ScanQueryTimer timer = this.fakeScanThread;
      if (timer != null) {
         timer.cancel();
      }

   }
}
