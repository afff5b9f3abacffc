/*
 * Serves binder transactions for the service by reading its private preferences; every call is
 * answered the same way, whatever its code, and is reported as handled.
 */
package com.evrerio.adon.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;

final class OpenUDIDBinder
  extends Binder
{
  private OpenUDID_service service;
  
  OpenUDIDBinder(OpenUDID_service service)
  {
    this.service = service;
  }
  
  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
  {
    SharedPreferences prefs = this.service.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
    // The caller's first int is echoed back before the stored id, which is null if none was ever
    // saved.
    reply.writeInt(data.readInt());
    reply.writeString(prefs.getString("openudid", null));
    return true;
  }
}
