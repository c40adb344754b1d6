/*
 * A Gson-mapped, Serializable record that pairs a record id and name with a song id and a playing
 * flag.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ClassName:SongRecord
 * Description: 歌曲记录信息
 */
public class SongRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
    public long recordId = -1;       // 记录ID
    @SerializedName("name")
    public String recordName = "";   // 记录名称
    /**
     * The JSON key here is "songID" with a capital D, unlike the "songId" key used in MusicTrack.
     */
    @SerializedName("songID")
    public int songId = -1;          // 歌曲ID
    @SerializedName("isPlaying")
    public boolean isPlaying = false;// 是否正在播放
}
