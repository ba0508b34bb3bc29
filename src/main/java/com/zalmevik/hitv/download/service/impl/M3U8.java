package com.zalmevik.hitv.download.service.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * m3u8 播放列表
 * The segment files are named relative to the base path, e.g. base "http://h/v/" and file
 * "s0.ts" give "http://h/v/s0.ts".
 */
public class M3U8 {

    private String basepath;
    private List<Ts> tsList = new ArrayList<Ts>();

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public List<Ts> getTsList() {
        return tsList;
    }

    public void addTs(Ts ts) {
        tsList.add(ts);
    }

    /**
     * One segment of the list.
     */
    public static class Ts {

        private String file;

        public Ts(String file) {
            this.file = file;
        }

        public String getFile() {
            return file;
        }
    }
}
