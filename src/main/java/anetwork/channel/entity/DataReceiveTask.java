/*
 * Delivers one received data chunk to a ParcelableNetworkListener in one of two modes, chosen by
 * the session's OooO0Oo flag. When the flag is false, each chunk goes out on its own as a
 * DefaultProgressEvent through onDataReceived. When it is true, chunks are written into a
 * DataStream kept in the session's OooO0OO field. That stream is created on the first chunk and
 * handed to the listener once, through onInputStreamGet.
 */
package anetwork.channel.entity;

import android.os.RemoteException;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;

import com.app.core.DataStream;

class DataReceiveTask implements Runnable {
   final OooOO0O session;
   final int eventType;
   final ByteArray data;
   final int index;
   final ParcelableNetworkListener listener;

   DataReceiveTask(OooOO0O session, int index, ByteArray data, int eventType, ParcelableNetworkListener listener) {
      this.session = session;
      this.index = index;
      this.data = data;
      this.eventType = eventType;
      this.listener = listener;
   }

   @Override
   public void run() {
      // A RemoteException from the listener is swallowed, so a failed delivery drops this chunk
      // without stopping later tasks.
      if (!this.session.OooO0Oo) {
         DefaultProgressEvent event = new DefaultProgressEvent(this.index, this.data.getDataLength(), this.eventType, this.data.getBuffer());

         try {
            this.listener.onDataReceived(event);
         } catch (RemoteException e) {
         }
      } else {
         try {
            if (this.session.OooO0OO == null) {
               this.session.OooO0OO = new DataStream();
               // The stream is announced only after the first chunk is written into it, so later
               // tasks just append.
               this.session.OooO0OO.init(this.session.OooO0o0, this.eventType);
               this.session.OooO0OO.write(this.data);
               this.listener.onInputStreamGet(this.session.OooO0OO);
            } else {
               this.session.OooO0OO.write(this.data);
            }
         } catch (Exception e) {
            // Any failure while creating, writing or announcing closes the stream if one exists.
            if (this.session.OooO0OO != null) {
               try {
                  this.session.OooO0OO.close();
               } catch (RemoteException ignored) {
               }
            }
         }
      }
   }
}
