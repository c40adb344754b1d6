/*
 * A Serializable holder for a festival or a marked day. It stores a name, a description, an id,
 * three date strings, a lunar flag, a type, a date code and a last-modified time. Every field is
 * written through a plain setter and read through a getter, and nothing validates or links the
 * fields.
 */
package app.calendar;

import java.io.Serializable;

/**
 * ClassName:FestivalInfo
 * Description: 节日/标记信息类
 */
public class FestivalInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * field changes stay compatible.
	 */
	private static final long serialVersionUID = 5072763095609636539L;
	/**
	 * These are candidate values for type; setType stores any int unchanged.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_HOLIDAY = 2;
	
	private String date, solarDate, lunarDate;
	private String name;
	private String desc;
	private long festivalId;
	private boolean lunar;
	private int type;
	private String dateCode;
	/**
	 * Stays 0 until setLastModified is called.
	 */
	private long lastModified = 0;

	public String getDate() {
		return date;
	}

	public String getSolarDate() {
		return solarDate;
	}

	public String getLunarDate() {
		return lunarDate;
	}
	

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public long getFestivalId() {
		return festivalId;
	}

	public int getType() {
		return type;
	}
	
	public String getDateCode() {
		return dateCode;
	}
	
	public long getLastModified() {
		return lastModified;
	}

	public boolean isLunar() {
		return lunar;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSolarDate(String date) {
		this.solarDate = date;
	}

	public void setLunarDate(String date) {
		this.lunarDate = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFestivalId(long festivalId) {
		this.festivalId = festivalId;
	}

	public void setLunar(boolean lunar) {
		this.lunar = lunar;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setDateCode(String dateCode) {
		this.dateCode = dateCode;
	}
	
	public void setLastModified(long time) {
		this.lastModified = time;
	}

}
