/*
 * STAND-IN: the video square, favourites, cities and cloud record files that the cloud stand-in
 * keeps. A tester adds channels, videos, cities and a camera's cloud files; favourites are kept
 * per account as the SDK saves and cancels them.
 */
package stub.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudSquare {

    public static final int NOT_FOUND = 20020;

    private final CloudServer cloud;
    private final List<JSONObject> channels = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> videos = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> cities = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Favourites by account: favoriteId to squareId. */
    private final Map<String, Map<String, String>> favorites = new ConcurrentHashMap<String, Map<String, String>>();
    /** A camera's cloud files: {fileId, start, stop} as "yyyyMMddHHmmss". */
    private final Map<String, List<String[]>> cloudFiles = new ConcurrentHashMap<String, List<String[]>>();
    private int nextFavorite = 1;

    CloudSquare(CloudServer cloud) {
        this.cloud = cloud;
        addHandlers();
    }

    public void addChannel(int code, String name) throws JSONException {
        channels.add(new JSONObject().put("channelCode", String.valueOf(code)).put("channelName", name)
                .put("channelLevel", "1").put("parentId", "0").put("showFlag", "1"));
    }

    public void addVideo(int channel, String squareId, String title) throws JSONException {
        videos.add(new JSONObject().put("channel", channel).put("squareId", squareId).put("title", title)
                .put("address", "here").put("viewedCount", 0).put("likeCount", 0).put("commentCount", 0)
                .put("coverUrl", "/cover/" + squareId + ".jpg").put("playUrl", "demo://" + squareId)
                .put("longitude", "120.1").put("latitude", "30.2").put("favoriteCount", "0"));
    }

    public int getViewedCount(String squareId) throws CloudServer.Refusal {
        return video(squareId).optInt("viewedCount");
    }

    public void addCity(String cityKey, String cityName) throws JSONException {
        cities.add(new JSONObject().put("cityKey", cityKey).put("cityName", cityName));
    }

    /** A cloud record file of the camera, times as "yyyyMMddHHmmss". */
    public void addCloudFile(String cameraId, String fileId, String start, String stop) {
        cloudFiles.computeIfAbsent(cameraId, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[] {fileId, start, stop});
    }

    private JSONObject video(String squareId) throws CloudServer.Refusal {
        synchronized (videos) {
            for (JSONObject video : videos) {
                if (video.optString("squareId").equals(squareId)) {
                    return video;
                }
            }
        }
        throw new CloudServer.Refusal(NOT_FOUND, "no square video " + squareId);
    }

    private Map<String, String> favoritesOf(String account) {
        return favorites.computeIfAbsent(account, k -> new ConcurrentHashMap<String, String>());
    }

    private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
        int start = Integer.parseInt(p.getOrDefault("pageStart", "0"));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "1000"));
        JSONArray page = new JSONArray();
        for (int i = start * size; i < list.size() && i < (start + 1) * size; i++) {
            page.put(list.get(i));
        }
        return page;
    }

    private static String fileTime(String requestTime) throws CloudServer.Refusal {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(requestTime));
        } catch (ParseException | NullPointerException e) {
            throw new CloudServer.Refusal(CloudServer.PARAM_ERROR, "bad time " + requestTime);
        }
    }

    /** The camera's files that lie inside the request's window, oldest first. */
    private List<String[]> filesIn(Map<String, String> p) throws CloudServer.Refusal {
        String start = fileTime(p.get("startTime"));
        String end = fileTime(p.get("endTime"));
        List<String[]> found = new ArrayList<String[]>();
        for (String[] file : cloudFiles.getOrDefault(String.valueOf(p.get("cameraId")), Collections.<String[]>emptyList())) {
            if (file[1].compareTo(start) >= 0 && file[2].compareTo(end) <= 0) {
                found.add(file);
            }
        }
        found.sort((a, b) -> a[1].compareTo(b[1]));
        return found;
    }

    private void addHandlers() {
        cloud.handle("/api/squareDemo/squareColumn", p -> new JSONObject().put("data", new JSONArray(channels)));
        cloud.handle("/api/squareDemo/squareVideoList", p -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            synchronized (videos) {
                for (JSONObject video : videos) {
                    boolean match = p.containsKey("keyword") ? video.optString("title").contains(p.get("keyword"))
                            : String.valueOf(video.optInt("channel")).equals(p.get("channel"));
                    if (match) {
                        found.add(video);
                    }
                }
            }
            return new JSONObject().put("data", page(found, p));
        });
        cloud.handle("/api/squareDemo/isOpenSound", p -> {
            boolean found = false;
            synchronized (videos) {
                for (JSONObject video : videos) {
                    found |= video.optString("playUrl").equals(p.get("playUrl"));
                }
            }
            return new JSONObject().put("data", new JSONObject().put("isOpenSound", found ? 1 : 0));
        });
        cloud.handle("/api/squareDemo/addViewedCount", p -> {
            JSONObject video = video(p.get("squareId"));
            video.put("viewedCount", video.optInt("viewedCount") + 1);
            return new JSONObject();
        });
        cloud.handle("/api/squareDemo/favorite/save", p -> {
            JSONObject video = video(p.get("squareId"));
            String favoriteId;
            synchronized (this) {
                favoriteId = "fav-" + nextFavorite++;
            }
            favoritesOf(cloud.account(p)).put(favoriteId, video.optString("squareId"));
            return new JSONObject().put("data", favoriteId);
        });
        cloud.handle("/api/squareDemo/favorite/del", p -> {
            if (favoritesOf(cloud.account(p)).remove(p.get("favoriteId")) == null) {
                throw new CloudServer.Refusal(NOT_FOUND, "no favourite " + p.get("favoriteId"));
            }
            return new JSONObject();
        });
        cloud.handle("/api/squareDemo/favorite/list", p -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (Map.Entry<String, String> favorite : favoritesOf(cloud.account(p)).entrySet()) {
                found.add(new JSONObject(video(favorite.getValue()).toString()).put("favoriteId", favorite.getKey())
                        .put("favoriteTime", "2026-12-01 10:00:00"));
            }
            found.sort((a, b) -> a.optString("squareId").compareTo(b.optString("squareId")));
            return new JSONObject().put("data", page(found, p));
        });
        cloud.handle("/api/squareDemo/favorite/checkFavorite", p -> {
            Map<String, String> own = favoritesOf(cloud.account(p));
            JSONArray data = new JSONArray();
            for (String squareId : String.valueOf(p.get("squareIds")).split(",")) {
                String favoriteId = null;
                for (Map.Entry<String, String> favorite : own.entrySet()) {
                    if (favorite.getValue().equals(squareId)) {
                        favoriteId = favorite.getKey();
                    }
                }
                data.put(new JSONObject().put("squareId", squareId).put("favoriteId", favoriteId == null ? JSONObject.NULL : favoriteId));
            }
            return new JSONObject().put("data", data);
        });
        cloud.handle("/api/traffic/getConfigCityList", p -> new JSONObject().put("data", page(cities, p)));
        cloud.handle("/api/traffic/getCityConfig", p -> {
            synchronized (cities) {
                for (JSONObject city : cities) {
                    if (city.optString("cityKey").equals(p.get("cityKey"))) {
                        return new JSONObject().put("data", city.optString("cityName"));
                    }
                }
            }
            throw new CloudServer.Refusal(NOT_FOUND, "no city " + p.get("cityKey"));
        });
        cloud.handle("/api/cloud/list", p -> {
            cloud.account(p);
            JSONArray results = new JSONArray();
            for (String[] file : filesIn(p)) {
                results.put(new JSONObject().put("fileId", file[0]).put("startTime", file[1]).put("endTime", file[2]));
            }
            return new JSONObject().put("fileCount", results.length()).put("results", results);
        });
        cloud.handle("/api/cloud/files/get", p -> {
            cloud.account(p);
            String cameraId = String.valueOf(p.get("cameraId"));
            JSONArray results = new JSONArray();
            for (String[] file : filesIn(p)) {
                results.put(new JSONObject().put("file_id", file[0]).put("dev_serial", cameraId.substring(0, cameraId.lastIndexOf('-')))
                        .put("channel_no", Integer.parseInt(cameraId.substring(cameraId.lastIndexOf('-') + 1)))
                        .put("file_type", 0).put("start_time", file[1]).put("stop_time", file[2])
                        .put("coverPic", cloud.getUrl() + "/cover/" + file[0] + ".jpg")
                        .put("downloadPath", "127.0.0.1:6800").put("key_checksum", "").put("crypt", 0));
            }
            return new JSONObject().put("fileCount", results.length()).put("results", results);
        });
    }
}
