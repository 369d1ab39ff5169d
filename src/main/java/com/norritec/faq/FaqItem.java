package com.norritec.faq;

/**
 * One question of the FAQ. fileHtml chooses the asset page in html; otherwise url is opened.
 */
public class FaqItem {
    public String title;
    public String url;
    public String html;
    public boolean fileHtml;

    public FaqItem(String title, String url, String html, boolean fileHtml) {
        this.title = title;
        this.url = url;
        this.html = html;
        this.fileHtml = fileHtml;
    }
}
