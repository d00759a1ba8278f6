/*
 * Checks two routes by which stat logs reach JSON. In the first test, a core operation log is
 * written to an Android Parcel, rebuilt through its CREATOR and serialized, and it must keep its
 * fields under the short keys k, e, ot and ct. In the second, events fed through HikStat's static
 * hooks must appear in the detail arrays of the MobileStatInfo that HikStat.getStatInfo() returns.
 * Robolectric provides a working Parcel off-device.
 */
package com.videogo.stat.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.videogo.stat.HikStat;
import com.videogo.stat.MobileStatInfo;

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
        // Rewinds the parcel so that createFromParcel reads from the first written byte and not
        // from the end of the data.
        parcel.setDataPosition(0);
        JSONObject json = new JSONObject(CoreOptLog.CREATOR.createFromParcel(parcel).toJsonString());
        parcel.recycle();

        assertEquals(4001, json.getInt("k"));
        assertEquals(2, json.getInt("e"));
        assertEquals("play", json.getString("ot"));
        assertEquals(5, json.getInt("ct"));
        // The null last constructor argument must produce no "i" key at all, rather than a key
        // holding null.
        assertFalse(json.has("i"));
    }

    @Test
    public void statEventsComeBackInTheStatJson() throws Exception {
        MobileStatInfo stat = HikStat.getStatInfo();
        // The stat object comes from a static getter, so it is cleared first; otherwise earlier
        // events could sit at index 0 of the arrays read below.
        stat.clear();
        stat.setAppid("app-1");
        HikStat.onNetEvent(7001, -1, 1000, 1250, "resp is null");
        HikStat.onCoreEvent(4001, 2, 123, 5);
        JSONObject json = new JSONObject(stat.toJsonString());
        assertEquals("app-1", json.getString("appid"));
        JSONObject detail = json.getJSONObject("detail");
        JSONObject net = detail.getJSONArray("netOptLog").getJSONObject(0);
        assertEquals(7001, net.getInt("k"));
        assertEquals(-1, net.getInt("e"));
        // The net log's ot is the end time minus the start time, 1250 - 1000 = 250, and it is
        // stored as a string.
        assertEquals("250", net.getString("ot"));
        assertEquals("resp is null", net.getString("i"));
        JSONObject core = detail.getJSONArray("coreOptLog").getJSONObject(0);
        assertEquals(4001, core.getInt("k"));
        assertEquals(2, core.getInt("e"));
        // No page event was fed, so pageLog must be present and empty.
        assertEquals(0, detail.getJSONArray("pageLog").length());
    }
}
