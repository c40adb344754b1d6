/*
 * Plain holder for an item's status code, title, content and url, with public fields plus getters
 * and setters; nothing is validated, so any string field may be null.
 */
package app.alarm;

public class ItemInfo{
    
    // 状态
    public int status;
    
    // 标题
    public String title;
    
    // 内容
    public String content;
    
    // 路径
    public String url;
    
    public int getStatus() {
        return status;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

}
