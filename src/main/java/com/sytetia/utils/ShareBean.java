/*
 * Plain holder whose four public fields setShareBean passes into setMessage.
 */
package com.sytetia.utils;

/**
 * What a share sends; see BaseShareDialog.setShareBean.
 */
public class ShareBean {
    public String title;
    public String content;
    public String url;
    public String img;
}
