/*
 * Covers the square channel and video lists, search, favourites, city config and cloud record
 * searches of the API client. Before each test the stub's square gets two channels and three
 * videos, and account alice is logged in. Each test checks paging, filtering and ordering against
 * that seed. Unknown ids must raise BaseException with the square's not-found code rather than
 * return empty results.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.bean.req.SearchSquareVideoInfo;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.bean.resp.ConfigCity;
import com.videogo.openapi.bean.resp.SquareVideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudSquare;

@RunWith(RobolectricTestRunner.class)
public class OblatixAPISquareTest extends CloudTestBase {

    /**
     * The stub's square state, seeded below and read back for view counts.
     */
    private CloudSquare square;

    @Before
    public void seed() throws Exception {
        square = cloud.square();
        square.addChannel(1, "Beaches");
        square.addChannel(2, "Streets");
        // Channel 1 holds sq1 and sq2; channel 2 holds sq3.
        square.addVideo(1, "sq1", "Sunny beach");
        square.addVideo(1, "sq2", "Stormy beach");
        square.addVideo(2, "sq3", "Main street");
        cloud.addAccount("alice", "pw");
        LoginInfo info = new LoginInfo();
        info.setAccount("alice");
        info.setPassword("pw");
        api.login(info);
    }

    @Test
    public void squareChannelsVideosAndSearch() throws Exception {
        List<EZSquareChannel> channels = api.getSquareChannelList();
        assertEquals(2, channels.size());
        assertEquals(2, channels.get(1).getChannelId());
        assertEquals("Streets", channels.get(1).getChannelName());
        // The column list is expected to match the two channels.
        assertEquals(2, api.getSquareColumn().size());

        List<EZSquareVideo> beaches = api.getSquareVideoList(1, 0, 10);
        assertEquals(Arrays.asList("sq1", "sq2"), Arrays.asList(beaches.get(0).getSquareId(), beaches.get(1).getSquareId()));
        // Cover addresses are built on the stub's base URL from the square id.
        assertEquals(cloud.getUrl() + "/cover/sq1.jpg", beaches.get(0).getSquareCoverUrl());
        // Page 1 of size 1 in channel 1 is its second video, sq2.
        GetSquareVideoInfoList page = new GetSquareVideoInfoList();
        page.setChannel(1);
        page.setPageStart(1);
        page.setPageSize(1);
        assertEquals("sq2", api.getSquareVideoList(page).get(0).getSquareId());

        SearchSquareVideoInfo search = new SearchSquareVideoInfo();
        // Both beach titles match the keyword; a word found in no title gives an empty list, not
        // an error.
        search.setKeyword("beach");
        search.setPageSize(10);
        List<SquareVideoInfo> found = api.searchSquareVideo(search);
        assertEquals(2, found.size());
        search.setKeyword("harbour");
        assertEquals(0, api.searchSquareVideo(search).size());

        // Each counted view adds one to the stub's counter for that video.
        assertTrue(api.addSquareDemoViewedCount("sq3"));
        assertEquals(1, square.getViewedCount("sq3"));
        try {
            api.addSquareDemoViewedCount("sq9");
            fail("an unknown video was counted");
        } catch (BaseException e) {
            assertEquals(CloudSquare.NOT_FOUND, e.getErrorCode());
        }
    }

    @Test
    public void favouritesSavedCheckedAndCancelled() throws Exception {
        // saveFavorite returns the new favourite's id, which the list, check and cancel calls then
        // use.
        String fav1 = api.saveFavorite("sq1");
        api.saveFavorite("sq3");
        List<EZFavoriteSquareVideo> favourites = api.getFavoriteSquareVideoList(0, 10);
        assertEquals(2, favourites.size());
        assertEquals(fav1, favourites.get(0).getFavoriteId());

        // Check results follow the input order: sq1 carries its favourite id and sq2 has none.
        List<EZCheckFavoriteSquareVideo> checked = api.checkFavorite(Arrays.asList("sq1", "sq2"));
        assertEquals(fav1, checked.get(0).getFavoriteId());
        assertNull(checked.get(1).getFavoriteId());

        assertTrue(api.cancelFavorite(fav1));
        assertEquals(1, api.getFavoriteSquareVideoList(0, 10).size());
        assertNull(api.checkFavorite(Arrays.asList("sq1")).get(0).getFavoriteId());
        // A null list gives null, not an empty list or an exception.
        assertNull(api.checkFavorite(null));
    }

    @Test
    public void citiesListedAndLookedUp() throws Exception {
        square.addCity("hz", "Hangzhou");
        square.addCity("sh", "Shanghai");
        // Cities come back in the order they were added, so sh is second.
        List<ConfigCity> cities = api.getConfigCityList(0, 10);
        assertEquals(2, cities.size());
        assertEquals("sh", cities.get(1).getCityKey());
        assertEquals("Hangzhou", api.getCityConfig("hz"));
        try {
            api.getCityConfig("xx");
            fail("an unknown city was answered");
        } catch (BaseException e) {
            assertEquals(CloudSquare.NOT_FOUND, e.getErrorCode());
        }
    }

    @Test
    public void cloudRecordsInsideTheWindow() throws Exception {
        // Times are in yyyyMMddHHmmss form; f3 falls on the next day.
        square.addCloudFile("D1-1", "f1", "20261201100000", "20261201101000");
        square.addCloudFile("D1-1", "f2", "20261201120000", "20261201121000");
        square.addCloudFile("D1-1", "f3", "20261202100000", "20261202101000");
        GetCloudFileList query = new GetCloudFileList();
        query.setCameraId("D1-1");
        query.setStartTime("2026-12-01 00:00:00");
        query.setEndTime("2026-12-01 23:59:59");
        query.setPageSize(10);
        List<CloudFile> files = api.getCloudFileList(query);
        // Only f1 and f2 fall in the window, and they come back with the later one first.
        assertEquals(Arrays.asList("f2", "f1"), Arrays.asList(files.get(0).getFileId(), files.get(1).getFileId()));

        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.DECEMBER, 1, 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(2026, Calendar.DECEMBER, 1, 23, 59, 59);
        List<EZCloudRecordFile> records = api.searchRecordFileFromCloud("D1-1", start, end);
        assertEquals(2, records.size());
        for (EZCloudRecordFile record : records) {
            // Each record lies strictly inside the window.
            assertTrue(record.getStartTime().after(start) && record.getStopTime().before(end));
        }
        // Moving the end to 09:00 leaves no record, because the earliest one starts at 10:00.
        end.set(2026, Calendar.DECEMBER, 1, 9, 0, 0);
        assertEquals(0, api.searchRecordFileFromCloud("D1-1", start, end).size());

        // A search the cloud refuses is reported, not taken for a day without records.
        api.setAccessToken("expired");
        try {
            // An unknown token makes the server refuse with its session error, and that refusal
            // must surface as BaseException.
            api.searchRecordFileFromCloud("D1-1", start, end);
            fail("a refused search came back empty");
        } catch (BaseException e) {
            assertEquals(CloudServer.SESSION_ERROR, e.getErrorCode());
        }
    }
}
