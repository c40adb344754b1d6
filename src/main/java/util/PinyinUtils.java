/*
 * Converts text to toneless pinyin with pinyin4j, one character at a time. A character with
 * several readings takes the first one, and other characters are lowercased, so Chinese and Latin
 * names sort together.
 */
package util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** The pinyin spelling of a text (pinyin4j), to sort Chinese names: 张三 gives zhangsan. */
public class PinyinUtils {

    public static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        for (char c : text.toCharArray()) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // Non-Chinese characters have no readings and are lowercased, so "A" becomes "a".
                pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toLowerCase(c)));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error the character is kept as it is, not lowercased.
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
