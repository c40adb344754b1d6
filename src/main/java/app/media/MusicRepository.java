/*
 * Serves a fixed sound catalog and stores a user's listening data. The static methods rebuild
 * their track lists from hard-coded entries on every call, and id lookups scan the merged catalog
 * that getAllTracks builds. The instance methods keep three JSON strings in LocalStorage and read
 * and write them with Gson: recent play records, one favorites playlist, and a map of other
 * playlists keyed by playlist id. Each update reads the stored value, changes it in memory and
 * writes the whole value back, so no data is held between calls.
 */
package app.media;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.alarmclock.R;

import util.StringUtils;

import storage.LocalStorage;

import app.model.MusicTrack;
import app.model.Playlist;
import app.model.SongRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicRepository {
    /**
     * Reserved playlist id. getCollectionTracks sends this id to the favorites string, not to the
     * playlist map, so a playlist saved in the map under 100 is never returned there.
     */
    public static final long favoritesId = 100L;
    /**
     * Created lazily by getInstance and kept in this static field for the life of the process.
     */
    private static MusicRepository instance = null;
    private Context context;
    /**
     * Backing store for the three JSON strings; every read and write in this class goes through
     * it.
     */
    private LocalStorage storage;

    public MusicRepository(Context context) {
        this.context = context;
        this.storage = new LocalStorage(context);
    }

    /**
     * Maps a category index to its list: 0 mood, 1 rain, 2 instrument, 3 nature, 4 life sounds, 5
     * relax. Any other value returns an empty list. For example, 3 fails the first three
     * inequality checks and returns the 18 nature tracks.
     */
    public static List<MusicTrack> getTracksByCategory(int category) {
        List<MusicTrack> beans = new ArrayList();
        if (category != 0) {
            if (category != 1) {
                if (category != 2) {
                    if (category != 3) {
                        if (category != 4) {
                            if (category == 5) {
                                beans.addAll(getRelaxTracks());
                            }
                        } else {
                            beans.addAll(getLifeSoundTracks());
                        }
                    } else {
                        beans.addAll(getNatureTracks());
                    }
                } else {
                    beans.addAll(getInstrumentTracks());
                }
            } else {
                beans.addAll(getRainTracks());
            }
        } else {
            beans.addAll(getMoodTracks());
        }
        return beans;
    }

    /**
     * Copies the arguments into a new MusicTrack. Callers pass drawable resource ids for icon and
     * image, or -1 for image, and duration and filePath go through unchanged.
     */
    public static MusicTrack createTrack(int songId, String musicName, int icon, int image, int duration, String filePath) {
        MusicTrack bean = new MusicTrack();
        bean.songId = songId;
        bean.musicName = musicName;
        bean.image = image;
        bean.icon = icon;
        bean.duration = duration;
        bean.filePath = filePath;
        return bean;
    }

    public static MusicTrack createTrackNoBanner(int songId, String musicName, int icon, int duration, String filePath) {
        // Passes -1 as the image. All six category lists are built this way, so every catalog
        // entry carries -1 there.
        return createTrack(songId, musicName, icon, -1, duration, filePath);
    }

    /**
     * Concatenates five category lists into the 55-track catalog used by every id lookup. The mood
     * list is left out, but its ids, and those of the recommended and banner lists, all appear in
     * these five. No id repeats across the five lists, so each id matches one entry.
     */
    public static List<MusicTrack> getAllTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.addAll(getRainTracks());
        beans.addAll(getInstrumentTracks());
        beans.addAll(getNatureTracks());
        beans.addAll(getLifeSoundTracks());
        beans.addAll(getRelaxTracks());
        return beans;
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops a thread that waited on the lock from creating a second one. Only the first
     * caller's context is stored; later arguments are ignored.
     */
    public static MusicRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (MusicRepository.class) {
                if (instance == null) {
                    instance = new MusicRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Ten featured entries that carry a real image, unlike the catalog. Looking one of them up
     * with findTrackById returns the catalog copy, whose image is -1.
     */
    public static List<MusicTrack> getRecommendedTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrack(10030, "呦呦鹿鸣", R.drawable.music_youyouluming_icon, R.drawable.music_youyouluming, 45888, "youyouluming"));
        beans.add(createTrack(10040, "红泥小炉", R.drawable.music_hongnixiaolu_icon, R.drawable.music_hongnixiaolu, 17256, "hongnixiaolu"));
        beans.add(createTrack(10039, "图书馆内", R.drawable.music_tushuguannei_icon, R.drawable.music_tushuguangnei, 14640, "tushuguannei"));
        beans.add(createTrack(10016, "海边漫步", R.drawable.music_haibianmanbu_icon, R.drawable.music_haibianmangbu, 18495, "haibianmanbu"));
        beans.add(createTrack(10023, "风吹草地", R.drawable.music_fengchuicaodi_icon, R.drawable.music_fengchuicaodi, 27925, "fengchuicaodi"));
        beans.add(createTrack(10051, "减郁脑波", R.drawable.music_jianyunaobo_icon, R.drawable.music_jianyunaobo, 37773, "jianyunaobo"));
        beans.add(createTrack(10010, "钢琴曲3", R.drawable.musci_gangqinqi_icon3, R.drawable.music_gangqinqu3, 22100, "gangqinqi3"));
        beans.add(createTrack(10019, "星云牧歌", R.drawable.music_xingyunmuge_icon, R.drawable.music_xingyunmuge, 44643, "xingyunmuge"));
        beans.add(createTrack(10025, "林曦微露", R.drawable.music_linxiweilu_icon, R.drawable.music_linxiweilu, 16632, "linxiweilu"));
        beans.add(createTrack(10033, "一根铅笔", R.drawable.music_yigenqianbi_icon, R.drawable.music_yigengqianbi, 48483, "yigenqianbi"));
        return beans;
    }

    /**
     * Linear scan over a freshly built catalog, so each call allocates 55 tracks. Returns the
     * first match, or null when the id is outside the catalog, e.g. 10056 or 0.
     */
    public static MusicTrack findTrackById(int songId) {
        MusicTrack bean = null;
        List<MusicTrack> responseBeans = getAllTracks();
        for (int i = 0; i < responseBeans.size(); i++) {
            MusicTrack temp = (MusicTrack) responseBeans.get(i);
            if (temp.songId == songId) {
                bean = temp;
                break;
            }
        }
        return bean;
    }

    /**
     * Resolves ids one by one, keeping their order and any duplicates. An id missing from the
     * catalog adds a null element instead of being skipped, and a null or empty list yields an
     * empty result.
     */
    public static List<MusicTrack> getTracksByIds(List<Integer> collectionIds) {
        List<MusicTrack> beans = new ArrayList();
        if (collectionIds != null && collectionIds.size() > 0) {
            for (int i = 0; i < collectionIds.size(); i++) {
                beans.add(findTrackById(collectionIds.get(i).intValue()));
            }
        }
        return beans;
    }

    /**
     * Category 5 list, ids 10050 to 10055.
     */
    public static List<MusicTrack> getRelaxTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrackNoBanner(10050, "深度冥想", R.drawable.music_shendumingxiang_icon, 51487, "shendumingxiang"));
        beans.add(createTrackNoBanner(10051, "减郁脑波", R.drawable.music_jianyunaobo_icon, 37773, "jianyunaobo"));
        beans.add(createTrackNoBanner(10052, "深睡脑波", R.drawable.music_shenshuinaobo_icon, 30048, "shenshuinaobo"));
        beans.add(createTrackNoBanner(10053, "治愈脑波", R.drawable.music_zhiyunaobo_icon, 69576, "zhiyunaobo"));
        beans.add(createTrackNoBanner(10054, "放松脑波", R.drawable.music_fangsongnaobo_icon, 37878, "fangsongnaobo"));
        beans.add(createTrackNoBanner(10055, "失眠改善", R.drawable.music_shimiangaishan_icon, 22909, "shimiangaishan"));
        return beans;
    }

    /**
     * Category 4 list, ids 10033 to 10049, each listed once.
     */
    public static List<MusicTrack> getLifeSoundTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrackNoBanner(10033, "一根铅笔", R.drawable.music_yigenqianbi_icon, 48483, "yigenqianbi"));
        beans.add(createTrackNoBanner(10034, "一杯冰水", R.drawable.music_yibeibingshui_icon, 29928, "yibeibingshui"));
        beans.add(createTrackNoBanner(10035, "一杯咖啡", R.drawable.music_yibeikafei_icon, 19008, "yibeikafei"));
        beans.add(createTrackNoBanner(10036, "苏打气泡", R.drawable.music_sudaqipao_icon, 14080, "sudaqipao"));
        beans.add(createTrackNoBanner(10037, "电影放映机", R.drawable.music_dianyingfangyinji_icon, 12024, "dianyingfangyinji"));
        beans.add(createTrackNoBanner(10038, "翻阅报纸", R.drawable.music_fanyuebaozi_icon, 16065, "fanyuebaozi"));
        beans.add(createTrackNoBanner(10039, "图书馆内", R.drawable.music_tushuguannei_icon, 14640, "tushuguannei"));
        beans.add(createTrackNoBanner(10040, "红泥小炉", R.drawable.music_hongnixiaolu_icon, 17256, "hongnixiaolu"));
        beans.add(createTrackNoBanner(10041, "小猫撒娇", R.drawable.music_xiaomaosajiao_icon, 14112, "xiaomaosajiao"));
        beans.add(createTrackNoBanner(10042, "潜水气泡", R.drawable.music_qianshuiqipao_icon, 34064, "qianshuiqipao"));
        beans.add(createTrackNoBanner(10043, "刮胡子", R.drawable.music_guahuzi_icon, 13272, "guahuzi"));
        beans.add(createTrackNoBanner(10044, "剪头发", R.drawable.music_jiantoufa_icon, 6531, "jiantoufa"));
        beans.add(createTrackNoBanner(10045, "深呼吸", R.drawable.music_shenhuxi_icon, 26376, "shenhuxi"));
        beans.add(createTrackNoBanner(10046, "嘘一嘘一", R.drawable.music_xuyixuyi_icon, 29022, "xuyixuyi"));
        beans.add(createTrackNoBanner(10047, "宝妈心跳", R.drawable.music_baomaxintiao_icon, 21420, "baomaxintiao"));
        beans.add(createTrackNoBanner(10048, "咿呀童语", R.drawable.music_yiyatongyu_icon, 29856, "yiyatongyu"));
        beans.add(createTrackNoBanner(10049, "童谣哼唱", R.drawable.music_tongyaohengchang_icon, 38160, "tongyaohengchang"));
        return beans;
    }

    /**
     * Three tracks paired with banner drawables instead of their usual images. Their ids are
     * catalog ids, so a lookup by id returns the catalog version instead.
     */
    public static List<MusicTrack> getBannerTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrack(10025, "林曦微露", R.drawable.music_linxiweilu_icon, R.drawable.music_banner_img1, 16632, "linxiweilu"));
        beans.add(createTrack(10001, "窗前听雨", R.drawable.music_chuanqiantingyu_icon, R.drawable.music_banner_img2, 30048, "chuanqiantingyu"));
        beans.add(createTrack(10024, "夏日风铃", R.drawable.music_xiarifengling_icon, R.drawable.music_banner_img3, 26856, "xiarifengling"));
        return beans;
    }

    /**
     * Category 0 list. It has no ids of its own; it reuses sixteen entries from the nature, life
     * sound, relax, rain and instrument lists, with the same names, icons and durations.
     */
    public static List<MusicTrack> getMoodTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrackNoBanner(10015, "潮拍海岸", R.drawable.music_chaopaihaian_icon, 24712, "chaopaihaian"));
        beans.add(createTrackNoBanner(10034, "一杯冰水", R.drawable.music_yibeibingshui_icon, 29928, "yibeibingshui"));
        beans.add(createTrackNoBanner(10050, "深度冥想", R.drawable.music_shendumingxiang_icon, 51487, "shendumingxiang"));
        beans.add(createTrackNoBanner(10018, "湖水荡漾", R.drawable.music_hushuidangyang_icon, 22100, "hushuidangyang"));
        beans.add(createTrackNoBanner(10019, "星云牧歌", R.drawable.music_xingyunmuge_icon, 44643, "xingyunmuge"));
        beans.add(createTrackNoBanner(10038, "翻阅报纸", R.drawable.music_fanyuebaozi_icon, 16065, "fanyuebaozi"));
        beans.add(createTrackNoBanner(10054, "放松脑波", R.drawable.music_fangsongnaobo_icon, 37878, "fangsongnaobo"));
        beans.add(createTrackNoBanner(10022, "原始森林", R.drawable.music_yuanshisenlin_icon, 17998, "yuanshisenlin"));
        beans.add(createTrackNoBanner(10023, "风吹草地", R.drawable.music_fengchuicaodi_icon, 27925, "fengchuicaodi"));
        beans.add(createTrackNoBanner(10042, "潜水气泡", R.drawable.music_qianshuiqipao_icon, 34064, "qianshuiqipao"));
        beans.add(createTrackNoBanner(10006, "小雨露营", R.drawable.music_xiaoyuluying_icon, 30119, "xiaoyuluying"));
        beans.add(createTrackNoBanner(10026, "冬月踩雪", R.drawable.music_dongyuecaixue_icon, 15000, "dongyuecaixue"));
        beans.add(createTrackNoBanner(10027, "飓风来袭", R.drawable.music_jufenglaixi_icon, 17736, "jufenglaixi"));
        beans.add(createTrackNoBanner(10046, "嘘一嘘一", R.drawable.music_xuyixuyi_icon, 29022, "xuyixuyi"));
        beans.add(createTrackNoBanner(10008, "钢琴曲1", R.drawable.musci_gangqinqi_icon1, 19304, "gangqinqi1"));
        beans.add(createTrackNoBanner(10030, "呦呦鹿鸣", R.drawable.music_youyouluming_icon, 45888, "youyouluming"));
        return beans;
    }

    /**
     * Category 2 list, ids 10007 to 10014.
     */
    public static List<MusicTrack> getInstrumentTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrackNoBanner(10007, "八音盒", R.drawable.music_bayinhe_icon, 33936, "bayinhe"));
        beans.add(createTrackNoBanner(10008, "钢琴曲1", R.drawable.musci_gangqinqi_icon1, 19304, "gangqinqi1"));
        beans.add(createTrackNoBanner(10009, "钢琴曲2", R.drawable.musci_gangqinqi_icon2, 59688, "gangqinqi2"));
        beans.add(createTrackNoBanner(10010, "钢琴曲3", R.drawable.musci_gangqinqi_icon3, 22100, "gangqinqi3"));
        beans.add(createTrackNoBanner(10011, "大提琴曲", R.drawable.music_datiqingqi_icon, 30929, "datiqingqi"));
        beans.add(createTrackNoBanner(10012, "小提琴曲1", R.drawable.music_xiaotiqinqu1_icon, 28512, "xiaotiqinqu1"));
        beans.add(createTrackNoBanner(10013, "小提琴曲2", R.drawable.music_xiaotiqinqu2_icon, 32627, "xiaotiqinqu2"));
        beans.add(createTrackNoBanner(10014, "小提琴曲3", R.drawable.music_xiaotiqinqu3_icon, 29424, "xiaotiqinqu3"));
        return beans;
    }

    /**
     * Category 1 list, ids 10001 to 10006.
     */
    public static List<MusicTrack> getRainTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrackNoBanner(10001, "窗前听雨", R.drawable.music_chuanqiantingyu_icon, 30048, "chuanqiantingyu"));
        beans.add(createTrackNoBanner(10002, "夜阑听雨", R.drawable.music_yelantingyu_icon, 30048, "yelantingyu"));
        beans.add(createTrackNoBanner(10003, "屋棚待雨", R.drawable.music_wupengdaiyu_icon, 22100, "wupengdaiyu"));
        beans.add(createTrackNoBanner(10004, "一场暴雨", R.drawable.music_yichangbaoyu_icon, 30048, "yichangbaoyu"));
        beans.add(createTrackNoBanner(10005, "雨中鸟鸣", R.drawable.music_yuzhongniaoming_icon, 17736, "yuzhongniaoming"));
        beans.add(createTrackNoBanner(10006, "小雨露营", R.drawable.music_xiaoyuluying_icon, 30119, "xiaoyuluying"));
        return beans;
    }

    /**
     * Category 3 list, ids 10015 to 10032.
     */
    public static List<MusicTrack> getNatureTracks() {
        List<MusicTrack> beans = new ArrayList();
        beans.add(createTrackNoBanner(10015, "潮拍海岸", R.drawable.music_chaopaihaian_icon, 24712, "chaopaihaian"));
        beans.add(createTrackNoBanner(10016, "海边漫步", R.drawable.music_haibianmanbu_icon, 18495, "haibianmanbu"));
        beans.add(createTrackNoBanner(10017, "沙滩漫步", R.drawable.music_shatanmanbu_icon, 49800, "shatanmanbu"));
        beans.add(createTrackNoBanner(10018, "湖水荡漾", R.drawable.music_hushuidangyang_icon, 22100, "hushuidangyang"));
        beans.add(createTrackNoBanner(10019, "星云牧歌", R.drawable.music_xingyunmuge_icon, 44643, "xingyunmuge"));
        beans.add(createTrackNoBanner(10020, "木星力场", R.drawable.music_muxinglichang_icon, 44643, "muxinglichang"));
        beans.add(createTrackNoBanner(10021, "落叶大道", R.drawable.music_luoyedadao_icon, 31320, "luoyedadao"));
        beans.add(createTrackNoBanner(10022, "原始森林", R.drawable.music_yuanshisenlin_icon, 17998, "yuanshisenlin"));
        beans.add(createTrackNoBanner(10023, "风吹草地", R.drawable.music_fengchuicaodi_icon, 27925, "fengchuicaodi"));
        beans.add(createTrackNoBanner(10024, "夏日风铃", R.drawable.music_xiarifengling_icon, 26856, "xiarifengling"));
        beans.add(createTrackNoBanner(10025, "林曦微露", R.drawable.music_linxiweilu_icon, 16632, "linxiweilu"));
        beans.add(createTrackNoBanner(10026, "冬月踩雪", R.drawable.music_dongyuecaixue_icon, 15000, "dongyuecaixue"));
        beans.add(createTrackNoBanner(10027, "飓风来袭", R.drawable.music_jufenglaixi_icon, 17736, "jufenglaixi"));
        beans.add(createTrackNoBanner(10028, "山间虫鸣", R.drawable.music_shanjianchongming_icon, 26279, "shanjianchongming"));
        beans.add(createTrackNoBanner(10029, "午夜虫鸣", R.drawable.music_wuyechongming_icon, 29388, "wuyechongming"));
        beans.add(createTrackNoBanner(10030, "呦呦鹿鸣", R.drawable.music_youyouluming_icon, 45888, "youyouluming"));
        beans.add(createTrackNoBanner(10031, "海鸥掠影", R.drawable.music_haioulveying_icon, 27216, "haioulveying"));
        beans.add(createTrackNoBanner(10032, "百鸟朝凤", R.drawable.music_bainingchaofeng_icon, 27864, "bainiaochaofeng"));
        return beans;
    }

    /**
     * Sorts in place, newest first, treating recordId as the time of the last play, since
     * addRecentRecord stores System.currentTimeMillis there. For recordIds 100, 300 and 200 the
     * result is 300, 200, 100.
     */
    private void sortByTimeDescending(List<SongRecord> dataList) {
        Collections.sort(dataList, new Comparator<SongRecord>() {
            @Override
            public int compare(SongRecord left, SongRecord right) {
                // A null on either side is reported as equal, so the sort does not throw on it.
                if (left == null || right == null) {
                    return 0;
                }
                long leftTime = left.recordId;
                long rightTime = right.recordId;
                // Explicit comparisons avoid the overflow that casting a subtracted long
                // difference to int could give.
                if (leftTime > rightTime) {
                    return -1;
                }
                if (leftTime < rightTime) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Returns tracks in the order getRecentRecords gives, newest first. A stored songId that is
     * not in the catalog becomes a null entry.
     */
    public List<MusicTrack> getRecentTracks() {
        List<MusicTrack> responseBeans = new ArrayList();
        List<SongRecord> recentRecords = getRecentRecords();
        if (recentRecords != null) {
            for (int i = 0; i < recentRecords.size(); i++) {
                responseBeans.add(findTrackById(((SongRecord) recentRecords.get(i)).songId));
            }
        }
        return responseBeans;
    }

    /**
     * Never returns null. Missing, empty or unparsable JSON all give an empty list, because any
     * exception from storage or Gson is swallowed and a null result is replaced.
     */
    public List<SongRecord> getRecentRecords() {
        List<SongRecord> dataList = null;
        try {
            String content = this.storage.getRecentRecordsJson();
            if (!StringUtils.isEmpty(content)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // SongRecord objects rather than maps.
                dataList = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().fromJson(content, new TypeToken<List<SongRecord>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        if (dataList == null) {
            dataList = new ArrayList();
        }
        // Lists of zero or one record are returned as stored; longer ones are sorted newest first
        // before they are returned.
        if (!(dataList == null || dataList.size() <= 1 || dataList == null)) {
            sortByTimeDescending(dataList);
        }
        return dataList;
    }

    /**
     * The favorites id reads the favorites string, and any other id reads the playlist map. A
     * missing playlist or unknown id gives an empty list, while unknown song ids inside a playlist
     * still give null elements.
     */
    public List<MusicTrack> getCollectionTracks(long playlistId) {
        List<MusicTrack> responseBeans = new ArrayList();
        if (playlistId == favoritesId) {
            Playlist collection = getFavoriteCollection();
            if (collection != null) {
                responseBeans.addAll(getTracksByIds(collection.songIds));
            }
        } else {
            Map<Long, Playlist> collectionsMap = getCollectionMap();
            if (collectionsMap != null) {
                Playlist collection = collectionsMap.get(Long.valueOf(playlistId));
                if (collection != null) {
                    responseBeans.addAll(getTracksByIds(collection.songIds));
                }
            }
        }
        return responseBeans;
    }

    /**
     * Returns null when nothing is stored. Unlike getRecentRecords it does not catch Gson
     * exceptions, so malformed JSON reaches the caller.
     */
    public Playlist getFavoriteCollection() {
        Playlist collection = null;
        String content = this.storage.getFavoritesJson();
        if (!StringUtils.isEmpty(content)) {
            collection = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().fromJson(content, new TypeToken<Playlist>() {
            }.getType());
        }
        return collection;
    }

    /**
     * Never returns null. An empty stored string yields a new empty HashMap that callers may
     * change and save back, as saveCollection does.
     */
    public Map<Long, Playlist> getCollectionMap() {
        Map<Long, Playlist> collectionMap = null;
        String content = this.storage.getCollectionsJson();
        if (!StringUtils.isEmpty(content)) {
            collectionMap = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().fromJson(content, new TypeToken<Map<Long, Playlist>>() {
            }.getType());
        }
        if (collectionMap == null) {
            return new HashMap();
        }
        return collectionMap;
    }

    /**
     * Linear search of the stored favorite ids. Returns false when there is no favorites playlist
     * or it has no ids.
     */
    public boolean isFavorite(int songId) {
        boolean isCollection = false;
        Playlist collection = getFavoriteCollection();
        if (!(collection == null || collection.songIds == null || collection.songIds.size() <= 0)) {
            for (int i = 0; i < collection.songIds.size(); i++) {
                if (collection.songIds.get(i).intValue() == songId) {
                    isCollection = true;
                    break;
                }
            }
        }
        return isCollection;
    }

    /**
     * Overwrites the whole recent list. A null or empty list stores an empty string, which
     * getRecentRecords reads back as an empty list.
     */
    public void saveRecentRecords(List<SongRecord> songRecords) {
        String json = "";
        if (songRecords != null && songRecords.size() > 0) {
            json = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(songRecords);
        }
        this.storage.saveRecentRecordsJson(json);
    }

    /**
     * isFavorite is the song's current state: true removes the id and false appends it. Appending
     * does not check for an existing copy, so two calls with false store the id twice, and a later
     * removal deletes only the first copy. When nothing is stored yet, a new favorites playlist is
     * created holding the id, whatever the flag says.
     */
    public void toggleFavorite(int songId, boolean isFavorite) {
        Playlist collection = getFavoriteCollection();
        if (collection != null) {
            if (isFavorite) {
                // Boxing the id selects remove(Object), so the value is removed; passing the bare
                // int would remove by index instead.
                collection.songIds.remove(Integer.valueOf(songId));
            } else {
                collection.songIds.add(Integer.valueOf(songId));
            }
        } else {
            collection = new Playlist();
            // getCollectionTracks routes favoritesId to the favorites store.
            collection.playlistId = favoritesId;
            collection.playlistName = "我喜欢的音频";
            collection.songIds.add(Integer.valueOf(songId));
        }
        // The whole favorites playlist is serialized and rewritten on every toggle.
        this.storage.saveFavoritesJson(new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(collection));
    }

    /**
     * Replaces the entire playlist map, keyed by playlistId. When two playlists share an id, the
     * later one in the list wins. A null or empty list stores an empty string, which
     * getCollectionMap reads back as an empty map.
     */
    public void saveCollections(List<Playlist> collections) {
        String json = "";
        if (collections != null && collections.size() > 0) {
            Map<Long, Playlist> collectionMap = new HashMap();
            for (int i = 0; i < collections.size(); i++) {
                Playlist songStyleList = collections.get(i);
                collectionMap.put(Long.valueOf(songStyleList.playlistId), songStyleList);
            }
            json = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(collectionMap);
        }
        this.storage.saveCollectionsJson(json);
    }

    /**
     * Read-modify-write of the stored map: inserts the playlist, or replaces the one with the same
     * playlistId, and leaves the others untouched.
     */
    public void saveCollection(Playlist musicCollection) {
        Map<Long, Playlist> collectionMap = getCollectionMap();
        collectionMap.put(Long.valueOf(musicCollection.playlistId), musicCollection);
        String json = "";
        if (collectionMap != null && collectionMap.size() > 0) {
            json = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(collectionMap);
        }
        this.storage.saveCollectionsJson(json);
    }

    /**
     * Records a play. A song already in the list gets its recordId refreshed to the current time;
     * otherwise a new record is appended. The list is saved unsorted, and getRecentRecords
     * reorders it on the next read. A null track does nothing.
     */
    public void addRecentRecord(MusicTrack music) {
        if (music != null) {
            List<SongRecord> recordList = getRecentRecords();
            boolean isExist = false;
            for (int i = 0; i < recordList.size(); i++) {
                SongRecord record = (SongRecord) recordList.get(i);
                if (record.songId == music.songId) {
                    // Moving the timestamp forward brings a replayed song back to the top after
                    // sorting. Only the first record with a matching songId is updated.
                    record.recordId = System.currentTimeMillis();
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                SongRecord record2 = new SongRecord();
                record2.recordId = System.currentTimeMillis();
                record2.recordName = music.musicName;
                record2.songId = music.songId;
                record2.isPlaying = false;
                recordList.add(record2);
            }
            saveRecentRecords(recordList);
        }
    }
}
