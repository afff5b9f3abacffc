/*
 * Creates the OpenUDID_service under Robolectric, stores an id in its "openudid_prefs" preferences
 * under "openudid", binds it with the GETUDID action and sends one FIRST_CALL_TRANSACTION. The
 * binder must report the call as handled, send back the int from the request, and then return the
 * stored id.
 */
package com.evrerio.adon.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenUDIDBinderTest {
	@Test
	public void answersWithTheStoredId() throws Exception {
		OpenUDID_service service = Robolectric.buildService(OpenUDID_service.class).create().get();
		service.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit().putString("openudid", "5f3a9c0e17d2b4a8").commit();
		IBinder binder = service.onBind(new Intent("org.OpenUDID.GETUDID"));

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInt(42);
		assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
		// The reply is read in the order it was written: first the returned int, then the id
		// string.
		assertEquals(42, reply.readInt());
		assertEquals("5f3a9c0e17d2b4a8", reply.readString());
	}
}
