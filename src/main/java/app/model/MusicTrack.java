/*
 * A Parcelable record of one music track whose fields are mapped to JSON by Gson. writeToParcel
 * packs every field except selected into a single Bundle under the KEY_ constants, and CREATOR
 * reads the same keys back. The two lists must therefore change together. A track rebuilt from a
 * Parcel always has selected set to false.
 */
package app.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * ClassName:MusicTrack
 * Description: 音乐曲目信息
 */
public class MusicTrack implements Parcelable {
    public int getFavorite() {
        return favorite;
    }
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
    /**
     * songId, image and icon start at -1 until they are assigned.
     */
    @SerializedName("songId")
    public int songId = -1;
    @SerializedName("img")
    public int image = -1;
    @SerializedName("icon")
    public int icon = -1;
    @SerializedName("duration")
    public int duration;
    @SerializedName("musicName")
    public String musicName;
    @SerializedName("data")
    public String filePath;
    @SerializedName("size")
    public long fileSize;
    @SerializedName("isSelected")
    public boolean selected;
    public int favorite = 0;
    @SerializedName("sort")
    public int sortOrder; 
    
    public static final String KEY_SONG_ID="songid";
    public static final String KEY_IMG="img";
    public static final String KEY_ICON="icon";
    public static final String KEY_MUSIC_NAME="musicname";
    public static final String KEY_DURATION="duration";
    public static final String KEY_DATA="data";
    public static final String KEY_SIZE="size";
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_SORT = "sort";
    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SONG_ID,songId);
        bundle.putInt(KEY_IMG,image);
        bundle.putInt(KEY_ICON,icon);
        bundle.putInt(KEY_DURATION,duration);
        bundle.putString(KEY_MUSIC_NAME,musicName);
        bundle.putString(KEY_DATA,filePath);
        bundle.putLong(KEY_SIZE, fileSize);
        bundle.putInt(KEY_FAVORITE, favorite);
        bundle.putInt(KEY_SORT, sortOrder);
        dest.writeBundle(bundle);
    }
    public static final Creator<MusicTrack> CREATOR = new Creator<MusicTrack>() {

        @Override
        public MusicTrack createFromParcel(Parcel source) {
            MusicTrack song = new MusicTrack();
            Bundle bundle = new Bundle();
            bundle = source.readBundle();
            // Bundle.getInt returns 0 for a missing key, so a parcel without "songid" yields 0
            // rather than the -1 field default.
            song.songId = bundle.getInt(KEY_SONG_ID);
            song.image = bundle.getInt(KEY_IMG);;
            song.icon = bundle.getInt(KEY_ICON);
            song.duration = bundle.getInt(KEY_DURATION);
            song.musicName = bundle.getString(KEY_MUSIC_NAME);
            song.filePath = bundle.getString(KEY_DATA);
            song.fileSize = bundle.getLong(KEY_SIZE);
            song.favorite = bundle.getInt(KEY_FAVORITE);
            song.sortOrder = bundle.getInt(KEY_SORT);
            return song;
        }

        @Override
        public MusicTrack[] newArray(int size) {
            return new MusicTrack[size];
        }
    };
}
