/*
 * A playlist mapped to JSON by Gson and also Serializable. It holds an id that defaults to -1, a
 * name that defaults to empty, its song ids as a list of Integers, and a selected flag.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:Playlist
 * Description: 播放列表对象
 */
public class Playlist implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
    public long playlistId = -1;     // 播放列表ID
    @SerializedName("name")
    public String playlistName = ""; // 播放列表名称
    @SerializedName("songIds")
    public List<Integer> songIds = new ArrayList<>(); // 播放列表中的歌曲ID
    @SerializedName("isSelected")
    public boolean selected = false; // 是否为当前选中的播放列表
}
