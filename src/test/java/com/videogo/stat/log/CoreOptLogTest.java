package com.videogo.stat.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreOptLogTest {

    @Test
    public void logGoesThroughParcelAndComesBackAsItsJson() throws Exception {
        CoreOptLog log = new CoreOptLog(4001, 2, "play", 5, null);
        Parcel parcel = Parcel.obtain();
        log.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        JSONObject json = new JSONObject(CoreOptLog.CREATOR.createFromParcel(parcel).toJsonString());
        parcel.recycle();

        assertEquals(4001, json.getInt("k"));
        assertEquals(2, json.getInt("e"));
        assertEquals("play", json.getString("ot"));
        assertEquals(5, json.getInt("ct"));
        assertFalse(json.has("i"));
    }
}
