// Stand-in for the outside media engine's recording attributes; it lets the app's code run.
package com.utils.base;

/**
 * Both getters return one shared object, so edits through either persist.
 */
public class UrlAttr {
    public static class Url_Attr_Info {
        public String m_pUrl;
        public String m_pTrsDstUrl;
        public String m_pcm_info;
        public int m_nCodecStyle;
        public int m_nMediaStyle;
        public int m_rec_av_format;
        public int m_nCapStyle;
        public int m_nCapWidth;
        public int m_nCapHeight;
        public int m_nTrsDstFps;
        public int m_nTrsCodeRate;
        public int m_nColorStyle;
        public int m_nCapSampleRate;
    }

    private final Url_Attr_Info info = new Url_Attr_Info();

    public Url_Attr_Info query_info() {
        return info;
    }

    public Url_Attr_Info getAttr() {
        return info;
    }
}
